/*
 * Static analytics entry points that write into the ANSManager preferences and do nothing while
 * ANSManager has not been created.
 */
package com.ralveto.analysis;

import android.Manifest;
import android.content.pm.PackageManager;

import com.ralveto.utils.LogUtils;

/**
 * 统计上报入口，事件交给 ANSManager 保存
 */
public class AnalysisImpl {

	public static void register(String uid) {
		ANSManager manager = ANSManager.peek();
		if (manager != null) {
			manager.sp().edit().putString("uid", uid).apply();
		}
	}

	/**
	 * 权限申请结束：记录是否可读取设备信息
	 */
	public static void afterGetPermission() {
		ANSManager manager = ANSManager.peek();
		if (manager == null) {
			return;
		}
		// Uses the application context saved by ANSManager.getInstance; only READ_PHONE_STATE is
		// checked.
		boolean granted = manager.context.checkCallingOrSelfPermission(
				Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
		LogUtils.debug("afterGetPermission phone=" + granted);
		manager.sp().edit().putBoolean("permission", granted).apply();
	}
}
