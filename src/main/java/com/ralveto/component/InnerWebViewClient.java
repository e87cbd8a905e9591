/*
 * WebViewClient for WebViewActivity that logs errors, cancels pages with SSL errors and routes
 * each navigation. It returns true in every case except an empty URL in inner mode, where the
 * default decision is used. Failures to start an outside activity are caught and dropped.
 */
package com.ralveto.component;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralveto.utils.LogUtils;

class InnerWebViewClient extends WebViewClient {
    final WebViewActivity activity;

    InnerWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @TargetApi(Build.VERSION_CODES.M)
	@Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		LogUtils.debug(error);
		super.onReceivedError(view, request, error);
	}

	@Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}

	@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {// 捕捉拦截
		boolean result = true;
		LogUtils.verbose(" url + " + url);
		// In inner mode only http or https links on the starting URL's host stay in this WebView;
		// without inner mode every link goes to an ACTION_VIEW intent.
		if (activity.isInnerUrl) {
			if (TextUtils.isEmpty(url)) {
				result = super.shouldOverrideUrlLoading(view, url);
			} else {
				if (url.startsWith("http") && TextUtils.equals(Uri.parse(url).getHost(),
						Uri.parse(activity.getIntent().getStringExtra(WebViewActivity.KEY_URL)).getHost())) {
					view.loadUrl(url);
				} else {
					try {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivity(intent);
					} catch (Exception ex) {
					}
				}
			}
		} else {
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			} catch (Exception ex) {
			}
		}
		return result;
	}
}
