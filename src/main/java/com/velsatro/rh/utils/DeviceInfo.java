/*
 * Reads ANDROID_ID once per instance and answers getImei and getSystemId with it. Serial and Wi-Fi
 * MAC are fixed values, and the system info comes from Build.
 */
package com.velsatro.rh.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备信息：只用 ANDROID_ID，不读硬件标识
 */
public class DeviceInfo {
    private final String androidId;

    private DeviceInfo(String androidId) {
        // A null id becomes empty text, so the getters and getUuid never see null.
        this.androidId = androidId == null ? "" : androidId;
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        return new DeviceInfo(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public String getUuid() {
        // Builds a name-based UUID from the id's UTF-8 bytes, so the same id always gives the same
        // UUID.
        return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public String getImei() {
        return androidId;
    }

    public String getSystemId() {
        return androidId;
    }

    public String getSerialId() {
        return Build.UNKNOWN;
    }

    public String getWifi_mac() {
        return "02:00:00:00:00:00";
    }

    public String getSystemInfo() {
        // Joins model and release with a comma; for example, model A1 on release 13 gives A1,13.
        return Build.MODEL + "," + Build.VERSION.RELEASE;
    }
}
