/*
 * Refreshes the user fragment, reached through the task's JavaScript interface, once the
 * set-password dialog is dismissed.
 */
package com.ralveto.module.user.fragment;

import android.content.DialogInterface;

class SetPasswordDismissListener implements DialogInterface.OnDismissListener {

    final ShowSetPasswordDialogTask task;

    SetPasswordDismissListener(ShowSetPasswordDialogTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        task.jsInterface.fragment.refresh();
    }
}
