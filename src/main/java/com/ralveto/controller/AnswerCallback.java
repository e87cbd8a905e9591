/*
 * Base for platform request callbacks. OkHttp delivers the response on its own thread; the body is
 * decrypted and parsed into a JSONObject result using a DESType key, then handed to onAnswer on
 * the main thread through a main-looper Handler. Network failures and parse exceptions both arrive
 * as a null result.
 */
package com.ralveto.controller;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralveto.utils.LogUtils;
import com.velsatro.rh.bean.JsonParser;
import com.velsatro.rh.bean.ResponseResult;
import com.velsatro.rh.http.DESType;
import com.velsatro.rh.http.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 平台接口的回调：用 appKey（登录后加 EncryptToken）组成的 DESType 解析响应，在主线程交给 onAnswer
 */
public abstract class AnswerCallback implements Callback {
	private static final JsonParser<JSONObject> PARSER = new JsonParser<JSONObject>() {
		@Override
		public JSONObject parseJson(String json) throws JSONException {
			return new JSONObject(json);
		}
	};
	private final DESType desType = new DESType();

	public AnswerCallback(String appKey, String token) {
		// The key is the token followed by appKey, e.g. token ab and appKey k1 give abk1. A null
		// or empty token leaves just appKey.
		desType.key = (TextUtils.isEmpty(token) ? "" : token) + appKey;
		desType.type = DESType.Type.GAME_BLEND;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		LogUtils.printException(e);
		post(null);
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		String url = call.request().url().toString();
		ResponseResult<JSONObject> result = null;
		try {
			// A parse exception leaves result null; onAnswer is still posted in either case.
			result = ResponseParser.parseResponse(url, response.body().string(), desType, PARSER);
			LogUtils.debug(url + " -> " + result.getCode() + " " + result.getMsg() + " " + result.getData());
		} catch (Exception e) {
			LogUtils.printException(e);
		}
		post(result);
	}

	private void post(final ResponseResult<JSONObject> result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onAnswer(result);
			}
		});
	}

	/** 主线程调用；请求或解析失败时 result 为 null */
	protected abstract void onAnswer(ResponseResult<JSONObject> result);
}
