/*
 * Sends role events through SjyxSDK.setExtData and checks their effects. It looks at static
 * AppConfig role fields, at the sj_push, sj_analysis and sj_pause preference files, and at
 * requests the stub server recorded, read through GameFlow and GameEvents.GOT. The white list and
 * the analytics flags are static, so tearDown clears and resets them after each test.
 */
package com.ralveto.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.ralveto.config.AppConfig;
import com.ralveto.user.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.GameEvents;

@RunWith(RobolectricTestRunner.class)
public class RoleEventTest {

	@After
	public void tearDown() {
		SjyxSDK.levelUpWhiteList.clear();
		AppConfig.ttActivateLevel = 0;
		AppConfig.isFirstInit = true;
		AppConfig.isSendRegister = false;
		GameFlow.stop();
	}

	/**
	 * Sends one event for role r1 on server s1; only the event name and the level string vary
	 * between calls.
	 */
	private static void role(Context ctx, String event, String level) {
		SjyxSDK.setExtData(ctx, "1", event, "r1", "剑客", level, "s1", "一区", "0", "0", "", 0, 0);
	}

	@Test
	public void enterServerKeepsRoleTagsPushReportsAndSchedulesTips() throws Exception {
		Activity game = GameFlow.start();
		role(game, "enterServer", "3");
		assertEquals("r1", AppConfig.currentRoleId);
		assertEquals("一区", AppConfig.currentServerName);
		assertEquals("剑客", game.getSharedPreferences("sj_push", 0).getString("roleName", null));
		assertEquals("r1", GameFlow.awaitGot("/api/role/enterServer").get("role_id"));
		// The last task posted to the main looper, minus the current uptime, gives the tips delay:
		// 3 × 60 × 1000 = 180000 ms.
		long tipsIn = shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
		assertEquals(3 * 60 * 1000, tipsIn);
	}

	@Test
	public void levelUpReportsFifthLevelsAndWhiteListedLevelsOnly() throws Exception {
		Activity game = GameFlow.start();
		SjyxSDK.levelUpWhiteList.add("7");
		// Levels 8, 7, empty and 10 are sent. Only 10, a multiple of five, reaches
		// /api/role/levelUp, and only the white-listed 7 reaches /api/role/reportLevel, so exactly
		// two requests are recorded.
		role(game, "levelUp", "8");
		role(game, "levelUp", "7");
		role(game, "levelUp", ""); // not a number: no level report, no crash
		role(game, "levelUp", "10");
		assertEquals("10", GameFlow.awaitGot("/api/role/levelUp").get("role_level"));
		assertEquals("7", GameFlow.awaitGot("/api/role/reportLevel").get("role_level"));
		assertEquals(2, GameEvents.GOT.size());
	}

	@Test
	public void withoutLoggedInUserNothingIsReported() throws Exception {
		Activity game = GameFlow.start();
		// The level-up is sent with no user. The enterServer request, sent after a user is saved,
		// is awaited as the sync point before the test checks that no levelUp was recorded.
		UserManager.getInstance().clearUser(game);
		role(game, "levelUp", "10");
		UserManager.getInstance().saveUser("tom", "pw", "u1");
		role(game, "enterServer", "10");
		GameFlow.awaitGot("/api/role/enterServer");
		assertNull(GameFlow.got("/api/role/levelUp"));
	}

	@Test
	public void createRoleAndAnalyticsStartAtActivateLevelRegisterAtRegLevel() throws Exception {
		Activity game = GameFlow.start();
		// With activate level 5 and register level 9, createRole at 5 stores the init flag;
		// levelUp to 8 leaves register false; levelUp to 9 sets both the static flag and the
		// stored flag.
		AppConfig.ttActivateLevel = 5;
		AppConfig.ttRegLevel = 9;
		AppConfig.isFirstInit = true;
		AppConfig.isSendRegister = false;
		role(game, "createRole", "5");
		assertEquals("5", AppConfig.currentRoleLevel);
		assertTrue(game.getSharedPreferences("sj_analysis", 0).getBoolean("init", false));
		role(game, "levelUp", "8");
		assertFalse(game.getSharedPreferences("sj_analysis", 0).getBoolean("register", false));
		role(game, "levelUp", "9");
		assertTrue(AppConfig.isSendRegister);
		assertTrue(game.getSharedPreferences("sj_analysis", 0).getBoolean("register", false));
	}

	@Test
	public void onPauseKeepsThePauseTime() throws Exception {
		Activity game = GameFlow.start();
		// After onPause, the stored pause_time must be above its default of 0.
		SjyxSDK.getInstance().onPause(game);
		assertTrue(game.getSharedPreferences("sj_pause", 0).getLong("pause_time", 0) > 0);
	}
}
