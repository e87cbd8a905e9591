/*
 * Builds a phone and code form in code and borrows SetPasswordDialog's button and submit helpers.
 * After a successful bind it records the result in AppConfig.bund_mobile.
 */
package com.ralveto.wight;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralveto.config.AppConfig;
import com.ralveto.remote.ServerApi;
import com.ralveto.user.UserInfo;
import com.ralveto.user.UserManager;

import java.util.HashMap;

/**
 * 绑定手机：手机号和验证码提交到平台
 */
public class BindMobileDialog extends Dialog implements View.OnClickListener {
	final EditText phone, code;

	public BindMobileDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		phone = new EditText(context);
		phone.setHint("请输入手机号");
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
		layout.addView(phone);
		code = new EditText(context);
		code.setHint("请输入验证码");
		code.setInputType(InputType.TYPE_CLASS_NUMBER);
		layout.addView(code);
		// The submit button routes to this dialog's onClick, and cancel only dismisses.
		SetPasswordDialog.addButtons(this, layout, "绑定");
		setContentView(layout);
	}

	/** 1 绑定手机，2 游客账号须绑定手机 */
	public void setMode(int mode) {
		// Any mode other than 2, not only 1, gets the plain title.
		setTitle(mode == 2 ? "游客账号请绑定手机" : "绑定手机");
	}

	@Override
	public void onClick(View v) {
		UserInfo user = UserManager.getInstance().getCurrentUser();
		String mobile = phone.getText().toString().trim();
		String smsCode = code.getText().toString().trim();
		// Both inputs are trimmed, so whitespace-only entries count as empty. When no user is
		// logged in, that message wins over the empty-input one.
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(smsCode) || user == null) {
			Toast.makeText(getContext(), user == null ? "请先登录" : "请输入手机号和验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("code", smsCode);
		// The flag is set only after the platform reports success, and before the success toast
		// and dismiss.
		SetPasswordDialog.submit(this, ServerApi.getInstance().bindMobile(user.uid, AppConfig.appId + "", AppConfig.appKey,
				params), "绑定成功", new Runnable() {
					@Override
					public void run() {
						AppConfig.bund_mobile = true;
					}
				});
	}
}
