/*
 * Singleton counter: each push adds one to the long stored under the event name in
 * "sj_pv_statistics". The first getInstance call fixes the context, and later contexts are
 * ignored.
 */
package com.ralveto.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * 页面事件计数，保存在 SharedPreferences；也作为 js 接口给用户中心页面
 */
public class PVStatistics {
	private static final String FILE = "sj_pv_statistics";
	private static PVStatistics instance;
	private final PreferenceHelper preference;

	private PVStatistics(Context context) {
		preference = new PreferenceHelper(context);
	}

	public static synchronized PVStatistics getInstance(Context context) {
		if (instance == null) {
			instance = new PVStatistics(context);
		}
		return instance;
	}

	/**
	 * The annotation lets a WebView page call push once this object is added as a JavaScript
	 * interface.
	 */
	@JavascriptInterface
	public void push(String event) {
		// A new event starts from 0, so its first push stores 1.
		long count = preference.getLong(FILE, event, 0L) + 1;
		preference.put(FILE, event, count);
		LogUtils.debug("pv " + event + "=" + count);
	}
}
