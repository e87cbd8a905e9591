/*
 * Activity that shows a web page and gives it a broad script bridge. Callers such as goWeb pass
 * the URL, an optional uid and the isInnerUrl flag as extras; onCreate sets up the WebView,
 * appends uid, gid, ver and pname query parameters when a uid is present, and loads the result.
 * InnerWebViewClient reads isInnerUrl and the starting URL back from this activity to route later
 * links. The nested SjJavaScriptInterface lets page scripts dial, copy text, store key-value data,
 * save accounts, start payments, show coupons, change global AppConfig flags and refresh the float
 * point.
 */
package com.ralveto.component;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.ralveto.common.PaymentInfo;
import com.ralveto.config.AppConfig;
import com.ralveto.config.Constants;
import com.ralveto.controller.SjyxSDK;
import com.ralveto.module.BaseActivity;
import com.ralveto.module.point.PointManager;
import com.ralveto.module.voucher.dialog.CouponDialogHelper;
import com.ralveto.remote.bean.AccountParam;
import com.ralveto.remote.bean.CouponList;
import com.ralveto.remote.bean.DetailAccountParam;
import com.ralveto.user.UserInfo;
import com.ralveto.user.UserManager;
import com.ralveto.utils.AppUtils;
import com.ralveto.utils.DeviceInfo;
import com.ralveto.utils.LogUtils;
import com.ralveto.utils.MResources;
import com.ralveto.utils.PVStatistics;
import com.ralveto.utils.PreferenceHelper;
import com.google.gson.Gson;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {
	/**
	 * Extra keys shared with InnerWebViewClient and the bridge; KEY_URL has the same value
	 * WebDialogActivity reads directly.
	 */
	public static final String KEY_URL = "linkUrl";
	public static final String KEY_UID = "uid";
	public static final String KEY_IS_INNER_URL = "isInnerUrl";
	WebView mWebView;
	/**
	 * Overwritten from the KEY_UID extra in onCreate; a null or empty value means the URL is
	 * loaded unchanged.
	 */
	private String uid = "";
	/**
	 * Read by InnerWebViewClient on each navigation; false, the default when the extra is absent,
	 * sends every link to an ACTION_VIEW intent.
	 */
	boolean isInnerUrl = false;

	/**
	 * Starts this activity with the three extras in one bundle; a null or empty uid leaves the URL
	 * without added parameters.
	 */
	public static void goWeb(Context context, String urlStr, String uid, boolean isInnerUrl) {
		Bundle bundle = new Bundle();
		bundle.putString(WebViewActivity.KEY_URL, urlStr);
		bundle.putString(WebViewActivity.KEY_UID, uid);
		bundle.putBoolean(WebViewActivity.KEY_IS_INNER_URL, isInnerUrl);
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@SuppressLint("JavascriptInterface") @TargetApi(Build.VERSION_CODES.KITKAT) private void initWebview() {
		if (Build.VERSION.SDK_INT >= 19) {
			if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
		WebSettings settings = mWebView.getSettings();
		settings.setUseWideViewPort(true);

		settings.setDefaultTextEncodingName("UTF-8");
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setBlockNetworkImage(false);
		settings.setAppCacheMaxSize(Long.MAX_VALUE);
		settings.setAppCachePath(getDir("appcache", 0).getPath());
		// Installed here, before onCreate's first load, so links on the very first page are
		// already routed by InnerWebViewClient.
		mWebView.setWebChromeClient(new InnerWebChromeClient(this));
		mWebView.setWebViewClient(new InnerWebViewClient(this));
		mWebView.addJavascriptInterface(new SjJavaScriptInterface(this), "SijiuJSInterface");
	}

	@Override
	public int getContentViewId() {
		return MResources.resourceId(this, "sjactivity_web_view_base", "layout");
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = findViewById(MResources.getId(this, "webview"));
		initWebview();
		uid = getIntent().getStringExtra(KEY_UID);
		String url = getIntent().getStringExtra(KEY_URL);
		isInnerUrl = getIntent().getBooleanExtra(KEY_IS_INNER_URL, false);
		if (TextUtils.isEmpty(uid)) {
			mWebView.loadUrl(url);
		} else {
			if (!TextUtils.isEmpty(url) && url.endsWith("?")) {
				LogUtils.info(url + "uid=" + uid + "&gid=" + AppConfig.appId + "&ver=" + AppConfig.ver_id + "&pname=" + AppConfig.PKG_NAME);
				url = url + "uid=" + uid + "&gid=" + AppConfig.appId + "&ver=" + AppConfig.ver_id + "&pname=" + AppConfig.PKG_NAME;
				mWebView.loadUrl(url);
			} else {
				String separator = TextUtils.isEmpty(url) || !url.contains("?") ? "?" : "&";
				LogUtils.info(url + separator + "uid=" + uid + "&gid=" + AppConfig.appId + "&ver=" + AppConfig.ver_id + "&pname=" + AppConfig.PKG_NAME);

				url = url + separator + "uid=" + uid + "&gid=" + AppConfig.appId + "&ver=" + AppConfig.ver_id + "&pname=" + AppConfig.PKG_NAME;

				mWebView.loadUrl(url);
			}
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
	}

	/** Bridge exposed to the page scripts of the web view. */
	public static class SjJavaScriptInterface {
		final WebViewActivity activity;
		Gson gson;
		/**
		 * Backs getAppCache and setAppCache with the "web_info" store and updateFloatPoint with
		 * the "account_file_name" store.
		 */
		PreferenceHelper preferenceHelper;

		public SjJavaScriptInterface(WebViewActivity activity) {
			this.activity = activity;
			gson = new Gson();
			preferenceHelper = new PreferenceHelper(this.activity);

		}

		/**
		 * Opens the dialer through ACTION_DIAL; an empty tel opens it with no number, and a
		 * failure to start is only printed.
		 */
		@JavascriptInterface public void call(String tel) {
			LogUtils.trace("--------------js_call" + tel);
			Intent intent = new Intent(Intent.ACTION_DIAL);
			try {
				if (!TextUtils.isEmpty(tel)) {
					Uri data = Uri.parse("tel:" + tel);
					intent.setData(data);
				}
				activity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface public void callQQ(String qq) {
			// A null from AppUtils.parseQQ shows an error toast; any other value goes into the
			// chat URI, which is opened with ACTION_VIEW and failures printed.
			String qqNumber = AppUtils.parseQQ(qq);
			if (qqNumber != null) {
				String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber;
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				toast("QQ格式错误");
			}

		}

		/**
		 * Copies the text to the clipboard first, then starts the named package's launcher
		 * activity in a new task; the success toast shows only if startActivity did not throw, and
		 * an empty argument does nothing.
		 */
		@JavascriptInterface public void callWechat(String wechat) {
			if (!TextUtils.isEmpty(wechat)) {
				// 创建剪切板管理器
				ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				// 设置将文本复制到剪切板
				cm.setPrimaryClip(ClipData.newPlainText("simple text", wechat));
				Intent intent = new Intent();
				ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(comp);
				try {
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					toast("尝试打开微信失败...");
					return;
				}
				toast("打开微信搜索公众号");
			}
		}

		@JavascriptInterface public void checkupdate() {
			// Bridge methods are called on a WebView background thread, so the update check is
			// moved to the UI thread through CheckUpdateTask.
			activity.runOnUiThread(new CheckUpdateTask(this));
		}

		@JavascriptInterface public void closeWindow() {
			activity.finish();
		}

		/**
		 * Puts the text on the clipboard without any feedback; an empty order is ignored.
		 */
		@JavascriptInterface public void copyOrder(String order) {
			if (!TextUtils.isEmpty(order)) {
				// 创建剪切板管理器
				ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				// 设置将文本复制到剪切板
				cm.setPrimaryClip(ClipData.newPlainText("simple text", order));
			}
		}

		@JavascriptInterface public void gameOver() {
			UserInfo info = UserManager.getInstance().getCurrentUser();
			if (info != null) {
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra(WebViewActivity.KEY_URL, AppConfig.gameOverUrl);
				intent.putExtra(WebViewActivity.KEY_UID, info.uid);
				activity.startActivity(intent);
			}
		}

		/**
		 * Same fields as WebDialogActivity's version plus this activity's packageName; uid is set
		 * only for a logged-in user and a device id failure is printed and skipped.
		 */
		@JavascriptInterface public String getAccountParam() {
			AccountParam accountParam = new AccountParam();
			accountParam.gid = "" + AppConfig.appId;
			accountParam.ossVersion = "2";
			accountParam.sstep = Constants.platform;
			accountParam.gameVersion = "8.3";
			accountParam.sToken = AppConfig.EncryptToken;
			accountParam.packageName = activity.getPackageName();
			if (UserManager.getInstance().getCurrentUser() != null) {
				accountParam.uid = UserManager.getInstance().getCurrentUser().uid;
			}
			accountParam.verId = AppConfig.ver_id;
			accountParam.channelName = AppConfig.PKG_NAME;
			try {
				accountParam.deviceId = new DeviceInfo(activity).getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}
			accountParam.pimgUrl = AppConfig.pimgUrl;
			return gson.toJson(accountParam);
		}

		@JavascriptInterface public String getAppCache(String key) {
			return preferenceHelper.getString("web_info", key);
		}

		/**
		 * Unlike getAccountParam, uid and name are filled only when UserManager.isLoggedIn accepts
		 * the current user, and the role and server fields are the values currently held in
		 * AppConfig.
		 */
		@JavascriptInterface public String getDetaliAccountParam() {
			DetailAccountParam accountParam = new DetailAccountParam();
			accountParam.gid = "" + AppConfig.appId;
			accountParam.billno = AppUtils.getBillno(activity);
			UserInfo info = UserManager.getInstance().getCurrentUser();
			if (UserManager.getInstance().isLoggedIn(info)) {
				accountParam.uid = info.uid;
				accountParam.name = info.username;
			}
			accountParam.role_id = AppConfig.currentRoleId;
			accountParam.role_name = AppConfig.currentRoleName;
			accountParam.role_level = AppConfig.currentRoleLevel;
			accountParam.server_id = AppConfig.currentServerId;
			accountParam.server_name = AppConfig.currentServerName;
			String param = gson.toJson(accountParam);
			LogUtils.debug("webAccountDetali------------" + param);
			return param;
		}

		/**
		 * Opens the URL through a chooser only when some activity resolves ACTION_VIEW for it;
		 * with no handler nothing happens, and an exception is only logged.
		 */
		@JavascriptInterface public void openAppUrl(String url) {
			if (!TextUtils.isEmpty(url)) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(url);
					intent.setData(uri);
					if (intent.resolveActivity(activity.getPackageManager()) != null) {
						activity.startActivity(Intent.createChooser(intent, "请选择浏览器"));
					}
				} catch (Exception e) {
					Log.i("dd", "url Exception is " + e.getMessage());
				}
			}
		}

		@JavascriptInterface public void openWallet() {
			UserInfo info = UserManager.getInstance().getCurrentUser();
			if (info != null) {
				PVStatistics.getInstance(activity).push("click_mycard");
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra(WebViewActivity.KEY_URL, AppConfig.myCardUrl);
				intent.putExtra(WebViewActivity.KEY_UID, info.uid);
				activity.startActivity(intent);
			}
		}

		/**
		 * Needs a non-empty bill number and a logged-in user; the PaymentInfo gets type 2 and
		 * AppConfig's appId and appKey before SjyxSDK.payment runs.
		 */
		@JavascriptInterface public void reCharge(String billno) {
			if (!TextUtils.isEmpty(billno) && UserManager.getInstance().getCurrentUser() != null) {
				PaymentInfo info = new PaymentInfo();
				info.setBillNo(billno);
				info.setAppId(AppConfig.appId);
				info.setAppKey(AppConfig.appKey);
				info.setUid(UserManager.getInstance().getCurrentUser().uid);
				info.setType(2);
				SjyxSDK.getInstance().payment(activity, info);
			}
		}

		/**
		 * Expects JSON such as {"username":"a","pwd":"b"}; the pair is saved under the current
		 * user's uid only when both are non-empty, and invalid JSON is printed and ignored.
		 */
		@JavascriptInterface public void setAppAccount(String appAccount) {
			if (!TextUtils.isEmpty(appAccount) && UserManager.getInstance().getCurrentUser() != null) {
				try {
					JSONObject object = new JSONObject(appAccount);
					String username = "";
					String password = "";
					if (object.has("username")) {
						username = object.getString("username");
					}
					if (object.has("pwd")) {
						password = object.getString("pwd");
					}
					String uid = UserManager.getInstance().getCurrentUser().uid;
					if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
						UserManager.getInstance().saveUser(username, password, uid);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Writes each top-level key of the object into the "web_info" store, so {"a":"1","b":"2"}
		 * stores a=1 and b=2; if the JSON fails to parse, nothing is written.
		 */
		@JavascriptInterface public void setAppCache(String json) {
			if (!TextUtils.isEmpty(json)) {
				try {
					JSONObject object = new JSONObject(json);
					Iterator<String> iterator = object.keys();
					while (iterator.hasNext()) {
						String next = iterator.next();
						preferenceHelper.putString("web_info", next, object.getString(next));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Only true has an effect, clearing the global AppConfig.bund_mobile flag; false leaves it
		 * as it was.
		 */
		@JavascriptInterface public void setBundMobile(boolean status) {
			if (status) {
				AppConfig.bund_mobile = false;
			}
		}

		/**
		 * True turns off both the primary and the secondary validation entries, but only once
		 * AppConfig.validateConfig has been loaded; false does nothing.
		 */
		@JavascriptInterface public void setValidator(boolean status) {
			if (status && AppConfig.validateConfig != null) {
				AppConfig.validateConfig.primary.enabled = false;
				AppConfig.validateConfig.secondary.enabled = false;
			}
		}

		/**
		 * Shows nothing unless AppConfig.useVoucher is set; an empty couponJson passes a null list
		 * to the dialog, and CouponDialogListener gets this bridge.
		 */
		@JavascriptInterface public void showCoupon(String couponJson) {
			LogUtils.verbose("kk", couponJson);
			if (AppConfig.useVoucher) {
				CouponList voucherList = null;
				if (!TextUtils.isEmpty(couponJson)) {
					voucherList = AppUtils.fromJson(couponJson, CouponList.class);
				}
				CouponDialogHelper.show(null, voucherList, null, activity.getFragmentManager(), new CouponDialogListener(this));
			}
		}

		@JavascriptInterface public void showInfo(String str) {
			// Posting to the WebView makes ShowInfoTask run on the UI thread with this bridge and
			// the text.
			activity.mWebView.post(new ShowInfoTask(this, str));
		}

		/**
		 * Both arguments must be non-empty. A URL ending in ".apk" first tries to open the
		 * installed package and downloads the file only if that fails; any other URL goes to
		 * OpenUrlTask on the UI thread.
		 */
		@JavascriptInterface public void startApp(String packagename, String url) {
			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(packagename)) {
				if (url.endsWith(".apk")) {
					if (!AppUtils.openApp(activity, packagename)) {
						AppUtils.downloadApk(activity, url);
					}
				} else {
					activity.mWebView.post(new OpenUrlTask(this, url));
				}
			}
		}

		/**
		 * The login switch is handed to SwitchLoginTask on the UI thread, since bridge calls
		 * arrive on a background thread.
		 */
		@JavascriptInterface public void switchLogin() {
			/** 调用登录方法 */
			activity.runOnUiThread(new SwitchLoginTask(this));
		}

		@JavascriptInterface public void toast(String str) {
			Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
			LogUtils.debug("webtoast--------------" + str);
		}

		/**
		 * Saves at most one read time, checking voucherReadTime before noticeReadTime, so JSON
		 * with both keys stores only the voucher one. The float point is refreshed for a logged-in
		 * user even when the JSON is empty or invalid.
		 */
		@JavascriptInterface public void updateFloatPoint(String json) {
			if (!TextUtils.isEmpty(json)) {
				try {
					JSONObject object = new JSONObject(json);
					LogUtils.info("==============" + json);
					if (object.has("voucherReadTime")) {
						preferenceHelper.putString("account_file_name", "voucherReadTime", object.getString("voucherReadTime"));
					} else if (object.has("noticeReadTime")) {
						preferenceHelper.putString("account_file_name", "noticeReadTime", object.getString("noticeReadTime"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (UserManager.getInstance().getCurrentUser() != null) {
				PointManager.getInstance().refreshPoint(UserManager.getInstance().getCurrentUser().uid);
			}
		}
	}
}
