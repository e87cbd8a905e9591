/*
 * Single access point between the SDK and a channel adapter. adapter() reads meta-data on first
 * use. When rhappid is non-zero, it creates the class named by rhsdk by reflection, records both
 * values in WatchDog and attaches any saved user listener. Each public method then forwards to
 * that adapter, or does nothing when there is none. init also posts device parameters to the init
 * endpoint on a shared OkHttp client and parses the reply into a map off the main thread. It then
 * hands the map to the adapter on the main thread and shows the privacy and notice pages.
 */
package com.ralveto.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ralveto.common.ApiListenerInfo;
import com.ralveto.common.ExitListener;
import com.ralveto.common.InitListener;
import com.ralveto.common.UserApiListenerInfo;
import com.ralveto.config.AppConfig;
import com.ralveto.pay.CfPaymentInfo;
import com.ralveto.remote.ServerApi;
import com.ralveto.user.LoginInfo;
import com.velsatro.rh.adapter.IAdapter;
import com.velsatro.rh.bean.JsonParser;
import com.velsatro.rh.bean.ResponseResult;
import com.velsatro.rh.component.FinishCallback;
import com.velsatro.rh.component.NoticeActivity;
import com.velsatro.rh.component.NoticeCallback;
import com.velsatro.rh.config.WatchDog;
import com.velsatro.rh.config.WebApi;
import com.velsatro.rh.entity.GameRoleInfo;
import com.velsatro.rh.entity.RHUserInfo;
import com.velsatro.rh.http.RequestFactory;
import com.velsatro.rh.http.RequestParams;
import com.velsatro.rh.utils.RHUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 渠道适配器的转发：meta-data rhappid 为 0 时什么也不做，否则创建 rhsdk 指定的 IAdapter（只创建一次）并转发
 */
public class SdkDispatcher {
	private static final SdkDispatcher instance = new SdkDispatcher();
	/**
	 * One client is shared by all calls, so its connections and threads are reused.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	/**
	 * Bound to the main looper, so network callbacks switch back to the UI thread before touching
	 * the adapter or starting activities.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private IAdapter adapter;
	/**
	 * Replaced in init with appid and appkey, and then passed to the adapter's init and pay;
	 * before init it is an empty object.
	 */
	private JSONObject gameInfo = new JSONObject();
	/**
	 * Saved so that an adapter created later still gets the logout listener.
	 */
	private UserApiListenerInfo userListener;

	public static SdkDispatcher getInstance() {
		return instance;
	}

	private IAdapter adapter(Context context) {
		// Creation is tried only while adapter is null. A failed reflection, or rhappid 0, leaves
		// it null, so the next call reads the meta-data again. A null context returns whatever is
		// cached.
		if (adapter == null && context != null) {
			int rhAppid = MetaDataReader.getInt(context, "rhappid");
			if (rhAppid != 0) {
				String rhSdk = MetaDataReader.getString(context, "rhsdk");
				try {
					// newInstance needs a public no-argument constructor. A missing class, a class
					// of the wrong type or a null rhsdk throws, and the exception is only logged.
					adapter = (IAdapter) Class.forName(rhSdk).newInstance();
					WatchDog.rhAppid = rhAppid;
					WatchDog.rhSdk = rhSdk;
					if (userListener != null) {
						adapter.setLogoutLisenter(userListener);
					}
				} catch (Exception e) {
					LogUtils.printException(e);
				}
			}
		}
		return adapter;
	}

	/** 渠道初始化：请求渠道参数，应答作为 initMaps 交给适配器，并按应答显示隐私协议与公告页 */
	public void init(Context context, int appId, String appKey, final String channel, Boolean landscape,
			final InitListener listener) {
		final IAdapter rh = adapter(context);
		// Without an adapter, or with a non-Activity context, init returns without calling the
		// listener at all.
		if (rh == null || !(context instanceof Activity)) {
			return;
		}
		final Activity activity = (Activity) context;
		final String baseUrl = MetaDataReader.getString(context, "sj_host");
		final String url = baseUrl + WebApi.ACTION_INIT2;
		final Request request;
		try {
			// gameInfo is set before the request is built, so a later pay uses these values once
			// init has reached this point.
			gameInfo = new JSONObject().put("appid", appId).put("appkey", appKey);
			request = RequestFactory.createRequest(context, RequestFactory.MODE_TIMESTAMP, appKey, null, url,
					WebApi.POST, RequestParams.buildDeviceParams(context, appId, RHUtils.getAgent(context)), appId);
		} catch (Exception e) {
			// Building the request fails synchronously, so the listener hears the failure at once
			// on the calling thread.
			LogUtils.printException(e);
			listener.fail("渠道初始化失败");
			return;
		}
		// enqueue runs the call on OkHttp's threads; both callbacks end in answer, which moves to
		// the main thread.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				LogUtils.printException(e);
				answer(null);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Stays null when reading or parsing throws, so answer reports the generic failure
				// message.
				ResponseResult<HashMap<String, Object>> result = null;
				try {
					result = ServerApi.parse(call, response.body().string(),
							new JsonParser<HashMap<String, Object>>() {
								@Override
								public HashMap<String, Object> parseJson(String json) throws JSONException {
									JSONObject obj = new JSONObject(json);
									HashMap<String, Object> map = new HashMap<String, Object>();
									// Copies each top-level key with its value as JSONObject
									// returns it. Nested objects stay JSONObject or JSONArray, and
									// numbers keep their boxed type. For example,
									// {"notice_title":"Hi","v":2} maps notice_title to "Hi" and v
									// to 2.
									for (Iterator<String> keys = obj.keys(); keys.hasNext();) {
										String key = keys.next();
										map.put(key, obj.get(key));
									}
									return map;
								}
							});
				} catch (Exception e) {
					LogUtils.printException(e);
				}
				answer(result);
			}

			private void answer(final ResponseResult<HashMap<String, Object>> result) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A failed call gives the generic message; a result without data gives its
						// own message.
						if (result == null || result.getData() == null) {
							listener.fail(result == null ? "渠道初始化失败" : result.getMsg());
							return;
						}
						// The adapter is initialised before any page is shown, so onPrivateAgree
						// later reaches an adapter that already has its init maps.
						rh.init(activity, channel, gameInfo, result.getData(), listener);
						showPages(activity, rh, baseUrl, result.getData());
					}
				});
			}
		});
	}

	/** 应答里有 privacy_title 时先显示隐私协议，同意后（或没有隐私协议时）按 notice_title 显示公告 */
	private void showPages(final Activity activity, final IAdapter rh, final String baseUrl, HashMap<String, Object> initMaps) {
		// Titles are turned into text with String.valueOf when shown, so a value of any non-null
		// type works.
		final Object notice = initMaps.get("notice_title");
		Object privacy = initMaps.get("privacy_title");
		if (privacy != null) {
			NoticeActivity.startWithConfirm(activity, String.valueOf(privacy), baseUrl + WebApi.ACTION_PRIVATE,
					new NoticeCallback() {
						@Override
						public void onAnswer(boolean agree) {
							// The adapter hears the answer either way; the notice follows only
							// after the user agrees.
							rh.onPrivateAgree(agree);
							if (agree && notice != null) {
								showNotice(activity, baseUrl, notice);
							}
						}
					});
		} else if (notice != null) {
			showNotice(activity, baseUrl, notice);
		}
	}

	private void showNotice(Activity activity, String baseUrl, Object title) {
		NoticeActivity.startWithCallback(activity, String.valueOf(title), baseUrl + WebApi.ACTION_GONGGAOPAGE,
				new FinishCallback() {
					@Override
					public void onFinish() {
						// Closing the notice only logs; nothing else waits on it.
						LogUtils.debug("channel notice closed");
					}
				});
	}

	public void login(Activity context, LoginInfo info, final ApiListenerInfo listener) {
		IAdapter rh = adapter(context);
		if (rh != null) {
			// The game's listener is wrapped. On success with an RHUserInfo, the wrapper first
			// stores the cid and its token in WatchDog and sets the cid-login flag, then passes
			// the result on unchanged.
			rh.login(context, new ApiListenerInfo() {
				@Override
				public void onSuccess(Object obj) {
					if (obj instanceof RHUserInfo) {
						WatchDog.cid = ((RHUserInfo) obj).getUid();
						WatchDog.CidToken = ((RHUserInfo) obj).getToken();
						AppConfig.isCidLogin = true;
					}
					// Results of any other type are passed through without touching global state.
					listener.onSuccess(obj);
				}
			});
		}
	}

	public void payment(Activity context, CfPaymentInfo info, ApiListenerInfo listener) {
		IAdapter rh = adapter(context);
		if (rh != null) {
			// Uses the gameInfo set by init and the role info the adapter holds from the last
			// setExtData.
			rh.pay(context, gameInfo, info, rh.getGameRoleInfo(), listener);
		}
	}

	public void setExtData(Context context, String ver_id, String eventType, String currentRoleId,
			String currentRoleName, String currentRoleLevel, String currentServerId, String currentServerName,
			String vip, String balance, String partyName) {
		IAdapter rh = adapter(context);
		// The adapter receives a GameRoleInfo built from the event type, server id, role name and
		// role level; a non-Activity context skips the call.
		if (rh != null && context instanceof Activity) {
			rh.setGameRoleInfo((Activity) context,
					new GameRoleInfo(eventType, currentServerId, currentRoleName, currentRoleLevel));
		}
	}

	public void exit(Activity context, ExitListener exitListener) {
		IAdapter rh = adapter(context);
		if (rh != null) {
			rh.exit(context, exitListener);
		}
	}

	/** 渠道切换账号：由适配器通知登出监听，没有渠道时返回 false */
	public boolean switchUser(Activity context, String uid) {
		IAdapter rh = adapter(context);
		if (rh != null) {
			rh.switchUser(context, uid);
		}
		// Reports whether an adapter existed, not whether the switch succeeded;
		// UserManager.clearUser relies on false to notify the game itself.
		return rh != null;
	}

	public void setUserListener(UserApiListenerInfo listener) {
		userListener = listener;
		// Applies at once when the adapter exists; otherwise adapter() attaches the listener when
		// it creates one.
		if (adapter != null) {
			adapter.setLogoutLisenter(listener);
		}
	}

	public void startWelcome(Activity activity) {
		IAdapter rh = adapter(activity);
		if (rh != null) {
			rh.startWelcomanie(activity);
		}
	}

	/**
	 * Each lifecycle forwarder from here on may be the first call made, and so may be the one that
	 * creates the adapter.
	 */
	public void onApplicationInit(Context context) {
		IAdapter rh = adapter(context);
		if (rh != null) {
			rh.onApplicationInit(context);
		}
	}

	public void onApplicationDestroy(Context context) {
		IAdapter rh = adapter(context);
		if (rh != null) {
			rh.applicationDestroy(context);
		}
	}

	public void onCreate(Activity activity) {
		IAdapter rh = adapter(activity);
		if (rh != null) {
			rh.onCreate(activity);
		}
	}

	public void onResume(Activity activity) {
		IAdapter rh = adapter(activity);
		if (rh != null) {
			rh.onResume(activity);
		}
	}

	public void onRestart(Activity activity) {
		IAdapter rh = adapter(activity);
		if (rh != null) {
			rh.onRestart(activity);
		}
	}

	public void onPause(Activity activity) {
		IAdapter rh = adapter(activity);
		if (rh != null) {
			rh.onPause(activity);
		}
	}

	public void onStop(Activity activity) {
		IAdapter rh = adapter(activity);
		if (rh != null) {
			rh.onStop(activity);
		}
	}

	public void onDestroy(Activity activity) {
		IAdapter rh = adapter(activity);
		if (rh != null) {
			rh.onDestroy(activity);
		}
	}

	public void onNewIntent(Intent intent) {
		// Uses the cached field, because no context is available to create an adapter; before any
		// other call it does nothing.
		if (adapter != null) {
			adapter.onNewIntent(intent);
		}
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
		IAdapter rh = adapter(activity);
		if (rh != null) {
			rh.onActivityResult(activity, requestCode, resultCode, intent);
		}
	}
}
