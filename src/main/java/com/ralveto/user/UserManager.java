/*
 * Keeps the current user in memory and as Gson JSON in the "sj_user" preferences file. init must
 * run first: it creates the PreferenceHelper and loads the saved user. Before init, saves change
 * memory only and bind flags are not written. The saveUser overloads and logout change the
 * in-memory user and then call store. clearUser drops the user and hands account switching to
 * SdkDispatcher.
 */
package com.ralveto.user;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralveto.config.AppConfig;
import com.ralveto.controller.SjyxSDK;
import com.ralveto.utils.PreferenceHelper;
import com.ralveto.utils.SdkDispatcher;

/**
 * 当前登录用户，保存在 SharedPreferences
 */
public class UserManager {
	private static final String FILE = "sj_user";
	private static final String KEY_CURRENT = "current_user";
	/**
	 * Prefix for per-uid bind flags; uid 42 uses the key "need_bind_42".
	 */
	private static final String KEY_NEED_BIND = "need_bind_";
	private static UserManager instance;

	private PreferenceHelper preference;
	private UserInfo currentUser;
	private final Gson gson = new Gson();

	public static synchronized UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	public void init(Context context) {
		preference = new PreferenceHelper(context);
		String json = preference.getString(FILE, KEY_CURRENT);
		// A missing or empty entry leaves currentUser null; otherwise the stored JSON is parsed
		// back into a UserInfo.
		currentUser = TextUtils.isEmpty(json) ? null : gson.fromJson(json, UserInfo.class);
	}

	public UserInfo getCurrentUser() {
		return currentUser;
	}

	/** 账号密码登录成功 */
	public void saveUser(String username, String password, String uid) {
		UserInfo user = new UserInfo();
		user.uid = uid;
		user.username = username;
		user.password = password;
		saveUser(user);
	}

	/** 登录结果中的账号信息；同一 uid 未带的账号、密码沿用已保存的 */
	public void saveUser(UserInfo info) {
		if (info == null) {
			return;
		}
		UserInfo old = currentUser;
		// Merges only when the uids match; TextUtils.equals also counts two nulls as equal.
		// Example: old user u1 has password p, and new info for u1 has an empty password, so p is
		// kept. New info for u2 keeps its own empty values.
		if (old != null && TextUtils.equals(old.uid, info.uid)) {
			if (TextUtils.isEmpty(info.username)) {
				info.username = old.username;
			}
			if (TextUtils.isEmpty(info.password)) {
				info.password = old.password;
			}
		}
		// The passed object itself is modified and becomes currentUser, so the caller's reference
		// sees later changes such as logout.
		info.isLogin = true;
		currentUser = info;
		store();
	}

	/** 游客(cid)登录创建的账号，需要绑定 */
	public void saveUser(String uid) {
		if (preference != null) {
			// Writes "1" without touching currentUser; before init nothing is recorded.
			preference.putString(FILE, KEY_NEED_BIND + uid, "1");
		}
	}

	public boolean isNeedBind(String uid) {
		// True only after init, when this uid was flagged by saveUser(String) and
		// AppConfig.bund_mobile is false.
		return preference != null && "1".equals(preference.getString(FILE, KEY_NEED_BIND + uid))
				&& !AppConfig.bund_mobile;
	}

	public boolean isLoggedIn(UserInfo info) {
		return info != null && info.isLogin && !TextUtils.isEmpty(info.uid);
	}

	public boolean isGuest(UserInfo info) {
		// Guest status comes from the global AppConfig.userType, not from the passed info; the
		// info only has to pass isLoggedIn.
		return isLoggedIn(info) && AppConfig.userType == 1;
	}

	/** 退出登录：保留账号，标记未登录 */
	public void logout() {
		// With no current user nothing is written. Otherwise the record stays stored with isLogin
		// false, so its name and password are kept.
		if (currentUser != null) {
			currentUser.isLogin = false;
			store();
		}
	}

	/** 切换账号：清除当前用户，有渠道时交给适配器，否则告诉游戏的登出监听 */
	public void clearUser(Activity activity) {
		currentUser = null;
		// Uses a fresh helper built from the activity rather than the field, so the saved entry is
		// removed even if init never ran.
		new PreferenceHelper(activity).remove(FILE, KEY_CURRENT);
		// switchUser returns false when no channel adapter exists; only then is the game's own
		// logout listener told, with the reason "switchLogin".
		if (!SdkDispatcher.getInstance().switchUser(activity, null) && SjyxSDK.userListener != null) {
			SjyxSDK.userListener.onLogout("switchLogin");
		}
	}

	private void store() {
		if (preference != null) {
			// Storing null for a null user removes the key, since SharedPreferences treats
			// putString with null as a removal.
			preference.putString(FILE, KEY_CURRENT, currentUser == null ? null : gson.toJson(currentUser));
		}
	}
}
