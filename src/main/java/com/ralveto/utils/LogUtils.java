/*
 * Thin static wrappers over android.util.Log with the fixed tag "ralveto"; log and verbose(tag,
 * msg) take the caller's tag instead. Messages pass through String.valueOf, so null prints as
 * "null".
 */
package com.ralveto.utils;

import android.util.Log;

/**
 * 日志工具 (v/d/i/log 与 verbose/debug/info/trace 为同一组)
 */
public class LogUtils {
	private static final String TAG = "ralveto";

	public static void v(Object msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void d(Object msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(Object msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void log(String tag, Object msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void verbose(Object msg) {
		v(msg);
	}

	public static void verbose(String tag, Object msg) {
		log(tag, msg);
	}

	public static void debug(Object msg) {
		d(msg);
	}

	public static void info(Object msg) {
		i(msg);
	}

	public static void trace(Object msg) {
		v(msg);
	}

	public static void printException(Throwable e) {
		// Passing e as the throwable makes Log include its stack trace after the message.
		Log.e(TAG, String.valueOf(e), e);
	}
}
