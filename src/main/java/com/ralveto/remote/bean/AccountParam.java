/*
 * Plain holder of account, device, version and channel strings that a page reads; it has no
 * behaviour and every field starts null.
 */
package com.ralveto.remote.bean;

/** 页面读取的账号参数（getAccountParam） */
public class AccountParam {
	public String gid;
	public String ossVersion;
	public String sstep;
	public String gameVersion;
	public String sToken;
	public String packageName;
	public String uid;
	public String verId;
	public String channelName;
	public String deviceId;
	public String pimgUrl;
	public String installApp;
}
