/*
 * Reads application meta-data from the manifest through the package manager on every call. getInt
 * and getString both start from metaData, which gives null when the bundle cannot be read.
 */
package com.ralveto.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest application 的 meta-data
 */
public class MetaDataReader {

	private static Bundle metaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data, and callers treat that
			// like a missing key.
			return info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.printException(e);
			return null;
		}
	}

	/** 没有配置或不是数字时返回 0 */
	public static int getInt(Context context, String key) {
		Bundle data = metaData(context);
		if (data == null) {
			return 0;
		}
		Object value = data.get(key);
		// Numeric manifest values arrive as Integer and return directly. Text such as " 12 " is
		// trimmed and parsed to 12, while "abc" gives 0.
		if (value instanceof Integer) {
			return (Integer) value;
		}
		try {
			return value == null ? 0 : Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 没有配置时返回 null；数字值按文本返回 */
	public static String getString(Context context, String key) {
		Bundle data = metaData(context);
		if (data == null || data.get(key) == null) {
			return null;
		}
		// An Integer 1001 comes back as the text "1001".
		return String.valueOf(data.get(key));
	}
}
