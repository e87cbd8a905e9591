/*
 * Tests SDK start-up. It covers initInterface through PermissionActivity and the stub
 * PlatformServer, initRhChange49 with a prebuilt InitDao, the application hooks, and the welcome
 * splash. A single InitListener writes into heard; a failure is stored as the word fail, so tests
 * can tell the outcomes apart. setUp clears AppConfig.isInit, grants the two permissions and
 * builds a fresh game activity before each test, and tearDown stops the server.
 */
package com.ralveto.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ralveto.common.InitListener;
import com.ralveto.component.UserActicity;
import com.ralveto.config.AppConfig;
import com.ralveto.config.Constants;
import com.ralveto.module.point.FloatViewV2;
import com.ralveto.remote.bean.InitDao;
import com.velsatro.rh.component.PermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SjyxSDKInitTest {
	final List<String> heard = new ArrayList<>();
	/**
	 * Success stores the message it receives, while fail stores the fixed word, so callers look
	 * for the strings success or fail.
	 */
	final InitListener listener = new InitListener() {
		@Override
		public void Success(String msg) {
			heard.add(msg);
		}

		@Override
		public void fail(String msg) {
			heard.add("fail");
		}
	};
	Application app;
	Activity game;

	@Before
	public void setUp() {
		AppConfig.isInit = false;
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE",
				"android.permission.WRITE_EXTERNAL_STORAGE");
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		PlatformServer.stop();
	}

	/**
	 * Starts init with app id 1000 and expects the application to start PermissionActivity, then
	 * builds that screen. It polls up to 400 times at 25 ms, about 10 s, idling the main looper
	 * until success or fail is heard. On timeout it returns quietly and leaves the assertion to
	 * the caller.
	 */
	private void initThroughPermissionScreen() throws InterruptedException {
		SjyxSDK.getInstance().initInterface(game, 1000, "demo_app_key", "test", false, listener);
		Intent permission = shadowOf(app).getNextStartedActivity();
		assertEquals(PermissionActivity.class.getName(), permission.getComponent().getClassName());
		Robolectric.buildActivity(PermissionActivity.class, permission).setup();
		for (int i = 0; i < 400 && !heard.contains("success") && !heard.contains("fail"); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void initInterfaceAsksPermissionsThenThePlatformAndShowsTheBall() throws Exception {
		PlatformServer.start();
		initThroughPermissionScreen();
		assertTrue(heard.contains("success") && AppConfig.isInit);
		assertEquals("com.ralveto.box", AppConfig.downloadbox.packageName);
		assertEquals("客服中心", AppConfig.initMap.get("service_title"));
		assertTrue(AppConfig.gameOverUrl.endsWith("/1000/gameOver"));
		assertTrue(app.getSharedPreferences("sj_analysis", 0).getBoolean("permission", false));
		// The floating ball is found among the content children by type; clicking it must start
		// UserActicity.
		ViewGroup content = game.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof FloatViewV2) {
				content.getChildAt(i).performClick();
			}
		}
		assertEquals(UserActicity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void initFailsWhenThePlatformIsDown() throws Exception {
		// The server is never started in this test, so init must report fail and leave isInit
		// false.
		initThroughPermissionScreen();
		assertTrue(heard.contains("fail") && !heard.contains("success"));
		assertFalse(AppConfig.isInit);
	}

	@Test
	public void initRhChange49UsesTheGivenConfigAndKeepsPushTopicsAndPlatform() {
		// Gson's lenient parsing accepts unquoted names and single quotes here; the dao turns
		// voucher use on and opens downloadbox with time '5'.
		InitDao dao = new Gson().fromJson("{useVoucher:true,downloadbox:{open:true,time:'5'}}", InitDao.class);
		SjyxSDK.getInstance().initRhChange49(dao, app, 1000, "demo_app_key", "test", false, listener);
		assertTrue(heard.contains("success") && AppConfig.isInit && AppConfig.useVoucher);
		assertTrue(SjyxSDK.getInstance().hasShowBox(game, null, null, "9", null, null, null, null, null));
		// Push topics are stored as a comma-joined list built from the app id 1000 and agent 1001.
		assertEquals("app_1000,agent_1001", app.getSharedPreferences("sj_push", 0).getString("topics", null));
		assertEquals("sj", Constants.platform);
	}

	@Test
	public void applicationInitAndDestroyRunWithoutChannel() {
		SjyxSDK.applicationInit(app);
		SjyxSDK.applicationDestroy(app);
	}

	@Test
	public void welcomeSplashShowsOnceForThreeSeconds() {
		Constants.platform = "sj";
		ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
		int before = decor.getChildCount();
		// The first call adds one view to the decor view and the view is gone after 3 s of looper
		// time. A second call adds nothing, so the splash is shown once.
		SjyxSDK.startWelcomanie(game);
		assertEquals(before + 1, decor.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(before, decor.getChildCount());
		SjyxSDK.startWelcomanie(game);
		assertEquals(before, decor.getChildCount());
	}
}
