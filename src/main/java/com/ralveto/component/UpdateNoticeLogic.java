/*
 * Asks the platform whether a newer build exists for this package and version and, if so, offers a
 * download dialog. toCheckUpdate reports every outcome with a toast; toSetLogin stays silent
 * unless an update is found. Both go through check, whose answer arrives in
 * AnswerCallback.onAnswer.
 */
package com.ralveto.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.ralveto.config.AppConfig;
import com.ralveto.controller.AnswerCallback;
import com.ralveto.remote.ServerApi;
import com.ralveto.user.UserInfo;
import com.ralveto.user.UserManager;
import com.ralveto.utils.AppUtils;
import com.velsatro.rh.bean.ResponseResult;
import com.velsatro.rh.utils.RHUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 版本更新检查：平台有新版本时提示下载 apk
 */
public class UpdateNoticeLogic {

	public static void toCheckUpdate(Activity activity) {
		check(activity, false);
	}

	/** 登录后静默检查：没有新版本时不提示 */
	public static void toSetLogin(Activity activity) {
		check(activity, true);
	}

	private static void check(final Activity activity, final boolean quiet) {
		if (activity == null) {
			return;
		}
		UserInfo user = UserManager.getInstance().getCurrentUser();
		// No user: uid is null and the request goes without a token.
		String uid = user == null ? null : user.uid;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("gid", AppConfig.appId + "");
		params.put("version", RHUtils.getVersion(activity));
		params.put("package_name", activity.getPackageName());
		ServerApi.getInstance().update(uid, AppConfig.appId + "", AppConfig.appKey, params)
				.enqueue(new AnswerCallback(AppConfig.appKey, uid == null ? null : AppConfig.EncryptToken) {
					@Override
					protected void onAnswer(ResponseResult<JSONObject> result) {
						JSONObject data = result == null ? null : result.getData();
						// optInt gives 0 when "update" is missing, so only an explicit 1 offers
						// the download.
						if (data != null && data.optInt("update") == 1) {
							offer(activity, data.optString("version"), data.optString("url"));
						} else if (!quiet && !activity.isFinishing()) {
							Toast.makeText(activity, data == null ? "检查更新失败" : "当前已是最新版本", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private static void offer(final Activity activity, String version, final String url) {
		// The answer can arrive after the activity has started finishing; no dialog is shown then.
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle("发现新版本 " + version).setMessage("是否下载新版本？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button downloads; the negative one just closes the
						// dialog.
						AppUtils.downloadApk(activity, url);
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
