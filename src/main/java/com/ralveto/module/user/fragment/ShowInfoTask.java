/*
 * Runnable that shows the given text in a NoticeDialog titled 提示 on the fragment's activity, with
 * a close listener bound to that fragment.
 */
package com.ralveto.module.user.fragment;

import com.ralveto.wight.NoticeDialog;

class ShowInfoTask implements Runnable {
    final CFJavaScriptInterface jsInterface;
    final String info;

    ShowInfoTask(CFJavaScriptInterface jsInterface, String info) {
        this.jsInterface = jsInterface;
        this.info = info;
    }

    @Override
    public void run() {
        new NoticeDialog(jsInterface.fragment.getActivity(), info, "提示",
                new NoticeDialogCloseListener(jsInterface.fragment)).show();
    }
}
