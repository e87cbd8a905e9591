/*
 * Carries a page name from openAppPage to the fragment's doAction, so the action runs on the main
 * looper once the handler runs this task.
 */
package com.ralveto.module.user.fragment;

class DoActionTask implements Runnable {

    final String action;
    final CFJavaScriptInterface jsInterface;

    DoActionTask(CFJavaScriptInterface jsInterface, String action) {
        this.jsInterface = jsInterface;
        this.action = action;
    }

    @Override
    public void run() {
        jsInterface.fragment.doAction(action);
    }
}
