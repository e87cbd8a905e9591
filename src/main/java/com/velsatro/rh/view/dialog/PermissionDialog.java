/*
 * Shows a dialog built in code (no layout resource) that explains why two permissions are needed
 * and reports the user's choice to the listener as a string. The message and the second button's
 * label both depend on permanentlyDenied. update() applies them at construction and again whenever
 * markPermanentlyDenied() switches the flag on. onClick() decides the reply from the clicked view
 * and the current flag.
 */
package com.velsatro.rh.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveto.common.ApiListenerInfo;

/**
 * Explains the two permissions; tells the listener "cancel", "retry" or, once permanently denied,
 * "settings" (then the app's settings screen opens and the dialog stays until the user returns).
 */
public class PermissionDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "PermissionDialog";
    /**
     * Base explanation text. update() adds one more sentence to it while permanentlyDenied is set.
     */
    private static final String TEXT = "游戏需要以下权限才能正常运行：\n\n"
            + "读取手机状态：用于识别设备，保障账号安全\n"
            + "存储：用于保存游戏资源和日志";

    private final ApiListenerInfo listener;
    private final TextView message;
    private final Button cancel;
    private final Button retry;
    /**
     * Not final because markPermanentlyDenied() can set it after construction. Nothing in this
     * class sets it back to false.
     */
    private boolean permanentlyDenied;

    public PermissionDialog(Activity activity, boolean permanentlyDenied, ApiListenerInfo listener) {
        super(activity);
        this.listener = listener;
        // The back key and outside touches do not close the dialog, so it is closed through the
        // buttons.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        message = new TextView(activity);
        cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(this);
        retry = new Button(activity);
        retry.setOnClickListener(this);
        layout.addView(message);
        layout.addView(cancel);
        layout.addView(retry);
        setContentView(layout);
        // Assigned only after message and retry exist, because update() writes to both views.
        this.permanentlyDenied = permanentlyDenied;
        update();
    }

    public void markPermanentlyDenied() {
        permanentlyDenied = true;
        update();
    }

    private void update() {
        message.setText(permanentlyDenied ? TEXT + "\n\n权限已被禁止，请在设置中开启" : TEXT);
        retry.setText(permanentlyDenied ? "去设置" : "重试");
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity. Any view other than cancel is handled as the second
        // button, whose meaning depends on the flag at click time.
        if (v == cancel) {
            dismiss();
            listener.onSuccess("cancel");
        } else if (permanentlyDenied) {
            Log.v(TAG, "open settings");
            // Targets the details screen of this app's own package, built as a "package:" URI from
            // the dialog's context.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getContext().getPackageName(), null));
            // The activity is started from the dialog's context rather than an Activity reference,
            // so it is given its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            // Unlike the other branches, this one does not dismiss, so the dialog is still shown,
            // in its denied state, when the user comes back from settings.
            listener.onSuccess("settings");
        } else {
            // The dialog is dismissed before the listener runs, so the callback sees it already
            // closed.
            dismiss();
            listener.onSuccess("retry");
        }
    }
}
