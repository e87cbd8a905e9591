/*
 * Robolectric tests for the in-app web screens: WebViewActivity reached through goWeb, its link
 * handling and JavaScript bridge, WebDialogActivity, CommonWebActivity and DialogActivity. setUp
 * fixes appId 7, ver_id "3" and package name "pk" and saves user u1; the expected URLs and account
 * JSON are built from exactly these values. Each test observes results through Robolectric
 * shadows: the last URL a WebView loaded, the next started intent, and the latest toast or dialog.
 */
package com.ralveto.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.ralveto.common.UserApiListenerInfo;
import com.ralveto.config.AppConfig;
import com.ralveto.controller.SjyxSDK;
import com.ralveto.remote.bean.AppNotice;
import com.ralveto.utils.MResources;
import com.ralveto.user.UserManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
	Application app = RuntimeEnvironment.getApplication();

	@Before public void setUp() {
		// These three AppConfig values become the gid, ver and pname query parameters that
		// goWebAddsAccountToAddress expects.
		AppConfig.appId = 7;
		AppConfig.ver_id = "3";
		AppConfig.PKG_NAME = "pk";
		UserManager.getInstance().init(app);
		UserManager.getInstance().saveUser("acc", "pwd", "u1");
	}

	/**
	 * goWeb does not show the page itself. It starts WebViewActivity from the game activity, so
	 * the helper takes that intent and builds the real activity from it.
	 */
	WebViewActivity web(String url, String uid) {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		WebViewActivity.goWeb(game, url, uid, true);
		Intent intent = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	static String loaded(WebView view) {
		return shadowOf(view).getLastLoadedUrl();
	}

	@Test public void goWebAddsAccountToAddress() {
		// With uid "u1", the address gains uid, gid=7, ver=3 and pname=pk from setUp.
		assertEquals("http://h/a?uid=u1&gid=7&ver=3&pname=pk", loaded(web("http://h/a", "u1").mWebView));
		// An address already ending in "?" yields the same result, with no second "?".
		assertEquals("http://h/a?uid=u1&gid=7&ver=3&pname=pk", loaded(web("http://h/a?", "u1").mWebView));
		// A null uid leaves the address exactly as given.
		assertEquals("http://h/b", loaded(web("http://h/b", null).mWebView));
	}

	@Test public void innerLinksLoadInsideOthersGoToSystem() {
		WebViewActivity activity = web("http://h/a", null);
		InnerWebViewClient client = (InnerWebViewClient) shadowOf(activity.mWebView).getWebViewClient();
		// A link on the same host h is loaded in the same WebView.
		client.shouldOverrideUrlLoading(activity.mWebView, "http://h/next");
		assertEquals("http://h/next", loaded(activity.mWebView));
		client.shouldOverrideUrlLoading(activity.mWebView, "http://other/x"); // another site: not with the bridge
		assertEquals("http://h/next", loaded(activity.mWebView));
		assertEquals("http://other/x", shadowOf(activity).getNextStartedActivity().getDataString());
		// A tel: link is likewise handed to the system as an intent rather than loaded.
		client.shouldOverrideUrlLoading(activity.mWebView, "tel:123");
		assertEquals("tel:123", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	WebViewActivity.SjJavaScriptInterface bridge(WebViewActivity activity) {
		// The bridge is looked up by the name it was registered under in the WebView, then cast to
		// the activity's inner bridge class.
		return (WebViewActivity.SjJavaScriptInterface) shadowOf(activity.mWebView).getJavascriptInterface("SijiuJSInterface");
	}

	@Test public void bridgeRules() throws Exception {
		WebViewActivity.SjJavaScriptInterface js = bridge(web("http://h/a", null));
		// A QQ value containing letters is refused with a format-error toast.
		js.callQQ("12ab");
		assertEquals("QQ格式错误", ShadowToast.getTextOfLatestToast());
		// setAppCache takes a JSON object of key/value pairs; getAppCache then reads a single key
		// back.
		js.setAppCache("{\"k\":\"v\"}");
		assertEquals("v", js.getAppCache("k"));
		// Set before getAccountParam so that the sToken field can be checked against a known
		// value.
		AppConfig.EncryptToken = "tok";
		JSONObject account = new JSONObject(js.getAccountParam());
		assertEquals("7", account.getString("gid"));
		assertEquals("u1", account.getString("uid"));
		assertEquals("tok", account.getString("sToken"));
		// packageName is the application's real package, not AppConfig.PKG_NAME ("pk").
		assertEquals(app.getPackageName(), account.getString("packageName"));
	}

	@Test public void bridgeTasks() {
		WebViewActivity activity = web("http://h/a", null);
		WebViewActivity.SjJavaScriptInterface js = bridge(activity);
		// showInfo and startApp take effect on the main looper, so nothing is checked until it is
		// idled.
		js.showInfo("说明");
		js.startApp("com.x", "http://h/app");
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// "com.x" is not installed here, so startApp falls back to loading its address in the web
		// view.
		assertEquals("http://h/app", loaded(activity.mWebView));
		// useVoucher must be on for showCoupon to add the "coupon" fragment. The pending
		// transaction is then executed so that the fragment can be found.
		AppConfig.useVoucher = true;
		js.showCoupon("{\"list\":[{\"name\":\"满减\",\"money\":\"5\"}]}");
		activity.getFragmentManager().executePendingTransactions();
		assertNotNull(activity.getFragmentManager().findFragmentByTag("coupon"));
		final String[] heard = new String[1];
		SjyxSDK.getInstance().setUserListener(new UserApiListenerInfo() {
			@Override public void onLogout(Object o) {
				heard[0] = "" + o;
			}
		});
		// switchLogin notifies the user listener's onLogout with "switchLogin", marks the current
		// user logged out, and finishes the web activity.
		js.switchLogin();
		assertEquals("switchLogin", heard[0]);
		assertTrue(!UserManager.getInstance().getCurrentUser().isLogin && activity.isFinishing());
		UserManager.getInstance().clearUser(activity); // no user: nothing opens, nothing is saved, no crash
		js.reCharge("b1");
		js.setAppAccount("{\"username\":\"a\",\"pwd\":\"p\"}");
		AppConfig.validateConfig = null;
		js.setValidator(true);
		// With this setting Robolectric throws when an intent resolves to no activity, so js.call
		// must not reach such a start unguarded for the test to pass.
		shadowOf(app).checkActivities(true);
		js.call("123");
		// None of these calls created a user or started an activity while no user was present.
		assertNull(UserManager.getInstance().getCurrentUser());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test public void webDialog() throws Exception {
		// WebDialogActivity reads its address from the "linkUrl" extra, not from KEY_URL.
		Intent intent = new Intent(app, WebDialogActivity.class).putExtra("linkUrl", "http://h/d");
		WebDialogActivity activity = Robolectric.buildActivity(WebDialogActivity.class, intent).setup().get();
		assertEquals("http://h/d", loaded(activity.mWebView));
		WebDialogActivity.SjJavaScriptInterface js = (WebDialogActivity.SjJavaScriptInterface) shadowOf(activity.mWebView)
				.getJavascriptInterface("SijiuJSInterface");
		assertEquals("u1", new JSONObject(js.getAccountParam()).getString("uid"));
		AppConfig.myCardUrl = "http://h/card";
		js.openWallet();
		// openWallet opens WebViewActivity with AppConfig.myCardUrl passed under KEY_URL.
		assertEquals("http://h/card", shadowOf(activity).getNextStartedActivity().getStringExtra(WebViewActivity.KEY_URL));
		js.closeWindow();
		assertTrue(activity.isFinishing());
	}

	@Test public void commonWebPage() {
		Intent intent = new Intent(app, CommonWebActivity.class).putExtra(WebViewActivity.KEY_URL, "http://h/privacy");
		CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
		// The WebView is found by its resource name through MResources, since there is no field
		// for it.
		WebView view = (WebView) activity.findViewById(MResources.getId(activity, "webview"));
		assertEquals("http://h/privacy", loaded(view));
		assertTrue(shadowOf(view).getWebViewClient() instanceof CommonWebViewClient);
	}

	@Test public void dialogActivityCloseHomeAndDismiss() {
		// Type 3 has both iv_close and iv_home. The same intent builds two separate activities,
		// one per button.
		Intent intent = new Intent(app, DialogActivity.class).putExtra(DialogActivity.KEY_TYPE, 3);
		DialogActivity closed = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
		closed.findViewById(MResources.getId(closed, "iv_close")).performClick();
		assertTrue(closed.isFinishing());
		DialogActivity home = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
		home.findViewById(MResources.getId(home, "iv_home")).performClick();
		assertTrue(home.isFinishing());
		Intent next = shadowOf(home).getNextStartedActivity();
		// iv_home finishes the dialog and opens UserActicity on its "home" tab.
		assertEquals(UserActicity.class.getName(), next.getComponent().getClassName());
		assertEquals("home", next.getStringExtra(UserActicity.KEY_TAB));
		// Type 2 shows AppConfig.notice in a dialog. Dismissing that dialog finishes the hosting
		// activity once the main looper runs.
		AppConfig.notice = new Gson().fromJson("{\"content\":\"公告\"}", AppNotice.class);
		DialogActivity notice = Robolectric.buildActivity(DialogActivity.class, new Intent(app, DialogActivity.class)
				.putExtra(DialogActivity.KEY_TYPE, 2)).setup().get();
		ShadowDialog.getLatestDialog().dismiss();
		ShadowLooper.idleMainLooper();
		assertTrue(notice.isFinishing());
	}
}
