/*
 * Posted by the bridge's toBind to build and show a non-cancelable BindMobileDialog in mode 1,
 * with RefreshOnDismissListener reloading the page once it is dismissed.
 */
package com.ralveto.module.user.fragment;

import com.ralveto.wight.BindMobileDialog;

class ShowBindMobileDialogTask implements Runnable {
    final CFJavaScriptInterface jsInterface;

    ShowBindMobileDialogTask(CFJavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        BindMobileDialog dialog = new BindMobileDialog(jsInterface.fragment.getActivity());
        dialog.setCancelable(false);
        dialog.setMode(1);
        dialog.setOnDismissListener(new RefreshOnDismissListener(this));
        dialog.show();
    }
}
