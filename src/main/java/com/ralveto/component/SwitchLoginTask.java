/*
 * Runnable that logs the current user out, offers the switch to SdkDispatcher, then finishes the
 * WebViewActivity in every case.
 */
package com.ralveto.component;

import com.ralveto.controller.SjyxSDK;
import com.ralveto.user.UserManager;
import com.ralveto.utils.SdkDispatcher;

class SwitchLoginTask implements Runnable {
	final WebViewActivity.SjJavaScriptInterface sjInterface;

	SwitchLoginTask(WebViewActivity.SjJavaScriptInterface sjInterface) {
		this.sjInterface = sjInterface;
	}

	@Override public void run() {
		UserManager.getInstance().logout();
		// The game's userListener hears of the logout only when switchUser returns false, and only
		// if a listener is set.
		if (!SdkDispatcher.getInstance().switchUser(sjInterface.activity, null) && SjyxSDK.userListener != null) {
			SjyxSDK.userListener.onLogout("switchLogin");
		}
		sjInterface.activity.finish();
	}
}
