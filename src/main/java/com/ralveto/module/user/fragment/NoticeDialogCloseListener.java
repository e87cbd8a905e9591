/*
 * Button listener for the notice dialog that doAction shows; any button click only dismisses that
 * dialog and leaves the fragment untouched.
 */
package com.ralveto.module.user.fragment;

import android.view.View;

import com.ralveto.wight.DialogButtonListener;
import com.ralveto.wight.NoticeDialog;

class NoticeDialogCloseListener implements DialogButtonListener {


    final UserWebfragmentV2 fragment;

    NoticeDialogCloseListener(UserWebfragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonClick(NoticeDialog dialog, View view) {
        dialog.dismiss();
    }
}
