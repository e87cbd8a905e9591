/*
 * Tests the user centre: UserActicity hosts UserWebfragmentV2, which loads a local HTML page into
 * a WebView. The fragment reacts to button actions through doAction and to page calls through the
 * CFJSInterface bridge. setUp sets the static app id and key, clears EncryptToken, saves a user
 * with a uid built from nanoTime so each test gets its own uid, runs EnvSetup, and builds a plain
 * game activity to start the centre from. PlatformServer is stopped once after the class, because
 * only the red-dot test starts it.
 */
package com.ralveto.module.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.ralveto.component.CommonWebActivity;
import com.ralveto.component.UserActicity;
import com.ralveto.config.AppConfig;
import com.ralveto.controller.SjyxSDK;
import com.ralveto.module.point.PointManager;
import com.ralveto.remote.ServerApi;
import com.ralveto.remote.bean.AppNotice;
import com.ralveto.user.UserManager;
import com.ralveto.utils.EnvSetup;
import com.ralveto.utils.MResources;
import com.ralveto.wight.FollowDialog;
import com.ralveto.wight.HealthServiceDialog;
import com.ralveto.wight.NoticeDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
	Application app = RuntimeEnvironment.getApplication();
	Activity game;

	@Before public void setUp() {
		AppConfig.appId = 1000;
		AppConfig.appKey = "demo_app_key";
		AppConfig.EncryptToken = null;
		UserManager.getInstance().init(app);
		// The nanoTime suffix gives each test a different uid, so stored state from one test's
		// user does not match the next.
		UserManager.getInstance().saveUser("acc", "pwd", "u" + System.nanoTime());
		new EnvSetup(app).init();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@AfterClass public static void stopServer() {
		PlatformServer.stop();
	}

	UserWebfragmentV2 open(Intent intent) {
		UserActicity activity = Robolectric.buildActivity(UserActicity.class, intent).setup().get();
		// The fragment is looked up in android.R.id.content of the activity's fragment manager; a
		// different fragment there would fail the cast.
		return (UserWebfragmentV2) activity.getFragmentManager().findFragmentById(android.R.id.content);
	}

	UserWebfragmentV2 open(String tab) {
		return open(UserActicity.getCreateIntent(game, tab));
	}

	static String loaded(UserWebfragmentV2 f) {
		return shadowOf(f.webView).getLastLoadedUrl();
	}

	CFJavaScriptInterface js(UserWebfragmentV2 f) {
		return (CFJavaScriptInterface) shadowOf(f.webView).getJavascriptInterface("CFJSInterface");
	}

	/**
	 * Reads from game, so tests that act from inside the centre first point game at the centre's
	 * activity.
	 */
	String nextTab() {
		return shadowOf(game).getNextStartedActivity().getStringExtra("tab");
	}

	@Test public void opensAtTabLoadsPageThenJumps() {
		SjyxSDK.getInstance().showKefu(game);
		UserWebfragmentV2 f = open(shadowOf(game).getNextStartedActivity());
		String url = loaded(f);
		assertTrue(url, url.startsWith("file://" + app.getFilesDir()) && url.endsWith(File.separator + "guest3.html"));
		assertTrue(new File(url.substring(7)).exists());
		// The load dialog stays up until onPageFinished, after which the fragment loads a
		// javascript: URL that jumps to the guest tab opened by showKefu.
		assertTrue(f.loadDialog.isShowing());
		assertNotNull(shadowOf(f.webView).getJavascriptInterface("PVStatistics"));
		WebViewClient client = shadowOf(f.webView).getWebViewClient();
		client.onPageFinished(f.webView, url);
		assertFalse(f.loadDialog.isShowing());
		assertEquals("javascript:appJumpToTab('guest')", loaded(f));
		client.shouldOverrideUrlLoading(f.webView, "file:///other.html"); // a link: no jump there
		client.onPageFinished(f.webView, "file:///other.html");
		assertEquals("file:///other.html", loaded(f));
		client.shouldOverrideUrlLoading(f.webView, url); // back to the first page: reloaded, then shown
		// The first page is reloaded on return and the WebView stays INVISIBLE until that load has
		// finished and the jump has been sent again.
		assertEquals(View.INVISIBLE, f.webView.getVisibility());
		client.onPageFinished(f.webView, loaded(f));
		assertEquals(View.VISIBLE, f.webView.getVisibility());
		assertEquals("javascript:appJumpToTab('guest')", loaded(f));
		// The close button finishes the hosting activity.
		f.getView().findViewById(MResources.getId(app, "iv_close")).performClick();
		assertTrue(f.getActivity().isFinishing());
	}

	@Test public void privacyShowsPlatformPage() {
		// With privacy_url set, the privacy tab does not host the page: it starts
		// CommonWebActivity with that URL as linkUrl and finishes itself.
		AppConfig.initMap.put("privacy_url", "http://h/privacy");
		UserActicity activity = Robolectric.buildActivity(UserActicity.class, UserActicity.getCreateIntent(game, "privacy"))
				.setup().get();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://h/privacy", next.getStringExtra("linkUrl"));
		assertTrue(activity.isFinishing());
	}

	@Test public void doActionBranches() {
		UserWebfragmentV2 f = open("home");
		// Actions are started from the centre's own activity, so nextTab must read that activity's
		// started intents.
		game = f.getActivity();
		// Each of the four action keys starts a new centre, and the tab asserted after each one
		// shows which tab it opens.
		f.doAction("lianxikefu");
		assertEquals("guest", nextTab());
		f.doAction("chongzhijilu");
		assertEquals("recharge", nextTab());
		f.doAction("yinsitiaokuan");
		assertEquals("privacy", nextTab());
		f.doAction("yonghuxieyi");
		assertEquals("agreement", nextTab());
		// With no notice the action shows a toast; with a notice parsed by Gson it shows a
		// NoticeDialog.
		AppConfig.notice = null;
		f.doAction("youxigonggao");
		assertEquals("暂无公告", ShadowToast.getTextOfLatestToast());
		AppConfig.notice = new Gson().fromJson("{\"content\":\"停服维护\"}", AppNotice.class);
		f.doAction("youxigonggao");
		assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
		f.doAction("jiankangfuwu");
		assertTrue(ShadowDialog.getLatestDialog() instanceof HealthServiceDialog);
		f.doAction("guanzhuyouli");
		assertTrue(ShadowDialog.getLatestDialog() instanceof FollowDialog);
		f.doAction("tuichuyouxi"); // confirmed: the centre closes
		// Pressing sj_exit_ok in the exit dialog finishes the centre's activity.
		ShadowDialog.getLatestDialog().findViewById(MResources.getId(game, "sj_exit_ok")).performClick();
		assertTrue(game.isFinishing());
	}

	@Test public void bridgeAccountAndSwitchLogin() throws Exception {
		UserWebfragmentV2 f = open("home");
		CFJavaScriptInterface js = js(f);
		String uid = UserManager.getInstance().getCurrentUser().uid;
		// The bridge returns JSON: the account param carries the current user's uid and the detail
		// param carries the account name saved in setUp.
		assertEquals(uid, new JSONObject(js.getAccountParam()).getString("uid"));
		assertEquals("acc", new JSONObject(js.getDetaliAccountParam()).getString("name"));
		List<Object> heard = new ArrayList<>();
		SjyxSDK.getInstance().setUserListener(heard::add);
		// After 500 ms of main-looper time, switching login has cleared the current user, told the
		// user listener "switchLogin" exactly once, and finished the centre.
		js.switchLogin();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(null, UserManager.getInstance().getCurrentUser());
		assertEquals(Collections.singletonList("switchLogin"), heard);
		assertTrue(f.getActivity().isFinishing());
		js.reCharge("b1"); // no user: nothing opens, nothing is saved, no crash
		js.setAppAccount("{\"username\":\"a\",\"pwd\":\"p\"}");
		AppConfig.validateConfig = null;
		js.setValidator(true);
		// checkActivities(true) makes starting an activity that cannot be resolved throw, so call
		// must neither start one nor crash.
		shadowOf(app).checkActivities(true);
		js.call("123");
		// With no user, setAppAccount, setValidator with a null validateConfig, and call neither
		// log a user in nor start an activity.
		assertNull(UserManager.getInstance().getCurrentUser());
		assertNull(shadowOf(f.getActivity()).getNextStartedActivity());
	}

	/**
	 * toSetPsw and toBind each show a dialog, and dismissing it reloads the WebView, giving reload
	 * counts of 1 and then 2. The looper is idled between steps so the posted work runs.
	 */
	@Test public void setPasswordAndBindDialogsRefreshPageWhenClosed() {
		UserWebfragmentV2 f = open("findpsw");
		js(f).toSetPsw();
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().dismiss();
		ShadowLooper.idleMainLooper();
		assertEquals(1, shadowOf(f.webView).getReloadInvocations());
		js(f).toBind();
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().dismiss();
		ShadowLooper.idleMainLooper();
		assertEquals(2, shadowOf(f.webView).getReloadInvocations());
	}

	@Test public void redDotsFromPlatformAgainstReadTimes() throws Exception {
		PlatformServer.start();
		ServerApi.attach(app);
		UserWebfragmentV2 f = open("home");
		// PointManager puts the ball on the game's content view as its first child, a TextView
		// whose text shows the dot, label or countdown.
		PointManager.getInstance().init(game);
		android.widget.TextView ball = (android.widget.TextView) ((android.view.ViewGroup) game.findViewById(android.R.id.content))
				.getChildAt(0);
		// A read time of 0 triggers a request to the platform. The loop polls up to 200 times at
		// 50 ms until the page reloads, and the ball text must then start with a dot.
		js(f).updateFloatPoint("{\"noticeReadTime\":\"0\"}");
		for (int i = 0; i < 200 && shadowOf(f.webView).getReloadInvocations() == 0; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, shadowOf(f.webView).getReloadInvocations());
		assertTrue(ball.getText().toString().startsWith("●"));
		// Two updates with far-future read times clear the dot. The loop waits until three reloads
		// have happened in total before the label is checked.
		js(f).updateFloatPoint("{\"voucherReadTime\":\"9999999999\"}");
		js(f).updateFloatPoint("{\"noticeReadTime\":\"9999999999\"}");
		for (int i = 0; i < 200 && shadowOf(f.webView).getReloadInvocations() < 3; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("我的", ball.getText().toString());
		// 65000 ms is 1 min 5 s, shown as 01:05; clicking the ball reopens the centre at the home
		// tab.
		PointManager.getInstance().startCountDown(game, 65000, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("01:05", ball.getText().toString());
		ball.performClick();
		assertEquals("home", nextTab());
	}
}
