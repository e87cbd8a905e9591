/*
 * showType picks the message from the type, then sets title, message and button and shows the
 * alert in one call.
 */
package com.ralveto.wight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralveto.config.AppConfig;

/**
 * 防沉迷提示：1 游客体验时长已到，2 计时结束，3 不可充值，5 超出充值限额
 */
public class TimeDialog extends AlertDialog {

	public TimeDialog(Context context) {
		super(context);
	}

	public void showType(int type) {
		String message;
		if (type == 1) {
			message = "您当前为游客账号，游客仅可体验1小时，体验时间已到，请绑定账号并完成实名认证后继续游戏。";
		} else if (type == 2) {
			message = "您的游戏体验时间已到，根据防沉迷规定，请完成实名认证后继续游戏。";
		} else if (type == 3) {
			message = "根据防沉迷规定，您当前的账号暂时无法充值。";
		} else {
			message = "根据防沉迷规定，您单次充值金额不能超过" + AppConfig.rechargeLimit + "元。";
		}
		setTitle("防沉迷提示");
		setMessage(message);
		setButton(BUTTON_POSITIVE, "我知道了", (DialogInterface.OnClickListener) null);
		show();
	}
}
