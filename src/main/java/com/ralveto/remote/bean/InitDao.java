/*
 * Holds init configuration in public fields, with nested holders for the download box, the follow
 * popup and the privacy-update status. privacyItemsDao and initMap start as empty objects, so
 * readers can use them without a null check. downloadbox and followDao start null.
 */
package com.ralveto.remote.bean;

import java.util.HashMap;

/**
 * 平台初始化返回的配置
 */
public class InitDao {
	public DownloadBox downloadbox;
	public FollowDao followDao;
	public PrivacyItemsDao privacyItemsDao = new PrivacyItemsDao();
	/** 客服等附加配置，如 service_title、service_url */
	public HashMap<String, Object> initMap = new HashMap<String, Object>();
	public boolean useVoucher;
	public int ttActivateLevel;
	public int ttRegLevel;
	public String gameOverUrl;
	public String myCardUrl;
	public String pimgUrl;

	/** 下载盒子 */
	public static class DownloadBox {
		public boolean open;
		public String packageName;
		public String time;
		public String url;
	}

	/** 关注弹窗 */
	public static class FollowDao {
		public boolean open;
		public int level;
	}

	/** 隐私协议更新提示，status 为 "1" 时登录后提示 */
	public static class PrivacyItemsDao {
		public String status;
	}
}
