package com.ralveto.component;

import com.ralveto.controller.SjyxSDK;
import com.ralveto.user.UserManager;

class SwitchLoginTask implements Runnable {
	final WebViewActivity.SjJavaScriptInterface sjInterface;

	SwitchLoginTask(WebViewActivity.SjJavaScriptInterface sjInterface) {
		this.sjInterface = sjInterface;
	}

	@Override public void run() {
		UserManager.getInstance().logout();
		if (SjyxSDK.userListener != null) {
			SjyxSDK.userListener.onLogout("switchLogin");
		}
		sjInterface.activity.finish();
	}
}
