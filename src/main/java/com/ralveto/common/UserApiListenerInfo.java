/*
 * Logout callback; SwitchLoginTask calls it with "switchLogin" when switchUser declines.
 */
package com.ralveto.common;

public interface UserApiListenerInfo {
	void onLogout(Object obj);
}
