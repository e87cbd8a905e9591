/*
 * Builds and runs the SDK's platform requests. Each endpoint method names a path and hands off to
 * call, which builds a signed OkHttp request. The Call-returning methods leave execution to the
 * caller, while observe runs the call on the io scheduler and delivers a RequestResult on the main
 * thread. parse decrypts a response with the DESType found on its request. attach must run before
 * any request, since call reads sj_host and signs through the static context.
 */
package com.ralveto.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralveto.config.AppConfig;
import com.ralveto.remote.bean.LoginResult;
import com.ralveto.remote.http.result.RequestResult;
import com.ralveto.utils.MetaDataReader;
import com.velsatro.rh.bean.JsonParser;
import com.velsatro.rh.bean.ResponseResult;
import com.velsatro.rh.config.WebApi;
import com.velsatro.rh.http.DESType;
import com.velsatro.rh.http.RequestFactory;
import com.velsatro.rh.http.ResponseParser;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * 平台接口：请求按 RequestFactory 签名加密（登录后用 EncryptToken 的 MODE_TOKEN，之前用 MODE_TIMESTAMP），
 * 地址为 meta-data sj_host + 路径
 */
public class ServerApi {
	private static final ServerApi INSTANCE = new ServerApi();
	private static final Gson GSON = new Gson();
	/** 主线程 */
	static final Scheduler MAIN = Schedulers.from(new Executor() {
		private final Handler handler = new Handler(Looper.getMainLooper());

		@Override
		public void execute(Runnable command) {
			handler.post(command);
		}
	});
	/**
	 * Holds the application context, so keeping it statically holds no activity alive.
	 */
	private static Context context;
	private final OkHttpClient client = new OkHttpClient();

	public static ServerApi getInstance() {
		return INSTANCE;
	}

	/** 记下应用的 Context（读 sj_host 与打包信息），SDK 初始化时调用 */
	public static void attach(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public Call init(String appId, String appKey, HashMap<String, Object> params) {
		return call("/api/app/init", null, appId, appKey, params);
	}

	public Call enterServer(String uid, String appId, String appKey, HashMap<String, Object> params) {
		return call("/api/role/enterServer", uid, appId, appKey, params);
	}

	public Call levelUp(String uid, String appId, String appKey, HashMap<String, Object> params) {
		return call("/api/role/levelUp", uid, appId, appKey, params);
	}

	public Call reportLevel(String uid, String appId, String appKey, HashMap<String, Object> params) {
		return call("/api/role/reportLevel", uid, appId, appKey, params);
	}

	public Call order(String uid, String appId, String appKey, HashMap<String, Object> params) {
		return call("/api/pay/order", uid, appId, appKey, params);
	}

	public Call update(String uid, String appId, String appKey, HashMap<String, Object> params) {
		return call("/api/app/update", uid, appId, appKey, params);
	}

	public Observable<RequestResult<LoginResult>> login(String appId, String appKey, HashMap<String, Object> params) {
		return observe("/api/user/login", null, appId, appKey, params, LoginResult.class);
	}

	public Observable<RequestResult<Object>> bindMobile(String uid, String appId, String appKey, HashMap<String, Object> params) {
		return observe("/api/user/bindMobile", uid, appId, appKey, params, Object.class);
	}

	public Observable<RequestResult<Object>> setPassword(String uid, String appId, String appKey, HashMap<String, Object> params) {
		return observe("/api/user/setPassword", uid, appId, appKey, params, Object.class);
	}

	/** 红点：最新的代金券、公告时间 */
	public <T> Observable<RequestResult<T>> redDot(String uid, String appId, String appKey, Class<T> type) {
		// Sends an empty parameter map apart from the uid that call adds.
		return observe("/api/user/redDot", uid, appId, appKey, new HashMap<String, Object>(), type);
	}

	/** 构造请求；uid 为 null 时（登录前）或还没有 EncryptToken 时用时间戳方式 */
	Call call(String path, String uid, String appId, String appKey, HashMap<String, Object> params) {
		if (uid != null) {
			// This modifies the caller's map in place.
			params.put("uid", uid);
		}
		// MODE_TOKEN needs both a uid and a non-empty EncryptToken. init and login pass a null
		// uid, so they always use MODE_TIMESTAMP.
		int mode = uid != null && !TextUtils.isEmpty(AppConfig.EncryptToken) ? RequestFactory.MODE_TOKEN
				: RequestFactory.MODE_TIMESTAMP;
		try {
			Request request = RequestFactory.createRequest(context, mode, appKey, AppConfig.EncryptToken,
					MetaDataReader.getString(context, "sj_host") + path, WebApi.POST, params, Integer.parseInt(appId));
			return client.newCall(request);
		} catch (Exception e) {
			// Build failures become an unchecked IllegalStateException. Callers of the Call
			// methods get it at once, and observe subscribers get it through onError.
			throw new IllegalStateException(e);
		}
	}

	/** 在后台请求，结果（解析为 type）在主线程送出 */
	<T> Observable<RequestResult<T>> observe(final String path, final String uid, final String appId,
			final String appKey, final HashMap<String, Object> params, final Class<T> type) {
		// fromCallable defers the request until subscription and runs it again for every
		// subscriber.
		return Observable.fromCallable(new Callable<RequestResult<T>>() {
			@Override
			public RequestResult<T> call() throws Exception {
				Call call = ServerApi.this.call(path, uid, appId, appKey, params);
				// execute blocks, which is why this runs on the io scheduler.
				ResponseResult<T> response = parse(call, call.execute().body().string(), new JsonParser<T>() {
					@Override
					public T parseJson(String json) {
						return GSON.fromJson(json, type);
					}
				});
				// Copies the code, message and data into the SDK's own result type.
				RequestResult<T> result = new RequestResult<T>();
				result.code = response.getCode();
				result.message = response.getMsg();
				result.data = response.getData();
				return result;
			}
		}).subscribeOn(Schedulers.io()).observeOn(MAIN);
	}

	/** 解析 call 的响应，密钥取自请求所带的 DESType */
	public static <T> ResponseResult<T> parse(Call call, String body, JsonParser<T> parser) throws Exception {
		Request request = call.request();
		// The cast expects the request's tag to be a DESType, which carries the key used to
		// decrypt the body.
		return ResponseParser.parseResponse(request.url().toString(), body, (DESType) request.tag(), parser);
	}
}
