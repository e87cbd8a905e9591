/*
 * Decides whether to show an SDK dialog for a user and launches it as an activity. Types 3 and 7
 * are capped per uid: a count kept in preferences is checked against a limit stored in the shared
 * account file. oneShow limits each type to once per manager instance, and forceShow skips both
 * checks but still records the showing.
 */
package com.ralveto.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ralveto.component.DialogActivity;
import com.ralveto.component.WebDialogActivity;
import com.ralveto.config.AppConfig;
import com.ralveto.user.UserInfo;
import com.ralveto.user.UserManager;
import com.ralveto.utils.LogUtils;
import com.ralveto.utils.PreferenceHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * 弹窗管理：1 隐私政策更新，2 公告，3 实名认证，5 设置密码，7 绑定手机。
 * 每个用户的弹出次数记在偏好里，不超过登录时下发的 popupTime 次数。
 */
public class DialogManager {
	private boolean forceShow = false;
	private boolean oneShow = false;
	private final Set<Integer> shownTypes = new HashSet<Integer>();

	public void setForceShow(boolean forceShow) {
		this.forceShow = forceShow;
	}

	public void setOneShow(boolean oneShow) {
		this.oneShow = oneShow;
	}

	public void showDialog(Activity activity, int type) {
		showDialogWithFlag(activity, type, null);
	}

	public void showDialogWithFlag(Activity activity, int type, Integer flag) {
		UserInfo user = UserManager.getInstance().getCurrentUser();
		showUserDialog(activity, user == null ? "" : user.uid, type, flag);
	}

	public void showUserDialog(Activity activity, String uid, int type, Integer flag) {
		if (activity == null) {
			return;
		}
		// Only types 3 and 7 have a counted limit; all other types go straight to the oneShow
		// check.
		String key = type == 3 ? "idcard" : type == 7 ? "mobile" : null;
		if (!forceShow) {
			if (oneShow && shownTypes.contains(type)) {
				return;
			}
			if (key != null) {
				long max = new PreferenceHelper(activity).getLong("account_file_name", "pupuptime_" + key, 0L);
				// A limit of 0 or a missing limit means no cap. With a limit of 2 and 2 recorded
				// showings, the dialog is skipped.
				if (max > 0 && getShowTimes(activity, uid, key) >= max) {
					LogUtils.debug("dialog " + type + " shown " + max + " times, uid=" + uid);
					return;
				}
			}
		}
		shownTypes.add(type);
		if (key != null) {
			addShowTimes(activity, uid, key);
		}
		Intent intent;
		if (type == 3 && !TextUtils.isEmpty(AppConfig.DESCRIPTION_LINK)) {
			// 平台实名认证页面
			intent = new Intent(activity, WebDialogActivity.class);
			intent.putExtra("linkUrl", AppConfig.DESCRIPTION_LINK);
		} else {
			intent = new Intent(activity, DialogActivity.class);
			intent.putExtra(DialogActivity.KEY_TYPE, type);
			intent.putExtra(DialogActivity.KEY_FLAG, flag == null ? 0 : flag.intValue());
		}
		activity.startActivity(intent);
	}

	public int getShowTimes(Activity activity, String uid, String key) {
		// Counts are stored per uid in their own preferences file, and the stored long is narrowed
		// to int.
		return (int) new PreferenceHelper(activity).getLong("account_file_name_" + uid, key + "_times", 0L);
	}

	void addShowTimes(Activity activity, String uid, String key) {
		// This is a read-then-write increment of the stored count. MainHandler also calls it with
		// the visitor key.
		new PreferenceHelper(activity).put("account_file_name_" + uid, key + "_times",
				(long) getShowTimes(activity, uid, key) + 1);
	}
}
