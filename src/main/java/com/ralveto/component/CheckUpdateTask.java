/*
 * Runnable that the web bridge's checkupdate posts to the UI thread; running it starts the update
 * check for the bridge's activity.
 */
package com.ralveto.component;

class CheckUpdateTask implements Runnable {
    final WebViewActivity.SjJavaScriptInterface sjInterface;

    CheckUpdateTask(WebViewActivity.SjJavaScriptInterface sjInterface) {
        this.sjInterface = sjInterface;
    }

    @Override
    public void run() {
        UpdateNoticeLogic.toCheckUpdate(sjInterface.activity);
    }
}
