/*
 * Runnable that the bridge's checkupdate posts to the main handler; it starts the update check
 * with the fragment's current activity.
 */
package com.ralveto.module.user.fragment;

import com.ralveto.component.UpdateNoticeLogic;

class CheckUpdateTask implements Runnable {
    final CFJavaScriptInterface jsInterface;

    CheckUpdateTask(CFJavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        UpdateNoticeLogic.toCheckUpdate(jsInterface.fragment.getActivity());
    }
}
