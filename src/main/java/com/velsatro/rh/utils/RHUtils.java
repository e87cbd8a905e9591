/*
 * Static helpers that read app metadata: manifest meta-data as text or int, the assets properties
 * file named by AppConfig.SIJIU_PROPERTIES, and the version name. It also has an MD5 hex helper.
 * Lookup failures turn into null or defaults rather than exceptions.
 */
package com.velsatro.rh.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.velsatro.rh.bean.SdkInfo;
import com.velsatro.rh.config.AppConfig;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

public class RHUtils {
    private static final String TAG = "RHUtils";

    /**
     * Null when the package lookup fails; metaData itself is also null when the manifest declares
     * none.
     */
    private static Bundle metaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "metaData", e);
            return null;
        }
    }

    /** 读取 manifest 的 meta-data 文本，没有时为 null */
    public static String getMetaData(Context context, String name) {
        Bundle bundle = metaData(context);
        Object value = bundle == null ? null : bundle.get(name);
        // Bundle.get keeps the stored type, so an integer or boolean entry is turned into text;
        // for example, 42 becomes "42".
        return value == null ? null : String.valueOf(value);
    }

    public static int getMetaData(Context context, String name, int defValue) {
        String value = getMetaData(context, name);
        try {
            // Trims before parsing, so " 12 " gives 12, while a missing or non-numeric value such
            // as "12a" gives defValue.
            return value == null ? defValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** 读取 assets/cfq.properties 的打包信息 */
    public static SdkInfo getSdkInfo(Context context) {
        if (context == null) {
            return null;
        }
        // try-with-resources closes the stream on both paths. A missing file or a read error is
        // logged and yields null.
        try (InputStream in = context.getAssets().open(AppConfig.SIJIU_PROPERTIES)) {
            Properties properties = new Properties();
            properties.load(in);
            SdkInfo info = new SdkInfo();
            info.platform = properties.getProperty("platform");
            return info;
        } catch (Exception e) {
            Log.w(TAG, "no " + AppConfig.SIJIU_PROPERTIES, e);
            return null;
        }
    }

    /**
     * str must be non-null; its UTF-8 bytes are hashed.
     */
    public static String getMD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 and padding to two digits gives 32 lowercase hex characters;
                // for example, byte -1 becomes ff and 10 becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is rethrown unchecked instead of
            // widening the signature.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 1.0 only when the package lookup fails.
            return "1.0";
        }
    }

    public static String getAgent(Context context) {
        // Null when no agent entry exists.
        return getMetaData(context, "agent");
    }
}
