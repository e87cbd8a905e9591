/*
 * Acts as the game-facing entry point of the SDK: a main-thread singleton that forwards
 * initialization, login, payment, lifecycle and role events to SdkDispatcher and runs its own
 * flows on top of them. Login results arrive in handleLoginResult, which copies the server's
 * account and anti-addiction settings into static AppConfig fields. It then posts message codes
 * such as MSG_SHOW_NOTICE, MSG_SHOW_BIND and MSG_SHOW_IDENTIFY to a handler on the main looper.
 * Guest play time lives in per-uid preferences: the guest timers stamp a session start,
 * stopGuestDealy adds the elapsed span to the stored total, and the remaining allowance sets how
 * long delayed messages wait. Role events passed through setExtData update AppConfig, may trigger
 * one-shot analytics registration, and are reported to the server depending on event type and
 * level.
 */
package com.ralveto.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralveto.analysis.ANSManager;
import com.ralveto.analysis.AnalysisImpl;
import com.ralveto.common.ApiListenerInfo;
import com.ralveto.common.ExitListener;
import com.ralveto.common.InitListener;
import com.ralveto.common.LoginMessageInfo;
import com.ralveto.common.PaymentInfo;
import com.ralveto.common.UserApiListenerInfo;
import com.ralveto.component.LoginAcivity;
import com.ralveto.component.PaymentActivity;
import com.velsatro.rh.component.PermissionActivity;
import com.ralveto.component.UpdateNoticeLogic;
import com.ralveto.component.UserActicity;
import com.ralveto.config.AppConfig;
import com.ralveto.config.Constants;
import com.ralveto.module.init.InitManager;
import com.ralveto.module.point.PointManager;
import com.ralveto.pay.CfPaymentInfo;
import com.ralveto.push.PushClient;
import com.ralveto.remote.PauseReporter;
import com.ralveto.remote.ServerApi;
import com.ralveto.remote.StatsApi;
import com.ralveto.remote.bean.InitDao;
import com.ralveto.remote.bean.LoginResult;
import com.ralveto.remote.bean.NoticeInfo;
import com.ralveto.remote.http.result.RequestResult;
import com.ralveto.remote.params.ParamBuilder;
import com.ralveto.user.LoginInfo;
import com.ralveto.user.UserInfo;
import com.ralveto.user.UserManager;
import com.ralveto.utils.EnvSetup;
import com.ralveto.utils.MetaDataReader;
import com.ralveto.utils.PreferenceHelper;
import com.ralveto.utils.PVStatistics;
import com.ralveto.utils.AppUtils;
import com.ralveto.utils.LogUtils;
import com.ralveto.utils.SdkDispatcher;
import com.ralveto.utils.TaskRunner;
import com.ralveto.utils.UserStore;
import com.ralveto.wight.DownloadBoxDialog;
import com.ralveto.wight.ExitDialog;
import com.ralveto.wight.FollowDialog;
import com.ralveto.wight.TimeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 游戏sdk 主要类
 */
public class SjyxSDK {
	/**
	 * Message codes posted through send() to the main-looper handler; handleLoginResult posts
	 * LOGIN_FAIL_WHAT with a LoginMessageInfo whose result is "fail" and whose message is the
	 * server's.
	 */
	public static final int LOGIN_FAIL_WHAT = 49001;
	public static final int MSG_SHOW_NOTICE = 491001; // 显示公告
	public static final int MSG_SHOW_CID = 491002; // 显示游客身份弹窗
	public static final int MSG_SHOW_IDENTIFY = 491003; // 显示实名认证弹窗

	public static final int MSG_SHOW_BIND = 491004; // 强制账号绑定弹窗
	/**
	 * Posted with a null payload when the login result's needIdDialog flag is set and no forced
	 * binding is due.
	 */
	public static final int MSG_SHOW_ID_DIALOG = 491005;
	
	/**
	 * Posted with no payload after login when AppConfig.privacyItemsDao.status is "1"; it is
	 * queued ahead of the login-success message.
	 */
	public static final int MSG_SHOW_PRIVACY = 491006;
	public static final int MSG_SHOW_LOGIN_TIP = 491007;
	/**
	 * Posted by startGuestBindTimer with AppConfig.userHint, either delayed by the remaining guest
	 * allowance or at once when the allowance is used up.
	 */
	public static final int MSG_GUEST_LIMIT = 491008;
	/**
	 * Posted together with the countdown start, delayed by the remaining guest time, and only for
	 * guest accounts (userType 1).
	 */
	public static final int MSG_COUNTDOWN_HINT = 491009;//开启计时显示界面关闭时间

	/**
	 * Posted with the filled LoginMessageInfo once the new login state has been stored in
	 * AppConfig and UserManager.
	 */
	public static final int LOGIN_SUCCESS_WHAT = 1;
	/**
	 * DIALOG_TYPE_GUEST is the payload of MSG_SHOW_IDENTIFY from the guest timer;
	 * DIALOG_TYPE_IDENTIFY is the flag idenitfy passes to dialogManager.
	 */
	public static final int DIALOG_TYPE_GUEST = 2;
	public static final int DIALOG_TYPE_IDENTIFY = 3;
	/**
	 * loginListener is shared by the login and payment flows, so starting a payment replaces the
	 * listener registered at login; identifyListener holds the last idenitfy caller.
	 */
	static ApiListenerInfo loginListener, identifyListener;
	public static UserApiListenerInfo userListener;
	/**
	 * Static, so the splash in startWelcomanie is shown at most once per process.
	 */
	private static boolean isFirstWelcome = true;

	/**
	 * Activity used for dialogs, preferences and push calls; set by initSdk (only when given an
	 * Activity), by login and by payment.
	 */
	Activity currentActivity;

	static SjyxSDK instance = null;

	// 角色等级白名单
	public static List<String> levelUpWhiteList = new ArrayList<String>();
	/**
	 * Creation time of the current role, kept across calls; reportRoleEvent overwrites it only
	 * when roleCTime is neither 0 nor -1, so later events that pass 0 reuse the earlier value.
	 */
	public static long roleTimestamp = 0;

	DialogManager dialogManager = null;

	/**
	 * Off the main thread it only prints the stack trace of a locally thrown exception and still
	 * returns the instance; creation uses check, lock, check so at most one instance is built
	 * under the class lock.
	 */
	public static SjyxSDK getInstance() {

		if (Looper.myLooper() != Looper.getMainLooper()) {
			try {
				throw new Exception("The SDK must use in the main thread");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		if (instance == null) {
			synchronized (SjyxSDK.class) {
				if (instance == null) {
					instance = new SjyxSDK();
				}
			}
		}

		return instance;
	}

	private SjyxSDK() {
		// Builds the DialogManager that the show methods, idenitfy and the guest bind timer share.
		dialogManager = new DialogManager();
		
	}

	/** 退出、关注等结果回调：ExitSuccess 为 exit(true)，onSuccess 为 onFollow(true) */
	public static class SdkListener implements ExitListener, ApiListenerInfo {
		/**
		 * Empty hooks for callers to override; within this adapter ExitSuccess maps to exit(true),
		 * onSuccess to onFollow(true), and nothing calls bindPhone.
		 */
		public void bindPhone(boolean isSuccess) {
		}

		public void exit(boolean isSuccess) {
		}

		public void onFollow(boolean isSuccess) {
		}

		@Override
		public void ExitSuccess(String msg) {
			exit(true);
		}

		@Override
		public void onSuccess(Object obj) {
			onFollow(true);
		}
	}

	private void startTask(int type) {

		// Does nothing until currentActivity is set; a fresh TaskCallback bound to this instance
		// is installed before starting so the runner reports back to this object.
		if (currentActivity != null) {
			TaskRunner.getInstance().setCallback(new TaskCallback(this));
			TaskRunner.getInstance().start(currentActivity, type);
		}
	}


	private void initSdk(Context context, int appId, String appkey,
			String channel, Boolean landscape, InitListener listener) {
		// The dispatcher and push subscription run first with the raw context, then appId and
		// appKey are stored and EnvSetup runs, and initRh last reads manifest meta-data that may
		// set ver_id.
		if (context instanceof Activity) {
			PointManager.getInstance().init((Activity) context);
		}
		PushClient.subscribedTopics(context, appId, AppUtils.getAgent(context));
		SdkDispatcher.getInstance().init(context, appId, appkey, channel, landscape,
				listener);

		if (context instanceof Activity) {
			this.currentActivity = (Activity) context;
		}

		AppConfig.appId = appId;
		AppConfig.appKey = appkey;

		new EnvSetup(context).init();

		initRh(context);

	}

	private static void reportRoleEvent(Context context, String ver_id,
			String eventType, String currentRoleId, String currentRoleName,
			String currentRoleLevel, String currentServerId,
			String currentServerName, String vip, String balance,
			String partyName, long roleCTime, long roleLevelMTime) {
		// Does nothing without a current user. enterServer schedules the delayed float tip and
		// posts the enter-server report; levelUp posts a level-up report on multiples of five and
		// a separate level report when the level string is in levelUpWhiteList.
		UserInfo user = UserManager.getInstance().getCurrentUser();
		if (user != null) {
			if (roleCTime != 0 && roleCTime != -1) {
				roleTimestamp = roleCTime;
			}
			// A level that fails to parse stays -1; since -1 % 5 is -1 in Java, such a levelUp is
			// not sent as a milestone.
			int level = -1;
			try {
				level = Integer.parseInt(currentRoleLevel);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if ("enterServer".equals(eventType)) {
				// 延迟显示悬浮提示
				SjyxSDK.getInstance().dealyShowFloatTips();
				String userID = user.uid;
				HashMap params = ParamBuilder.buildEnterServerParams(context,
						AppConfig.appId + "", AppConfig.ver_id,
						AppConfig.PKG_NAME, userID, currentServerId,
						currentRoleId, currentRoleName, roleTimestamp,
						currentRoleLevel);
				ServerApi.getInstance().enterServer(userID, AppConfig.appId + "", AppConfig.appKey,
						params).enqueue(
						new EnterServerCallback(AppConfig.appKey,
								AppConfig.EncryptToken, currentRoleLevel,
								context, currentRoleId, currentRoleName,
								currentServerId));
			}

			if ("levelUp".equals(eventType)) {
				// Example: level 10 gives 10 % 5 == 0 and is reported, level 12 gives 2 and is
				// skipped; level 0 also passes.
				if (level % 5 == 0) {
					String userID = user.uid;
					// Inside this branch eventType is always "levelUp", so actionType ends as "3".
					String actionType = "3";
					if (eventType.equals("createRole")) {
						actionType = "2";
					} else if (eventType.equals("enterServer")) {
						actionType = "1";
					} else if (eventType.equals("levelUp")) {
						actionType = "3";
					}
					HashMap params = ParamBuilder.buildLevelUpParams(context,
							userID, AppConfig.appId + "", currentServerId,
							currentServerName, currentRoleId, currentRoleName,
							currentRoleLevel, roleTimestamp, roleLevelMTime,
							actionType, vip, balance, partyName);

					ServerApi.getInstance().levelUp(userID, AppConfig.appId + "",
							AppConfig.appKey, params).enqueue(
							new LevelUpCallback(AppConfig.appKey,
									AppConfig.EncryptToken));

				}
			}
			// Matches on the raw level string, so "10" in the whitelist does not match a level
			// passed as "010".
			if ("levelUp".equals(eventType)&&levelUpWhiteList.contains(currentRoleLevel)) {
				reportLevelUp(context,currentRoleId, currentRoleName, currentRoleLevel, currentServerId, roleTimestamp);
			}


		}
	}


	void handleLoginResult(RequestResult<LoginResult> resultData) {
		LoginMessageInfo messageInfo;
		LoginResult loginSuccess = null;
		// A failure only posts LOGIN_FAIL_WHAT. On success every server setting is copied into
		// AppConfig before any message is posted, so handlers running later on the main looper
		// read the new values.
		if (resultData.isSuccess()) {
			loginSuccess = resultData.getData();
		} else {
			messageInfo = new LoginMessageInfo();
			messageInfo.setResult("fail");
			messageInfo.setMessage(resultData.getMessage());
			send(LOGIN_FAIL_WHAT, messageInfo);
		}
		if (null != loginSuccess) {
			UserManager manager = UserManager.getInstance();

			// Runs before saveUser below, so the new account is stored after the earlier session
			// is cleared.
			manager.logout();
			messageInfo = new LoginMessageInfo();
			messageInfo.setResult(resultData.isSuccess() ? "success" : "fail");
			messageInfo.setMessage(resultData.getMessage());
			messageInfo.setUid(loginSuccess.getUid());
			messageInfo.setSign(loginSuccess.getSign());

			messageInfo.setUserName(loginSuccess.getUserName());
			messageInfo.setToken(loginSuccess.getToken());
			messageInfo.setUserType(loginSuccess.getUserType());
			messageInfo.setTimestamp(loginSuccess.getTimestamp());
			messageInfo.setAge(loginSuccess.age);

			AppConfig.token = loginSuccess.getToken();
			AppConfig.EncryptToken = loginSuccess.getEncryptToken();
			AppConfig.userType = loginSuccess.getUserType();
			AppConfig.isValidate = loginSuccess.getValidate();
			AppConfig.age = loginSuccess.age;
			AppConfig.CidToken = loginSuccess.getCidToken();
			AppConfig.bund_mobile = loginSuccess.getBindMobile();
			AppConfig.validateConfig = loginSuccess.validateConfig;
			AppConfig.rechargeLimit = loginSuccess.rechargeLimit;
			AppConfig.DESCRIPTION = loginSuccess.validateConfig == null ? null : loginSuccess.validateConfig.description;
			AppConfig.DESCRIPTION_LINK = loginSuccess.validateConfig == null ? null : loginSuccess.validateConfig.descriptionLink;
			AppConfig.countDownSwitch =loginSuccess.countDownSwitch;
			AppConfig.userHint = loginSuccess.getUserHint();
			// The notice is replaced only when it has content, so an empty notice keeps the
			// previous AppConfig.notice.
			if (loginSuccess.getNotice()!= null && !TextUtils.isEmpty(loginSuccess.getNotice().getContent()) ) {
				AppConfig.notice = loginSuccess.getNotice();
			}
			// guestDelay is a numeric string in seconds; Integer.valueOf throws
			// NumberFormatException for non-numeric text, which is not caught in this method.
			if (loginSuccess.validateConfig != null && !TextUtils.isEmpty(loginSuccess.validateConfig.guestDelay)) {
				AppConfig.gusetDelay = Integer.valueOf(loginSuccess.validateConfig.guestDelay);
			}

			UserManager.getInstance().saveUser(loginSuccess.getAccountInfo());

			// privacyItemsDao is read without a null check, so initialization must have filled it
			// before any login result arrives.
			if("1".equals( AppConfig.privacyItemsDao.status)){
				LogUtils.debug("AppConfig.privacyItemsDao==========>"+AppConfig.privacyItemsDao.status);
				send(MSG_SHOW_PRIVACY);
			}

			// 用户登录成功后回调
			send(LOGIN_SUCCESS_WHAT, messageInfo);

			NoticeInfo info = loginSuccess.getNoticeInfo();

			if (info != null) {
				LogUtils.debug("zkey==========>" + info.zkey);
				PointManager.getInstance().showNotice(currentActivity, info);
			}

			if (loginSuccess.getNotice() != null
					&& !TextUtils.isEmpty(loginSuccess.getNotice().getContent())) {
				this.send(MSG_SHOW_NOTICE, loginSuccess.getNotice());
			}

			// 计算实名认证弹窗类型
			int identifyShowFlag = 0;
			if (loginSuccess.validateConfig != null && loginSuccess.validateConfig.guestConfig.enabled) {
				identifyShowFlag = 2;
			}
			if (loginSuccess.needIdentify()) {
				identifyShowFlag = identifyShowFlag + 1;
			}

			if (identifyShowFlag == 3) {
				identifyShowFlag = 2;
			}
			// 保存弹窗时间配置
			PreferenceHelper preferenceHelper = new PreferenceHelper(
					currentActivity);
			// The popup intervals are stored under fixed keys shared by all accounts, so each
			// login overwrites the previous user's values.
			preferenceHelper.put("account_file_name",
					"pupuptime_mobile", loginSuccess.popupTime.mobile);
			preferenceHelper.put("account_file_name",
					"pupuptime_idcard",
					loginSuccess.popupTime.idcard);

			// userType 1 marks a guest account: the guest hint is queued and the one-hour bind
			// timer is started.
			if (loginSuccess.getUserType() == 1) {
				// 游客账号
				this.send(MSG_SHOW_CID, loginSuccess.getUserHint());
				startGuestBindTimer(loginSuccess.getUid());// 判断游客账号仍然能玩一个小时

			}
			
			// isCidLogin is a one-shot flag: the uid is saved once more and the flag is cleared.
			if(AppConfig.isCidLogin){
				UserManager.getInstance().saveUser(loginSuccess.getUid());
				AppConfig.isCidLogin = false;
			}

			// Precedence: a required bind for a guest wins over the ID dialog, which wins over the
			// identity branch, so at most one of these three paths runs per login result.
			if (UserManager.getInstance().isNeedBind(loginSuccess.getUid())
					&& AppConfig.userType == 1) {
				this.send(MSG_SHOW_BIND, null);
			} else if(loginSuccess.needIdDialog){
				this.send(MSG_SHOW_ID_DIALOG, null);
			} else {
				if (identifyShowFlag != 0) {
					LogUtils.debug("identifyShowFlag！=0==========>");
					// With guest time limits on, flag 2 and a guest account, the identity dialog
					// is deferred by startGuestTimer instead of being queued at once.
					if (AppConfig.validateConfig != null
							&& AppConfig.validateConfig.guestConfig.timeLimit
							&& identifyShowFlag == 2
							&& loginSuccess.getUserType() == 1) {
						// 需要开启防沉迷实名认证
						startGuestTimer(loginSuccess.getUid());
					} else {
						LogUtils.debug("SHOW_IDENTIFY==========>");
						send(MSG_SHOW_IDENTIFY, identifyShowFlag);
					}
				}
			}

			UpdateNoticeLogic.toSetLogin(currentActivity);
			// A chained second login result is handled recursively after this one's state and
			// messages are queued; that pass repeats the logout, saves and messages for its own
			// data.
			if (resultData.data != null && resultData.data.nextResult != null) {
				handleLoginResult(resultData.data.nextResult);
			}

			// 设置当前用户的uid到推送模块
			PushClient.setUid(currentActivity, loginSuccess.getUid());

			// 上报注册
			AnalysisImpl.register(loginSuccess.getUid());
			// 保存登录的用户信息
			UserStore.saveUser(currentActivity, loginSuccess.getUserName(),
					loginSuccess.getUid(), loginSuccess.getPassword());

			// Reads back the record just saved by UserStore and logs it.
			UserInfo data = UserStore.getUser(currentActivity,
					loginSuccess.getUid());
			if (data != null)
				Log.v("kk", "result---->" + data.getUserName() + "  ctime=" + data.ctime);
		}
	}

	/**
	 * 游客体验时间结束后弹出实名认证
	 * 
	 * @param uid
	 */
	private void startGuestTimer(String uid) {
		// Reads the accumulated guest time for this uid and stamps now as the session start, which
		// stopGuestDealy later uses to add the elapsed span.
		if (AppConfig.validateConfig != null) {
			PreferenceHelper preferenceHelper = new PreferenceHelper(
					currentActivity);
			// 游客阶段持续时间
			long nowdelay = System.currentTimeMillis();
			long olddelay = preferenceHelper.getLong("account_file_name_"
					+ uid, "guestduration", 0L);
			preferenceHelper.put(
					"account_file_name_" + uid, "timestemp", nowdelay);
			// gusetDelay is in seconds; example: 600 gives delayMax 600000 ms, and with 200000 ms
			// already used the identity message is delayed 400000 ms.
			long delayMax = AppConfig.gusetDelay * 1000;// 配置体验服时间
			LogUtils.info("guestDealy duration=" + olddelay + " delayMax="
					+ delayMax + " uid=" + uid);
			if (olddelay < delayMax) {
				long guestDealy = delayMax - olddelay;
				if (guestDealy >= 0) {
					// Removes any earlier pending identity message so repeated starts leave a
					// single scheduled one.
					handler.removeMessages(MSG_SHOW_IDENTIFY);
					send(MSG_SHOW_IDENTIFY, DIALOG_TYPE_GUEST,
							guestDealy);
					if(AppConfig.countDownSwitch){
						PointManager.getInstance().startCountDown(currentActivity, guestDealy, 0);
						if(AppConfig.userType==1){
							send(MSG_COUNTDOWN_HINT, AppConfig.userHint, guestDealy);
						}
					}
				}
			} else {
				// Allowance used up: the identity message is posted without delay and the
				// countdown starts at zero.
				send(MSG_SHOW_IDENTIFY, DIALOG_TYPE_GUEST);// 体验服时间结束，弹实名认证
				if(AppConfig.countDownSwitch){
				PointManager.getInstance().startCountDown(currentActivity, 0L, 0);
				}// 游戏内计时关闭
			}
		}
	}

	/**
	 * 充值限额
	 * 
	 * @param info
	 * @return
	 */
	private boolean checkRechargeLimit(CfPaymentInfo info) {
		// A negative rechargeLimit means no limit. Zero blocks every payment with time dialog type
		// 3; a positive limit blocks larger amounts with type 5, e.g. limit 100 and amount
		// "150.0". An amount that fails to parse is logged and the payment goes on. Returns true
		// when the payment must stop.
		boolean result = false;
		if (AppConfig.rechargeLimit >= 0) {
			if (AppConfig.rechargeLimit == 0) {
				showTimeDialog(3);
				result =true;
			} else {
				try {
					double amount = Double.parseDouble(info.getAmount());
					if (amount > AppConfig.rechargeLimit) {
						showTimeDialog(5);
						result =true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static void applicationDestroy(Context context) {
		SdkDispatcher.getInstance().onApplicationDestroy(context);
	}

	public static void applicationInit(Context context) {
		// Called from the Application; it also creates the PVStatistics singleton with this
		// context.
		SdkDispatcher.getInstance().onApplicationInit(context);
		PVStatistics.getInstance(context);
	}

	public void initInterface(Context context, int appId, String appkey,
			String channel, Boolean landscape, InitListener listener) {
		// On API 23 and above initialization continues in PermissionCallback after the permission
		// screen; if launching it throws, the post-permission analytics hook and InitManager.start
		// run directly, as on older versions.
		initSdk(context, appId, appkey, channel, landscape, listener);
		InitManager initManager = new InitManager(context, channel, listener);
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			try {
				PermissionActivity.start(context,
						new PermissionCallback(this, initManager));
			} catch (Exception e) {
				e.printStackTrace();
				AnalysisImpl.afterGetPermission();
				initManager.start();
			}
		} else {
			AnalysisImpl.afterGetPermission();
			initManager.start();
		}

	}

	public void initRhChange49(InitDao info, Context context, int appId,
			String appkey, String channel, Boolean landscape,
			InitListener listener) {
		// Skips the permission step and starts InitManager through startWithConfig with the
		// supplied InitDao rather than start.
		initSdk(context, appId, appkey, channel, landscape, listener);
		InitManager initManager = new InitManager(context, channel, listener);
		initManager.startWithConfig(info);

	}

	public void login(Activity context, LoginInfo info) {
		// Only shows a toast saying the interface is unavailable; the overload with a listener
		// performs the login.
		Toast.makeText(context, "此接口已经不可用...", Toast.LENGTH_SHORT)
				.show();
	}

	public void login(Activity context, LoginInfo info,
			ApiListenerInfo listener) {
		// The dispatcher and currentActivity are updated even when the SDK is not initialized; the
		// listener is stored and LoginAcivity launched only once AppConfig.isInit is true.
		SdkDispatcher.getInstance().login(context, info, listener);
		this.currentActivity = context;
		if (!AppConfig.isInit) {// 未初始化
			Toast.makeText(context, "请初始化游戏", Toast.LENGTH_SHORT).show();
		} else {
			// LoginInfo travels as a Parcelable under "sj_login_info", with the agent filled in
			// first.
			info.setAgent(AppUtils.getAgent(context));
			Intent it = new Intent(context, LoginAcivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("sj_login_info", info);
			loginListener = listener;
			it.putExtras(bundle);
			context.startActivity(it);
		}
	}

	private void startGuestBindTimer(String uid) {
		// Shares the guestduration and timestemp preferences with startGuestTimer. The allowance
		// is fixed at one hour, 3600000 ms: with 900000 ms used, MSG_GUEST_LIMIT is delayed
		// 2700000 ms; once used up, it is posted at once only if getShowTimes for "visitor" is
		// zero or less.
		if (AppConfig.validateConfig != null) {
			PreferenceHelper preferenceHelper = new PreferenceHelper(
					currentActivity);
			// 游客阶段持续时间
			long nowdelay = System.currentTimeMillis();
			long olddelay = preferenceHelper.getLong("account_file_name_"
					+ uid, "guestduration", 0L);
			preferenceHelper.put(
					"account_file_name_" + uid, "timestemp", nowdelay);
			long delayMax = 1 * 60 * 60 * 1000;// 游客账号可游戏时长
			LogUtils.info("游客账号绑定guestDealy duration=" + olddelay + " delayMax="
					+ delayMax + " uid=" + uid);
			if (olddelay < delayMax) {
				long guestDealy = delayMax - olddelay;
				send(MSG_GUEST_LIMIT, AppConfig.userHint, guestDealy);
			} else {
				int guestTimes = dialogManager.getShowTimes(
						currentActivity, uid, "visitor");
				LogUtils.debug("游客times is " + guestTimes);
				if (guestTimes <= 0) {
					send(MSG_GUEST_LIMIT, AppConfig.userHint);
				}
			}
		}
	}

	private boolean isGuestTimerEnabled() {
		// True only when validateConfig exists, its guest config has both timeLimit and enabled
		// set, and the account type is guest (1); any exception, such as a missing guestConfig,
		// yields false.
		try {
			// 游客账号开启实名计时限制
			if (AppConfig.validateConfig!=null&&AppConfig.validateConfig.guestConfig.timeLimit && AppConfig.validateConfig.guestConfig.enabled
					&& AppConfig.userType == 1)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}




	public static void setExtData(Context context, String ver_id,
			String eventType, String currentRoleId, String currentRoleName,
			String currentRoleLevel, String currentServerId,
			String currentServerName, String vip, String balance,
			String partyName, long roleCTime, long roleLevelMTime) {
		// Passes an empty dataExtra to the full overload.
		setExtData(context, ver_id, eventType, currentRoleId, currentRoleName,
				currentRoleLevel, currentServerId, currentServerName, vip,
				balance, partyName, roleCTime, roleLevelMTime, "");
	}


	/**
	 * 
	 * @param context
	 * @param ver_id
	 * @param eventType
	 *            事件类型如enterServer、levelUp
	 * @param currentRoleId
	 *            角色ID
	 * @param currentRoleName
	 *            角色名称
	 * @param currentRoleLevel
	 *            角色等级
	 * @param currentServerId
	 *            Server Id
	 * @param currentServerName
	 *            Server Name
	 * @param vip
	 * @param balance
	 *            角色余额
	 * @param partyName
	 *            帮派名称
	 * @param roleCTime
	 *            角色创建时间
	 * @param roleLevelMTime
	 *            角色等级变化时间
	 * @param dataExtra
	 *            特殊情况传值 暂无用
	 */
	public static void setExtData(Context context, String ver_id,
			String eventType, String currentRoleId, String currentRoleName,
			String currentRoleLevel, String currentServerId,
			String currentServerName, String vip, String balance,
			String partyName, long roleCTime, long roleLevelMTime, String dataExtra) {

		// Role fields go into AppConfig before any reporting, so code reading AppConfig afterwards
		// sees the current role.
		AppConfig.currentRoleId = currentRoleId;
		AppConfig.currentRoleName = currentRoleName;
		AppConfig.currentRoleLevel = currentRoleLevel;
		AppConfig.currentServerId = currentServerId;
		AppConfig.currentServerName = currentServerName;

		if ("enterServer".equals(eventType)) {
			PushClient.setRoleInfo(context, AppUtils.getChannel(context),
					currentRoleId, currentRoleName, currentServerId,
					currentServerName, currentRoleLevel);
		}
		// Runs the level-gated analytics registration first, then the dispatcher, then the server
		// reports in reportRoleEvent.
		didUpRegisterEventByLevel(context, currentRoleLevel, eventType);
		SdkDispatcher.getInstance().setExtData(context, ver_id, eventType, currentRoleId,
				currentRoleName, currentRoleLevel, currentServerId,
				currentServerName, vip, balance, partyName);

		reportRoleEvent(context, AppUtils.getAgent(context), eventType, currentRoleId,
				currentRoleName, currentRoleLevel, currentServerId,
				currentServerName, vip, balance, partyName, roleCTime,
				roleLevelMTime);

	}

	static void reportLevelUp(Context context,String currentRoleId, String currentRoleName,
							  String currentRoleLevel, String currentServerId,long roleTimestamp) {
		// Sends the level report only when a user is logged in; the roleTimestamp parameter is the
		// static value that reportRoleEvent passes in.
		UserInfo user = UserManager.getInstance().getCurrentUser();
		if (user != null) {
			String userID = user.uid;
			HashMap params = ParamBuilder.buildLevelReportParams(context,
					userID, AppConfig.appId + "", AppConfig.PKG_NAME,
					AppConfig.ver_id, currentRoleLevel, currentRoleId,
					currentRoleName, currentServerId, roleTimestamp);

			ServerApi.getInstance().reportLevel(userID, AppConfig.appId + "", AppConfig.appKey,
					params).enqueue(
					new LevelReportCallback(AppConfig.appKey, AppConfig.EncryptToken, context));

		}
	}


	public static void didUpRegisterEventByLevel(Context context,
			String currentRoleLevel, String eventType) {
		// Works only when ttActivateLevel is positive; a missing or non-numeric level counts as 0.
		// Example: ttActivateLevel 5 and ttRegLevel 10: level 5 on any event initializes
		// analytics, level 10 on levelUp sends register. Both steps need rhAppid 0, which initRh
		// changes when meta-data supplies one.
		if (AppConfig.ttActivateLevel > 0) {
			int level = 0;
			try {
				level = Integer.parseInt(currentRoleLevel);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			// 角色达到激活等级时初始化统计
			if (level >= AppConfig.ttActivateLevel && AppConfig.rhAppid == 0
					&& AppConfig.isFirstInit) {
				ANSManager.getInstance(context).initAll(context,
						AppUtils.getAgent(context), null, 2);
				ANSManager.getInstance(context).onResume(context);
				// Clearing isFirstInit makes the initialization run once while the flag stays
				// false; isSendRegister does the same for the register event.
				AppConfig.isFirstInit = false;
			}

			// 角色升到注册等级时提交register事件
			if ("levelUp".equals(eventType)
					&& level >= AppConfig.ttRegLevel && AppConfig.rhAppid == 0
					&& !AppConfig.isSendRegister) {
				ANSManager.getInstance(context).pushRegister();
				AppConfig.isSendRegister = true;
			}
		}
	}

	/**
	 * 显示关注弹窗
	 * 
	 * @param context
	 */
	public void onFollow(final Activity context, final ApiListenerInfo listener) {
		// The dialog is built once and reused, so its callback keeps the listener from the first
		// call; later calls with another listener only show it again.
		if (context == null || context.isFinishing()) {
			return;
		}
		if (followDialog == null) {
			followDialog = new FollowDialog(context);

			followDialog.setCallback(new FollowCallback(this, listener));

		}
		if (followDialog != null && !followDialog.isShowing()) {

			followDialog.show();
		}
	}

	/**
	 * 判断是否满足关注弹窗条件
	 */
	public boolean hasFollow(Context context, String s, String s1, String roleLevel,
			String s3, String s4, String s5, String s6, String s7) {
		// Only roleLevel is used. Example: roleLevel "30" with followDao open and level 20 returns
		// true; an empty or non-numeric level returns false.
		boolean result = false;
		if (TextUtils.isEmpty(roleLevel))
			return result;
		try {
			long level = Long.parseLong(roleLevel);
			if (AppConfig.followDao != null && AppConfig.followDao.open
					&& AppConfig.followDao.level <= level) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void onShowBox(final Activity context,
			final ApiListenerInfo listener) {
		// Without config or with the switch off, only a toast is shown. If the configured package
		// is installed it is opened, an "open" event is sent and the listener succeeds; otherwise
		// a new DownloadBoxDialog is shown with a "show" event. Exceptions are logged and
		// swallowed.
		try {
			if (AppConfig.downloadbox != null) {// 已获取下载盒子配置
				if (!AppConfig.downloadbox.open) {// 下载盒子功能开关
					Toast.makeText(context, "功能暂未开放", Toast.LENGTH_SHORT).show();
					return;
				}

				if (!TextUtils.isEmpty(AppConfig.downloadbox.packageName)
						&& AppUtils.isAppInstalled(context,
								AppConfig.downloadbox.packageName)) {
					// 已安装
					// 直接打开
					AppUtils.openApp(context,
							AppConfig.downloadbox.packageName);
					statsEvent(context, "open");
					if (listener != null)
						listener.onSuccess("success");
				} else {

					// The finishing check sits only on the dialog path, since only that path needs
					// a live window.
					if (context == null || context.isFinishing()) {
						return;
					}

					DownloadBoxDialog boxDialog = new DownloadBoxDialog(
							context);
					boxDialog.setCallback(new BoxCallback(this, context,
									listener));
					if (boxDialog != null && !boxDialog.isShowing()) {
						statsEvent(context,"show");
						boxDialog.show();
					}

				}
			} else {// 未获取到配置
				Toast.makeText(context, "功能暂未开放", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.printException(e);
		}

	}

	/**
	 * 检查是否需要展示盒子软件宣传弹窗
	 * 
	 * @param cTime
	 * @return
	 */
	public boolean hasShowBox(Context context, String s2, String s3,
			String cTime, String s5, String s6, String s7, String s8, String s9) {

		// Only cTime is used. An empty server time counts as 0, so any numeric cTime passes when
		// the box is open; example: server time "1000" with cTime "1500" returns true, with "900"
		// false. Parse errors and other exceptions return false.
		boolean result = false;
		if (TextUtils.isEmpty(cTime))
			return result;
		try {
			long time = Long.parseLong(cTime);
			long serverTime = 0;
			//默认值0
			if (!TextUtils.isEmpty( AppConfig.downloadbox.time))
				serverTime =Long.parseLong( AppConfig.downloadbox.time);
			if (AppConfig.downloadbox != null
					&& AppConfig.downloadbox.open
					&& serverTime <= time) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getVersion() {
		// Fixed version string handed to callers.
		return "90";
	}

	public String getAgent(Activity context) {
		return AppUtils.getAgent(context);
	}

	public void onCreate(Activity activity) {

		SdkDispatcher.getInstance().onCreate(activity);
	}

	public void onResume(Activity activity) {
		SdkDispatcher.getInstance().onResume(activity);
	}

	public void onRestart(Activity activity) {
		SdkDispatcher.getInstance().onRestart(activity);
	}

	public void onPause(Activity activity) {
		// Besides the dispatcher, the pause also goes to PauseReporter.
		SdkDispatcher.getInstance().onPause(activity);
		// 暂停onPause开启统计
		PauseReporter.getInstance().onPause(activity);
	}

	/**
	 * Activity->onStop
	 * 在此添加onStop事件
	 * 
	 * @param activity
	 */
	public void onstop(Activity activity) {
		SdkDispatcher.getInstance().onStop(activity);
	}

	public void onDestroy(Activity activity) {
		SdkDispatcher.getInstance().onDestroy(activity);

	}

	public void payment(Activity context, PaymentInfo info) {
		if (context != null) {
			this.currentActivity = context;
			// appId and appKey from the payment info replace the values set at init, so later
			// server calls use them; the result returns through onActivityResult with request code
			// 49001.
			AppConfig.appId = info.getAppId();
			AppConfig.appKey = info.getAppKey();
			Intent intent = new Intent(context, PaymentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("sj_pay_info", info);
			intent.putExtras(bundle);

			context.startActivityForResult(intent, 49001);
		}
	}

	public void payment(Activity context, CfPaymentInfo info,
			ApiListenerInfo listener) {
		// Returns before anything else when checkRechargeLimit blocks; otherwise re-reads
		// meta-data, informs the dispatcher, takes over loginListener and converts the info for
		// the PaymentActivity flow.
		if(checkRechargeLimit(info)){
			return;
		}
		initRh(context);
		SdkDispatcher.getInstance().payment(context, info, listener);
		loginListener = listener;
		payment(context, PaymentInfo.create(info));
	}

	public void idenitfy(Activity context, ApiListenerInfo listener) {
		// The listener is called at once with a LoginMessageInfo whose result is "success" only
		// for a logged-in, already verified user; uid and age are added only when logged in, and
		// the identity dialog opens only for a logged-in user who still needs verification.
		identifyListener = listener;
		// 已登录：回调是否已实名，未实名时弹出实名认证；未登录：回调失败
		UserInfo user = UserManager.getInstance().getCurrentUser();
		boolean loggedIn = UserManager.getInstance().isLoggedIn(user);
		boolean needIdentify = LoginResult.needIdentify(AppConfig.isValidate, AppConfig.validateConfig);
		LoginMessageInfo messageInfo = new LoginMessageInfo();
		messageInfo.setResult(loggedIn && !needIdentify ? "success" : "fail");
		messageInfo.setMessage(!loggedIn ? "请先登录" : needIdentify ? "未实名认证" : "已实名认证");
		if (loggedIn) {
			messageInfo.setUid(user.uid);
			messageInfo.setAge(AppConfig.age);
		}
		identifyListener.onSuccess(messageInfo);
		if (loggedIn && needIdentify) {
			dialogManager.showDialogWithFlag(context, 3, DIALOG_TYPE_IDENTIFY);
		}
	}

	public void showKefu(Context context) {
		if (context != null) {

			// NEW_TASK lets a non-activity context start the screen; EXCLUDE_FROM_RECENTS keeps it
			// out of the recent tasks list.
			context.startActivity(UserActicity.getCreateIntent(context,
					"guest").setFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
		}
	}

	public void showSetPsw(Activity context) {
		if (dialogManager != null)
			dialogManager.showDialogWithFlag(context, 5,
					1);
	}

	public void showNoticeDialog(Activity context) {
		if (dialogManager != null) {
			dialogManager.showDialog(context, 2);
		}
	}

	public void showBind(Activity context) {
		if (dialogManager != null) {
			dialogManager.showDialog(context, 7);
		}
	}

	public void showIdDialog() {
		if (dialogManager != null) {

			// Force-show is switched on just for this call and off again right after, so the flag
			// does not stay set for later dialogManager calls; a current user must exist since its
			// name is read directly.
			dialogManager.setForceShow(true);
			dialogManager.showUserDialog(currentActivity, UserManager.getInstance()
					.getCurrentUser().getUserName(), 3,
					1);
			dialogManager.setForceShow(false);

		}
	}

	private FollowDialog followDialog;
	TimeDialog timeDialog;
	private ExitDialog exitDialog;

	/**
	 * Bound to the main looper, so messages from send() are handled on the UI thread whatever
	 * thread posts them.
	 */
	public Handler handler = new MainHandler(this, Looper.getMainLooper());
	private ApiListenerInfo apiListener;



	public void onNewIntent(Intent intent) {
		SdkDispatcher.getInstance().onNewIntent(intent);
	}

	/**
	 * Activity->onActivityResult
	 * 在此添加onActivityResult事件
	 * 
	 * @param activity
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent intent) {
		SdkDispatcher.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
	}

	public void send(int what) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		handler.sendMessage(msg);
	}

	public void send(int what, Object obj) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * Here time is an absolute SystemClock.uptimeMillis value, unlike the long overload where it
	 * is a delay from now; callers passing a long such as guestDealy get the delayed variant.
	 */
	public void send(int what, Object obj, int time) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessageAtTime(msg, time);
	}

	public void send(int what, Object obj, long time) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessageDelayed(msg, time);

	}

	void showTimeDialog(int type) {
		// Types 1 and 2 replace the tracked timeDialog, dismissing a visible one first so only one
		// is on screen; other types, such as 3 and 5 from checkRechargeLimit, get an untracked
		// dialog.
		if (type == 1 || type == 2) {
			if (timeDialog != null && timeDialog.isShowing()) {
				timeDialog.dismiss();
				LogUtils.info("timeDialog dismiss");
			}
			timeDialog = new TimeDialog(currentActivity);
			timeDialog.showType(type);
		} else {
			new TimeDialog(currentActivity).showType(type);
		}
	}

	/**
	 * 玩家放沉迷开始启动
	 */
	public void startGuestDealy() {
		try {
			// Resumes guest timing only for a guest with time limits enabled; errors are logged
			// and ignored.
			UserInfo info = UserManager.getInstance().getCurrentUser();
			if (UserManager.getInstance().isGuest(info)
					&& isGuestTimerEnabled()) {
				startGuestTimer(info.uid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 游客游戏提示窗 启动
	 */
	public void dealyShowFloatTips() {
		// 3 * 60 * 1000 = 180000 ms; each call posts another task, so two enterServer events
		// within that time schedule two tasks.
		handler.postDelayed(new GuestTimerTask(this),
				3 * 60 * 1000);
	}

	/**
	 * 玩家防沉迷结束停止
	 */
	public void stopGuestDealy() {
		try {
			// Cancels the pending identity message and adds this session to the stored total.
			// Example: start stamp 1000000, stop at 1600000 and 300000 already stored gives 900000
			// ms, which the next timer start subtracts from its allowance.
			UserInfo info = UserManager.getInstance().getCurrentUser();
			if (UserManager.getInstance().isGuest(info)
					&& isGuestTimerEnabled()) {
				if (handler != null) {
					handler.removeMessages(MSG_SHOW_IDENTIFY);
				}
				PreferenceHelper preferenceHelper = new PreferenceHelper(
						currentActivity);
				// 游客阶段持续时间
				long nowdelay = System.currentTimeMillis();
				long olddelay = preferenceHelper.getLong("account_file_name_"
						+ info.uid, "guestduration", 0L);
				long oldTimestamp = preferenceHelper.getLong("account_file_name_"
						+ info.uid, "timestemp", 0L);
				long duration = nowdelay - oldTimestamp + olddelay;
				preferenceHelper.put(
						"account_file_name_" + info.uid, "guestduration",
						duration);
				LogUtils.info("stopGuestDealy duration=" + duration + " uid="
						+ info.uid);
				PointManager.getInstance().stopCountDown(currentActivity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载盒子相关事件统计
	 * 
	 * @param activity
	 * @param eventName
	 */
	public void statsEvent(Activity activity, String eventName) {
		// Only "open", "show" and "download" are sent, and only while a user is logged in; other
		// names are ignored.
		switch (eventName) {
			case "open":
			case "show":
			case "download":
				if (UserManager.getInstance().getCurrentUser() != null) {
					HashMap params = ParamBuilder.buildStatsParams(activity,
							UserManager.getInstance().getCurrentUser().uid, AppConfig.appId,
							AppConfig.ver_id, eventName);
					StatsApi.getInstance().statsEvent(UserManager.getInstance().getCurrentUser().uid,
							AppConfig.appId + "", AppConfig.appKey, params).enqueue(
							new StatsCallback(this, AppConfig.appKey, AppConfig.EncryptToken));
				}
				break;
			default:
				break;
		}
	}

	public void exit(Activity context, ExitListener exitListener) {
		SdkDispatcher.getInstance().exit(context, exitListener);
		// A new ExitDialog is built on each call; ExitCallback receives the caller's listener and
		// activity.
		exitDialog = new ExitDialog(context, new ExitCallback(this,
				exitListener, context));
		exitDialog.show();

	}

	public int getLoginState(Activity context) {
		// Returns 1 only for a current user whose isLogin flag is set, otherwise 0; UserManager is
		// initialized with the given context first.
		UserManager.getInstance().init(context);
		UserInfo userInfo = UserManager.getInstance().getCurrentUser();
		if (userInfo != null && userInfo.isLogin) {
			return 1;
		}
		return 0;
	}

	public void setUserListener(UserApiListenerInfo listener) {
		// Stored both in the dispatcher and in the static userListener.
		SdkDispatcher.getInstance().setUserListener(listener);
		userListener = listener;
	}

	public void setOneShow(boolean show) {
		if (dialogManager != null) {
			dialogManager.setOneShow(show);
		}
	}

	public static void startWelcomanie(Activity activity) {
		SdkDispatcher.getInstance().startWelcome(activity);

		// The dispatcher's welcome runs on every call; the SDK splash runs only on the first call
		// per process and is skipped on the platforms listed below, though the flag is cleared
		// either way.
		if (isFirstWelcome) {

			if (!"ddy".equals(Constants.platform)&&!"qy".equals(Constants.platform)&&!"zl".equals(Constants.platform)&&!"cf_null".equals(Constants.platform)) {

					AppUtils.showSplash(activity, "sjwecome", 3000);

			}
			isFirstWelcome = false;
		}

	}

	public void initRh(Context context) {
		// A zero rhappid leaves AppConfig unchanged; a non-zero value is stored with rhsdk and
		// ver_id becomes the agent, which also turns off the analytics steps in
		// didUpRegisterEventByLevel that require rhAppid 0.
		int rhAppId = MetaDataReader.getInt(context, "rhappid");
		Log.v("show", "rhappid=" + rhAppId);
		if (rhAppId != 0) {
			String rhSdk = MetaDataReader.getString(context, "rhsdk");
			AppConfig.rhAppid = rhAppId;
			AppConfig.rhSdk = rhSdk;
			AppConfig.ver_id = AppUtils.getAgent(context);
		}
	}

}
