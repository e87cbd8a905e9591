/*
 * Host activity that picks one screen from the "type" extra: a dialog for types 1, 2, 5 and 7, an
 * inline layout for 3, and for any other type, a missing extra (0) included, it finishes at once.
 * The "flag" extra tunes types 3 and 7. Each dialog gets a DialogDismissListener before it is
 * shown.
 */
package com.ralveto.component;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveto.config.AppConfig;
import com.ralveto.controller.SjyxSDK;
import com.ralveto.utils.MResources;
import com.ralveto.wight.BindMobileDialog;
import com.ralveto.wight.DialogButtonListener;
import com.ralveto.wight.NoticeDialog;
import com.ralveto.wight.SetPasswordDialog;

/**
 * 承载 DialogManager 弹窗的界面：1 隐私政策更新，2 公告，3 实名认证提示，5 设置密码，7 绑定手机
 */
public class DialogActivity extends Activity {
	public static final String KEY_TYPE = "type";
	public static final String KEY_FLAG = "flag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int type = getIntent().getIntExtra(KEY_TYPE, 0);
		int flag = getIntent().getIntExtra(KEY_FLAG, 0);
		Dialog dialog = null;
		if (type == 1) {
			dialog = new NoticeDialog(this, "隐私政策已更新，请阅读最新的隐私政策。", "隐私政策", new DialogButtonListener() {
				@Override
				public void onButtonClick(NoticeDialog d, View view) {
					startActivity(UserActicity.getCreateIntent(DialogActivity.this, "privacy"));
					d.dismiss();
				}
			});
		} else if (type == 2) {
			// No notice loaded or empty content: a toast, then finish without any dialog.
			if (AppConfig.notice == null || TextUtils.isEmpty(AppConfig.notice.getContent())) {
				Toast.makeText(this, "暂无公告", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			dialog = new NoticeDialog(this, AppConfig.notice.getContent(), "公告", null);
		} else if (type == 3) {
			// Type 3 uses this activity's own layout, so dialog stays null and no dismiss listener
			// is attached.
			setContentView(MResources.resourceId(this, "sjactivity_dialog", "layout"));
			((TextView) findViewById(MResources.getId(this, "tv_content"))).setText(AppConfig.DESCRIPTION);
			View close = findViewById(MResources.getId(this, "iv_close"));
			close.setOnClickListener(new DialogCloseListener(this));
			// 游客体验时间已到时不可关闭
			close.setVisibility(flag == SjyxSDK.DIALOG_TYPE_GUEST ? View.GONE : View.VISIBLE);
			findViewById(MResources.getId(this, "iv_home")).setOnClickListener(new DialogHomeListener(this));
		} else if (type == 5) {
			dialog = new SetPasswordDialog(this);
		} else if (type == 7) {
			BindMobileDialog bind = new BindMobileDialog(this);
			// A flag of 0, the default when the extra is absent, becomes mode 1; any other flag
			// passes through, e.g. 2 stays 2.
			bind.setMode(flag == 0 ? 1 : flag);
			dialog = bind;
		} else {
			finish();
			return;
		}
		// Null only on the type 3 path; every other path either sets a dialog or has already
		// returned.
		if (dialog != null) {
			dialog.setOnDismissListener(new DialogDismissListener(this));
			dialog.show();
		}
	}
}
