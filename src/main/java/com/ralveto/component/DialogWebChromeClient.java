/*
 * Chrome client for WebDialogActivity; it keeps the activity but overrides nothing.
 */
package com.ralveto.component;

import android.webkit.WebChromeClient;

class DialogWebChromeClient extends WebChromeClient {
	final WebDialogActivity activity;

	DialogWebChromeClient(WebDialogActivity activity) {
		this.activity = activity;
	}
}
