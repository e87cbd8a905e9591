/*
 * WebViewClient for CommonWebActivity that logs load errors, cancels any page with an SSL error
 * and lets the WebView itself handle every navigation.
 */
package com.ralveto.component;

import android.annotation.TargetApi;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralveto.utils.LogUtils;

class CommonWebViewClient extends WebViewClient {
    final CommonWebActivity activity;

    CommonWebViewClient(CommonWebActivity activity) {
        this.activity = activity;
    }

    /**
     * This overload is only called from API 23 on; the error is logged and the default handling
     * still runs.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        LogUtils.debug(error);
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops the load of a page whose certificate check failed instead of continuing
        // with it.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {// 捕捉拦截
        // Returning false leaves each link to the WebView, so pages keep loading inside this view.
        return false;
    }
}
