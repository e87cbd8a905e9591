/*
 * Bridges the IAdapter game-side contract onto HUAWEI Mobile Services for sign-in, player info,
 * real-name certification, in-app payment, the floating buoy and app updates. Most flows are
 * Activity-result round trips: login and pay launch system screens with request codes, and
 * onActivityResult routes the returned intents back by those codes (3000 for sign-in, 6666 and
 * 8888 for payment). After sign-in, the current player is fetched, reported to the stored login
 * listener and checked for adult certification; the playerId saved then lets setGameRoleInfo sync
 * role data. Verified purchases are posted to a server URL from the init map and consumed with
 * HUAWEI IAP only when that server answers result 0; init and some payment outcomes re-scan owned
 * purchases so unconsumed ones are posted again. onCreate must run before certification because it
 * builds and connects the apiClient those calls use.
 */
package com.velsatro.rh.channel.newrh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.velsatro.rh.adapter.IAdapter;
import com.velsatro.rh.entity.GameRoleInfo;
import com.velsatro.rh.entity.RHUserInfo;
import com.velsatro.rh.utils.RHUtils;
import com.ralveto.common.ApiListenerInfo;
import com.ralveto.common.ExitListener;
import com.ralveto.common.InitListener;
import com.ralveto.common.UserApiListenerInfo;
import com.ralveto.pay.CfPaymentInfo;
import com.google.gson.JsonObject;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.AppPlayerInfo;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class IAdapterImpl implements IAdapter {
    /**
     * Soft reference to the Activity given to onCreate; onPrivateAgree reads it to finish that
     * Activity, and the referent can already be cleared by then, hence the null checks there.
     */
    private SoftReference<Activity> mAct;

    public static final String TAG = "blend";

    /**
     * Request code for the HUAWEI ID sign-in screen; onActivityResult compares against it to send
     * the returned intent to handleSignInResult.
     */
    public static final int SIGN_IN_INTENT = 3000;

    private String appId;

    private String companyName;

    private String cpId;

    private String pay_priv_key;

    private String pay_pub_key;

    private String payId;

    /**
     * Server URL that newGoPayCallBack posts purchase data to; set by init from the
     * "pay_callback_url" entry and stays null if init never ran or the entry is absent.
     */
    private String payCallback;

    /**
     * Latest role info from setGameRoleInfo, read by getGameRoleInfo and savePlayerInfo; null here
     * makes savePlayerInfo return early.
     */
    GameRoleInfo info = null;

    /**
     * Set by setLogoutLisenter; switchUser is its only caller, and it stays null until a listener
     * is registered.
     */
    UserApiListenerInfo rhLogoutLisenter = null;

    /**
     * Stored by login(Activity, ApiListenerInfo) and called later, asynchronously, by
     * currentPlayerInfo once the player has been fetched.
     */
    ApiListenerInfo rhLoginlistener = null;

    /**
     * Stored by pay; onActivityResult calls it with "close" when a 6666 or 8888 result arrives,
     * and a later pay call replaces it.
     */
    ApiListenerInfo payLisenter = null;

    /**
     * Player id from the last successful player fetch; it stays empty until login finishes, which
     * keeps savePlayerInfo from sending anything.
     */
    String playerId;

    /**
     * Read from the "rhappid" manifest meta-data in onCreate, with 0 passed as the default.
     */
    int rhAppid;

    InitListener rhInitListener;

    boolean isNeedLogin = false;  // 是否先不登录


    /**
     * game api client object.
     * 游戏客户端
     */
    HuaweiApiClient apiClient;

    /**
     * Created on the first showFloat and reused afterwards; hideFloat does nothing while it is
     * still null.
     */
    BuoyClient buoyClient;

    // Defines the authentication information of a HUAWEI ID.
    private AuthHuaweiId authHuaweiId;

    /**
     * One OkHttp client shared by every payment callback post, so those calls reuse its connection
     * pool.
     */
    OkHttpClient client = new OkHttpClient();


    //吊起登录界面
    @Override
    public void login(final Activity activity, ApiListenerInfo rhLoginlistener) {
        Log.i(TAG, "login");
        // The listener must be stored before the sign-in screen starts, because the result returns
        // through onActivityResult and the chain ending in currentPlayerInfo reads this field, not
        // a parameter.
        this.rhLoginlistener = rhLoginlistener;

        login(activity);

    }

    private void login(Activity act) {
        HuaweiIdAuthParams authParams;
        HuaweiIdAuthService authService;
        // Uses the game default auth parameters; the account signed in on this screen is later
        // passed to Games.getPlayersClient.
        authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
        authService = HuaweiIdAuthManager.getService(act, authParams);
        Intent intent = authService.getSignInIntent();
        // The result does not come back here; the host Activity must forward its onActivityResult
        // to this adapter so that SIGN_IN_INTENT reaches handleSignInResult.
        act.startActivityForResult(intent, SIGN_IN_INTENT);
    }

    //游戏回调的注销监听
    @Override
    public void setLogoutLisenter(UserApiListenerInfo lisenter) {
        Log.i(TAG, "setLogoutLisenter");
        rhLogoutLisenter = lisenter;

    }

    //与游戏进行交互 （进入服务器，退出角色等等功能）
    @Override
    public void setGameRoleInfo(Activity context, GameRoleInfo gameRoleInfo) {
        Log.i(TAG, "setGameRoleInfo");
        // Stored before the null check, so passing null clears the previous role info and later
        // savePlayerInfo calls do nothing until new info arrives.
        info = gameRoleInfo;
        if (gameRoleInfo != null) {
            if (gameRoleInfo.getScene_Id() != null) {
                String scene_Id = gameRoleInfo.getScene_Id();
                Log.i(TAG, "scene_Id is " + scene_Id + " info " + info.toString());

                // Only createRole, enterServer and levelUp trigger a sync to the game service; any
                // other scene id, or a null one, just updates the stored info. Each sync also
                // needs playerId, so role info given before login finishes is kept but not synced.
                if (scene_Id.equals("createRole")) {
                    savePlayerInfo(context);
                } else if (scene_Id.equals("enterServer")) {
                    savePlayerInfo(context);
                } else if (scene_Id.equals("levelUp")) {
                    savePlayerInfo(context);
                }
            }
        }

    }

    /**
     * Asks the game service for the real-name certification screen and launches it when the status
     * code is 0; any other code, a null result or a null status stops here with nothing shown.
     */
    private void goCertification(final Activity act) {
        if (apiClient != null && apiClient.isConnected()) {
            Log.v(TAG, "goCertification--------");
            PendingResult<CertificateIntentResult> ctfRst = HuaweiGame.HuaweiGameApi.getPlayerCertificationIntent(apiClient);
            ctfRst.setResultCallback(new ResultCallback<CertificateIntentResult>() {
                @Override
                public void onResult(CertificateIntentResult result) {

                    if (result != null) {
                        Status ctfStatus = result.getStatus();

                        if (ctfStatus != null) {
                            int rstCode = result.getStatus().getStatusCode();
                            if (rstCode == 0) {
                                Log.e(TAG, "GetCtfIntent success, Start intent");
                                Intent ctfIntent = result.getCertificationIntent();
                                // Request code 1000 has no branch of its own in onActivityResult,
                                // so this screen's result only reaches the unknown-request log
                                // there.
                                act.startActivityForResult(ctfIntent, 1000);
                            }
                        }

                    }
                }
            });
        } else {
            // When the client is not connected this only starts a connection and returns; the
            // certification screen is requested only by a later call made while connected.
            apiClient.connect(act);
        }
    }

    /**
     * Keeps one start time under "time" in this Activity's private preferences. The first call
     * stores the current time and returns false; later calls return true once at least 86,400,000
     * ms have passed. Example: stored at T, a call at T + 90,000,000 ms gives diff 90,000,000, not
     * below 86,400,000, so true; a call at T + 3,600,000 ms returns false.
     */
    private boolean is24DayAfter(Activity act) {
        SharedPreferences spf = act.getPreferences(Context.MODE_PRIVATE);
        //Get the start point time of non-adults
        long time = spf.getLong("time", 0);
        if (time == 0) {
            spf.edit().putLong("time", System.currentTimeMillis()).apply();
        } else {
            long diff = System.currentTimeMillis() - time;

            if (diff >= 24 * 60 * 60 * 1000L) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the player's certification state and branches on hasAdault(): -1 goes to
     * goCertification, 1 lets play continue with nothing shown, and any other value opens the
     * blocking alert that ends the app. As in goCertification, an unconnected client only gets a
     * connect call and no check is made.
     */
    private void certification(final Activity act) {
        if (apiClient != null && apiClient.isConnected()) {
            Log.v(TAG, "certification--------");
            PendingResult<PlayerCertificationInfo> certificationRst = HuaweiGame.HuaweiGameApi.getPlayerCertificationInfo(apiClient);
            certificationRst.setResultCallback(new ResultCallback<PlayerCertificationInfo>() {
                @Override
                public void onResult(PlayerCertificationInfo result) {
                    if (result != null) {
                        Status status = result.getStatus();

                        if (status != null) {
                            int rstCode = status.getStatusCode();

                            int adult = result.hasAdault();
                            Log.v(TAG, "certification rstCode=" + rstCode + " hasAdult=" + adult);

                            if (adult == -1) {// -1: start the certification flow
                                goCertification(act);
                            } else if (adult != 1) {
                                showAlertTips(act);
                            }
                        }
                    }
                }
            });

        } else {
            apiClient.connect(act);
        }
    }

    private
    void showAlertTips(final Activity act) {
        AlertDialog.Builder alert = new AlertDialog.Builder(act).setMessage("根据系统检测您是未成年人，根据相关政策现行规定，您暂时不能进入游戏，"
                + "敬请见谅。").setPositiveButton("确定并退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                act.finish();
                System.exit(0);
            }
        }).setCancelable(false);
        alert.show();
    }

    //获取游戏的信息
    @Override
    public GameRoleInfo getGameRoleInfo() {
        return info;
    }

    @Override
    public boolean loginResult(int requestCode, String resultCode, JSONObject data) {
        return false;
    }

    //切换账号
    @Override
    public void switchUser(Activity act, String uid) {
        if (rhLogoutLisenter != null) {
            rhLogoutLisenter.onLogout("");
        }
    }


    @Override
    public void init(Activity act, String SDKNum, JSONObject gameInfo, HashMap<String, Object> initMaps, final InitListener rhInitListener) {
        //实例化华为应用市场的JosApps服务客户端

        try {

            // A missing "pay_callback_url" entry leaves payCallback null; a non-String value
            // throws ClassCastException and a null initMaps throws NullPointerException, both
            // caught and printed so init still goes on.
            payCallback = (String) initMaps.get("pay_callback_url");
        } catch (Exception e) {
            e.printStackTrace();
        }

        JosAppsClient appsClient = JosApps.getJosAppsClient(act);

        // Success is reported right after appsClient.init() returns, without waiting for any
        // asynchronous result.
        appsClient.init();
        Log.i(TAG, "初始化成功 | init success");
        rhInitListener.Success("Succeed");

        // Runs on every init so consumable purchases left unconsumed by an earlier session are
        // checked and posted to payCallback again.
        requestProduct(act);
    }

    @Override
    public boolean exit(final Activity act, final ExitListener exitListener) {
        Log.i(TAG, "exit");

        // Returns true at once while the dialog is still showing; the exit listener fires only if
        // the player confirms, after the Activity is finished and just before System.exit(0). The
        // negative button only dismisses the dialog.
        new AlertDialog.Builder(act)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        act.finish();
                        exitListener.ExitSuccess("exit");
                        System.exit(0);
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
        return true;
    }


    @Override
    public void onApplicationInit(Context context) {
        Log.i(TAG, "onApplicationInit");
    }

    @Override
    public void applicationDestroy(Context context) {
        Log.i(TAG, "applicationDestroy");
    }

    @Override
    public boolean startWelcomanie(Activity context) {
        Log.i(TAG, "startWelcomanie");
        // Always true; no welcome screen is shown here.
        return true;
    }

    /**
     * Looks up a resource id by name and type in the context's own package; Android's
     * getIdentifier returns 0 when no such resource exists.
     */
    public int resourceId(Context act, String name, String type) {
        return act.getResources().getIdentifier(name, type, act.getPackageName());
    }

    /**
     * Runs IAP's isEnvReady check; on success the caller's listener runs, and on failure only an
     * IapApiException is examined. Code 60050 with a resolution starts it under request code 6666,
     * so its return lands in the payment-result branch of onActivityResult; for other codes pay
     * ends with no listener call.
     */
    private void ready(final Activity act, final OnSuccessListener<IsEnvReadyResult> sListener) {
        //创建应用内购服务的客户端 （华为的内购）
        Task<IsEnvReadyResult> task = Iap.getIapClient(act).isEnvReady();
        task.addOnSuccessListener(sListener).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                //请求失败，获取失败相关信息
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    Log.v(TAG, "status=" + status);

                    if (status.getStatusCode() == 60050) {
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(act, 6666);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    } else if (status.getStatusCode() == 60054) {
                        // The current region does not support HUAWEI IAP.
                        // 所在国家或区域不支持IAP
                    }
                }
            }
        });
    }


    //进入 支付页面
    @Override
    public void pay(final Activity act, JSONObject gameInfo, final CfPaymentInfo payInfo, final GameRoleInfo info, ApiListenerInfo payLisenter) {
        Log.i(TAG, "pay");
        // Stored so onActivityResult can report "close" when the payment screen returns.
        this.payLisenter = payLisenter;

         // The purchase intent is requested only after the environment check succeeds; if that
         // check fails, no payment page opens and payLisenter is not called.
         ready(act, new OnSuccessListener<IsEnvReadyResult>() {
             @Override
             public void onSuccess(IsEnvReadyResult result) {


                         // Builds a price-type 0 request from payInfo; see createPayReq for the
                         // fallbacks used on empty fields.
                         PurchaseIntentWithPriceReq req = createPayReq(act,payInfo,info);

                     Task<PurchaseIntentResult> task = Iap.getIapClient(act).createPurchaseIntentWithPrice(req);

                     task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                         @Override
                         public void onSuccess(PurchaseIntentResult result) {
                             // Launch the payment page.
                             Status status = result.getStatus();
                             // The payment page is launched under 6666, the code onActivityResult
                             // parses as a purchase result; when the status has no resolution
                             // nothing opens and the listener is never called.
                             if (status.hasResolution()) {
                                 try {
                                     status.startResolutionForResult(act, 6666);
                                 } catch (IntentSender.SendIntentException exp) {
                                 }
                             }
                         }
                     }).addOnFailureListener(new OnFailureListener() {
                         @Override
                         public void onFailure(Exception e) {
                             if (e instanceof IapApiException) {
                                 Log.v(TAG,   e.getMessage());
                                 IapApiException apiException = (IapApiException) e;
                                 int returnCode = apiException.getStatusCode();
                                 Log.v(TAG,  "returnCode="+returnCode);
                                 // Failures other than IapApiException are ignored. 60050 and
                                 // 60055 start the offered resolution under 8888, whose return
                                 // only reports "close"; 60051 re-runs requestProduct so any
                                 // owned, unconsumed purchase is posted; other codes do nothing.
                                 switch (returnCode) {
                                     case 60050:
                                     case 60055: {
                                         Status status = apiException.getStatus();
                                         if (status.hasResolution()) {
                                             try {
                                                 status.startResolutionForResult(act, 8888);
                                             } catch (IntentSender.SendIntentException exp) {
                                             }
                                         }
                                         break;
                                     }
                                     case 60051:
                                         requestProduct(act);
                                         break;
                                     default:
                                         break;
                                 }
                             }
                         }
                     });
                 }
         });
    }

    /**
     * Launches a status's resolution with the given request code, logging instead when the status
     * is null, has no resolution, or the intent cannot be sent.
     */
    private static  void startResolutionForResult(Activity act, Status status, int requestCode) {
        if (status == null) {

            Log.e(TAG, "status is null");
            return;
        }

        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(act, requestCode);
            } catch (IntentSender.SendIntentException exp) {
               Log.e(TAG,  exp.getMessage());
            }
        } else {
            Log.e(TAG,   "intent is null");
        }
    }

    /**
     * @param act    activity
     * @param payInfo 支付信息
     * @param info   用户角色信息
     * @return 华为支付请求的对象
     */
    private PurchaseIntentWithPriceReq createPayReq(final Activity act, final CfPaymentInfo payInfo, final GameRoleInfo info) {
        String payProductName = payInfo.getSubject();

        // A null or empty product name falls back to the fixed "游戏币".
        String productname = payInfo.getProductname() != null && !payInfo.getProductname().equals("") ? payInfo.getProductname() : "游戏币";

        String productId = payInfo.getProductId();

        // A null or empty bill number is replaced by a fixed placeholder string, which is then
        // sent as the developer payload.
        String billno = payInfo.getBillNo() != null && !payInfo.getBillNo().equals("") ? payInfo.getBillNo() : "订单号不存在";

        String signString = payInfo.getExtraInfo() != null && !payInfo.getExtraInfo().equals("") ? payInfo.getExtraInfo() : "ccc";

        PurchaseIntentWithPriceReq payReq = new PurchaseIntentWithPriceReq();
        Log.i(TAG, "pay amount is " + (payInfo.getAmount() != null && !payInfo.getAmount().equals("") ? payInfo.getAmount() : "0"));
        // The amount is parsed as a float and formatted to two decimals: "6" becomes "6.00", "0.5"
        // becomes "0.50", and a null or empty amount becomes "0.00". A non-numeric amount makes
        // Float.parseFloat throw NumberFormatException out of this method.
        String payamount = String.format("%.2f", Float.parseFloat(payInfo.getAmount() != null && !payInfo.getAmount().equals("") ? payInfo.getAmount() : "0"));

        payReq.setProductId(productId);
        // Price type 0 matches the type requestProduct queries, so an unconsumed purchase made
        // from this request is found by that scan.
        payReq.setPriceType(0);
        payReq.setDeveloperPayload(billno);
        payReq.setProductName(productname);
        payReq.setProductId(productId);
        payReq.setAmount(payamount);
        // Country and currency are fixed to CN and CNY regardless of payInfo.
        payReq.setCountry("CN");
        payReq.setCurrency("CNY");
        payReq.setSdkChannel("1");
        payReq.setServiceCatalog("X6");
        payReq.setDeveloperPayload(billno);

        Log.i(TAG, "payInfo=\n"
                + "payamount=" + payamount + "\n"
                + "country=" + payReq.getCountry() + "\n"
                + "currency=" + payReq.getCurrency() + "\n"
                + "productName=" + payReq.getProductName() + "\n"
                + "sdkChannel=" + payReq.getSdkChannel() + "\n"
                + "serviceCatalog=" + payReq.getServiceCatalog() + "\n"
                + "productId=" + payReq.getProductId());

        return payReq;
    }

    //获取初始化的key值
    @Override
    public HashMap<String, Object> getInitMap(HashMap<String, Object> initMaps) {
		// All three map getters return their argument unchanged, so callers get back exactly the
		// map they passed.
		return initMaps;
    }

    //获取登录的key值
    @Override
    public HashMap<String, Object> getLoginMap(HashMap<String, Object> loginMaps) {
        return loginMaps;
    }

    //获取支付的key值
    @Override
    public HashMap<String, Object> getPayMap(HashMap<String, Object> payMaps) {
        return payMaps;
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    @Override
    public void onActivityResult(final Activity act, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
        // Routes by request code: 6666 is the payment page or environment resolution, 8888 the
        // failure resolution from pay, SIGN_IN_INTENT the HUAWEI ID screen; any other code is only
        // logged.
        if (requestCode == 6666) {

            // "close" goes to the payment listener before the result is read, for every outcome
            // including cancel or failure, so it tells the game the page closed, not whether
            // payment succeeded; the success path instead continues to newGoPayCallBack.
            if (payLisenter != null) {

                payLisenter.onSuccess("close");
            }

            // A null intent stops here, after the listener has already been told "close".
            if (data == null) {
                Log.e("onActivityResult", "data is null");
                return;
            }

            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(act).parsePurchaseResultInfoFromIntent(data);
            Log.i(TAG, "purchaseResult == " + purchaseResultInfo.getReturnCode());
            // -1 and 60051 re-run requestProduct to pick up any purchase left owned; 0 verifies
            // and forwards the purchase; other codes do nothing.
            switch (purchaseResultInfo.getReturnCode()) {
                case -1:
                case 60051:
                    requestProduct(act);
                    break;
                case 0:
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
                    // verify signature of payment result.
                    // 支付结果通过公钥签名验证
                    String publicKey = "";
                    Bundle metaData = null;
                    try {
                        // The key comes from the "publickey" application meta-data; if that entry
                        // is absent or the package lookup fails, publicKey stays empty or is null,
                        // and doCheck receives that value.
                        ApplicationInfo appInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
                        if (appInfo != null) {
                            metaData = appInfo.metaData;
                        }
                        if (metaData != null) {
                            publicKey = metaData.getString("publickey");
                        }
                    } catch (PackageManager.NameNotFoundException e) {

                    }
                    // Only data for which doCheck returns true goes on; on false nothing is logged
                    // and the purchase stays unconsumed for a later requestProduct scan.
                    boolean success = CipherUtil.doCheck(inAppPurchaseData, inAppPurchaseDataSignature, publicKey);

                    if (success) {
                        // -1 remains if the JSON cannot be parsed, which fails the state check
                        // below so nothing is posted.
                        int purchaseState = -1;
                        String purchaseToken = "";
                        try {

                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            //0表示支付成功
                            purchaseState = inAppPurchaseDataBean.getPurchaseState();
                            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();

                        } catch (JSONException e) {
                        }

                        Log.v(TAG, purchaseToken + "|" + purchaseState);

                        // Only state 0 reaches the server post; the purchase is consumed later,
                        // inside newGoPayCallBack, once the server accepts it.
                        if (purchaseState == 0) {
                            newGoPayCallBack(act, inAppPurchaseData, inAppPurchaseDataSignature);
                        }
                    }
                    break;
                default:
                    //其他情况
                    break;
            }

        } else if (requestCode == 8888) {

            // The 8888 return only reports "close"; no purchase data is read or posted from this
            // branch.
            if (payLisenter != null) {

                payLisenter.onSuccess("close");
            }
            IapClientHelper.parseRespCodeFromIntent(data);
        } else if (SIGN_IN_INTENT == requestCode) {
            handleSignInResult(act, data);
        } else {
            Log.e("TAG", "unknown requestCode in onActivityResult");
        }

    }

    /**
     * Lists owned price-type 0 purchases and posts every item that passes doCheck and has purchase
     * state 0 to payCallback; consumption happens later in newGoPayCallBack, so an item keeps
     * showing up here until the server accepts it and consumption succeeds. Called from init, from
     * pay on failure 60051, and from payment results -1 or 60051.
     */
    private void requestProduct(final Activity act) {
        //创建一个OwnedPurchasesReq对象以获取用户持有的消耗型商品信息
        Log.v(TAG, "requestProduct");
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        // 消耗型商品
        ownedPurchasesReq.setPriceType(0);
        //获取用户持有的消耗型商品信息
        Task<OwnedPurchasesResult> task = Iap.getIapClient(act).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                //获取用户持有的消耗型商品信息成功
                Log.v(TAG, "requestProduct onSuccess");
                // A null result or a null data list ends the scan with nothing posted.
                if (result == null || result.getInAppPurchaseDataList() == null) {
                    return;
                }
                String publickey = "";
                Bundle metaData = null;
                try {
                    ApplicationInfo appInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
                    if (appInfo != null) {
                        metaData = appInfo.metaData;
                    }
                    if (metaData != null) {
                        publickey = metaData.getString("publickey");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }

                Log.v(TAG, "public key is " + publickey);
                //检查结果中是否存在未发放的商品
                for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                    // The data list and getInAppSignature() are read as parallel lists, so item
                    // i's signature is at the same index i.
                    String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                    String InAppSignature = result.getInAppSignature().get(i);
                    //验证签名并获取支付信息
                    boolean success = CipherUtil.doCheck(inAppPurchaseData, InAppSignature, publickey);
                    if (success) {
                        //购买订单的状态，“0”表示已购买状态
                        int purchaseState = -1;
                        String purchaseToken = "";
                        InAppPurchaseData inAppPurchaseDataBean;
                        try {
                            inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            purchaseState = inAppPurchaseDataBean.getPurchaseState();
                            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                            Log.v(TAG, "orderid is " + inAppPurchaseDataBean.getOrderID());
                        } catch (JSONException e) {

                        }
                        Log.v(TAG, purchaseToken + "|" + purchaseState);
                        // Each accepted item gets its own newGoPayCallBack post, so several
                        // pending purchases produce several server calls in one scan.
                        if (purchaseState == 0) {
                            //将商品发放给用户并创建一个发货请求，以便将商品置为发货状态
                            newGoPayCallBack(act, inAppPurchaseData, InAppSignature);
                        }
                    } else {
                        Log.v(TAG, "do Check check fail");
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failures are examined but neither logged nor reported, so a failed scan leaves
                // pending purchases for the next call.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    //请求失败，获取失败相关信息。

                }
            }
        });
    }


    /**
     * Gets the buoy client from the first Activity passed in and reuses it; onResume and
     * currentPlayerInfo show the window, onPause hides it.
     */
    private void showFloat(final Activity act) {
        if (buoyClient == null) {
            buoyClient = Games.getBuoyClient(act);
        }

        buoyClient.showFloatWindow();

    }

    private void hideFloat(final Activity act) {

        if (buoyClient != null) {

            buoyClient.hideFloatWindow();
        }

    }

    /**
     * Shows the buoy, then fetches the current player with the stored authHuaweiId; on success it
     * fills RHUserInfo, stores playerId, notifies the login listener and starts the certification
     * check. On failure only an ApiException status code is logged and the login listener is never
     * called.
     */
    private void currentPlayerInfo(final Activity act) {

        showFloat(act);

        // authHuaweiId has been set by handleSignInResult, the only caller of this method, just
        // before the call.
        PlayersClient client = Games.getPlayersClient(act, authHuaweiId);
        Task<Player> task = client.getCurrentPlayer();
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player result) {
                Log.i(TAG, "getPlayerInfo Success, player info: " + result.toString());
                Log.i(TAG, "game login: onResult:   displayName=" + result.getDisplayName() + " | playerId is= " + result.getPlayerId() + " | gameAuthSign auth= " + result.getPlayerSign() + " |isAuth is " + result.getSignTs() + " | ts is " + result.getSignTs() + "| playerLevel " + result.getLevel());

                // The JSON string of these five values is what ends up in the nick field below.
                JsonObject jsobj = new JsonObject();
                jsobj.addProperty("displayName", result.getDisplayName());
                jsobj.addProperty("playerId", result.getPlayerId());
                jsobj.addProperty("gameAuthSign", result.getPlayerSign());
                jsobj.addProperty("ts", result.getSignTs());
                jsobj.addProperty("playerLevel", result.getLevel());
                Log.i(TAG, "jsobj is " + jsobj.toString());
                RHUserInfo loginMessage = new RHUserInfo();
                loginMessage.setMessage("登录成功");
                loginMessage.setResult(true);
                // The player sign goes out as the token, the player id as uid and the display name
                // as user name.
                loginMessage.setToken(result.getPlayerSign());
                loginMessage.setUid(result.getPlayerId());
                loginMessage.setUserName(result.getDisplayName());

                loginMessage.setNick(jsobj.toString());

                // Setting playerId here is what lets setGameRoleInfo calls made after login sync
                // to the game service.
                playerId = result.getPlayerId();

                Log.i(TAG, "onLoginSuccess rhLoginListener " + rhLoginlistener);

                if (rhLoginlistener != null) {

                    rhLoginlistener.onSuccess(loginMessage);
                }

                // Certification runs after the listener has been told of success, so the game may
                // already be proceeding when the minor alert appears and ends the app.
                certification(act);


            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Log.e(TAG, "getPlayerInfo failed, status: " + apiException.getStatusCode());

                }
            }
        });
    }

    //点击登陆后执行的监听事件
    private void handleSignInResult(final Activity act, Intent data) {
        // A null intent ends here without calling the login listener.
        if (data == null) {
            Log.i("TAG", "signIn intent is null");
            return;
        }

        // Parses the signed-in account, keeps it for Games.getPlayersClient and goes on to
        // currentPlayerInfo; a parse failure is only logged, so the login listener is not called.
        Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
        authHuaweiIdTask.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {

                Log.i("TAG", "sign in success.");

                IAdapterImpl.this.authHuaweiId = authHuaweiId;

                currentPlayerInfo(act);
            }

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                Log.e("TAG", "parseAuthResultFromIntent failed");
            }
        });

    }

    //连接华为游戏服务
    @Override
    public void onCreate(final Activity act) {
        Log.i(TAG, "onApplicationCreate");
        // Each onCreate builds and connects a new client that replaces the previous one; its
        // connection callbacks only log.
        mAct = new SoftReference<Activity>(act);
        apiClient = new HuaweiApiClient.Builder(act)
                .addApi(HuaweiGame.GAME_API)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    //Connection succees
                    //连接成功
                    @Override
                    public void onConnected() {

                        Log.v(TAG, "connect succeed!!!");
                    }


                    //Connection anomalies
                    //连接异常
                    @Override
                    public void onConnectionSuspended(int cause) {

                    }
                })

                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    //Connection failed
                    //连接失败
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        Log.v(TAG, "connect fail!!!" + result.getErrorCode());

                    }
                })
                .build();
        apiClient.connect(act);

        // The update check runs right after the connect request, without waiting for onConnected.
        checkUpdate(act);
        rhAppid = RHUtils.getMetaData(act, "rhappid", 0);
    }

    @Override
    public void onStart(Activity act) {
        Log.i(TAG, "onStart");
    }

    @Override
    public void onResume(Activity act) {
        Log.i(TAG, "onResume");
        // The buoy is shown on every resume and hidden on every pause, so it appears only while
        // the game Activity is in the foreground.
        showFloat(act);
    }

    @Override
    public void onPause(Activity act) {
        Log.i(TAG, "onPause");
        hideFloat(act);
    }

    @Override
    public void onStop(Activity act) {
        Log.i(TAG, "onStop");
    }

    @Override
    public void onDestroy(Activity act) {
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onRestart(Activity act) {
        Log.i(TAG, "onRestart");

    }

    @Override
    public boolean onPrivateAgree(boolean hasShowPrivate) {
        // When the player has not agreed (false), the stored Activity is finished if still held
        // and the process ends with System.exit(0); when true the method just returns false.
        if (!hasShowPrivate) {

            if (mAct != null && mAct.get() != null) {

                mAct.get().finish();
            }
            System.exit(0);
        }
        return false;

    }

    /**
     * Posts the purchase data and signature to payCallback on OkHttp's background thread; only a
     * JSON reply whose "result" is 0 leads to consuming the purchase by its token. A network
     * failure, empty or non-JSON body, missing key or non-zero result leaves the purchase owned,
     * so a later requestProduct scan posts it again.
     */
    private void newGoPayCallBack(final Activity act, String hwcontent, String hwsign) {

        // datas is built only for the log line; the form sent below differs, since hwcontent is
        // Base64-encoded there and hwsign is not.
        String datas = "hwcontent=" + hwcontent + "&hwsign=" + hwsign;

        FormBody formBody = new FormBody.Builder().add("hwcontent", Base64.encode(hwcontent.getBytes())).add("hwsign", hwsign).build();

        Log.v("kk", "payCallback is " + payCallback);
        Log.v("kk", "datas is " + datas);
        // payCallback must be a valid URL here; OkHttp's Request.Builder throws on a null or
        // malformed one, back to the caller of this method.
        Request request = new Request.Builder().url(payCallback).post(formBody).build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                ResponseBody body = response.body();

                if (null != body) {

                    String result = body.string();

                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject js_ret = new JSONObject(result);
                            // Without a "result" key the reply is ignored and nothing is consumed.
                            if(!js_ret.has("result")){
                                return;
                            }
                            int ret_code = js_ret.optInt("result");
                            // Only 0 triggers consumption; any other code leaves the purchase
                            // owned for the next requestProduct scan.
                            if (ret_code==0) {
                                String purchaseToken = "";
                                try {

                                    // The token is read again from the raw data; if parsing fails,
                                    // the consume request goes out with an empty token.
                                    InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(hwcontent);

                                    purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                                    Log.v("kk", "purchaseToken is " + purchaseToken);

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                                //创建一个ConsumeOwnedPurchaseReq对象，来请求发货
                                ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
                                //设置发货的商品状态
                                req.setPurchaseToken(purchaseToken);
                                //发送发货请求
                                Task<ConsumeOwnedPurchaseResult> task1 = Iap.getIapClient(act).consumeOwnedPurchase(req);
                                // Consume outcomes are only logged; neither reaches payLisenter.
                                task1.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                                    @Override
                                    public void onSuccess(ConsumeOwnedPurchaseResult result) {
                                        //发货成功，获取返回数据
                                        if (result != null) {
                                            Log.v("kk", "ConsumeOwnedPurchaseReq onSuccess " + result.getConsumePurchaseData());
                                        }
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        //发货失败，获取失败相关信息
                                        if (e instanceof IapApiException) {
                                            IapApiException apiException = (IapApiException) e;
                                            Status status = apiException.getStatus();
                                            int returnCode = apiException.getStatusCode();
                                            Log.v("kk", "ConsumeOwnedPurchaseReq status" + status + " returnCode=" + returnCode);

                                        }
                                    }
                                });

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }

            }

            // A network failure does nothing, so the purchase stays owned until the next
            // requestProduct run posts it again.
            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Asks the app update service for a newer version; UpdateCallBack receives the answer and
     * shows the dialog itself.
     */
    public void checkUpdate(Activity act) {
        AppUpdateClient appUpdateClient = JosApps.getAppUpdateClient(act);
        appUpdateClient.checkAppUpdate(act, new UpdateCallBack(act));
        Log.v(TAG, "checkUpdate!!!");
    }

    /**
     * Keeps the Activity the check started from and uses it to show the update dialog.
     */
    private static class UpdateCallBack implements CheckUpdateCallBack {
        private Activity apiActivity;

        private UpdateCallBack(Activity apiActivity) {
            this.apiActivity = apiActivity;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            // Only an intent whose "updatesdk_update_info" extra is an ApkUpgradeInfo opens the
            // dialog, with false as the third argument to showUpdateDialog; a null intent or any
            // other extra does nothing.
            if (intent != null) {
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                if (info instanceof ApkUpgradeInfo) {
                    AppUpdateClient appUpdateClient = JosApps.getAppUpdateClient(apiActivity);
                    appUpdateClient.showUpdateDialog(apiActivity, (ApkUpgradeInfo) info, false);
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            // Only logs a warning; no dialog or install step follows.
            Log.w("AppUpdateManager", "info not instanceof ApkUpgradeInfo");
        }

        /**
         * Both store-error callbacks ignore the response code.
         */
        @Override
        public void onMarketStoreError(int responseCode) {
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
        }
    }

    /**
     * Syncs area, rank and role to the game service. It does nothing before login has set
     * playerId or before role info has been given.
     */
    public void savePlayerInfo(final Activity act) {
        if (TextUtils.isEmpty(playerId) || info == null) {
            return;
        }
        // Uses the client obtained from the Activity alone, not the signed-in authHuaweiId that
        // currentPlayerInfo passes.
        PlayersClient client = Games.getPlayersClient(act);
        AppPlayerInfo playerInfo = new AppPlayerInfo();
        playerInfo.area = info.getZoneId();
        playerInfo.rank = info.getRoleLevel();
        playerInfo.role = info.getRoleName();
        // sociaty is always sent empty; area, rank and role come straight from the stored
        // GameRoleInfo.
        playerInfo.sociaty = "";
        playerInfo.playerId = playerId;
        Task<Void> task = client.savePlayerInfo(playerInfo);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void v) {
                Log.v(TAG, "save player info successfully");
            }
        }).addOnFailureListener(new OnFailureListener() {
            // Failures log only an ApiException's status code and are not retried.
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Log.v(TAG, "rtnCode:" + apiException.getStatusCode());
                }
            }
        });
    }

}
