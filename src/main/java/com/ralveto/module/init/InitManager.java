/*
 * Fetches the SDK's init config and publishes it. The constructor attaches ServerApi and
 * ANSManager to the context. start sends the device parameters plus the channel; OkHttp answers on
 * a background thread, and finish moves the outcome to the main thread. There, startWithConfig
 * copies the config into AppConfig and calls listener.Success, or listener.fail receives a
 * message. Construct the manager before calling start, because ServerApi needs the attached
 * context to build the request.
 */
package com.ralveto.module.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralveto.analysis.ANSManager;
import com.ralveto.common.InitListener;
import com.ralveto.config.AppConfig;
import com.ralveto.remote.ServerApi;
import com.ralveto.remote.bean.InitDao;
import com.ralveto.utils.AppUtils;
import com.ralveto.utils.LogUtils;
import com.velsatro.rh.bean.JsonParser;
import com.velsatro.rh.bean.ResponseResult;
import com.velsatro.rh.http.RequestParams;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * SDK 初始化：向平台请求初始化配置并写入 AppConfig
 */
public class InitManager {
	private final Context context;
	private final String channel;
	private final InitListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public InitManager(Context context, String channel, InitListener listener) {
		this.context = context;
		this.channel = channel;
		this.listener = listener;
		ServerApi.attach(context);
		ANSManager.getInstance(context);
	}

	/** 请求平台初始化配置，结果在主线程处理 */
	public void start() {
		HashMap<String, Object> params = RequestParams.buildDeviceParams(context, AppConfig.appId,
				AppUtils.getAgent(context));
		params.put("channel", channel);
		ServerApi.getInstance().init(AppConfig.appId + "", AppConfig.appKey, params).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				LogUtils.printException(e);
				// On a network failure, a fixed message goes through finish.
				finish(null, "网络异常，初始化失败");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					ResponseResult<InitDao> result = ServerApi.parse(call, response.body().string(),
							new JsonParser<InitDao>() {
								@Override
								public InitDao parseJson(String json) {
									return new Gson().fromJson(json, InitDao.class);
								}
							});
					// A response with no data fails with the server's own message.
					finish(result.getData(), result.getMsg());
				} catch (Exception e) {
					LogUtils.printException(e);
					// Body read errors and parse errors land here.
					finish(null, "初始化失败");
				}
			}
		});
	}

	private void finish(final InitDao dao, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (dao != null) {
					startWithConfig(dao);
				} else {
					LogUtils.info("init fail: " + msg);
					listener.fail(msg);
				}
			}
		});
	}

	/** 用初始化配置设置 SDK */
	public void startWithConfig(InitDao dao) {
		if (dao == null) {
			listener.fail("初始化失败");
			return;
		}
		// PKG_NAME takes the channel string, not a package name read from the system.
		AppConfig.PKG_NAME = channel;
		AppConfig.ver_id = AppUtils.getAgent(context);
		AppConfig.downloadbox = dao.downloadbox;
		AppConfig.followDao = dao.followDao;
		AppConfig.privacyItemsDao = dao.privacyItemsDao;
		// This may set initMap to null when the config has none; UserActicity checks for that.
		AppConfig.initMap = dao.initMap;
		AppConfig.useVoucher = dao.useVoucher;
		AppConfig.ttActivateLevel = dao.ttActivateLevel;
		AppConfig.ttRegLevel = dao.ttRegLevel;
		AppConfig.gameOverUrl = dao.gameOverUrl;
		AppConfig.myCardUrl = dao.myCardUrl;
		AppConfig.pimgUrl = dao.pimgUrl;
		// The value is 1 only when the download box names a non-empty package that is installed;
		// otherwise it is 0.
		AppConfig.installApp = dao.downloadbox != null && !TextUtils.isEmpty(dao.downloadbox.packageName)
				&& AppUtils.isAppInstalled(context, dao.downloadbox.packageName) ? "1" : "0";
		// isInit is set before Success, so the listener already sees a configured SDK.
		AppConfig.isInit = true;
		LogUtils.debug("init success");
		listener.Success("success");
	}
}
