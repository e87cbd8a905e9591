/*
 * Result callback that GameActivity passes to sdk.login and sdk.payment.
 */
package com.ralveto.common;

public interface ApiListenerInfo {
	void onSuccess(Object obj);
}
