/*
 * Password form that also hosts two static helpers reused by BindMobileDialog: addButtons adds
 * submit and cancel buttons, and submit subscribes to a platform request and reports the outcome.
 * onClick checks the input and the current user, sends the new password, and on success saves it
 * locally through UserManager.
 */
package com.ralveto.wight;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralveto.config.AppConfig;
import com.ralveto.remote.ServerApi;
import com.ralveto.remote.http.result.RequestResult;
import com.ralveto.user.UserInfo;
import com.ralveto.user.UserManager;

import java.util.HashMap;

import rx.Observable;
import rx.functions.Action1;

/**
 * 设置密码：新密码提交到平台
 */
public class SetPasswordDialog extends Dialog implements View.OnClickListener {
	final EditText password;

	public SetPasswordDialog(Context context) {
		super(context);
		setTitle("设置密码");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		password = new EditText(context);
		password.setHint("请输入新密码(6-20位)");
		// Combining the text class with the password variation masks the typed characters.
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(password);
		addButtons(this, layout, "确定");
		setContentView(layout);
	}

	/** 表单的按钮：提交交给对话框的 onClick，取消关闭对话框 */
	static <D extends Dialog & View.OnClickListener> void addButtons(final D dialog, LinearLayout layout, String submit) {
		Button ok = new Button(dialog.getContext());
		ok.setText(submit);
		ok.setOnClickListener(dialog);
		layout.addView(ok);
		Button cancel = new Button(dialog.getContext());
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		layout.addView(cancel);
	}

	@Override
	public void onClick(View v) {
		// Not trimmed, unlike BindMobileDialog's fields, so spaces are sent as part of the
		// password.
		final String pwd = password.getText().toString();
		final UserInfo user = UserManager.getInstance().getCurrentUser();
		if (TextUtils.isEmpty(pwd) || user == null) {
			Toast.makeText(getContext(), user == null ? "请先登录" : "请输入新密码", Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("password", pwd);
		submit(this, ServerApi.getInstance().setPassword(user.uid, AppConfig.appId + "", AppConfig.appKey, params),
				"密码设置成功", new Runnable() {
					@Override
					public void run() {
						// Runs only on success, re-saving the current user's name and uid with the
						// new password.
						UserManager.getInstance().saveUser(user.username, pwd, user.uid);
					}
				});
	}

	/** 把表单提交到平台：成功时执行 onSuccess、提示并关闭，失败时提示平台的信息 */
	static void submit(final Dialog dialog, Observable<RequestResult<Object>> request, final String done,
			final Runnable onSuccess) {
		// No scheduler is chosen here, so both callbacks run on whatever thread the request emits
		// on. The toasts and dismiss below need that to be the main thread.
		request.subscribe(new Action1<RequestResult<Object>>() {
			@Override
			public void call(RequestResult<Object> result) {
				if (result.isSuccess()) {
					// onSuccess must be non-null, and it runs before the toast and dismiss.
					onSuccess.run();
					Toast.makeText(dialog.getContext(), done, Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				} else {
					// The dialog stays open on a platform error, so the user can correct input and
					// resubmit.
					Toast.makeText(dialog.getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable e) {
				// Any error from the request gets one generic message and leaves the dialog open.
				Toast.makeText(dialog.getContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
