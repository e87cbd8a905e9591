/*
 * Plain result holder with getters and setters. PaymentActivity sets only result and message
 * before sending it with SjyxSDK.LOGIN_FAIL_WHAT, so the other fields stay null or zero there.
 */
package com.ralveto.common;

/**
 * 登录结果，回调给游戏
 */
public class LoginMessageInfo {
	private String result;
	private String message;
	private String uid;
	private String sign;
	private String userName;
	private String token;
	/**
	 * The int fields default to 0 when unset, while the String fields stay null.
	 */
	private int userType;
	private String timestamp;
	private int age;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}
}
