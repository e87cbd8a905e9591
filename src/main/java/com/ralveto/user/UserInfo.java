/*
 * Plain account record with public fields; getUserName is its only accessor.
 */
package com.ralveto.user;

/**
 * 用户账号信息
 */
public class UserInfo {
	public String uid;
	public String username;
	public String password;
	public boolean isLogin;
	public long ctime;

	public String getUserName() {
		return username;
	}
}
