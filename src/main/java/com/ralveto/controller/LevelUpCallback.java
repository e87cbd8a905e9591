/*
 * Logs whether a level-up report succeeded, treating only code 0 as success and printing the
 * returned data in that case.
 */
package com.ralveto.controller;

import com.ralveto.utils.LogUtils;
import com.velsatro.rh.bean.ResponseResult;

import org.json.JSONObject;

/**
 * 角色升级上报的结果
 */
class LevelUpCallback extends AnswerCallback {

	LevelUpCallback(String appKey, String token) {
		super(appKey, token);
	}

	@Override
	protected void onAnswer(ResponseResult<JSONObject> result) {
		LogUtils.debug("levelUp " + (result != null && result.getCode() == 0 ? "上报成功 " + result.getData() : "上报失败"));
	}
}
