/*
 * Gets the clicked cancel button from LoadingDialog; dismissing the dialog is up to the
 * implementer.
 */
package com.ralveto.wight;

import android.view.View;

public interface OnDialogCancelListener {
	void onCancel(View v);
}
