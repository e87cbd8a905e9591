/*
 * Process-wide static settings with no logic of their own. InitManager.startWithConfig fills the
 * init section from the platform response, and other classes read the fields directly; for
 * example, ServerApi reads EncryptToken, DialogManager reads DESCRIPTION_LINK and UserActicity
 * reads initMap.
 */
package com.ralveto.config;

import com.ralveto.remote.bean.AppNotice;
import com.ralveto.remote.bean.InitDao;
import com.ralveto.remote.bean.LoginResult;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 运行时配置
 */
public class AppConfig {
	public static int appId;
	public static String appKey;
	public static String ver_id;
	public static String PKG_NAME;

	// 登录结果
	public static String token;
	/**
	 * ServerApi signs with MODE_TOKEN only while this is non-empty and a uid is given.
	 */
	public static String EncryptToken;
	public static String CidToken;
	public static int userType;
	public static boolean isValidate;
	public static int age;
	public static boolean bund_mobile;
	public static LoginResult.ValidateConfig validateConfig;
	public static double rechargeLimit = -1;// 小于0不限额
	public static String DESCRIPTION;
	/**
	 * When this is non-empty, DialogManager opens this page for dialog type 3 instead of
	 * DialogActivity.
	 */
	public static String DESCRIPTION_LINK;
	public static boolean countDownSwitch;
	public static String userHint;
	public static AppNotice notice;
	public static int gusetDelay;
	public static boolean isCidLogin;

	// 初始化结果
	public static boolean isInit;
	public static InitDao.PrivacyItemsDao privacyItemsDao;
	public static InitDao.DownloadBox downloadbox;
	public static InitDao.FollowDao followDao;
	/**
	 * This starts as an empty map, but startWithConfig replaces it with the server's map, which
	 * may be null, so readers check for null.
	 */
	public static Map<String, Object> initMap = new HashMap<String, Object>();
	/**
	 * startWithConfig sets this to 1 or 0 depending on whether the download box package is
	 * installed.
	 */
	public static String installApp;
	public static boolean useVoucher;
	public static String gameOverUrl;
	public static String myCardUrl;
	public static String pimgUrl;
	public static int ttActivateLevel;
	public static int ttRegLevel;
	public static boolean isFirstInit = true;
	public static boolean isSendRegister;

	// 融合渠道
	public static int rhAppid;
	public static String rhSdk;

	// 当前角色
	public static String currentRoleId;
	public static String currentRoleName;
	public static String currentRoleLevel;
	public static String currentServerId;
	public static String currentServerName;
}
