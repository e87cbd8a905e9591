/*
 * Builds the plain parameter maps that RequestFactory then signs and encrypts. Most builders start
 * from buildBaseParams, which supplies the app's version name and code, then add the package name,
 * BLEND_VERSION, a version string, agent and appId, plus fields for each endpoint such as device
 * identifiers, login credentials or order data. buildAlertParams starts from an empty map instead.
 * Values are mostly Strings, often made with + "", which turns null into "null"; each call returns
 * a new mutable map.
 */
package com.velsatro.rh.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velsatro.rh.config.AppConfig;
import com.velsatro.rh.utils.DeviceInfo;
import com.velsatro.rh.utils.RHUtils;

import java.util.HashMap;

public class RequestParams {

    /**
     * Reads this app's PackageInfo; if the lookup throws NameNotFoundException it falls back to
     * "1.0" and "1", so both keys are always present.
     */
    private static HashMap<String, Object> buildBaseParams(Context context) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String pkgVerName = packInfo.versionName;
            int pkgVerCode = packInfo.versionCode;
            params.put("pkgVerName", pkgVerName);
            // The version code is stored as a String, e.g. 42 becomes "42", which matches the type
            // of the fallback value.
            params.put("pkgVerCode", pkgVerCode + "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            params.put("pkgVerName", "1.0");
            params.put("pkgVerCode", "1");
        }
        return params;
    }

    /**
     * 所有页面公告信息的参数
     */
    public static HashMap<String, Object> buildHeaderParams(Context context, int appId, String agent) {
        String version = RHUtils.getVersion(context);
        HashMap<String, Object> params = buildBaseParams(context);
        params.put("pkgName", context.getPackageName());
        params.put("blendVersion", "" + AppConfig.BLEND_VERSION);
        params.put("version", version);
        params.put("appId", appId + "");
        params.put("agent", agent);

        return params;
    }

    /**
     * Not built on buildBaseParams, and it uses the key "appID"; agent, appId and uid pass through
     * + "", so a null argument is stored as "null".
     */
    public static HashMap<String, Object> buildAlertParams(Context context, String appId, String agent, String uid) {

        String version = RHUtils.getVersion(context);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("agent", agent + "");
        params.put("appID", appId + "");
        params.put("device", "1");
        params.put("uid", uid + "");
        params.put("version", version);
        // alertType=before is added only when the uid argument is null or empty; the check tests
        // the original argument, not the "null" text stored above.
        if(TextUtils.isEmpty(uid)){
            params.put("alertType", "before");
        }

        return params;
    }

    /**
     * 获取设备信息
     */
    public static HashMap<String, Object> buildDeviceParams(Context context, int appId, String agent) {
        String version = RHUtils.getVersion(context);
        HashMap<String, Object> params = buildBaseParams(context);
        params.put("pkgName", context.getPackageName());
        params.put("blendVersion", AppConfig.BLEND_VERSION + "");
        params.put("version", version);
        params.put("appId", appId + "");
        params.put("agent", agent);
        // Each value comes from a separate DeviceInfo.getDeviceInfo(context) call; mac is put
        // without + "", so a null result stays null in the map and RequestFactory signs it as
        // "null".
        params.put("udid", DeviceInfo.getDeviceInfo(context).getUuid() + "");
        params.put("imeiId", DeviceInfo.getDeviceInfo(context).getImei() + "");
        params.put("systemId", DeviceInfo.getDeviceInfo(context).getSystemId() + "");
        params.put("serialId", DeviceInfo.getDeviceInfo(context).getSerialId() + "");
        params.put("mac", DeviceInfo.getDeviceInfo(context).getWifi_mac());
        params.put("systemInfo", DeviceInfo.getDeviceInfo(context).getSystemInfo() + "");
        params.put("systemId", DeviceInfo.getDeviceInfo(context).getSystemId() + "");
        params.put("serialId", DeviceInfo.getDeviceInfo(context).getSerialId() + "");

        return params;
    }
    
    
    /**
     * 登录参数
     */
    public static HashMap<String, Object> buildLoginParams(Context context, int appId, String uid, String serviceId,
            String username, String token, String money, String lastTime, String icon, String nick, int userType, String loginSign, 
            String loginTimeStamp, String verifySign) {
        // Login fields are stored as given, so a null argument stays null and is later signed as
        // "null"; only appId and userType are converted to Strings here.
        HashMap<String, Object> params = buildBaseParams(context);
        String agent = RHUtils.getAgent(context);
        String version = RHUtils.getVersion(context);
        params.put("pkgName", context.getPackageName());
        params.put("blendVersion", "" + AppConfig.BLEND_VERSION);
        params.put("version", version);
        params.put("agent", agent);
        params.put("appId", appId + "");
        params.put("uid", uid);
        params.put("serviceId", serviceId);
        params.put("username", username);
        params.put("token", token);
        params.put("money", money);
        params.put("lasttime", lastTime);
        params.put("icon", icon);
        params.put("nick", nick);
        params.put("validate", "1");
        params.put("udid", DeviceInfo.getDeviceInfo(context).getUuid() + "");
        params.put("imeiId", DeviceInfo.getDeviceInfo(context).getImei() + "");
        params.put("userType", userType + "");
        params.put("loginSign", loginSign);
        params.put("loginTimeStamp", loginTimeStamp);
        params.put("verifySign", verifySign);

        return params;
    }


    /**
     * The money argument is sent under "amount" and orderId under "orderid"; the other order
     * fields keep their own names.
     */
    public static HashMap<String, Object> buildPayParams(Context context, int appId, String uid, String serverId,
            String orderId, String extraInfo, String money, String goodsName) {
        HashMap<String, Object> params = buildBaseParams(context);
        String agent = RHUtils.getAgent(context);
        String version = RHUtils.getVersion(context);
        params.put("pkgName", context.getPackageName());
        params.put("blendVersion", "" + AppConfig.BLEND_VERSION);
        params.put("version", version);
        params.put("agent", agent);
        params.put("appId", appId + "");
        params.put("uid", uid);
        params.put("udid", DeviceInfo.getDeviceInfo(context).getUuid() + "");
        params.put("imeiId", DeviceInfo.getDeviceInfo(context).getImei() + "");

        params.put("serverId", serverId);
        params.put("orderid", orderId);
        params.put("extraInfo", extraInfo);
        params.put("amount", money);
        // Stored as an Integer, not a String; RequestFactory's String.valueOf turns it into "1"
        // for both the query and the signature.
        params.put("ysdk", 1);
        params.put("goods_name", goodsName);
        params.put("is49Login", "0");
        return params;
    }

}
