/*
 * Dismiss listener that reloads the WebViewActivity's web view, reached through the JavaScript
 * interface's activity field, each time its dialog closes.
 */
package com.ralveto.component;

import android.content.DialogInterface;

class CouponDialogListener implements DialogInterface.OnDismissListener {
	final WebViewActivity.SjJavaScriptInterface sjInterface;

	CouponDialogListener(WebViewActivity.SjJavaScriptInterface sjInterface) {
		this.sjInterface = sjInterface;
	}

	@Override public void onDismiss(DialogInterface dialog) {// 领券后刷新页面
		sjInterface.activity.mWebView.reload();
	}
}
