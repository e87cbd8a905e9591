/*
 * Follow prompt built like DownloadBoxDialog: a layout resolved by name, ok and close views, and a
 * callback set after construction that may stay null.
 */
package com.ralveto.wight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ralveto.utils.MResources;

/**
 * 关注公众号弹窗
 */
public class FollowDialog extends Dialog implements View.OnClickListener {

	public interface Callback {
		void onFollow();
	}

	private Callback callback;

	public FollowDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResources.resourceId(context, "sj_dialog_follow", "layout"));
		findViewById(MResources.getId(context, "sj_follow_ok")).setOnClickListener(this);
		findViewById(MResources.getId(context, "sj_follow_close")).setOnClickListener(this);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Only the ok view triggers onFollow, and only after dismiss; close just hides the dialog.
		if (v.getId() == MResources.getId(getContext(), "sj_follow_ok") && callback != null) {
			callback.onFollow();
		}
	}
}
