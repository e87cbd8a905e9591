/*
 * Finishes the owning DialogActivity when the dialog this listener is attached to is dismissed, so
 * the two close together.
 */
package com.ralveto.component;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {

    final DialogActivity activity;

    DialogDismissListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
