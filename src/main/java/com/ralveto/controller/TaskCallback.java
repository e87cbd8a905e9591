/*
 * Receives a TaskRunner task's type when it completes, and only logs it together with the SDK's
 * current activity.
 */
package com.ralveto.controller;

import com.ralveto.utils.LogUtils;
import com.ralveto.utils.TaskRunner;

/**
 * TaskRunner 的任务结果
 */
class TaskCallback implements TaskRunner.Callback {
	private final SjyxSDK sdk;

	TaskCallback(SjyxSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public void onResult(int type) {
		LogUtils.debug("task " + type + " done, activity=" + sdk.currentActivity);
	}
}
