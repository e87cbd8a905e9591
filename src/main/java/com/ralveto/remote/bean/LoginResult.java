/*
 * Holds a login response: account and token fields with getters, a verification config, limits,
 * popup counts and a chained nextResult. needIdentify decides whether identity verification is
 * still required. getAccountInfo turns the account fields into a UserInfo that is marked as logged
 * in.
 */
package com.ralveto.remote.bean;

import com.ralveto.remote.http.result.RequestResult;
import com.ralveto.user.UserInfo;

/**
 * 登录接口返回的数据
 */
public class LoginResult {
	String uid;
	String userName;
	String password;
	String token;
	String encryptToken;
	String cidToken;
	String sign;
	String timestamp;
	int userType;// 1 游客
	boolean validate;// 已实名
	boolean bindMobile;
	String userHint;
	AppNotice notice;
	NoticeInfo noticeInfo;
	public int age;
	public ValidateConfig validateConfig;
	/**
	 * Starts at -1 rather than 0, so a value that was never filled can be told apart from a zero
	 * limit.
	 */
	public double rechargeLimit = -1;
	public boolean countDownSwitch;
	public boolean needIdDialog;
	public PopupTime popupTime;
	/**
	 * A nested result of the same shape, so one response can carry a further login result.
	 */
	public RequestResult<LoginResult> nextResult;

	public static class ValidateConfig {
		public String description;
		public String descriptionLink;
		public String guestDelay;// 游客体验时长（秒）
		public GuestConfig guestConfig;
		public Item primary;
		public Item secondary;
	}

	public static class GuestConfig {
		public boolean enabled;
		public boolean timeLimit;
	}

	public static class Item {
		public boolean enabled;
	}

	/** 绑定手机、实名认证弹窗最多弹出次数 */
	public static class PopupTime {
		public long mobile;
		public long idcard;
	}

	/** 未实名且平台开启了实名认证 */
	public boolean needIdentify() {
		return needIdentify(validate, validateConfig);
	}

	/** 登录结果或页面 setValidator 之后的配置：未实名且实名认证开启 */
	public static boolean needIdentify(boolean validate, ValidateConfig validateConfig) {
		// True only when validate is false and at least one of primary or secondary exists with
		// enabled set. For example, validate=false, primary=null and secondary.enabled=true gives
		// true. A null validateConfig, or validate=true, gives false.
		return !validate && validateConfig != null
				&& (validateConfig.primary != null && validateConfig.primary.enabled
				|| validateConfig.secondary != null && validateConfig.secondary.enabled);
	}

	public UserInfo getAccountInfo() {
		// Copies only uid, userName and password. Token, sign and the other fields are not carried
		// over, and isLogin is forced to true.
		UserInfo info = new UserInfo();
		info.uid = uid;
		info.username = userName;
		info.password = password;
		info.isLogin = true;
		return info;
	}

	public String getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getToken() {
		return token;
	}

	public String getEncryptToken() {
		return encryptToken;
	}

	public String getCidToken() {
		return cidToken;
	}

	public String getSign() {
		return sign;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public int getUserType() {
		return userType;
	}

	public boolean getValidate() {
		return validate;
	}

	public boolean getBindMobile() {
		return bindMobile;
	}

	public String getUserHint() {
		return userHint;
	}

	public AppNotice getNotice() {
		return notice;
	}

	public NoticeInfo getNoticeInfo() {
		return noticeInfo;
	}
}
