/*
 * Alert with fixed advice text and one positive button. The null listener means tapping it simply
 * closes the alert.
 */
package com.ralveto.wight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 健康游戏忠告
 */
public class HealthServiceDialog extends AlertDialog {

	public HealthServiceDialog(Context context, int type) {
		super(context);
		setTitle("健康游戏忠告");
		setMessage("抵制不良游戏，拒绝盗版游戏。\n注意自我保护，谨防受骗上当。\n适度游戏益脑，沉迷游戏伤身。\n合理安排时间，享受健康生活。");
		setButton(BUTTON_POSITIVE, "我知道了", (DialogInterface.OnClickListener) null);
	}
}
