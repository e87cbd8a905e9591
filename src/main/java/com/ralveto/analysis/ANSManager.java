/*
 * Singleton that keeps analytics state in the private "sj_analysis" SharedPreferences: init
 * settings, a resume count and a register flag. AnalysisImpl reaches it through peek, which
 * returns null until getInstance has run once.
 */
package com.ralveto.analysis;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralveto.utils.LogUtils;

/**
 * 统计管理：把要上报给统计平台的事件保存在本地配置中
 */
public class ANSManager {
	private static ANSManager instance;
	Context context;

	public static synchronized ANSManager getInstance(Context context) {
		if (instance == null) {
			instance = new ANSManager();
		}
		// Replaced with the application context on every call, so no activity is kept.
		instance.context = context.getApplicationContext();
		return instance;
	}

	static ANSManager peek() {
		return instance;
	}

	SharedPreferences sp() {
		return context.getSharedPreferences("sj_analysis", Context.MODE_PRIVATE);
	}

	public void initAll(Context context, String agent, String extra, int type) {
		LogUtils.debug("ANSManager initAll agent=" + agent + " type=" + type);
		sp().edit().putString("agent", agent).putString("extra", extra).putInt("type", type)
				.putBoolean("init", true).apply();
	}

	public void onResume(Context context) {
		// Read-then-write counter; e.g. a stored 3 becomes 4.
		sp().edit().putInt("resume", sp().getInt("resume", 0) + 1).apply();
	}

	public void pushRegister() {
		LogUtils.debug("ANSManager pushRegister");
		sp().edit().putBoolean("register", true).apply();
	}
}
