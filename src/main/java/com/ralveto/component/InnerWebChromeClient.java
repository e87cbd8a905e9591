/*
 * Chrome client for WebViewActivity; it keeps the activity but overrides nothing.
 */
package com.ralveto.component;

import android.webkit.WebChromeClient;

class InnerWebChromeClient extends WebChromeClient {
	final WebViewActivity activity;

	InnerWebChromeClient(WebViewActivity activity) {
		this.activity = activity;
	}
}
