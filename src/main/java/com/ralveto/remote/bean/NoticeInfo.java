/*
 * Holds one public string field, zkey, and has no behaviour.
 */
package com.ralveto.remote.bean;

/**
 * 登录后下发的悬浮球提示，zkey 为提示标识
 */
public class NoticeInfo {
	public String zkey;
}
