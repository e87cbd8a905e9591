/*
 * Account and password login screen. onClick checks the input, shows a loading dialog that back
 * and outside touches cannot cancel, and posts the credentials, app id, agent and device id
 * through ServerApi.login. LoginSubscriber receives the outcome; hideDialog dismisses the dialog
 * only while it is showing.
 */
package com.ralveto.component;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralveto.config.AppConfig;
import com.ralveto.remote.ServerApi;
import com.ralveto.remote.bean.LoginResult;
import com.ralveto.remote.http.result.RequestResult;
import com.ralveto.user.LoginInfo;
import com.ralveto.user.UserManager;
import com.ralveto.utils.DeviceInfo;
import com.ralveto.utils.MResources;
import com.ralveto.wight.LoadingDialog;
import com.ralveto.wight.LoadingDialogBuilder;

import java.util.HashMap;

import rx.Observable;
import rx.functions.Func1;

/**
 * 账号密码登录页面
 */
public class LoginAcivity extends Activity implements View.OnClickListener {
	EditText accountEdit, passwordEdit;
	LoadingDialog loadingDialog;
	LoginInfo loginInfo;
	String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResources.resourceId(this, "sjactivity_login", "layout"));
		// Null when the starter passed no "sj_login_info"; onClick then sends an empty agent.
		loginInfo = getIntent().getParcelableExtra("sj_login_info");
		UserManager.getInstance().init(this);
		accountEdit = findViewById(MResources.getId(this, "account"));
		passwordEdit = findViewById(MResources.getId(this, "password"));
		findViewById(MResources.getId(this, "login")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The account is trimmed but the password is taken as typed, so its spaces are kept.
		String account = accountEdit.getText().toString().trim();
		pwd = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		loadingDialog = new LoadingDialogBuilder(this).setCancelable(false).setCanceledOnTouchOutside(false)
				.setMessage("登录中...").setOnDialogCancelListener(new LoginCancelListener(this)).create();
		loadingDialog.show();
		String uuid = new DeviceInfo(this).getDeviceId();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("account", account);
		params.put("password", pwd);
		// The app id goes as a string, both in params and as the first login argument.
		params.put("appId", AppConfig.appId + "");
		params.put("agent", loginInfo == null ? "" : loginInfo.getAgent());
		params.put("deviceId", uuid);
		ServerApi.getInstance().login(AppConfig.appId + "", AppConfig.appKey, params)
				.concatMap(new Func1<RequestResult<LoginResult>, Observable<RequestResult<LoginResult>>>() {
					// On success the result passes through unchanged; on failure the subscriber
					// sees onNext with the result, then onError carrying result.getMessage().
					@Override
					public Observable<RequestResult<LoginResult>> call(RequestResult<LoginResult> result) {
						// 登录失败时结果照常送出，之后以错误结束，页面保留
						return result.isSuccess() ? Observable.just(result) : Observable.just(result)
								.concatWith(Observable.<RequestResult<LoginResult>>error(new Exception(result.getMessage())));
					}
				}).subscribe(new LoginSubscriber(this, uuid, pwd, account));
	}

	void hideDialog() {
		// Does nothing if no dialog was created yet or it is already closed.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
