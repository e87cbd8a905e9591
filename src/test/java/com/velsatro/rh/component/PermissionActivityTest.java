package com.velsatro.rh.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.ralveto.common.ApiListenerInfo;
import com.velsatro.rh.view.dialog.PermissionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    static final String PHONE = "android.permission.READ_PHONE_STATE";
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    final Application app = RuntimeEnvironment.getApplication();
    int reports;

    private PermissionActivity open() {
        PermissionActivity.start(app, new ResultCallback2() {
            @Override
            public void onFinished() {
                reports++;
            }
        });
        return Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** both asked; storage then granted, phone denied with a rationale: the dialog shows */
    private PermissionActivity phoneDenied() {
        PermissionActivity activity = open();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {PHONE, STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {-1, 0}));
        assertEquals(0, reports);
        return activity;
    }

    private static void click(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text,
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void allGrantedReportsAndFinishes() {
        shadowOf(app).grantPermissions(PHONE, STORAGE);
        assertTrue(open().isFinishing());
        assertEquals(1, reports);
    }

    @Test
    public void cancelOnTheDialogReportsAndFinishes() {
        PermissionActivity activity = phoneDenied();
        click("取消");
        assertEquals(1, reports);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void retryAsksAgainOnlyForWhatIsStillDenied() {
        PermissionActivity activity = phoneDenied();
        click("重试");
        assertArrayEquals(new String[] {PHONE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, reports);
    }

    @Test
    public void permanentlyDeniedOffersTheSettingsScreen() {
        final ArrayList<Object> heard = new ArrayList<>();
        PermissionDialog dialog = new PermissionDialog(Robolectric.buildActivity(Activity.class).setup().get(), false,
                new ApiListenerInfo() {
                    @Override
                    public void onSuccess(Object data) {
                        heard.add(data);
                    }
                });
        dialog.markPermanentlyDenied();
        dialog.show();
        click("去设置");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("[settings]", heard.toString());
        assertTrue(dialog.isShowing());
    }
}
