/*
 * Controls navigation for the notice WebView. Any SSL error cancels the load. Every clicked link
 * opens through an ACTION_VIEW intent outside the WebView. Links on the same host as the notice
 * page first get the Cid and CidToken values from WatchDog appended as query parameters.
 */
package com.velsatro.rh.component;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsatro.rh.config.WatchDog;

class NoticeWebViewClient extends WebViewClient {
    final NoticeActivity activity;

    NoticeWebViewClient(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // A certificate problem always stops the load; it never proceeds.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (isNoticeHost(url)) {
            if (!url.contains("?")) {
                url = url + "?Cid=" + WatchDog.cid + "&CidToken=" + WatchDog.CidToken;
            } else {
                url = url + "&Cid=" + WatchDog.cid + "&CidToken=" + WatchDog.CidToken;
            }
        }
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true keeps the WebView from loading the link itself, even when starting the
        // outside activity failed.
        return true;
    }

    private boolean isNoticeHost(String link) {
        // The link is compared with the URL from the latest intent, which onNewIntent may have
        // replaced.
        String pageUrl = activity.url;
        if (link == null || pageUrl == null) {
            return false;
        }
        String host = Uri.parse(link).getHost();
        String pageHost = Uri.parse(pageUrl).getHost();
        // A link with no host, or a null page host, never matches.
        return host != null && host.equalsIgnoreCase(pageHost);
    }

}
