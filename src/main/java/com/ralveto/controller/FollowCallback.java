/*
 * Logs the follow dialog's follow action, then reports success to the game's listener if one was
 * given.
 */
package com.ralveto.controller;

import com.ralveto.common.ApiListenerInfo;
import com.ralveto.utils.LogUtils;
import com.ralveto.wight.FollowDialog;

/**
 * 关注弹窗：玩家点了关注，告诉游戏
 */
class FollowCallback implements FollowDialog.Callback {
	private final ApiListenerInfo listener;

	FollowCallback(SjyxSDK sdk, ApiListenerInfo listener) {
		this.listener = listener;
	}

	@Override
	public void onFollow() {
		LogUtils.debug("onFollow");
		if (listener != null) {
			listener.onSuccess("success");
		}
	}
}
