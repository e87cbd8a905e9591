/*
 * Runs once the permission request finishes. It notifies AnalysisImpl and then starts the init
 * request, so init goes out after the permission step.
 */
package com.ralveto.controller;

import com.ralveto.analysis.AnalysisImpl;
import com.ralveto.module.init.InitManager;
import com.velsatro.rh.component.ResultCallback;

/**
 * 权限申请结束后继续初始化
 */
public class PermissionCallback implements ResultCallback {
	private final InitManager initManager;

	public PermissionCallback(SjyxSDK sdk, InitManager initManager) {
		this.initManager = initManager;
	}

	@Override
	public void onFinished() {
		AnalysisImpl.afterGetPermission();
		initManager.start();
	}
}
