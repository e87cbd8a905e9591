/*
 * Logs a stats report result. A non-null result with code 0 logs success and its data; anything
 * else logs failure.
 */
package com.ralveto.controller;

import com.ralveto.utils.LogUtils;
import com.velsatro.rh.bean.ResponseResult;

import org.json.JSONObject;

/**
 * 下载盒子事件统计的结果
 */
class StatsCallback extends AnswerCallback {

	StatsCallback(SjyxSDK sdk, String appKey, String token) {
		super(appKey, token);
	}

	@Override
	protected void onAnswer(ResponseResult<JSONObject> result) {
		LogUtils.debug("statsEvent " + (result != null && result.getCode() == 0 ? "上报成功 " + result.getData() : "上报失败"));
	}
}
