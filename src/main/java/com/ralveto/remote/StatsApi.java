/*
 * Holds one shared instance whose statsEvent sends the uid, app id, key and params to the
 * "/api/stats/event" path through ServerApi's call.
 */
package com.ralveto.remote;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 统计接口（与 ServerApi 同一协议）
 */
public class StatsApi {
	private static final StatsApi INSTANCE = new StatsApi();

	public static StatsApi getInstance() {
		return INSTANCE;
	}

	public Call statsEvent(String uid, String appId, String appKey, HashMap<String, Object> params) {
		return ServerApi.getInstance().call("/api/stats/event", uid, appId, appKey, params);
	}
}
