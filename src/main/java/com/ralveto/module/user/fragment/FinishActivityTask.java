/*
 * Finishes the fragment's activity when posted by closePage; the null check skips this if the
 * fragment was detached before the task ran.
 */
package com.ralveto.module.user.fragment;

class FinishActivityTask implements Runnable {
    final CFJavaScriptInterface jsInterface;

    FinishActivityTask(CFJavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        if (jsInterface.fragment.getActivity() != null) {
            jsInterface.fragment.getActivity().finish();
        }
    }
}
