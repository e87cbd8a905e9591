/*
 * Builds request parameter maps for role and stats reports. Every builder starts from base, which
 * puts uid, gid and the app's package name, and then adds its own keys. The role builders call
 * putRole for the shared server and role keys. Each call returns a new HashMap, so callers may
 * change it without affecting later calls.
 */
package com.ralveto.remote.params;

import android.content.Context;

import java.util.HashMap;

/**
 * 角色、统计上报的请求参数
 */
public class ParamBuilder {

	/**
	 * The app id goes under the key "gid". context must not be null, because its package name is
	 * read.
	 */
	private static HashMap<String, Object> base(Context context, String uid, String appId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("gid", appId);
		params.put("package_name", context.getPackageName());
		return params;
	}

	private static void putRole(HashMap<String, Object> params, String serverId, String roleId,
			String roleName, String roleLevel, long roleCTime) {
		params.put("server_id", serverId);
		params.put("role_id", roleId);
		params.put("role_name", roleName);
		params.put("role_level", roleLevel);
		// role_ctime is stored as a boxed Long, not as text, unlike the other role values.
		params.put("role_ctime", roleCTime);
	}

	public static HashMap<String, Object> buildEnterServerParams(Context context, String appId,
			String verId, String channelName, String uid, String serverId, String roleId,
			String roleName, long roleCTime, String roleLevel) {
		// Produces the same keys as buildLevelReportParams, but the argument order differs: here
		// appId comes before uid and verId before channelName, so swapping the two calls silently
		// mixes values.
		HashMap<String, Object> params = base(context, uid, appId);
		params.put("ver_id", verId);
		params.put("channel_name", channelName);
		putRole(params, serverId, roleId, roleName, roleLevel, roleCTime);
		return params;
	}

	public static HashMap<String, Object> buildLevelUpParams(Context context, String uid,
			String appId, String serverId, String serverName, String roleId, String roleName,
			String roleLevel, long roleCTime, long roleLevelMTime, String actionType, String vip,
			String balance, String partyName) {
		// Role keys go in first, then the level-up extras; none of the later keys clash with the
		// role keys, so nothing is overwritten.
		HashMap<String, Object> params = base(context, uid, appId);
		putRole(params, serverId, roleId, roleName, roleLevel, roleCTime);
		params.put("server_name", serverName);
		params.put("role_level_mtime", roleLevelMTime);
		params.put("action_type", actionType);
		params.put("vip", vip);
		params.put("balance", balance);
		params.put("party_name", partyName);
		return params;
	}

	public static HashMap<String, Object> buildLevelReportParams(Context context, String uid,
			String appId, String channelName, String verId, String roleLevel, String roleId,
			String roleName, String serverId, long roleCTime) {
		// Here uid comes before appId and channelName before verId, which is the reverse of
		// buildEnterServerParams.
		HashMap<String, Object> params = base(context, uid, appId);
		params.put("ver_id", verId);
		params.put("channel_name", channelName);
		putRole(params, serverId, roleId, roleName, roleLevel, roleCTime);
		return params;
	}

	public static HashMap<String, Object> buildStatsParams(Context context, String uid, int appId,
			String verId, String eventName) {
		// appId is an int here and becomes text through appId + "", so 1234 is stored as "1234"
		// under gid, matching the String form the other builders pass.
		HashMap<String, Object> params = base(context, uid, appId + "");
		params.put("ver_id", verId);
		params.put("event", eventName);
		return params;
	}
}
