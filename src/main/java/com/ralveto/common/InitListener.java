/*
 * Outcome of initInterface: Success or fail, each with a message.
 */
package com.ralveto.common;

public interface InitListener {
	void Success(String msg);

	void fail(String msg);
}
