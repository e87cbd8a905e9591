/*
 * Floating TextView button whose text PointManager drives through redDot and countDown. Tapping it
 * marks the current notice as read and opens the user center on its home tab.
 */
package com.ralveto.module.point;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ralveto.component.UserActicity;

/** 悬浮球：红点、防沉迷剩余时间；点击打开用户中心 */
public class FloatViewV2 extends TextView implements View.OnClickListener {
	boolean redDot;
	String countDown;

	FloatViewV2(Activity activity) {
		super(activity);
		setBackgroundColor(0xCC333333);
		setTextColor(Color.WHITE);
		setPadding(20, 12, 20, 12);
		setOnClickListener(this);
		update();
	}

	public static void open(Activity activity, String tab) {
		activity.startActivity(UserActicity.getCreateIntent(activity, tab));
	}

	void update() {
		// With redDot true and countDown 02:05 the text is ● 02:05; with no countdown the label is
		// 我的.
		setText((redDot ? "● " : "") + (countDown != null ? countDown : "我的"));
	}

	@Override public void onClick(View v) {
		PointManager.getInstance().readNotice();
		open((Activity) getContext(), "home");
	}
}
