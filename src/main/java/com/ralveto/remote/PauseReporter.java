/*
 * Singleton whose onPause stores the current time in milliseconds under pause_time in the sj_pause
 * preferences, overwriting the previous value, and logs which activity paused.
 */
package com.ralveto.remote;

import android.app.Activity;

import com.ralveto.utils.LogUtils;
import com.ralveto.utils.PreferenceHelper;

/**
 * 记录游戏进入后台（onPause）的时间
 */
public class PauseReporter {

	private static final PauseReporter instance = new PauseReporter();

	public static PauseReporter getInstance() {
		return instance;
	}

	public void onPause(Activity activity) {
		long now = System.currentTimeMillis();
		new PreferenceHelper(activity).put("sj_pause", "pause_time", now);
		LogUtils.debug("onPause " + activity.getClass().getSimpleName() + " at " + now);
	}
}
