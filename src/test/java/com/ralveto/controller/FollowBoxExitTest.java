/*
 * Robolectric tests for SjyxSDK's follow and download-box gates, opening or downloading the box,
 * box statistics events, the exit confirmation and the update check. Tests that reach the server
 * begin with GameFlow.start() and read its recorded requests through GameFlow. tearDown clears
 * followDao, downloadbox, the release table and the session, because those are static and the SDK
 * is a singleton, so values would otherwise carry into the next test.
 */
package com.ralveto.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.ralveto.common.ApiListenerInfo;
import com.ralveto.common.ExitListener;
import com.ralveto.component.UpdateNoticeLogic;
import com.ralveto.config.AppConfig;
import com.ralveto.remote.bean.InitDao;
import com.ralveto.user.UserManager;
import com.ralveto.utils.MResources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stub.server.GameEvents;

@RunWith(RobolectricTestRunner.class)
public class FollowBoxExitTest {
	/**
	 * The same singleton is shared by every test, so cached state inside it outlives a single
	 * test.
	 */
	private final SjyxSDK sdk = SjyxSDK.getInstance();
	private Object heard;
	/**
	 * Records the last object passed to onSuccess, letting tests assert "success".
	 */
	private final ApiListenerInfo listener = new ApiListenerInfo() {
		@Override
		public void onSuccess(Object obj) {
			heard = obj;
		}
	};

	@After
	public void tearDown() {
		AppConfig.followDao = null;
		AppConfig.downloadbox = null;
		GameEvents.RELEASES.clear();
		GameFlow.stop();
	}

	/**
	 * Only the level argument varies. The null context and empty strings show these checks need
	 * neither.
	 */
	private boolean follow(String level) {
		return sdk.hasFollow(null, "", "", level, "", "", "", "", "");
	}

	private boolean box(String cTime) {
		return sdk.hasShowBox(null, "", "", cTime, "", "", "", "", "");
	}

	private static void click(Dialog dialog, String id) {
		// Dialog views are found by resource name through MResources, since the dialog classes
		// expose no fields for them.
		dialog.findViewById(MResources.getId(dialog.getContext(), id)).performClick();
	}

	private static int downloads(Context ctx) {
		// Robolectric's DownloadManager shadow counts enqueued requests, so a count of 1 means
		// exactly one download was started.
		return shadowOf((DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
	}

	@Test
	public void hasFollowWhenFollowingIsOpenAndLevelReached() {
		// Without a followDao the answer is false; with one that is not open it is also false.
		assertFalse(follow("10"));
		AppConfig.followDao = new InitDao.FollowDao();
		AppConfig.followDao.level = 10;
		assertFalse(follow("10"));
		AppConfig.followDao.open = true;
		// The level 10 is reached only by "10": "9" is below it, and an empty level counts as not
		// reached.
		assertFalse(follow("9"));
		assertFalse(follow(""));
		assertTrue(follow("10"));
	}

	@Test
	public void followingTellsTheListener() throws Exception {
		// followDialog is private, so it is cleared by reflection to make onFollow build a dialog
		// for this test's activity.
		java.lang.reflect.Field cached = SjyxSDK.class.getDeclaredField("followDialog");
		cached.setAccessible(true);
		cached.set(sdk, null); // the user centre's follow may have made one for another activity
		sdk.onFollow(GameFlow.start(), listener);
		click(ShadowDialog.getLatestDialog(), "sj_follow_ok");
		assertEquals("success", heard);
	}

	@Test
	public void hasShowBoxWhenBoxIsOpenAndTimeReached() {
		assertFalse(box("100"));
		AppConfig.downloadbox = new InitDao.DownloadBox();
		AppConfig.downloadbox.open = true;
		assertTrue(box("1")); // no time: 0
		AppConfig.downloadbox.time = "100";
		// The box requires cTime of at least the configured time: 99 fails, 100 passes, and
		// closing the box turns 100 back to false.
		assertFalse(box("99"));
		assertTrue(box("100"));
		AppConfig.downloadbox.open = false;
		assertFalse(box("100"));
	}

	@Test
	public void showBoxClosedOrUnknownIsNotOpen() throws Exception {
		Activity game = GameFlow.start();
		// Both a missing downloadbox and one left closed give the same "not open" toast.
		sdk.onShowBox(game, listener);
		assertEquals("功能暂未开放", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		AppConfig.downloadbox = new InitDao.DownloadBox();
		sdk.onShowBox(game, listener);
		assertEquals("功能暂未开放", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showBoxOpensInstalledBoxWithStats() throws Exception {
		Activity game = GameFlow.start();
		AppConfig.downloadbox = new InitDao.DownloadBox();
		AppConfig.downloadbox.open = true;
		AppConfig.downloadbox.packageName = "com.example.box";
		// Registering the package together with a MAIN/LAUNCHER activity lets its launch intent
		// resolve, so the box is started instead of a download being offered.
		PackageInfo box = new PackageInfo();
		box.packageName = "com.example.box";
		shadowOf(game.getPackageManager()).installPackage(box);
		android.content.ComponentName main = new android.content.ComponentName("com.example.box", "com.example.box.Main");
		android.content.IntentFilter launcher = new android.content.IntentFilter(android.content.Intent.ACTION_MAIN);
		launcher.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
		shadowOf(game.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(game.getPackageManager()).addIntentFilterForActivity(main, launcher);
		sdk.onShowBox(game, listener);
		assertEquals(main, shadowOf(game).getNextStartedActivity().getComponent());
		assertEquals("success", heard);
		// Statistics are sent off the main thread, so the test waits until the server has recorded
		// the "open" event.
		assertEquals("open", GameFlow.awaitGot("/api/stats/event").get("event"));
	}

	@Test
	public void showBoxOffersDownloadWithStats() throws Exception {
		Activity game = GameFlow.start();
		AppConfig.downloadbox = new InitDao.DownloadBox();
		AppConfig.downloadbox.open = true;
		// With a download url and no installed box, a dialog is offered and a "show" event is
		// sent.
		AppConfig.downloadbox.url = "http://127.0.0.1/box.apk";
		sdk.onShowBox(game, listener);
		assertEquals("show", GameFlow.awaitGot("/api/stats/event").get("event"));
		// The download click enqueues one request, and the "download" event follows
		// asynchronously.
		click(ShadowDialog.getLatestDialog(), "sj_box_download");
		assertEquals(1, downloads(game));
		GameFlow.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "download".equals(GameFlow.got("/api/stats/event").get("event"));
			}
		});
	}

	@Test
	public void statsOnlyForLoggedInUserAndBoxEvents() throws Exception {
		Activity game = GameFlow.start();
		// With no user, "show" is not sent. After login, "other" is ignored and only "open" is
		// sent.
		UserManager.getInstance().clearUser(game);
		sdk.statsEvent(game, "show");
		UserManager.getInstance().saveUser("tom", "pw", "u1");
		sdk.statsEvent(game, "other");
		sdk.statsEvent(game, "open");
		GameFlow.awaitGot("/api/stats/event");
		// A short pause lets any stray request arrive before asserting that exactly one was
		// recorded.
		Thread.sleep(100);
		assertEquals(1, GameEvents.GOT.size());
	}

	@Test
	public void exitConfirmTellsListenerCancelDoesNot() throws Exception {
		Activity game = GameFlow.start();
		final String[] exit = {null};
		ExitListener exitListener = new ExitListener() {
			@Override
			public void ExitSuccess(String msg) {
				exit[0] = msg;
			}
		};
		sdk.exit(game, exitListener);
		click(ShadowDialog.getLatestDialog(), "sj_exit_cancel");
		assertNull(exit[0]);
		sdk.exit(game, exitListener);
		click(ShadowDialog.getLatestDialog(), "sj_exit_ok");
		assertEquals("success", exit[0]);
	}

	@Test
	public void updateCheckOffersNewerApkOrSaysLatest() throws Exception {
		final Activity game = GameFlow.start();
		// With no newer release, the check run at login stays silent: no toast at all.
		UpdateNoticeLogic.toSetLogin(game);
		GameFlow.awaitGot("/api/app/update");
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		assertEquals(0, ShadowToast.shownToastCount());
		// The explicit check instead reports that the app is already up to date.
		UpdateNoticeLogic.toCheckUpdate(game);
		GameFlow.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Release keyed by the appId 1000 set in GameFlow.start(). Its version 99.0 is newer, so
		// the next check shows an AlertDialog whose positive button starts one download.
		GameEvents.RELEASES.put("1000", new String[] {"99.0", "http://127.0.0.1/game.apk"});
		UpdateNoticeLogic.toSetLogin(game);
		GameFlow.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, downloads(game));
	}
}
