/*
 * Dispatches SjyxSDK messages on the looper it was built with. Login results go to SjyxSDK or to
 * the game's login listener; the other codes show notice dialogs, time dialogs or DialogManager
 * dialogs on the SDK's current activity. msg.obj must match the cast each case applies.
 */
package com.ralveto.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ralveto.common.LoginMessageInfo;
import com.ralveto.remote.bean.AppNotice;
import com.ralveto.remote.bean.LoginResult;
import com.ralveto.remote.http.result.RequestResult;
import com.ralveto.user.UserInfo;
import com.ralveto.user.UserManager;
import com.ralveto.utils.LogUtils;
import com.ralveto.wight.NoticeDialog;

/**
 * SjyxSDK 的主线程消息处理
 */
class MainHandler extends Handler {
	final SjyxSDK sdk;

	MainHandler(SjyxSDK sdk, Looper looper) {
		super(looper);
		this.sdk = sdk;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		LogUtils.debug("handleMessage what=" + msg.what);
		switch (msg.what) {
			case SjyxSDK.LOGIN_FAIL_WHAT:
				// SjyxSDK processes a RequestResult, and the break keeps it from also reaching the
				// login listener.
				if (msg.obj instanceof RequestResult) {
					sdk.handleLoginResult((RequestResult<LoginResult>) msg.obj);
					break;
				}
				// LoginMessageInfo：登录失败，与成功一样交给游戏
			case SjyxSDK.LOGIN_SUCCESS_WHAT:
				if (msg.obj instanceof LoginMessageInfo && SjyxSDK.loginListener != null) {
					SjyxSDK.loginListener.onSuccess(msg.obj);
				}
				break;
			case SjyxSDK.MSG_SHOW_NOTICE:
				new NoticeDialog(sdk.currentActivity, ((AppNotice) msg.obj).getContent(), "公告", null).show();
				break;
			case SjyxSDK.MSG_SHOW_CID:
				// A null or empty hint, e.g. an empty AppConfig.userHint sent by GuestTimerTask,
				// shows the default guest text.
				new NoticeDialog(sdk.currentActivity, TextUtils.isEmpty((String) msg.obj)
						? "您当前使用的是游客账号，请及时绑定手机，以免账号丢失。" : (String) msg.obj, "温馨提示", null).show();
				break;
			case SjyxSDK.MSG_GUEST_LIMIT:
				UserInfo user = UserManager.getInstance().getCurrentUser();
				// The visitor count is recorded only when a user is logged in; the time dialog
				// shows either way.
				if (user != null) {
					sdk.dialogManager.addShowTimes(sdk.currentActivity, user.uid, "visitor");
				}
				sdk.showTimeDialog(1);
				break;
			case SjyxSDK.MSG_COUNTDOWN_HINT:
				sdk.showTimeDialog(2);
				break;
			case SjyxSDK.MSG_SHOW_IDENTIFY:
				// msg.obj is the Integer flag; DialogManager turns a null flag into 0.
				sdk.dialogManager.showDialogWithFlag(sdk.currentActivity, 3, (Integer) msg.obj);
				break;
			case SjyxSDK.MSG_SHOW_ID_DIALOG:
				sdk.showIdDialog();
				break;
			case SjyxSDK.MSG_SHOW_BIND:
				sdk.dialogManager.showDialogWithFlag(sdk.currentActivity, 7, SjyxSDK.DIALOG_TYPE_GUEST);
				break;
			case SjyxSDK.MSG_SHOW_PRIVACY:
				sdk.dialogManager.showDialog(sdk.currentActivity, 1);
				break;
			default:
				break;
		}
	}
}
