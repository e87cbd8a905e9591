/*
 * Click handler that finishes the DialogActivity and then opens the float view with the "home"
 * argument, using that activity as context.
 */
package com.ralveto.component;

import android.view.View;

import com.ralveto.module.point.FloatViewV2;

class DialogHomeListener implements View.OnClickListener {

    final DialogActivity activity;

    DialogHomeListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        activity.finish();
        FloatViewV2.open(activity, "home");
    }
}
