/*
 * Contract each channel implementation fulfils: init, login, user switching, logout notice, role
 * reporting, payment and exit. It also has hooks over the init, login and pay parameter maps and
 * pass-throughs for the host's Application and Activity lifecycle.
 */
package com.velsatro.rh.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralveto.common.ApiListenerInfo;
import com.ralveto.common.ExitListener;
import com.ralveto.common.InitListener;
import com.ralveto.common.UserApiListenerInfo;
import com.ralveto.pay.CfPaymentInfo;
import com.velsatro.rh.entity.GameRoleInfo;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 渠道适配器：SdkDispatcher 按 meta-data rhsdk 创建并转发调用
 */
public interface IAdapter {
    void init(Activity act, String SDKNum, JSONObject gameInfo, HashMap<String, Object> initMaps, InitListener rhInitListener);

    void login(Activity activity, ApiListenerInfo rhLoginlistener);

    boolean loginResult(int requestCode, String resultCode, JSONObject data);

    void switchUser(Activity act, String uid);

    void setLogoutLisenter(UserApiListenerInfo lisenter);

    void setGameRoleInfo(Activity context, GameRoleInfo gameRoleInfo);

    GameRoleInfo getGameRoleInfo();

    void pay(Activity act, JSONObject gameInfo, CfPaymentInfo payInfo, GameRoleInfo info, ApiListenerInfo payLisenter);

    boolean exit(Activity act, ExitListener exitListener);

    /**
     * Each map hook takes the map built so far and returns a map, so an implementation may return
     * the same map with changes or a different one.
     */
    HashMap<String, Object> getInitMap(HashMap<String, Object> initMaps);

    HashMap<String, Object> getLoginMap(HashMap<String, Object> loginMaps);

    HashMap<String, Object> getPayMap(HashMap<String, Object> payMaps);

    /**
     * Application-level hooks, which take a Context rather than an Activity.
     */
    void onApplicationInit(Context context);

    void applicationDestroy(Context context);

    boolean startWelcomanie(Activity context);

    boolean onPrivateAgree(boolean hasShowPrivate);

    /**
     * These mirror the Activity callbacks of the same names, each receiving the activity or intent
     * involved.
     */
    void onNewIntent(Intent intent);

    void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);

    void onCreate(Activity act);

    void onStart(Activity act);

    void onResume(Activity act);

    void onPause(Activity act);

    void onStop(Activity act);

    void onDestroy(Activity act);

    void onRestart(Activity act);
}
