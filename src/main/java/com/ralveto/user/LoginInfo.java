/*
 * Parcelable holder of a single agent string, so it can travel in an Intent or Bundle. The parcel
 * constructor reads exactly what writeToParcel writes. Any new field must therefore be written and
 * read in the same order in both. CREATOR is what the platform uses to rebuild instances and
 * arrays.
 */
package com.ralveto.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录页面参数 ("sj_login_info")
 */
public class LoginInfo implements Parcelable {
	private String agent;

	public LoginInfo() {
	}

	protected LoginInfo(Parcel in) {
		agent = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(agent);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
		@Override
		public LoginInfo createFromParcel(Parcel in) {
			return new LoginInfo(in);
		}

		@Override
		public LoginInfo[] newArray(int size) {
			return new LoginInfo[size];
		}
	};

	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}
}
