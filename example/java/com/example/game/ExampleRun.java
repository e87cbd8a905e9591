/*
 * Drives the example game through init, login, role data, payment, the kefu screen and exit under
 * Robolectric, acting as the player on each screen it opens and printing each step. play owns the
 * flow: it calls one GameActivity method, plays the screen that call started (found through
 * started), then blocks in await until GameActivity.heard holds the expected report or an SDK log
 * line appears. The channel run differs only in extra screens and in waiting for two reports per
 * step. PlatformServer is started inside play and stopped after every test.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.ralveto.component.LoginAcivity;
import com.ralveto.component.PaymentActivity;
import com.ralveto.utils.MResources;
import com.velsatro.rh.component.NoticeActivity;
import com.velsatro.rh.component.PermissionActivity;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.server.PlatformServer;

/**
 * Runs the example game under Robolectric against the platform stand-in (and, in the channel run, the
 * Huawei adapter on the HMS stand-in), printing each step. Not a test: run it with -Dtest=ExampleRun.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the plain run first: the channel adapter, once made, stays
public class ExampleRun {
	/**
	 * Robolectric's application; its shadow records the activities started by the game and the
	 * SDK, and holds the granted permissions.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Started intents drained from the application's shadow but not yet claimed by started; a
	 * screen taken once is removed, so a later call cannot match it again.
	 */
	private final List<Intent> screens = new ArrayList<Intent>();
	/**
	 * Set by play; the await helpers read its heard list.
	 */
	private GameActivity game;

	@After
	public void stop() {
		// Runs after each test, a failed one included, so the next run starts from a stopped
		// server.
		PlatformServer.stop();
	}

	@Test
	public void run1Plain() throws Exception {
		play(false);
	}

	@Test
	public void run2HuaweiChannel() throws Exception {
		// Edits the installed package's meta-data in place before play, so the values are present
		// when the game activity is built and the SDK is initialised.
		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData;
		meta.putInt("rhappid", 9);
		meta.putString("rhsdk", "com.velsatro.rh.channel.newrh.IAdapterImpl");
		play(true);
	}

	private void play(boolean channel) throws Exception {
		System.out.println("==== example game, " + (channel ? "Huawei channel (rhappid 9)" : "no channel") + " ====");
		PlatformServer.start();
		// setup() takes the activity through create, start and resume, so GameActivity.onCreate
		// has already called the SDK's applicationInit and onCreate.
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		game = controller.get();

		step("init");
		game.init(channel ? "huawei" : "example");
		{ // the permission screen: the player grants what it asks
			Activity permission = Robolectric.buildActivity(PermissionActivity.class, started("PermissionActivity"))
					.setup().get();
			// Grants exactly the permissions the screen asked for, then reports the answer; new
			// int[n] is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every entry
			// reads as granted.
			String[] asked = shadowOf(permission).getLastRequestedPermission().requestedPermissions;
			shadowOf(app).grantPermissions(asked);
			permission.onRequestPermissionsResult(1, asked, new int[asked.length]);
		}
		// Waits for lines starting "init success:"; the channel run needs two of them, the plain
		// run one.
		await("init success", channel ? 2 : 1);
		if (channel) { // the channel's privacy page: agree
			Activity privacy = Robolectric.buildActivity(NoticeActivity.class, started("NoticeActivity")).setup().get();
			privacy.findViewById(MResources.getId(privacy, "btn_ok")).performClick();
		}

		step("login");
		game.login();
		if (channel) { // Huawei sign-in: the HMS stand-in makes the account from the result intent
			Intent signIn = started("com.huawei.hms.account.SIGN_IN");
			// The result goes to the game activity, whose onActivityResult reports it and forwards
			// it to the SDK.
			shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("openId", "hw001")
					.putExtra("displayName", "华为玩家").putExtra("idToken", "sign-hw001").putExtra("adult", 1));
		}
		Activity login = Robolectric.buildActivity(LoginAcivity.class, started("LoginAcivity")).setup().get();
		((EditText) login.findViewById(MResources.getId(login, "account"))).setText("demo"); // LoginEndpoint's account
		((EditText) login.findViewById(MResources.getId(login, "password"))).setText("123456");
		// Clicking submits the account and password through LoginAcivity.onClick.
		login.findViewById(MResources.getId(login, "login")).performClick();
		await("login", channel ? 2 : 1);

		step("setExtData enterServer");
		game.enterServer();
		// Waits for a log line under tag ralveto that begins with "enterServer ", the trailing
		// space included.
		awaitLog("ralveto", "enterServer ");
		if (channel) {
			awaitLog("blend", "save player info");
		}

		step("payment");
		game.pay();
		if (channel) { // the Huawei purchase page: left without paying
			Intent purchase = started("com.huawei.hms.iap.PURCHASE");
			// Hands the purchase intent back as its own data with RESULT_CANCELED, as if the
			// player closed the page.
			shadowOf(game).receiveResult(purchase, Activity.RESULT_CANCELED, purchase);
		}
		Intent payIntent = started("PaymentActivity");
		final Activity pay = Robolectric.buildActivity(PaymentActivity.class, payIntent).setup().get();
		pay.findViewById(MResources.getId(pay, "sj_pay_btn")).performClick();
		// Confirms the notice that PaymentActivity's button showed; the notice's dismiss listener
		// then takes over.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // its notice
		// The order answers on its own schedule and PaymentActivity finishes only after that
		// answer, so poll until it is finishing.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pay.isFinishing();
			}
		});
		// Passes the result code and data PaymentActivity set before finishing to the game's
		// onActivityResult, closing the round trip from the payment screen.
		shadowOf(game).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		await("payment", channel ? 2 : 1);

		step("showKefu");
		game.kefu();
		Intent kefu = started("UserActicity");
		System.out.println("[run] opened " + kefu.getComponent().getClassName() + " tab=" + kefu.getStringExtra("tab"));

		step("exit");
		game.exit();
		// Every shown dialog is scanned, but only in the channel run is a showing AlertDialog
		// answered, and always with its negative button.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (channel && d instanceof AlertDialog && d.isShowing()) { // the channel's exit question: its confirm ends the JVM
				System.out.println("[run] channel asks: " + shadowOf((AlertDialog) d).getMessage() + " -> 返回");
				((AlertDialog) d).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			}
		}
		// The latest dialog is taken to be the SDK's exit dialog; clicking its sj_exit_ok view
		// should end in an "exit:" report, which the next line waits for.
		ShadowDialog.getLatestDialog().findViewById(MResources.getId(game, "sj_exit_ok")).performClick();
		await("exit", 1);
		// Tears the activity down so the SDK's onPause, onstop and onDestroy hooks run as well.
		controller.pause().stop().destroy();
		System.out.println("==== heard: " + game.heard.size() + " answers ====");
	}

	private static void step(String name) {
		System.out.println("---- " + name);
	}

	/** a started screen whose class name ends with, or whose action is, name (Robolectric hands out the newest first) */
	private Intent started(String name) {
		// Drains every intent recorded since the last call into screens; getNextStartedActivity
		// returns null once none are left.
		for (Intent it; (it = shadowOf(app).getNextStartedActivity()) != null; ) {
			screens.add(it);
		}
		for (Intent it : screens) {
			// Matches an implicit intent by exact action or an explicit one by the class name
			// after a dot, so "PaymentActivity" never matches a class named "XPaymentActivity".
			if (name.equals(it.getAction()) || it.getComponent() != null
					&& it.getComponent().getClassName().endsWith("." + name)) {
				// The loop returns straight after removing, so iteration never continues over the
				// changed list.
				screens.remove(it);
				return it;
			}
		}
		throw new IllegalStateException(name + " was not started");
	}

	private void await(final String step, final int times) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Counts heard lines that start with the step and a colon; report("login", obj)
				// gives "login: {...}", which counts for step "login".
				int n = 0;
				for (String line : game.heard) {
					n += line.startsWith(step + ":") ? 1 : 0;
				}
				return n >= times;
			}
		});
	}

	private void awaitLog(final String tag, final String start) throws Exception {
		// One-element array so the anonymous Callable can write the match back.
		final String[] found = {null};
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
					// Keeps the last matching message across the whole log for that tag, not the
					// first.
					found[0] = item.msg.startsWith(start) ? item.msg : found[0];
				}
				return found[0] != null;
			}
		});
		System.out.println("[sdk log " + tag + "] " + found[0]);
	}

	/** idles the main looper until done, at most 10 s */
	private static void await(Callable<Boolean> done) throws Exception {
		// Up to 500 rounds of a 20 ms sleep and a main-looper idle, about 10 s; idle runs whatever
		// has been posted to the main thread by then.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more check after the last idle, so an answer that arrived in round 500 still counts.
		if (!done.call()) {
			throw new IllegalStateException("no answer within 10 s");
		}
	}
}
