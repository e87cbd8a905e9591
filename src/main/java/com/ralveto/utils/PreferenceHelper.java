/*
 * Opens a private SharedPreferences file by name on each call and reads or writes one key. Writes
 * use apply, so they reach the in-memory store at once and the disk asynchronously.
 */
package com.ralveto.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，按文件名和键
 */
public class PreferenceHelper {
	private final Context context;

	public PreferenceHelper(Context context) {
		// Keeps the application context when there is one, so an Activity passed in is not held.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	private SharedPreferences sp(String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public String getString(String file, String key) {
		return sp(file).getString(key, null);
	}

	public void putString(String file, String key, String value) {
		sp(file).edit().putString(key, value).apply();
	}

	public long getLong(String file, String key, long defValue) {
		return sp(file).getLong(key, defValue);
	}

	/** 数字按 long 保存（用 getLong 读），其余保存为文本 */
	public void put(String file, String key, Object value) {
		SharedPreferences.Editor editor = sp(file).edit();
		// Integer values are widened and stored as long, so 5 written as an int must be read back
		// with getLong, which gives 5L.
		if (value instanceof Long || value instanceof Integer) {
			editor.putLong(key, ((Number) value).longValue());
		} else {
			// Other types are stored as text; for example, Boolean true becomes "true". A null
			// value stores null, which removes the key.
			editor.putString(key, value == null ? null : String.valueOf(value));
		}
		editor.apply();
	}

	public void remove(String file, String key) {
		sp(file).edit().remove(key).apply();
	}
}
