/*
 * Looks up resource ids by name and type in the app's own package; getIdentifier returns 0 when no
 * resource has that name.
 */
package com.ralveto.utils;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public class MResources {

	public static int resourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return resourceId(context, name, "id");
	}
}
