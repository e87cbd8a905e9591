/*
 * Test helper that brings the SDK to a logged-in state for uid u1 and polls for asynchronous
 * results. start() must run first: it starts the server, issues token tok1 for u1 on both the
 * server and client side, and returns a fresh activity. stop() undoes the server, token and saved
 * user. await() and awaitGot() poll while running main-looper work, and got() reads what was
 * recorded.
 */
package com.ralveto.controller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.ralveto.config.AppConfig;
import com.ralveto.remote.ServerApi;
import com.ralveto.user.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

import stub.server.GameEvents;
import stub.server.PlatformServer;

/** A game after init and login (uid u1) against the stand-in server; what the server got by path. */
final class GameFlow {

	static Activity start() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		PlatformServer.start();
		PlatformServer.TOKENS.put("u1", "tok1");
		ServerApi.attach(ctx);
		AppConfig.appId = 1000;
		AppConfig.appKey = "demo_app_key";
		AppConfig.EncryptToken = "tok1";
		UserManager.getInstance().init(ctx);
		UserManager.getInstance().saveUser("tom", "pw", "u1");
		// Cleared just before returning, so got() does not see requests left over from an earlier
		// test.
		GameEvents.GOT.clear();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		SjyxSDK.getInstance().currentActivity = game; // as login leaves it
		return game;
	}

	static void stop() {
		PlatformServer.stop();
		AppConfig.EncryptToken = null;
		// Uses the activity start() stored as the context, so stop() relies on start() having run.
		UserManager.getInstance().clearUser(SjyxSDK.getInstance().currentActivity);
	}

	static void await(Callable<Boolean> done) throws Exception {
		// Polls up to 500 times at 20 ms (about 10 s), idling the main looper each round so posted
		// callbacks can run. The final assert fails the test on timeout.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/** the last request the server got on path, or null */
	static Map<String, String> got(String path) {
		Map<String, String> last = null;
		for (Map<String, String> params : GameEvents.GOT) {
			// Each match replaces the previous one, so the last request on that path wins; with no
			// match the result stays null.
			last = path.equals(params.get("path")) ? params : last;
		}
		return last;
	}

	static Map<String, String> awaitGot(final String path) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return got(path) != null;
			}
		});
		return got(path);
	}
}
