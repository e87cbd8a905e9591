/*
 * Activity that shows a page in a transparent WebView, taking the address from the "linkUrl"
 * extra. onCreate finds the view, runs initWebview and only then loads the URL, so the clients and
 * the script bridge are in place before the first load. The nested SjJavaScriptInterface,
 * registered as "SijiuJSInterface", lets page scripts close the activity, open the game-over or
 * wallet page in WebViewActivity and read account parameters as JSON.
 */
package com.ralveto.component;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralveto.config.AppConfig;
import com.ralveto.config.Constants;
import com.ralveto.module.BaseActivity;
import com.ralveto.remote.bean.AccountParam;
import com.ralveto.user.UserInfo;
import com.ralveto.user.UserManager;
import com.ralveto.utils.DeviceInfo;
import com.ralveto.utils.MResources;
import com.ralveto.utils.PVStatistics;
import com.google.gson.Gson;

public class WebDialogActivity extends BaseActivity {

	WebView mWebView;

	@SuppressLint("JavascriptInterface") @TargetApi(Build.VERSION_CODES.KITKAT) private void initWebview() {
		// Web contents debugging is turned on only when the API level is 19 or higher and the app
		// is built debuggable.
		if (Build.VERSION.SDK_INT >= 19) {
			if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		WebSettings settings = mWebView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setBlockNetworkImage(false);
		// The app cache limit is the largest long value and the cache lives in the app's private
		// "appcache" directory.
		settings.setAppCacheMaxSize(Long.MAX_VALUE);
		settings.setAppCachePath(getDir("appcache", 0).getPath());
		mWebView.setWebChromeClient(new DialogWebChromeClient(this));
		mWebView.setWebViewClient(new DialogWebViewClient(this));
		// Page scripts reach only the methods marked @JavascriptInterface, through the global name
		// SijiuJSInterface.
		mWebView.addJavascriptInterface(new SjJavaScriptInterface(this), "SijiuJSInterface");
	}

	@Override
	public int getContentViewId() {
		return MResources.resourceId(this, "sjactivity_dialog_web_view", "layout");
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view id and layout are looked up by name through MResources at run time.
		mWebView = findViewById(MResources.getId(this, "result_url"));
		initWebview();
		String url = getIntent().getStringExtra("linkUrl");
		mWebView.loadUrl(url);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
	}

	/** Bridge exposed to the page scripts of the dialog web view. */
	public static class SjJavaScriptInterface {
		final WebDialogActivity activity;
		Gson gson;

		public SjJavaScriptInterface(WebDialogActivity activity) {
			this.activity = activity;
			gson = new Gson();
		}

		@JavascriptInterface public void closeWindow() {
			activity.finish();
		}

		/**
		 * Does nothing without a logged-in user; otherwise opens WebViewActivity on
		 * AppConfig.gameOverUrl with the uid, which that activity appends to the URL as query
		 * parameters.
		 */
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
		 * Builds the account JSON for page scripts from fixed ossVersion "2" and gameVersion "8.3"
		 * plus config values; uid is set only for a logged-in user, and a device id failure is
		 * printed and leaves deviceId at its default.
		 */
		@JavascriptInterface public String getAccountParam() {
			AccountParam accountParam = new AccountParam();
			accountParam.gid = "" + AppConfig.appId;
			accountParam.ossVersion = "2";
			accountParam.sstep = Constants.platform;
			accountParam.gameVersion = "8.3";
			accountParam.sToken = AppConfig.EncryptToken;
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

		/**
		 * Like gameOver, but records a "click_mycard" page-view event first and opens
		 * AppConfig.myCardUrl.
		 */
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
	}
}
