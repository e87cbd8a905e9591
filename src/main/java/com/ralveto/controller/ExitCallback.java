/*
 * Passes the exit dialog's confirmation to the game's ExitListener as ExitSuccess with success,
 * and does nothing when no listener was given.
 */
package com.ralveto.controller;

import android.app.Activity;

import com.ralveto.common.ExitListener;
import com.ralveto.wight.ExitDialog;

/**
 * 退出弹窗：玩家确认退出，告诉游戏
 */
class ExitCallback implements ExitDialog.Callback {
	private final ExitListener listener;

	ExitCallback(SjyxSDK sdk, ExitListener listener, Activity activity) {
		this.listener = listener;
	}

	@Override
	public void onExit() {
		if (listener != null) {
			listener.ExitSuccess("success");
		}
	}
}
