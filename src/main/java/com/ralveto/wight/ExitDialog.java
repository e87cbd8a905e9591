/*
 * Exit confirmation with a layout resolved by name. The callback is fixed at construction and,
 * unlike DownloadBoxDialog and FollowDialog, has no setter.
 */
package com.ralveto.wight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ralveto.utils.MResources;

/**
 * 退出游戏确认弹窗
 */
public class ExitDialog extends Dialog implements View.OnClickListener {

	public interface Callback {
		void onExit();
	}

	private Callback callback;

	public ExitDialog(Context context, Callback callback) {
		super(context);
		this.callback = callback;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResources.resourceId(context, "sj_dialog_exit", "layout"));
		findViewById(MResources.getId(context, "sj_exit_ok")).setOnClickListener(this);
		findViewById(MResources.getId(context, "sj_exit_cancel")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Ids are looked up on every click rather than cached. Cancel, or a null callback, only
		// closes the dialog.
		if (v.getId() == MResources.getId(getContext(), "sj_exit_ok") && callback != null) {
			callback.onExit();
		}
	}
}
