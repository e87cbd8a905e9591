/*
 * Routes page events of the user-center WebView back into UserWebfragmentV2. Each finished page
 * and each overridden URL load is first offered to the fragment's BackNavigator. The first
 * finished page switches to the requested tab, dismisses the loading dialog and reveals the view.
 * Links ending in .apk are downloaded, other links stay in this WebView, and SSL errors cancel the
 * load.
 */
package com.ralveto.module.user.fragment;

import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralveto.utils.AppUtils;
import com.ralveto.utils.LogUtils;

/**
 * 自定义WebViewClient
 */
public class SjWebViewClient extends WebViewClient {
    final UserWebfragmentV2 fragment ;
    public SjWebViewClient(UserWebfragmentV2 fragment) {
        super();
        this.fragment=fragment;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment. backNavigator.onPageFinished(url);

        // isFirstLoad is true on creation and again after BackNavigator's reload, so the tab jump
        // and dialog dismissal run once per load cycle.
        if (fragment.isFirstLoad) {
            if (fragment.getArguments() != null && !TextUtils.isEmpty(fragment.getArguments().getString("tab"))) {
                fragment.tab= fragment.getArguments().getString("tab");
            }
            fragment.jumpToTab(fragment.tab);
            fragment.loadDialog.dismiss();
            fragment.isFirstLoad =false;
            fragment.webView.setVisibility(View.VISIBLE);

        }
    }




    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        LogUtils.v(error);
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling refuses any page whose certificate check fails.
        handler.cancel();
    }

    @Override
    public boolean  shouldOverrideUrlLoading(WebView view, String url) {
        Log.e("kk",url+"");
        boolean handled=fragment.backNavigator.shouldOverrideUrl(url);
        // Returning true after loadUrl keeps each non-empty, non-apk link inside this WebView
        // instead of passing it to another app.
        if (handled)
        return true;
        else if (TextUtils.isEmpty(url))
            return super.shouldOverrideUrlLoading(view, url);

        if (url.endsWith(".apk")) {
            fragment.toast("开始下载...");
            AppUtils.downloadApk(fragment.getActivity(), url);
            return true;
        } else
            view.loadUrl(url);
        return true;

    }

}
