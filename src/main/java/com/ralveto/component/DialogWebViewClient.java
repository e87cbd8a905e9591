/*
 * Navigation client for WebDialogActivity: pages with certificate errors are refused, and links
 * load in the same WebView.
 */
package com.ralveto.component;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class DialogWebViewClient extends WebViewClient {
	final WebDialogActivity activity;

	DialogWebViewClient(WebDialogActivity activity) {
		this.activity = activity;
	}

	@Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancelling refuses the page instead of loading it despite the certificate error.
		handler.cancel();
	}

	@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {// 在弹窗内打开
		return false;
	}
}
