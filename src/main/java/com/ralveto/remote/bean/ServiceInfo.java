package com.ralveto.remote.bean;

/** 客服信息：a 地址，b 标题 */
public class ServiceInfo {
	public String a;
	public String b;
}
