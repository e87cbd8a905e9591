/*
 * Static helpers with no shared state. They read the agent from manifest meta-data and derive the
 * channel from the package name. They also validate a numeric id, read the device id, parse JSON
 * with Gson, check for and launch installed apps, queue an apk download, and show a timed
 * full-screen splash image.
 */
package com.ralveto.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;

public class AppUtils {

	/** 推广渠道 id：meta-data agent */
	public static String getAgent(Context context) {
		// Returns null when the key is absent; a numeric meta-data value comes back as its text.
		return MetaDataReader.getString(context, "agent");
	}

	public static String getChannel(Context context) {
		// For the package "a.b.game" this returns "game".
		return ChannelHelper.getChannel(context.getPackageName());
	}

	/** QQ 号：5 到 11 位数字，否则返回 null */
	public static String parseQQ(String qq) {
		if (qq == null) {
			return null;
		}
		// Trimming first means " 12345 " is accepted as "12345". "1234" (four digits) or
		// "123456789012" (twelve digits) gives null, as does any non-digit character.
		qq = qq.trim();
		return qq.matches("\\d{5,11}") ? qq : null;
	}

	/** 设备号 */
	public static String getBillno(Context context) {
		// Returns the ANDROID_ID text, or an empty string when the system gives none.
		return new DeviceInfo(context).getDeviceId();
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		// Uses a new Gson on each call; a null json string gives null.
		return new Gson().fromJson(json, clazz);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// Flag 0 requests no extra package data; only whether the lookup throws matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 打开已安装的应用，没有启动页时返回 false */
	public static boolean openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		// NEW_TASK lets a non-Activity context, such as the application context, start the
		// launched app.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	/** 用系统下载管理器下载 apk */
	public static void downloadApk(Context context, String url) {
		Uri uri = Uri.parse(url);
		// The last path segment is both the notification title and the file name, so
		// ".../files/game.apk" is saved as Downloads/game.apk.
		String name = uri.getLastPathSegment();
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setTitle(name);
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		manager.enqueue(request);
	}

	/** 闪屏：把图片全屏盖在页面上，显示 millis 毫秒后移除 */
	public static void showSplash(Activity activity, String drawableName, long millis) {
		int resId = MResources.resourceId(activity, drawableName, "drawable");
		// getIdentifier returns 0 for an unknown name, so a missing drawable is only logged and
		// nothing is shown.
		if (resId == 0) {
			LogUtils.debug("splash drawable not found: " + drawableName);
			return;
		}
		// Adding the image to the decor view places it above all of the activity's content.
		final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
		final ImageView splash = new ImageView(activity);
		splash.setImageResource(resId);
		splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Being clickable makes the image consume touches during the splash, so views beneath do
		// not receive them.
		splash.setClickable(true);
		root.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The removal runnable is posted on the splash view itself and runs on the main thread
		// after millis; for example, 2000 keeps the image for two seconds.
		splash.postDelayed(new Runnable() {
			@Override
			public void run() {
				splash.setVisibility(View.GONE);
				root.removeView(splash);
			}
		}, millis);
	}
}
