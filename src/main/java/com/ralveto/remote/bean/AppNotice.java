/*
 * Holds announcement text in a package-private field that only getContent exposes.
 */
package com.ralveto.remote.bean;

/**
 * 登录后下发的公告
 */
public class AppNotice {
	String content;

	public String getContent() {
		return content;
	}
}
