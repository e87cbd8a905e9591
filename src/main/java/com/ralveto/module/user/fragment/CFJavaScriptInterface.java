/*
 * Bridges JavaScript in the user-center WebView to the app. Each @JavascriptInterface method can
 * be called by page script on the object the fragment registers. The methods read or write
 * fragment state (handler, webView, preference, isNeedSwitchUser) as well as AppConfig and
 * UserManager values. Bridge calls arrive on a WebView background thread, so methods that touch
 * views or show dialogs post small Runnable tasks to the fragment's main-looper handler or to
 * webView. The other methods do their work directly, and the getters return JSON built with Gson.
 * switchLogin and openAppUrl share the pending logout message and the isNeedSwitchUser flag with
 * the fragment's onResume.
 */
package com.ralveto.module.user.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.ralveto.common.PaymentInfo;
import com.ralveto.config.AppConfig;
import com.ralveto.config.Constants;
import com.ralveto.controller.SjyxSDK;
import com.ralveto.module.voucher.dialog.CouponDialogHelper;
import com.ralveto.module.point.PointManager;
import com.ralveto.remote.bean.AccountParam;
import com.ralveto.remote.bean.CouponList;
import com.ralveto.remote.bean.DetailAccountParam;
import com.ralveto.remote.bean.ServiceInfo;
import com.ralveto.user.UserInfo;
import com.ralveto.user.UserManager;
import com.ralveto.utils.AppUtils;
import com.ralveto.utils.DeviceInfo;
import com.ralveto.utils.LogUtils;
import com.google.gson.Gson;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CFJavaScriptInterface {
    /**
     * Owning fragment; the posted task classes reach its handler, webView and activity through
     * this field.
     */
    final UserWebfragmentV2 fragment;
    /**
     * One Gson instance reused by all three JSON getters.
     */
    Gson gson;
    public CFJavaScriptInterface(UserWebfragmentV2 fragment){
        this.fragment=fragment;
        gson = new Gson();
    }

    /**
     * 在当前页弹出提示
     * @param message
     */
    @JavascriptInterface
    public void toast(String message){
        // callQQ and callWechat also show their messages through this method.
        fragment.toast(message);
        LogUtils.v("webtoast--------------"+message);
    }

    /**
     * 拨打电话
     * @param phone 电话号
     */
    @JavascriptInterface
    public void call(String phone) {
        LogUtils.d("--------------js_call" + phone);
        // ACTION_DIAL only opens the dialer with the number filled in; with an empty phone no data
        // is set and the dialer opens blank.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        try {
            if (!TextUtils.isEmpty(phone)) {
                intent.setData(Uri.parse("tel:" + phone));
            }
            // A failure to start the dialer, such as no activity handling the intent, is caught
            // and only its stack trace is printed.
            fragment.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 打开QQ聊天
     * @param qq QQ号
     */
    @JavascriptInterface
    public void callQQ(String qq) {
            // parseQQ returns null for input it rejects, which takes the else branch and shows a
            // format-error toast instead of launching anything.
            String  qqNumber = AppUtils.parseQQ(qq);
            if (qqNumber != null) {
                try {
                    String url="mqqwpa://im/chat?chat_type=wpa&uin="+qqNumber;
                    // If no installed app handles the mqqwpa scheme, startActivity throws and the
                    // catch below only prints it.
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                toast("QQ格式错误");
            }

    }


    @JavascriptInterface
    public String getAccountParam() {
        // Builds the account parameters for the page; the returned JSON string is what page script
        // receives from this call.
        AccountParam accountParam = new AccountParam();
        accountParam.gid = AppConfig.appId +"";
        // ossVersion and gameVersion are fixed literals, not read from config.
        accountParam.ossVersion = "2";
        accountParam.sstep = Constants.platform;
        accountParam.gameVersion = "90";
        accountParam.sToken = AppConfig.EncryptToken;
        accountParam.packageName = fragment.getActivity().getPackageName();// 包名
        accountParam.installApp = AppConfig.installApp;
        // With no current user, uid is sent as an empty string rather than left unset.
        if (UserManager.getInstance().getCurrentUser() != null) {
            accountParam.uid = UserManager.getInstance().getCurrentUser().uid;
        }else {
            accountParam.uid = "";
        }
        accountParam.verId = AppConfig.ver_id;
        // If reading the IMEI throws, deviceId stays unset and the rest of the JSON is still
        // returned.
        try {
            accountParam.deviceId = new DeviceInfo(fragment.getActivity()).getImei();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String jsonStr = gson.toJson(accountParam);
        LogUtils.v("------------" + jsonStr);
        return jsonStr;
    }
    @JavascriptInterface
    public String getDetaliAccountParam() {
        // Follows the same pattern as getAccountParam but adds the bill number plus role and
        // server values from AppConfig.
        DetailAccountParam detailAccountParam = new DetailAccountParam();
        detailAccountParam.gid = AppConfig.appId + "";
        detailAccountParam.billno = AppUtils.getBillno(fragment.getActivity());
        UserInfo userInfo = UserManager.getInstance().getCurrentUser();
        // uid and name are filled only when isLoggedIn accepts the current user; otherwise they
        // keep the bean's defaults.
        if (UserManager.getInstance().isLoggedIn(userInfo)) {
            detailAccountParam.uid = userInfo.uid;
            detailAccountParam.name = userInfo.username;
        }
        detailAccountParam.role_id = AppConfig.currentRoleId;
        detailAccountParam.role_name = AppConfig.currentRoleName;
        detailAccountParam.role_level = AppConfig.currentRoleLevel;
        detailAccountParam.server_id = AppConfig.currentServerId;
        detailAccountParam.server_name = AppConfig.currentServerName;
        String jsonStr = gson.toJson(detailAccountParam);

        LogUtils.v("webAccountDetali------------" + jsonStr);
        return jsonStr;
    }


    @JavascriptInterface
    public String getServiceInfo() {
        ServiceInfo serviceInfo = new ServiceInfo();
            // initMap values are cast to String; a missing key leaves the matching field null.
            serviceInfo.b = (String) AppConfig.initMap.get("service_title");
            serviceInfo.a = (String) AppConfig.initMap.get("service_url");

        String jsonStr = gson.toJson(serviceInfo);
        LogUtils.v("getServiceInfo------------" + jsonStr);
        return jsonStr;
    }

    /**
     * 用浏览器打开链接
     * @param url  打开一个url
     */
    @JavascriptInterface
    public void openAppUrl(String url) {
        // 移除待执行的切换账号消息
        if (fragment.isNeedSwitchUser) {
            // Removing the delayed logout keeps it from firing while the user is in the browser;
            // isNeedSwitchUser stays true, so onResume sends the logout when the fragment returns.
            fragment.handler.removeMessages(UserWebfragmentV2.logout);
        }
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // resolveActivity returns null when no app can open the URL; in that case nothing
                // is shown and nothing is reported.
                if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
                    // The view intent is wrapped in a chooser so the user picks which app opens
                    // the link.
                    fragment.startActivity(Intent.createChooser(intent, "请选择浏览器"));
                }
            } catch (Exception e) {
                Log.i("dd", "url Exception is " + e.getMessage());
            }
        }
    }
    /**
     * 打开APP 指定页面
     * @param page 页面名
     */
    @JavascriptInterface
    public void openAppPage(String page) {
        LogUtils.i("---------openAppPage："+page);
        // Posted to the main looper because doAction starts activities and shows dialogs; page
        // names doAction does not recognise are ignored there.
        fragment.handler.post(new DoActionTask(this, page));

    }

    /**
     * 调用app 设置密码页面
     */
    @JavascriptInterface
    public void toSetPsw() {
        // Posted so the dialog is built on the UI thread rather than the bridge thread.
        fragment.handler.post(new ShowSetPasswordDialogTask(this));
    }

    /**
     * 调用app 切换账号
     */
    @JavascriptInterface
    public void switchLogin() {
        // The flag is set before the message is sent so that openAppUrl and onResume can tell a
        // logout is pending.
        fragment.isNeedSwitchUser = true;
        // Example: a call at time t clears the user and finishes the activity about 500 ms later,
        // unless openAppUrl removes the message first.
        fragment.handler.sendEmptyMessageDelayed(UserWebfragmentV2.logout,500);
    }

    /**
     * 调用app 绑定手机
     */
    @JavascriptInterface
    public void toBind() {
         fragment.handler.post(new ShowBindMobileDialogTask(this));
    }

    /**
     * 调用app 关闭页面
     */
    @JavascriptInterface
    public void closePage() {
         // Finishing is posted so it runs on the main thread; the task skips it if the fragment
         // has no activity by then.
         fragment.handler.post(new FinishActivityTask(this));
    }
    /**
     * 领券
     */
    @JavascriptInterface
    public void showCoupon(String coupon) {
       LogUtils.log("kk",coupon);
        if (AppConfig.useVoucher) {
            // An empty coupon string passes null instead of being parsed; otherwise the JSON is
            // parsed into CouponList. The dismiss listener does nothing.
            CouponDialogHelper.show(null, ((!TextUtils.isEmpty(coupon) ? AppUtils.fromJson(coupon, CouponList.class) : null)), null, fragment.getFragmentManager(), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
    }

    @JavascriptInterface
    public void showInfo(String info) {
        // ShowInfoTask is posted through webView so it runs on the UI thread.
        fragment.webView.post(new ShowInfoTask(this, info));
    }

    @JavascriptInterface
    public void setValidator(boolean isReset){
        // Acts only for a true argument with an existing validateConfig; it disables both primary
        // and secondary, and nothing here enables them again.
        if(isReset && AppConfig.validateConfig != null){
            AppConfig.validateConfig.primary.enabled = false;
            AppConfig.validateConfig.secondary.enabled = false;
        }
    }

    @JavascriptInterface
    public void setBundMobile(boolean jumpGC){
        // One-way switch: true clears bund_mobile, and false leaves it unchanged.
        if(jumpGC){
            AppConfig.bund_mobile=false;
        }
    }

    @JavascriptInterface
    public void reCharge(String billNo) {
        // Needs a non-empty bill number and a current user; otherwise the call is ignored without
        // any reply to the page.
        if (!TextUtils.isEmpty(billNo) && UserManager.getInstance().getCurrentUser() != null) {
            PaymentInfo info = new PaymentInfo();
            info.setBillNo(billNo);
            info.setAppId(AppConfig.appId);
            info.setAppKey(AppConfig.appKey);
            info.setUid(UserManager.getInstance().getCurrentUser().uid);
            info.setType(2);
            SjyxSDK.getInstance().payment(fragment.getActivity(), info);
        }
    }

    /*****************************加载第三方app***************************/
    @JavascriptInterface
    public void startApp(String packname, String downUrl) {
        if (TextUtils.isEmpty(downUrl) || TextUtils.isEmpty(packname)) {
            return;
        }
        // A URL not ending in .apk is loaded into this WebView on the UI thread instead of being
        // downloaded.
        if (!downUrl.endsWith(".apk")) {
            fragment.webView.post(new LoadUrlTask(this, downUrl));
           return ;
        }
        // Example: packname p.a with a URL ending in a.apk downloads only when p.a is absent; when
        // it is installed, nothing is launched or downloaded.
        if (!AppUtils.isAppInstalled(fragment.getActivity(), packname)) {
            AppUtils.downloadApk(fragment.getActivity(), downUrl);
        }
    }

    @JavascriptInterface
    public void updateFloatPoint(String map) {
        if (!TextUtils.isEmpty(map)) {
            try {
                JSONObject json = new JSONObject(map);
                LogUtils.i("=============="+map);
                // Only one read time is stored per call: when both keys are present,
                // voucherReadTime wins and noticeReadTime is ignored.
                if (json.has("voucherReadTime")) {
                    fragment.preference.putString("account_file_name", "voucherReadTime", json.getString("voucherReadTime"));
                } else if (json.has("noticeReadTime")) {
                    fragment.preference.putString("account_file_name", "noticeReadTime", json.getString("noticeReadTime"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The point refresh runs whenever a user is logged in, even if map was empty or failed to
        // parse.
        if(UserManager.getInstance().getCurrentUser()!=null){
            PointManager.getInstance().refreshPoint(UserManager.getInstance().getCurrentUser().uid);
        }
    }

    @JavascriptInterface
    public void checkupdate() {
         fragment.handler.post(new CheckUpdateTask(this));
    }

    @JavascriptInterface
    public void callWechat(String wechat) {
        if (!TextUtils.isEmpty(wechat)) {
            // The text is copied first so it is already on the clipboard when the other app opens.
            ClipboardManager cmb = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("simple text",wechat);
            cmb.setPrimaryClip(clipData);
            //调用系统微信
            Intent intent = new Intent();
            // Targets a fixed launcher component in a new task; if it can't be started,
            // startActivity throws and the failure toast is shown instead of the success one.
            ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            try {
                fragment.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                toast("尝试打开微信失败...");
                return;
            }
            toast("打开微信搜索公众号");
        }
    }

    @JavascriptInterface
    public void copyOrder(String order) {
        if (!TextUtils.isEmpty(order)) {
            ClipboardManager cmb = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("simple text",order);
            cmb.setPrimaryClip(clipData);
        }
    }

    @JavascriptInterface
    public void setAppAccount(String account) {
        // Requires a current user because uid comes from UserManager, not from the JSON.
        if (!TextUtils.isEmpty(account) && UserManager.getInstance().getCurrentUser() != null) {
            try {
                JSONObject acc = new JSONObject(account);
                String username = "";
                String pwd = "";
                String uid = "";
                if(acc.has("username")){
                    username = acc.getString("username");
                }
                if(acc.has("pwd")){
                    pwd = acc.getString("pwd");
                }
                uid = UserManager.getInstance().getCurrentUser().uid;
                // Both username and pwd must be present and non-empty; otherwise nothing is saved.
                if(!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(pwd)) {
                    UserManager.getInstance().saveUser(username, pwd, uid);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void setAppCache(String map) {
        if (!TextUtils.isEmpty(map)) {
            try {
                JSONObject json = new JSONObject(map);
                // Each top-level key is stored as a string in the web_info file, overwriting any
                // earlier value for that key.
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = json.getString(key);
                    fragment.preference.putString("web_info",key, value);
                }
            } catch (JSONException e) {
                // A parse error partway through the loop stops it there; keys already written stay
                // stored.
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public String getAppCache(String key) {
        // Reads back a value that setAppCache wrote to the same web_info file.
        return fragment.preference.getString("web_info",key);
    }
}
