/*
 * Makes SjyxSDK dispatch to IAdapterImpl by writing rhappid and rhsdk into the app's manifest
 * meta-data. It then drives init, login, pay, role info, exit and lifecycle calls. Results come
 * from the heard list, from started activities and dialogs, and from ShadowLog entries under the
 * tags blend and kk, read through logged. setUp calls tearDown first so SdkDispatcher holds no
 * adapter and no paid purchase or static login state remains from an earlier test.
 */
package com.velsatro.rh.channel.newrh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.ralveto.common.ApiListenerInfo;
import com.ralveto.common.InitListener;
import com.ralveto.component.WebViewActivity;
import com.ralveto.config.AppConfig;
import com.ralveto.controller.SjyxSDK;
import com.ralveto.pay.CfPaymentInfo;
import com.ralveto.user.LoginInfo;
import com.ralveto.utils.MResources;
import com.ralveto.utils.SdkDispatcher;
import com.velsatro.rh.component.NoticeActivity;
import com.velsatro.rh.config.WatchDog;
import com.velsatro.rh.config.WebApi;
import com.velsatro.rh.entity.RHUserInfo;
import com.velsatro.rh.utils.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.server.PlatformServer;

/** The Huawei channel as a game with rhappid/rhsdk set reaches it: through SjyxSDK. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiChannelTest {
    /**
     * A purchase with state 0, token t1 and order o1; tests pair it with "bad-sign", a signature
     * that fails the check.
     */
    private static final String PURCHASE = "{\"purchaseState\":0,\"purchaseToken\":\"t1\",\"orderId\":\"o1\"}";
    private final List<Object> heard = new ArrayList<>();
    /**
     * Each callback object the SDK passes to this listener is appended to heard, in order.
     */
    private final ApiListenerInfo listener = heard::add;
    private final SjyxSDK sdk = SjyxSDK.getInstance();
    private Activity act;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The meta-data Bundle comes from the shadow package manager's mutable PackageInfo, so
        // values put here are seen by code reading the application's meta-data.
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putInt("rhappid", 9);
        meta.putString("rhsdk", IAdapterImpl.class.getName());
        tearDown();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        PlatformServer.stop();
        // The adapter field is private, so reflection clears it on the dispatcher instance.
        Field adapter = SdkDispatcher.class.getDeclaredField("adapter");
        adapter.setAccessible(true);
        adapter.set(SdkDispatcher.getInstance(), null);
        IapClient.setPaidPurchase(null, null);
        AppConfig.rhAppid = 0;
        AppConfig.isCidLogin = false;
    }

    @Test
    public void init_givesChannelAnswerToAdapter_checksOwnedPurchase_showsPrivacy() throws Exception {
        PlatformServer.start();
        IapClient.setPaidPurchase(PURCHASE, "bad-sign");
        final List<String> init = new ArrayList<>();
        sdk.initInterface(act, 1000, "demo_app_key", "huawei", false, new InitListener() {
            public void Success(String msg) { init.add(msg); }
            public void fail(String msg) { init.add(msg); }
        });
        // Polls up to 100 times at 100 ms, idling the main looper, until the channel reports
        // Succeed.
        for (int i = 0; i < 100 && !init.contains("Succeed"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(init.contains("Succeed"));
        assertTrue(logged("blend", "do Check check fail")); // asked for again, not delivered: not signed under publickey (none is set)
        // No payCallback log means the owned purchase with the bad signature was not delivered.
        assertFalse(logged("kk", "payCallback is"));
        Intent privacy = null;
        // Drains every started intent and keeps the last one aimed at NoticeActivity; if none was
        // started, privacy stays null and the next line fails.
        for (Intent i; (i = shadowOf(act).getNextStartedActivity()) != null; ) {
            privacy = NoticeActivity.class.getName().equals(i.getComponent().getClassName()) ? i : privacy;
        }
        assertEquals("http://127.0.0.1:18090" + WebApi.ACTION_PRIVATE, privacy.getStringExtra("url"));
        NoticeActivity page = Robolectric.buildActivity(NoticeActivity.class, privacy).setup().get();
        page.findViewById(ResourceUtil.getId(page, "btn_ok")).performClick(); // agreed: then the notice
        assertEquals("http://127.0.0.1:18090" + WebApi.ACTION_GONGGAOPAGE,
                shadowOf(act).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void login_signInGivesPlayer_thenMinorBlockedAndUnknownSentToCertification() {
        sdk.onCreate(act);
        sdk.login(act, new LoginInfo(), listener);
        // Login starts the sign-in screen for result with SIGN_IN_INTENT, and the test answers it
        // through onActivityResult.
        assertEquals(IAdapterImpl.SIGN_IN_INTENT, shadowOf(act).getNextStartedActivityForResult().requestCode);
        sdk.onActivityResult(act, IAdapterImpl.SIGN_IN_INTENT, Activity.RESULT_OK, signIn("p1", 0));
        RHUserInfo user = (RHUserInfo) heard.get(0);
        assertEquals("p1", WatchDog.cid);
        assertTrue(AppConfig.isCidLogin); // the platform's login then marks the account for binding
        // The user takes openId as uid, displayName as name and idToken as token.
        assertEquals(Arrays.asList("p1", "玩家p1", "sign-p1"), Arrays.asList(user.getUid(), user.getUserName(), user.getToken()));
        // An adult value of 0 ends in a dialog naming minors; the second sign-in, with -1, starts
        // an activity for result with code 1000.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("未成年人"));
        sdk.onActivityResult(act, IAdapterImpl.SIGN_IN_INTENT, Activity.RESULT_OK, signIn("p2", -1));
        assertEquals(1000, shadowOf(act).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void pay_unpaidOrUnverifiedPurchaseOnlyClosesAndDeliversNothing() throws Exception {
        CfPaymentInfo info = new CfPaymentInfo();
        info.setAmount("6");
        info.setProductId("gold");
        sdk.payment(act, info, listener);
        ShadowActivity.IntentForResult page;
        // Skips other activities started for result until the one with request code 6666.
        do {
            page = shadowOf(act).getNextStartedActivityForResult();
        } while (page.requestCode != 6666);
        // The first result arrives with no paid purchase and the second with PURCHASE and a bad
        // signature; both end with close and no payCallback log.
        sdk.onActivityResult(act, 6666, Activity.RESULT_OK, page.intent);
        IapClient.setPaidPurchase(PURCHASE, "bad-sign");
        sdk.onActivityResult(act, 6666, Activity.RESULT_OK, page.intent);
        assertEquals(Arrays.asList("close", "close"), heard);
        assertFalse(logged("kk", "payCallback is"));
    }

    @Test
    public void roleInfo_savedToGamesServiceOnlyAfterLogin() {
        sdk.onCreate(act);
        // Role info sent before sign-in leaves no save log; after sign-in with p3, the same role
        // is saved.
        setRole();
        assertFalse(logged("blend", "save player info successfully"));
        sdk.login(act, new LoginInfo(), listener);
        sdk.onActivityResult(act, IAdapterImpl.SIGN_IN_INTENT, Activity.RESULT_OK, signIn("p3", 1));
        setRole();
        assertTrue(logged("blend", "save player info successfully"));
    }

    @Test
    public void exit_asksToConfirm_andSwitchUserReachesLogoutListener() {
        sdk.exit(act, msg -> { });
        boolean asked = false;
        // Scans all shown dialogs rather than only the latest, since other dialogs may have been
        // shown before the exit prompt.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            asked |= d instanceof AlertDialog
                    && "确定要退出游戏吗？".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
        }
        assertTrue(asked);
        sdk.setUserListener(heard::add);
        // The switch-account call comes from the page's JavaScript interface; after the looper is
        // idled, the user listener must have received an empty string exactly once.
        WebViewActivity.goWeb(act, "http://h/a", null, true);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(act).getNextStartedActivity())
                .setup().get();
        ((WebViewActivity.SjJavaScriptInterface) shadowOf((WebView) page.findViewById(MResources.getId(page, "webview")))
                .getJavascriptInterface("SijiuJSInterface")).switchLogin(); // the page's switch account
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(""), heard); // told once, by the adapter
    }

    @Test
    public void lifecycle_connectsAndChecksUpdateOnCreate_buoyFollowsResumePause() {
        sdk.onCreate(act);
        // onCreate must log both connect and checkUpdate; onResume then shows the buoy and onPause
        // hides it.
        assertTrue(logged("blend", "connect succeed!!!") && logged("blend", "checkUpdate!!!"));
        sdk.onResume(act);
        assertTrue(BuoyClient.isFloatShown());
        sdk.onPause(act);
        assertFalse(BuoyClient.isFloatShown());
    }

    private void setRole() {
        // Sends a createRole event for role r1 at level 10 on server s1.
        SjyxSDK.setExtData(act, "1", "createRole", "r1", "勇者", "10", "s1", "一区", "0", "0", "", 0, 0);
    }

    /**
     * Builds a sign-in result whose display name and token are derived from the id, e.g. p1 gives
     * the name 玩家p1 and the token sign-p1.
     */
    private static Intent signIn(String id, int adult) {
        return new Intent().putExtra("openId", id).putExtra("displayName", "玩家" + id)
                .putExtra("idToken", "sign-" + id).putExtra("adult", adult);
    }

    /**
     * Returns true if any log entry under the tag starts with the given prefix, and false when the
     * tag has no entries.
     */
    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }
}
