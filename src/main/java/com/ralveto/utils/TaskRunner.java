/*
 * Posts a typed task to an activity's UI thread through one lazily created shared instance. The
 * posted Runnable logs the type and passes it to the registered callback.
 */
package com.ralveto.utils;

import android.app.Activity;

/**
 * 在界面线程上执行指定类型的任务，完成后通知回调
 */
public class TaskRunner {
	private static TaskRunner instance;
	private Callback callback;

	public interface Callback {
		void onResult(int type);
	}

	public static synchronized TaskRunner getInstance() {
		if (instance == null) {
			instance = new TaskRunner();
		}
		return instance;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void start(Activity activity, final int type) {
		// The callback is captured now, so a later setCallback does not affect tasks already
		// posted.
		final Callback cb = callback;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtils.debug("task " + type);
				if (cb != null) {
					cb.onResult(type);
				}
			}
		});
	}
}
