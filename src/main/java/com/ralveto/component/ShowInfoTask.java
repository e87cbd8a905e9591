/*
 * Runnable that shows the given text in a NoticeDialog on WebViewActivity, titled "提示" and with no
 * button listener; dialogs have to be shown on the main thread.
 */
package com.ralveto.component;

import com.ralveto.wight.NoticeDialog;

class ShowInfoTask implements Runnable {
	final WebViewActivity.SjJavaScriptInterface sjInterface;
	final String info;

	ShowInfoTask(WebViewActivity.SjJavaScriptInterface sjInterface, String info) {
		this.sjInterface = sjInterface;
		this.info = info;
	}

	@Override public void run() {
		new NoticeDialog(sjInterface.activity, info, "提示", null).show();
	}
}
