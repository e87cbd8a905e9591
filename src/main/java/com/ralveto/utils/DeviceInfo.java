/*
 * Wraps a context to read the device's ANDROID_ID; getDeviceId and getImei return the same value,
 * with null turned into an empty string.
 */
package com.ralveto.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识：只用 ANDROID_ID，不读硬件标识
 */
public class DeviceInfo {
	private final Context context;

	public DeviceInfo(Context context) {
		this.context = context;
	}

	public String getImei() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public String getDeviceId() {
		return getImei();
	}
}
