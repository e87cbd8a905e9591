/*
 * Records push subscription details in the sj_push preferences file. Every method writes with
 * apply, so the disk write is asynchronous.
 */
package com.ralveto.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralveto.utils.LogUtils;

/**
 * 推送客户端：订阅的标签、用户和角色信息保存在本地配置中
 */
public class PushClient {

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("sj_push", Context.MODE_PRIVATE);
	}

	public static void subscribedTopics(Context context, int appId, String agent) {
		// appId 1001 with agent abc gives app_1001,agent_abc; the agent is also stored on its own.
		String topics = "app_" + appId + ",agent_" + agent;
		LogUtils.debug("push topics=" + topics);
		sp(context).edit().putString("topics", topics).putString("agent", agent).apply();
	}

	public static void setUid(Context context, String uid) {
		sp(context).edit().putString("uid", uid).apply();
	}

	public static void setRoleInfo(Context context, String channel, String roleId, String roleName,
			String serverId, String serverName, String roleLevel) {
		// All six role keys are written in one edit, overwriting earlier values.
		sp(context).edit().putString("channel", channel).putString("roleId", roleId)
				.putString("roleName", roleName).putString("serverId", serverId)
				.putString("serverName", serverName).putString("roleLevel", roleLevel).apply();
	}
}
