/*
 * Cancel callback for the login dialog; it only asks LoginAcivity to hide the dialog and leaves
 * the activity open.
 */
package com.ralveto.component;

import android.view.View;

import com.ralveto.wight.OnDialogCancelListener;

class LoginCancelListener implements OnDialogCancelListener {

    final LoginAcivity activity;

    LoginCancelListener(LoginAcivity loginAcivity) {
        activity = loginAcivity;
    }

    @Override public void onCancel(View v) {
        activity.hideDialog();
    }
}
