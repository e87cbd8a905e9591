/*
 * Saves accounts as Gson JSON in a preference file keyed by uid. saveUser first loads any existing
 * entry through getUser, so ctime is set only on the first save, while name and password are
 * overwritten each time.
 */
package com.ralveto.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralveto.user.UserInfo;

/**
 * 登录过的账号，按 uid 保存；ctime 为第一次保存的时间
 */
public class UserStore {
	private static final String FILE = "sj_user_store";

	public static void saveUser(Context context, String username, String uid, String password) {
		// An empty uid gives no key to store under, so nothing is saved.
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		UserInfo user = getUser(context, uid);
		if (user == null) {
			user = new UserInfo();
			user.uid = uid;
			user.ctime = System.currentTimeMillis();
		}
		user.username = username;
		user.password = password;
		new PreferenceHelper(context).putString(FILE, uid, new Gson().toJson(user));
	}

	public static UserInfo getUser(Context context, String uid) {
		String json = new PreferenceHelper(context).getString(FILE, uid);
		return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserInfo.class);
	}
}
