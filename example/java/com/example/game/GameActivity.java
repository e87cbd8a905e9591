/*
 * Minimal game activity that forwards each Activity lifecycle callback to the SjyxSDK singleton
 * and offers one method per SDK call for ExampleRun to invoke. Every listener answer goes through
 * report, which appends "step: payload" to heard; ExampleRun polls heard to know when a step has
 * finished.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.ralveto.common.ApiListenerInfo;
import com.ralveto.common.ExitListener;
import com.ralveto.common.InitListener;
import com.ralveto.controller.SjyxSDK;
import com.ralveto.pay.CfPaymentInfo;
import com.ralveto.user.LoginInfo;

import java.util.ArrayList;
import java.util.List;

/** An example game's activity: it does the game's part only, and prints what the SDK's listeners report. */
public class GameActivity extends Activity {
	static final int APP_ID = 1000; // the platform stand-in's demo app (stub.server.PlatformServer.APPS)
	static final String APP_KEY = "demo_app_key";
	/**
	 * Appended by report and read by ExampleRun's await, which counts lines by their step prefix.
	 */
	final List<String> heard = new ArrayList<String>();
	private final SjyxSDK sdk = SjyxSDK.getInstance();

	void report(String step, Object what) {
		// Strings are kept as they are, anything else becomes Gson JSON; e.g. report("payment",
		// info) gives "payment: {...}" with the object's fields.
		String line = step + ": " + (what instanceof String ? what : new Gson().toJson(what));
		heard.add(line);
		System.out.println("[game] " + line);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SjyxSDK.applicationInit(getApplication()); // a game with its own Application calls this there
		sdk.onCreate(this);
	}

	void init(String channel) {
		// The channel name is the one ExampleRun passes for its plain or channel run.
		sdk.initInterface(this, APP_ID, APP_KEY, channel, false, new InitListener() {
			@Override
			public void Success(String msg) {
				report("init success", msg);
			}

			@Override
			public void fail(String msg) {
				report("init fail", msg);
			}
		});
	}

	void login() {
		sdk.login(this, new LoginInfo(), new ApiListenerInfo() {
			@Override
			public void onSuccess(Object obj) {
				report("login", obj);
			}
		});
	}

	void enterServer() {
		SjyxSDK.setExtData(this, "1", "enterServer", "r1", "剑客", "3", "s1", "一区", "0", "0", "", 0, 0);
	}

	void pay() {
		CfPaymentInfo info = new CfPaymentInfo();
		info.setAmount("6");
		// GAME followed by the millisecond clock, so repeated runs produce different bill numbers.
		info.setBillNo("GAME" + System.currentTimeMillis());
		info.setProductId("gold60");
		info.setProductname("60元宝");
		info.setRoleId("r1");
		info.setServerId("s1");
		sdk.payment(this, info, new ApiListenerInfo() {
			@Override
			public void onSuccess(Object obj) {
				report("payment", obj);
			}
		});
	}

	void kefu() {
		sdk.showKefu(this);
	}

	void exit() {
		sdk.exit(this, new ExitListener() {
			@Override
			public void ExitSuccess(String msg) {
				report("exit", msg);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		sdk.onRestart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		sdk.onstop(this);
	}

	@Override
	protected void onDestroy() {
		// The SDK hook runs before the activity's own destroy, the reverse of the other lifecycle
		// hooks.
		sdk.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sdk.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reported first, under a step name carrying the request code, so it never adds to the
		// "login" or "payment" counts; with null data the payload is empty.
		report("activity result " + requestCode, resultCode + " " + (data == null ? "" : data.getExtras()));
		sdk.onActivityResult(this, requestCode, resultCode, data);
	}
}
