/*
 * Loads a URL into the fragment's WebView; startApp posts it through webView so the load happens
 * on the UI thread.
 */
package com.ralveto.module.user.fragment;

class LoadUrlTask implements Runnable {

    final String url;
    final CFJavaScriptInterface jsInterface;

    LoadUrlTask(CFJavaScriptInterface jsInterface, String url) {
        this.jsInterface = jsInterface;
        this.url = url;
    }

    @Override
    public void run() {
        jsInterface.fragment.webView.loadUrl(url);
    }
}
