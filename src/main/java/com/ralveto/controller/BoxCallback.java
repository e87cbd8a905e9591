/*
 * Handles the download action of the download box dialog. It fetches the box apk from the URL that
 * init stored, records a download stats event through SjyxSDK, then reports success to the
 * listener if one was given.
 */
package com.ralveto.controller;

import android.app.Activity;

import com.ralveto.common.ApiListenerInfo;
import com.ralveto.config.AppConfig;
import com.ralveto.utils.AppUtils;
import com.ralveto.wight.DownloadBoxDialog;

/**
 * 下载盒子弹窗：下载盒子 apk 并统计 download 事件
 */
class BoxCallback implements DownloadBoxDialog.Callback {
	private final SjyxSDK sdk;
	private final Activity activity;
	private final ApiListenerInfo listener;

	BoxCallback(SjyxSDK sdk, Activity activity, ApiListenerInfo listener) {
		this.sdk = sdk;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onDownload() {
		AppUtils.downloadApk(activity, AppConfig.downloadbox.url);
		sdk.statsEvent(activity, "download");
		if (listener != null) {
			listener.onSuccess("success");
		}
	}
}
