/*
 * Robolectric tests for SjyxSDK's login: the login screen, server answers, and the dialogs that
 * handleLoginResult opens through DialogActivity intents. setUp starts the server, discards the
 * SDK singleton, marks the SDK initialised and calls login(), which starts LoginAcivity and
 * collects every callback object in got. Many tests first pop that login intent, so that
 * dialogIntent() examines the next started intent. result() parses a base login answer for uid 7
 * into which each test splices its own fields.
 */
package com.ralveto.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralveto.common.LoginMessageInfo;
import com.ralveto.component.DialogActivity;
import com.ralveto.component.LoginAcivity;
import com.ralveto.component.WebDialogActivity;
import com.ralveto.config.AppConfig;
import com.ralveto.remote.ServerApi;
import com.ralveto.remote.bean.AppNotice;
import com.ralveto.remote.bean.InitDao;
import com.ralveto.remote.bean.LoginResult;
import com.ralveto.remote.http.result.RequestResult;
import com.ralveto.user.LoginInfo;
import com.ralveto.user.UserManager;
import com.ralveto.utils.MResources;
import com.ralveto.utils.PreferenceHelper;
import com.ralveto.utils.UserStore;
import com.ralveto.wight.BindMobileDialog;
import com.ralveto.wight.LoadingDialog;
import com.ralveto.wight.NoticeDialog;
import com.ralveto.wight.SetPasswordDialog;
import com.ralveto.wight.TimeDialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stub.server.LoginEndpoint;
import stub.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	Activity act;
	SjyxSDK sdk;
	final List<Object> got = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		PlatformServer.start();
		// Resetting the static instance gives each test a fresh SDK with no timers, dialogs or
		// user state from the last one.
		SjyxSDK.instance = null;
		sdk = SjyxSDK.getInstance();
		act = Robolectric.buildActivity(Activity.class).setup().get();
		AppConfig.appId = 1000;
		AppConfig.appKey = "demo_app_key";
		AppConfig.isInit = true;
		AppConfig.privacyItemsDao = new InitDao.PrivacyItemsDao();
		ServerApi.attach(act);
		UserManager.getInstance().init(act);
		// Every callback object the login listener receives is appended to got, in order.
		sdk.login(act, new LoginInfo(), got::add);
	}

	@AfterClass
	public static void stop() {
		PlatformServer.stop();
	}

	/**
	 * Same polling as GameFlow.await: up to 500 rounds of 20 ms, idling the main looper each time.
	 */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	LoginAcivity typeAndLogin(String account, String pwd) {
		// Consumes the intent login() started in setUp, so it can be used once per test and only
		// before anything else reads that intent.
		LoginAcivity a = Robolectric.buildActivity(LoginAcivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		((EditText) a.findViewById(MResources.getId(a, "account"))).setText(account);
		((EditText) a.findViewById(MResources.getId(a, "password"))).setText(pwd);
		a.findViewById(MResources.getId(a, "login")).performClick();
		return a;
	}

	RequestResult<LoginResult> result(String data) {
		// The lenient JSON gives uid '7', user name 'g', an empty popupTime and an empty
		// validateConfig. A test's data may repeat validateConfig to replace it, as several tests
		// do.
		return new Gson().fromJson("{code:0,data:{uid:'7',userName:'g',popupTime:{},validateConfig:{guestConfig:{},primary:{},secondary:{}},"
				+ data + "}}", new TypeToken<RequestResult<LoginResult>>() {}.getType());
	}

	Intent dialogIntent(int type, int flag) {
		// Takes the next started intent and checks it targets DialogActivity with the given type
		// and flag. A missing extra reads as 0.
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(type, it.getIntExtra(DialogActivity.KEY_TYPE, 0));
		assertEquals(flag, it.getIntExtra(DialogActivity.KEY_FLAG, 0));
		return it;
	}

	Dialog shownIn(Intent it) {
		// Building and setting up the activity shows its dialog, which is then the latest dialog.
		Robolectric.buildActivity(DialogActivity.class, it).setup();
		return ShadowDialog.getLatestDialog();
	}

	void submit(Dialog d, String... values) {
		// Assumes the dialog's first content child is a form whose EditTexts come first, followed
		// directly by the submit control.
		ViewGroup form = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < values.length; i++) {
			((EditText) form.getChildAt(i)).setText(values[i]);
		}
		form.getChildAt(values.length).performClick();
	}

	@Test
	public void loginOpensLoginScreenOnlyAfterInit() {
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals(LoginAcivity.class.getName(), it.getComponent().getClassName());
		assertNotNull(it.getParcelableExtra("sj_login_info"));
		// Once init is cleared, login only shows the "please initialise" toast and starts nothing.
		AppConfig.isInit = false;
		sdk.login(act, new LoginInfo(), got::add);
		assertEquals("请初始化游戏", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void emptyFieldIsToldAndNothingSent() throws Exception {
		LoginEndpoint.lastLogin = null;
		typeAndLogin("demo", "");
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		// Waits and runs the looper so that a request, had one been sent, would have reached the
		// server before lastLogin is checked.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(LoginEndpoint.lastLogin);
		assertTrue(got.isEmpty());
	}

	@Test
	public void cancelHidesLoadingAndWrongPasswordFailsScreenStays() throws Exception {
		LoginAcivity a = typeAndLogin("demo", "bad");
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadingDialog);
		((ViewGroup) ((ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
		assertFalse(loading.isShowing());
		await(() -> !got.isEmpty() && "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		LoginMessageInfo m = (LoginMessageInfo) got.get(0);
		assertEquals("fail", m.getResult());
		assertEquals("账号或密码错误", m.getMessage());
		// A failed login keeps the login screen open so the user can try again.
		assertFalse(a.isFinishing());
	}

	@Test
	public void rightPasswordSucceedsSavesUserAndCloses() throws Exception {
		assertEquals(0, sdk.getLoginState(act));
		final LoginAcivity a = typeAndLogin("demo", "123456");
		await(() -> !got.isEmpty() && a.isFinishing());
		LoginMessageInfo m = (LoginMessageInfo) got.get(0);
		// The expected uid is the account's hashCode with the sign bit cleared, as a decimal
		// string.
		String uid = "" + ("demo".hashCode() & 0x7fffffff);
		assertEquals("success", m.getResult());
		assertEquals(uid, m.getUid());
		assertEquals("demo", m.getUserName());
		assertNotNull(m.getToken());
		assertNotNull(m.getSign());
		assertNotNull(m.getTimestamp());
		assertEquals(0, m.getUserType());
		assertEquals(18, m.getAge());
		assertEquals("123456", UserManager.getInstance().getCurrentUser().password);
		assertEquals("demo", UserStore.getUser(act, uid).getUserName());
		// After login, the client's EncryptToken matches the token the server holds for that uid.
		assertEquals(PlatformServer.TOKENS.get(uid), AppConfig.EncryptToken);
		assertEquals(1, sdk.getLoginState(act));
	}

	@Test
	public void oldLoginShowsItsToast() {
		// The two-argument login only answers with a toast saying the interface is unavailable.
		sdk.login(act, new LoginInfo());
		assertEquals("此接口已经不可用...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void guestToBindGetsHintBindDialogAndOneHourLimit() {
		shadowOf(act).getNextStartedActivity();
		AppConfig.isCidLogin = true;
		// A guest (userType 1) with a hint gets a tip dialog and a bind dialog of type 7, flag 2.
		sdk.handleLoginResult(result("userType:1,userHint:'hint'"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("温馨提示", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		dialogIntent(7, 2);
		// After one hour a TimeDialog appears, and the "visitor" show count for uid 7 is 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		assertTrue(ShadowDialog.getLatestDialog() instanceof TimeDialog);
		assertEquals(1, sdk.dialogManager.getShowTimes(act, "7", "visitor"));
	}

	@Test
	public void unverifiedUserGetsPlatformIdentityPage() {
		shadowOf(act).getNextStartedActivity();
		// When primary identity is enabled and a descriptionLink is given, that page opens in
		// WebDialogActivity instead of DialogActivity.
		sdk.handleLoginResult(result("validateConfig:{descriptionLink:'http://id',guestConfig:{},primary:{enabled:true},secondary:{}}"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals(WebDialogActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("http://id", it.getStringExtra("linkUrl"));
	}

	@Test
	public void identifyAnswersAndOpensIdentityOnlyForUnverifiedUser() {
		List<Object> heard = new ArrayList<Object>();
		sdk.idenitfy(act, heard::add);
		// Before any login result, idenitfy answers with a "please log in first" message.
		assertEquals("请先登录", ((LoginMessageInfo) heard.get(0)).getMessage());
		sdk.handleLoginResult(result("validate:true,age:20"));
		shadowOf(Looper.getMainLooper()).idle();
		// Drains every started intent, so that the following null check sees only what idenitfy
		// itself starts.
		while (shadowOf(act).getNextStartedActivity() != null) { }
		sdk.idenitfy(act, heard::add);
		LoginMessageInfo m = (LoginMessageInfo) heard.get(1);
		// A verified user (validate true) gets success with uid "7" and age 20, and nothing is
		// opened.
		assertEquals(Arrays.asList("success", "7", 20), Arrays.asList(m.getResult(), m.getUid(), m.getAge()));
		assertNull(shadowOf(act).getNextStartedActivity());
		sdk.handleLoginResult(result("validateConfig:{guestConfig:{},primary:{enabled:true},secondary:{}}"));
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(act).getNextStartedActivity() != null) { }
		sdk.idenitfy(act, heard::add);
		// An unverified user with primary identity enabled gets "fail", and the identity dialog
		// (type 3) opens with the identify flag.
		assertEquals("fail", ((LoginMessageInfo) heard.get(2)).getResult());
		dialogIntent(3, SjyxSDK.DIALOG_TYPE_IDENTIFY);
	}

	@Test
	public void guestConfigWithIdentityForRegularUserShowsGuestTypeAtOnce() {
		shadowOf(act).getNextStartedActivity();
		sdk.handleLoginResult(result("validateConfig:{guestConfig:{enabled:true},primary:{enabled:true},secondary:{}}"));
		shadowOf(Looper.getMainLooper()).idle();
		// With guestConfig enabled, even a regular user is sent straight to the identity dialog
		// with flag 2.
		dialogIntent(3, 2);
	}

	@Test
	public void idDialogIsForcedAndHomeOpensUserCentre() {
		shadowOf(act).getNextStartedActivity();
		sdk.handleLoginResult(result("needIdDialog:true"));
		shadowOf(Looper.getMainLooper()).idle();
		// needIdDialog opens the identity dialog forced with flag 1. Its home button finishes it
		// and opens the user centre on "home".
		DialogActivity d = Robolectric.buildActivity(DialogActivity.class, dialogIntent(3, 1)).setup().get();
		d.findViewById(MResources.getId(d, "iv_home")).performClick();
		assertTrue(d.isFinishing());
		assertEquals("home", shadowOf(d).getNextStartedActivity().getStringExtra("tab"));
	}

	@Test
	public void noticePrivacyAndChainedResult() {
		shadowOf(act).getNextStartedActivity();
		AppConfig.privacyItemsDao.status = "1";
		// Privacy status "1" first opens dialog type 1 and shows the notice. The chained
		// nextResult is also handled, so the listener hears twice and the current uid becomes 8.
		sdk.handleLoginResult(result("notice:{content:'N'},nextResult:{code:0,data:{uid:'8',popupTime:{}}}")); // no validateConfig
		shadowOf(Looper.getMainLooper()).idle();
		dialogIntent(1, 0);
		assertEquals("公告", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertEquals(2, got.size());
		assertEquals("8", UserManager.getInstance().getCurrentUser().uid);
	}

	@Test
	public void guestTimeKeptPerUidAndIdentityWhenOver() throws Exception {
		sdk.handleLoginResult(result("userType:1,countDownSwitch:true,"
				+ "validateConfig:{guestDelay:'600',guestConfig:{enabled:true,timeLimit:true},primary:{},secondary:{}}"));
		shadowOf(Looper.getMainLooper()).idle();
		PreferenceHelper prefs = new PreferenceHelper(act);
		sdk.stopGuestDealy();
		// Guest play time is kept per uid in the preference file "account_file_name_7". Each stop
		// adds the time since the last start.
		long d1 = prefs.getLong("account_file_name_7", "guestduration", -1);
		Thread.sleep(30);
		sdk.startGuestDealy();
		Thread.sleep(30);
		sdk.stopGuestDealy();
		long d2 = prefs.getLong("account_file_name_7", "guestduration", -1);
		assertTrue(d2 >= d1 + 30);
		sdk.startGuestDealy();
		while (shadowOf(act).getNextStartedActivity() != null) { }
		// guestDelay '600' means 600000 ms. For example, with d2 = 70 this idles 599880 ms, 50 ms
		// short of the limit, so nothing opens yet; the next 100 ms crosses it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600000 - d2 - 50));
		assertNull(shadowOf(act).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		dialogIntent(3, 2);
		assertTrue(ShadowDialog.getLatestDialog() instanceof TimeDialog);
	}

	@Test
	public void dialogsThroughDialogManager() throws Exception {
		typeAndLogin("demo", "123456");
		await(() -> !got.isEmpty());
		String uid = UserManager.getInstance().getCurrentUser().uid;
		AppConfig.notice = new Gson().fromJson("{content:'N'}", AppNotice.class);
		sdk.showNoticeDialog(act);
		// A notice shows as type 2, flag 0, using NoticeDialog.
		assertTrue(shownIn(dialogIntent(2, 0)) instanceof NoticeDialog);
		sdk.showSetPsw(act);
		Dialog d = shownIn(dialogIntent(5, 1));
		assertTrue(d instanceof SetPasswordDialog);
		submit(d, "654321");
		// Setting a password changes it on the server. The next line restores it, so later logins
		// with "123456" still work.
		await(() -> "654321".equals(LoginEndpoint.PASSWORDS.get("demo")) && !d.isShowing());
		LoginEndpoint.PASSWORDS.put("demo", "123456");
		sdk.showBind(act);
		Dialog b = shownIn(dialogIntent(7, 0));
		assertTrue(b instanceof BindMobileDialog);
		submit(b, "13800000000", "1234");
		// Binding stores the mobile for the uid on the server and sets AppConfig.bund_mobile.
		await(() -> "13800000000".equals(LoginEndpoint.MOBILES.get(uid)) && AppConfig.bund_mobile);
		sdk.showIdDialog();
		dialogIntent(3, 1);
		// With setOneShow(true), the notice is not shown again and no intent is started.
		sdk.setOneShow(true);
		sdk.showNoticeDialog(act);
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
