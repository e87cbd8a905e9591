/*
 * Reloads the fragment's WebView when the bind-mobile dialog from ShowBindMobileDialogTask is
 * dismissed, reaching the fragment through that task's jsInterface.
 */
package com.ralveto.module.user.fragment;

import android.content.DialogInterface;

class RefreshOnDismissListener implements DialogInterface.OnDismissListener {

    final ShowBindMobileDialogTask task;

    RefreshOnDismissListener(ShowBindMobileDialogTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        task.jsInterface.fragment.refresh();
    }
}
