/*
 * Asks for a fixed set of runtime permissions and reports back through a static ResultCallback.
 * start stores the callback and launches with a marker extra. onCreate requests only the
 * permissions still denied, or completes at once if none are. When a request result still has a
 * denial, a PermissionDialog either ends the flow on "cancel" or asks again. Every completion path
 * calls the callback and then finish(), which clears the callback.
 */
package com.velsatro.rh.component;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.velsatro.rh.view.dialog.PermissionDialog;
import com.ralveto.common.ApiListenerInfo;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PermissionActivity extends Activity {

	private static final String INPUT_OPERATION_KEY = "KEY_INPUT_OPERATION";
	/**
	 * Static so the launcher can hand it over before the instance exists. finish() nulls it, so
	 * onFinished fires at most once per start.
	 */
	private static ResultCallback callback;
	private static final int REQUEST_CODE = 1;

	private PermissionDialog permissionDialog;


	/**
	 * Returns, in input order, the permissions not granted right now. An empty input gives an
	 * empty list.
	 */
	private ArrayList<String> findDeniedPermissions(Activity activity, String[] permissions) {
		ArrayList<String> deniedPermissions = new ArrayList<>();

		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				deniedPermissions.add(permission);
			}
		}
		return deniedPermissions;
	}

	public static void start(Context context, final ResultCallback startCallback) {
		PermissionActivity.callback = startCallback;
		Intent intent = new Intent(context, PermissionActivity.class);
		// The extra marks an intent as coming from start(). For any other intent, onCreate takes
		// no action.
		intent.putExtra(INPUT_OPERATION_KEY, REQUEST_CODE);
		// NEW_TASK lets start() be called with a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private boolean openAppSettings(Context context) {
		try {
			Intent i = new Intent();
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			i.setData(Uri.fromParts("package", context.getPackageName(), null));
			context.startActivity(i);
			return true;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return false;
	}

	/**
	 * Only these two permissions are requested and rechecked. isRationaleNotNeeded names the same
	 * two separately, so both places must change together.
	 */
	static final String[] PERMISSIONS = new String[]{
			"android.permission.READ_PHONE_STATE",
			"android.permission.WRITE_EXTERNAL_STORAGE",
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getIntExtra(INPUT_OPERATION_KEY, 0) == REQUEST_CODE) {

			// With no callback, for example after an earlier finish cleared it, the screen closes
			// at once.
			if (callback != null) {
				ArrayList<String> deniedPermissions = findDeniedPermissions(this, PERMISSIONS);
				if (!deniedPermissions.isEmpty()) {
					requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), REQUEST_CODE);
				} else {
					// With nothing to request, onActivityResult serves as the completion path: it
					// fires the callback and finishes.
					onActivityResult(0, 0, new Intent());
				}
			} else {
				finish();
			}
		}
	}

	private boolean isRationaleNotNeeded() {

		boolean phoneRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
		Log.v("permission", "no phone" + " " + phoneRationale);
		boolean storageRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Log.v("permission", "no phone" + " " + storageRationale);

		// True only when neither permission wants a rationale. After a denial, the flow treats
		// this as permanent denial. For example, phone true and storage false gives false, so the
		// dialog is not marked.
		return !(phoneRationale || storageRationale);
	}

	@Override
	public void finish() {
		callback = null;
		super.finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (String permission : permissions) {
			Log.v("permissions", permission);
		}

		// Rechecks the permissions from this request instead of reading grantResults. If any is
		// still denied, the dialog is shown; otherwise the callback fires and the activity
		// finishes.
		ArrayList<String> denied = findDeniedPermissions(this, permissions); // 已禁止的
		boolean isRationaleNotNeeded = isRationaleNotNeeded();  // 强制拒绝
		if (!denied.isEmpty()) {

			// The dialog and its listener are built once, taking the rationale flag from the first
			// result. Later permanent denials are applied through markPermanentlyDenied.
			if (permissionDialog == null) {
				permissionDialog = new PermissionDialog(this, isRationaleNotNeeded, new ApiListenerInfo() {
					@Override
					public void onSuccess(Object data) {
						// "cancel" ends the flow as finished even though permissions stay denied.
						// Any other value asks again for whatever in PERMISSIONS is still denied.
						if ("cancel".equals(data)) {
							onActivityResult(0, 0, new Intent());
						} else {
							ArrayList<String> deniedPermissions = findDeniedPermissions(PermissionActivity.this, PERMISSIONS);
							if (!deniedPermissions.isEmpty()) {
								requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), REQUEST_CODE);
							} else {
								onActivityResult(0, 0, new Intent());
							}
						}
					}
				});
			}

			// The dialog is skipped if already visible, so repeated results don't stack it.
			if (permissionDialog != null && !permissionDialog.isShowing()) {
				if (isRationaleNotNeeded) {
					permissionDialog.markPermanentlyDenied();
				}
				permissionDialog.show();
			}
		} else {
			if ( callback != null) {
				callback.onFinished();
			}
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ( callback != null) {
			callback.onFinished();
		}
		finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On returning to this screen with the dialog still open, the flow completes without a
		// dialog action if both permissions are now granted.
		if (permissionDialog != null && permissionDialog.isShowing()) {
			ArrayList<String> deniedPermissions = findDeniedPermissions(PermissionActivity.this, PERMISSIONS);
			if (deniedPermissions.isEmpty()) {
				onActivityResult(0, 0, new Intent());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the screen closes only through the permission flow.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
