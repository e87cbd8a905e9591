package com.ralveto.module.user.fragment;

import com.ralveto.wight.SetPasswordDialog;

class ShowSetPasswordDialogTask implements Runnable {
    final CFJavaScriptInterface jsInterface;

    ShowSetPasswordDialogTask(CFJavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        SetPasswordDialog my = new SetPasswordDialog(jsInterface.fragment.getActivity());
        my.setCancelable(false);
        my.setOnDismissListener(new SetPasswordDismissListener(this));
        my.show();
    }
}
