/*
 * Click handler that closes the DialogActivity it was built with by finishing it.
 */
package com.ralveto.component;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {

    final DialogActivity activity;

    DialogCloseListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        activity.finish();
    }
}
