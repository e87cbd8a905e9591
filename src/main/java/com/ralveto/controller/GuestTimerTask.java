/*
 * Checks when it runs, not when it was scheduled, whether the current user is a guest. If so, it
 * asks SjyxSDK to show AppConfig.userHint; MainHandler replaces an empty hint with default text.
 */
package com.ralveto.controller;

import com.ralveto.config.AppConfig;
import com.ralveto.user.UserManager;
import com.ralveto.utils.LogUtils;

/**
 * 进服后延时提示：游客账号显示游客提示
 */
public class GuestTimerTask implements Runnable {
	private final SjyxSDK sdk;

	public GuestTimerTask(SjyxSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public void run() {
		UserManager manager = UserManager.getInstance();
		if (manager.isGuest(manager.getCurrentUser())) {
			LogUtils.debug("GuestTimerTask show hint");
			sdk.send(SjyxSDK.MSG_SHOW_CID, AppConfig.userHint);
		}
	}
}
