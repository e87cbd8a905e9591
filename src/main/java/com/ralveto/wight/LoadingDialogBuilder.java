/*
 * Collects options in fields and applies them in create, and each setter returns the builder for
 * chaining. Every create call yields a new dialog with the current settings.
 */
package com.ralveto.wight;

import android.content.Context;
import android.content.DialogInterface;

public class LoadingDialogBuilder {
	final Context context;
	/**
	 * Zero unless set, which Dialog treats as the context's default dialog theme.
	 */
	int theme;
	/**
	 * Both start true, so an untouched builder gives a dialog that closes on back press and on
	 * outside touch.
	 */
	boolean cancelable = true, cancelOnTouchOutside = true;
	CharSequence message;
	DialogInterface.OnCancelListener onCancelListener;
	OnDialogCancelListener cancelButtonListener;

	public LoadingDialogBuilder(Context context) {
		this.context = context;
	}

	public LoadingDialogBuilder setTheme(int theme) {
		this.theme = theme;
		return this;
	}

	public LoadingDialogBuilder setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public LoadingDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
		this.cancelOnTouchOutside = cancel;
		return this;
	}

	public LoadingDialogBuilder setMessage(CharSequence message) {
		this.message = message;
		return this;
	}

	public LoadingDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
		this.onCancelListener = listener;
		return this;
	}

	/** 显示“取消”按钮，点击时回调 */
	public LoadingDialogBuilder setOnDialogCancelListener(OnDialogCancelListener listener) {
		this.cancelButtonListener = listener;
		return this;
	}

	public LoadingDialog create() {
		// The cancel-button listener goes into the constructor because the optional button is
		// built there; the other options are applied afterwards.
		LoadingDialog dialog = new LoadingDialog(context, theme, cancelButtonListener);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		dialog.setOnCancelListener(onCancelListener);
		return dialog;
	}
}
