/*
 * Parcelable order description that travels to PaymentActivity under "sj_pay_info". create copies
 * the game's CfPaymentInfo, adds the configured app id and key and the current user's uid, and
 * leaves type at 1. The Parcel constructor reads the twelve fields in exactly the order
 * writeToParcel writes them.
 */
package com.ralveto.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralveto.config.AppConfig;
import com.ralveto.pay.CfPaymentInfo;
import com.ralveto.user.UserInfo;
import com.ralveto.user.UserManager;

/**
 * 支付页面参数 ("sj_pay_info")；type 1 新订单，2 用户中心继续支付已有订单
 */
public class PaymentInfo implements Parcelable {
	private int appId;
	private String appKey;
	private String uid;
	/**
	 * 1 unless setType changes it, which create never does; PaymentActivity sends it as the
	 * order's "type".
	 */
	private int type = 1;
	private String billNo;
	private String amount;
	private String productId;
	private String productname;
	private String subject;
	private String extraInfo;
	private String roleId;
	private String serverId;

	public PaymentInfo() {
	}

	public static PaymentInfo create(CfPaymentInfo info) {
		PaymentInfo p = new PaymentInfo();
		// Taken from AppConfig when create is called, not when the parcel is read.
		p.appId = AppConfig.appId;
		p.appKey = AppConfig.appKey;
		// uid stays null when no user is logged in; PaymentActivity then sends the order without a
		// token.
		UserInfo user = UserManager.getInstance().getCurrentUser();
		if (user != null) {
			p.uid = user.uid;
		}
		p.billNo = info.getBillNo();
		p.amount = info.getAmount();
		p.productId = info.getProductId();
		p.productname = info.getProductname();
		p.subject = info.getSubject();
		p.extraInfo = info.getExtraInfo();
		p.roleId = info.getRoleId();
		p.serverId = info.getServerId();
		return p;
	}

	/**
	 * Read order must mirror writeToParcel field by field; reading type before uid, for example,
	 * would shift every later value into the wrong field.
	 */
	protected PaymentInfo(Parcel in) {
		appId = in.readInt();
		appKey = in.readString();
		uid = in.readString();
		type = in.readInt();
		billNo = in.readString();
		amount = in.readString();
		productId = in.readString();
		productname = in.readString();
		subject = in.readString();
		extraInfo = in.readString();
		roleId = in.readString();
		serverId = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(appId);
		dest.writeString(appKey);
		dest.writeString(uid);
		dest.writeInt(type);
		dest.writeString(billNo);
		dest.writeString(amount);
		dest.writeString(productId);
		dest.writeString(productname);
		dest.writeString(subject);
		dest.writeString(extraInfo);
		dest.writeString(roleId);
		dest.writeString(serverId);
	}

	@Override
	public int describeContents() {
		// 0: the parcel holds no file descriptors.
		return 0;
	}

	public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
		@Override
		public PaymentInfo createFromParcel(Parcel in) {
			return new PaymentInfo(in);
		}

		@Override
		public PaymentInfo[] newArray(int size) {
			return new PaymentInfo[size];
		}
	};

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	/**
	 * Amount and the product and role fields have no setters; they are fixed once create or the
	 * Parcel constructor has filled them.
	 */
	public String getAmount() {
		return amount;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductname() {
		return productname;
	}

	public String getSubject() {
		return subject;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getServerId() {
		return serverId;
	}

}
