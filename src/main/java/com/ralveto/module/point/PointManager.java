/*
 * Singleton that keeps one floating ball on the game activity and decides its red dot and
 * countdown text. The red dot is on when refreshPoint finds a platform voucher or notice time
 * newer than the stored read time, or when the login notice's zkey differs from the stored one.
 * init must run with an activity first: refreshPoint does nothing without one, while the countdown
 * methods call init themselves.
 */
package com.ralveto.module.point;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralveto.config.AppConfig;
import com.ralveto.remote.ServerApi;
import com.ralveto.remote.bean.NoticeInfo;
import com.ralveto.remote.http.result.RequestResult;
import com.ralveto.utils.LogUtils;
import com.ralveto.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 悬浮球管理：红点（平台的最新时间对比页面保存的已读时间）、公告提示、防沉迷倒计时
 */
public class PointManager {
	static final String FILE = "account_file_name";
	private static final PointManager INSTANCE = new PointManager();
	private final List<PointListener> listeners = new ArrayList<PointListener>();
	/**
	 * The last activity given to init; it also backs every preference read and write here.
	 */
	Activity activity;
	FloatViewV2 ball;
	boolean timesUnread;
	String noticeKey;
	CountDownTimer timer;

	/** 平台返回的最新代金券、公告时间（秒） */
	static class Times {
		String voucherTime;
		String noticeTime;
	}

	public static PointManager getInstance() {
		return INSTANCE;
	}

	/** 在游戏的 Activity 上显示悬浮球 */
	public void init(Activity activity) {
		this.activity = activity;
		// this.activity is updated first, so a repeat call for the same activity only refreshes
		// that reference.
		if (ball != null && ball.getContext() == activity) {
			return;
		}
		// Moving to a new activity detaches the old ball before a new one is built.
		if (ball != null && ball.getParent() != null) {
			((ViewGroup) ball.getParent()).removeView(ball);
		}
		ball = new FloatViewV2(activity);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(ball, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
		updateBall();
	}

	public void addListener(PointListener listener) {
		listeners.add(listener);
	}

	/** 向平台查询红点时间，与已读时间比较后更新悬浮球并通知监听者 */
	public void refreshPoint(String uid) {
		if (activity == null) {
			return;
		}
		ServerApi.getInstance().redDot(uid, "" + AppConfig.appId, AppConfig.appKey, Times.class).subscribe(new Action1<RequestResult<Times>>() {
			@Override public void call(RequestResult<Times> result) {
				if (result.isSuccess() && result.getData() != null) {
					PreferenceHelper preference = new PreferenceHelper(activity);
					timesUnread = newer(result.getData().voucherTime, preference.getString(FILE, "voucherReadTime"))
							|| newer(result.getData().noticeTime, preference.getString(FILE, "noticeReadTime"));
					updateBall();
				}
				// Iterates over a copy so a listener may add listeners during onRefresh. Listeners
				// run even when the result is not a success, but not on an error.
				for (PointListener listener : new ArrayList<PointListener>(listeners)) {
					listener.onRefresh();
				}
			}
		}, new Action1<Throwable>() {
			@Override public void call(Throwable e) {
				LogUtils.printException(e);
			}
		});
	}

	static boolean newer(String time, String readTime) {
		// Both values are decimal seconds parsed with Long.parseLong. For example, time 120
		// against read time 100 is newer, an empty read time counts as 0, and an empty time is
		// never newer.
		return !TextUtils.isEmpty(time) && Long.parseLong(time) > (TextUtils.isEmpty(readTime) ? 0 : Long.parseLong(readTime));
	}

	/** 登录下发的提示：未读过的 zkey 在悬浮球上显示红点 */
	public void showNotice(Activity activity, NoticeInfo info) {
		init(activity);
		noticeKey = info.zkey;
		updateBall();
	}

	void readNotice() {
		if (noticeKey != null) {
			// Storing the key makes updateBall's comparison equal, which clears the notice part of
			// the red dot.
			new PreferenceHelper(activity).putString(FILE, "noticeZkey", noticeKey);
			updateBall();
		}
	}

	/** 在悬浮球上显示防沉迷剩余时间 */
	public void startCountDown(Activity activity, long millis, int type) {
		init(activity);
		// Any running timer is cancelled first, so only one countdown drives the ball.
		stopCountDown(activity);
		timer = new CountDownTimer(millis, 1000) {
			@Override public void onTick(long left) {
				showCountDown(left);
			}

			@Override public void onFinish() {
				showCountDown(0);
			}
		}.start();
	}

	public void stopCountDown(Activity activity) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (ball != null) {
			ball.countDown = null;
			ball.update();
		}
	}

	void showCountDown(long left) {
		long seconds = left / 1000;
		// A left value of 125000 ms gives 125 s and shows 02:05.
		ball.countDown = String.format("%02d:%02d", seconds / 60, seconds % 60);
		ball.update();
	}

	void updateBall() {
		if (ball != null) {
			ball.redDot = timesUnread || (noticeKey != null
					&& !noticeKey.equals(new PreferenceHelper(activity).getString(FILE, "noticeZkey")));
			ball.update();
		}
	}
}
