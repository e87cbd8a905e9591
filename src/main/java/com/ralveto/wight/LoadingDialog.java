/*
 * Lays out a spinner and a message line in code, and adds a cancel button only when a listener is
 * supplied. The constructor is package-private, so LoadingDialogBuilder creates it.
 */
package com.ralveto.wight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中弹窗，由 LoadingDialogBuilder 创建
 */
public class LoadingDialog extends Dialog {
	TextView message;

	LoadingDialog(Context context, int theme, final OnDialogCancelListener cancelListener) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(40, 30, 40, 30);
		layout.addView(new ProgressBar(context));
		message = new TextView(context);
		layout.addView(message);
		if (cancelListener != null) {
			Button cancel = new Button(context);
			cancel.setText("取消");
			// The button does not dismiss the dialog; closing it is left to the listener.
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelListener.onCancel(v);
				}
			});
			layout.addView(cancel);
		}
		setContentView(layout);
	}

	public void setMessage(CharSequence text) {
		message.setText(text);
	}
}
