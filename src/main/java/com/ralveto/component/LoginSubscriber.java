/*
 * Receives the result of a login request made by LoginAcivity. On a successful result it saves the
 * username, the activity's pwd field and the returned uid, and each result, successful or not, is
 * then passed to SjyxSDK.send. Completion hides the dialog and finishes the activity, while an
 * error hides it, shows a failure toast and keeps the activity open.
 */
package com.ralveto.component;

import android.widget.Toast;

import com.ralveto.controller.SjyxSDK;
import com.ralveto.remote.bean.LoginResult;
import com.ralveto.remote.rx.BaseSubscriber;
import com.ralveto.remote.http.result.RequestResult;
import com.ralveto.user.UserManager;
import com.ralveto.utils.LogUtils;

class LoginSubscriber extends BaseSubscriber<LoginResult> {
    final LoginAcivity loginActivity;
    final String username;

    LoginSubscriber(LoginAcivity loginActivity, String uuid, String psw, String username) {
        // uuid and psw go to BaseSubscriber; the password saved in onNext is read from
        // loginActivity.pwd instead.
        super(uuid, psw);
        this.loginActivity = loginActivity;
        this.username = username;
    }

    @Override public void onCompleted() {
        LogUtils.verbose("onCompleted");
        loginActivity.hideDialog();
        loginActivity.finish();
    }

    @Override public void onError(Throwable e) {
        LogUtils.debug(e);
        loginActivity.hideDialog();
        Toast.makeText(loginActivity, "登录失败", Toast.LENGTH_SHORT)
                .show();
    }

    @Override public void onNext(RequestResult<LoginResult> result) {
        LogUtils.verbose(result);
        if (result.isSuccess()) {
            UserManager.getInstance().saveUser(username, loginActivity.pwd, result.getData()
                    .getUid());
        }
        SjyxSDK.getInstance()
                .send(SjyxSDK.LOGIN_FAIL_WHAT, result);
    }
}
