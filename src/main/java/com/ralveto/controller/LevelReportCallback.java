/*
 * Logs the outcome of a level report. Code 0 counts as success and logs the returned data; a null
 * result or any other code logs failure.
 */
package com.ralveto.controller;

import android.content.Context;

import com.ralveto.utils.LogUtils;
import com.velsatro.rh.bean.ResponseResult;

import org.json.JSONObject;

/**
 * 白名单等级上报（reportLevel）的结果
 */
class LevelReportCallback extends AnswerCallback {

	LevelReportCallback(String appKey, String token, Context context) {
		super(appKey, token);
	}

	@Override
	protected void onAnswer(ResponseResult<JSONObject> result) {
		LogUtils.debug("reportLevel " + (result != null && result.getCode() == 0 ? "上报成功 " + result.getData() : "上报失败"));
	}
}
