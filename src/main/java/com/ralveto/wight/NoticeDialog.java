/*
 * Titled dialog with scrollable text above a single confirm button. A listener passed to the
 * constructor takes over the button; without one, a click just dismisses.
 */
package com.ralveto.wight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 公告 / 提示弹窗
 */
public class NoticeDialog extends Dialog implements View.OnClickListener {
	final DialogButtonListener listener;

	public NoticeDialog(Context context, String content, String title, DialogButtonListener listener) {
		super(context);
		this.listener = listener;
		setTitle(title);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(40, 20, 40, 20);
		ScrollView scroll = new ScrollView(context);
		TextView text = new TextView(context);
		text.setText(content);
		scroll.addView(text);
		// Weight 1 gives the scroll area the height left after the button, so long text scrolls
		// instead of pushing the button off screen.
		layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(this);
		layout.addView(ok);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		// No dismiss happens on this path; the listener decides whether the dialog closes.
		if (listener != null) {
			listener.onButtonClick(this, v);
		} else {
			dismiss();
		}
	}
}
