/*
 * Posted by the bridge's toSetPsw to show a non-cancelable SetPasswordDialog for the fragment's
 * activity, with a SetPasswordDismissListener built from this task attached before show.
 */
package com.ralveto.module.user.fragment;

import com.ralveto.wight.SetPasswordDialog;

class ShowSetPasswordDialogTask implements Runnable {
    final CFJavaScriptInterface jsInterface;

    ShowSetPasswordDialogTask(CFJavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        SetPasswordDialog dialog = new SetPasswordDialog(jsInterface.fragment.getActivity());
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new SetPasswordDismissListener(this));
        dialog.show();
    }
}
