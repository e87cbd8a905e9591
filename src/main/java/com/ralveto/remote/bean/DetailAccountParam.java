/*
 * Plain holder of account strings plus role and server details; all fields are public and start
 * null.
 */
package com.ralveto.remote.bean;

/** 页面读取的账号及角色参数（getDetaliAccountParam） */
public class DetailAccountParam {
	public String gid;
	public String billno;
	public String uid;
	public String name;
	public String role_id;
	public String role_name;
	public String role_level;
	public String server_id;
	public String server_name;
}
