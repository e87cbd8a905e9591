/*
 * Receives the NoticeDialog and the clicked view. The dialog does not dismiss itself when a
 * listener is set.
 */
package com.ralveto.wight;

import android.view.View;

public interface DialogButtonListener {
	void onButtonClick(NoticeDialog dialog, View view);
}
