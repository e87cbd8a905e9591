/*
 * Runnable that loads a URL into WebViewActivity's web view; WebView calls belong on the main
 * thread, so it has to run there.
 */
package com.ralveto.component;

class OpenUrlTask implements Runnable {
	final WebViewActivity.SjJavaScriptInterface sjInterface;
	final String url;

	OpenUrlTask(WebViewActivity.SjJavaScriptInterface sjInterface, String url) {
		this.sjInterface = sjInterface;
		this.url = url;
	}

	@Override public void run() {
		sjInterface.activity.mWebView.loadUrl(url);
	}
}
