/*
 * Promotion dialog whose layout and two button ids are resolved by name at run time. Both buttons
 * close it, and only the download one then calls the optional callback.
 */
package com.ralveto.wight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ralveto.utils.MResources;

/**
 * 下载盒子宣传弹窗
 */
public class DownloadBoxDialog extends Dialog implements View.OnClickListener {

	public interface Callback {
		void onDownload();
	}

	private Callback callback;

	public DownloadBoxDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResources.resourceId(context, "sj_dialog_box", "layout"));
		findViewById(MResources.getId(context, "sj_box_download")).setOnClickListener(this);
		findViewById(MResources.getId(context, "sj_box_close")).setOnClickListener(this);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		// Dismiss comes first for either button, so the callback runs with the dialog already
		// closing.
		dismiss();
		if (v.getId() == MResources.getId(getContext(), "sj_box_download") && callback != null) {
			callback.onDownload();
		}
	}
}
