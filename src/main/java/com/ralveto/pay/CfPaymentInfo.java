/*
 * Plain holder for a payment request from the game. Every field, amount included, is a String that
 * is set and read through its accessor pair, with no parsing or checks.
 */
package com.ralveto.pay;

/**
 * 游戏发起的支付请求
 */
public class CfPaymentInfo {
	/**
	 * Kept as text; this class never converts or validates it.
	 */
	private String amount;
	private String billNo;
	private String productId;
	private String productname;
	private String subject;
	/**
	 * Free text carried with the order; this class gives it no format.
	 */
	private String extraInfo;
	private String roleId;
	private String serverId;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

}
