/*
 * Logs the result of an enter-server report, naming the role through a summary string built once
 * in the constructor. A null result or a non-zero code counts as failure.
 */
package com.ralveto.controller;

import android.content.Context;

import com.ralveto.utils.LogUtils;
import com.velsatro.rh.bean.ResponseResult;

import org.json.JSONObject;

/**
 * 角色进入服务器上报的结果
 */
class EnterServerCallback extends AnswerCallback {
	private final String role;

	EnterServerCallback(String appKey, String token, String level, Context context, String roleId,
			String roleName, String serverId) {
		super(appKey, token);
		role = "server=" + serverId + " role=" + roleId + "(" + roleName + ") level=" + level;
	}

	@Override
	protected void onAnswer(ResponseResult<JSONObject> result) {
		LogUtils.debug("enterServer " + role + (result != null && result.getCode() == 0 ? " 上报成功" : " 上报失败"));
	}
}
