/*
 * On dismiss of the dialog it listens to, it hands the bundle captured at construction to
 * PaymentActivity.gotoFragment, so the fragment change comes only after the dialog has closed.
 */
package com.ralveto.component;

import android.content.DialogInterface;
import android.os.Bundle;

class PaymentDismissListener implements DialogInterface.OnDismissListener {

    final PaymentActivity activity;
    final Bundle bundle;

    PaymentDismissListener(PaymentActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        activity.gotoFragment(bundle);
    }
}
