/*
 * Resolves ids by name in the app's own package. getIdentifier returns 0 when nothing matches, so
 * callers must check for 0.
 */
package com.velsatro.rh.utils;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
