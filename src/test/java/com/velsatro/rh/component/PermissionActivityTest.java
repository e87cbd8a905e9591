/*
 * Drives PermissionActivity through its request flow, with Robolectric's shadows standing in for
 * the system. open starts the activity from the application context with a callback that counts
 * reports, then builds it from the Intent that was started. phoneDenied answers the first request
 * with storage granted and phone denied, and the rationale flag decides which dialog case follows.
 * click finds a dialog button by its visible text. A report must come only when the flow ends: all
 * granted, or cancelled, but not on a retry or on a trip to settings.
 */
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
    /**
     * The activity is started from the application, so the application's shadow is where open
     * finds the started Intent.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts onFinished calls; each test expects exactly 0 or 1.
     */
    int reports;

    private PermissionActivity open() {
        PermissionActivity.start(app, new ResultCallback() {
            @Override
            public void onFinished() {
                reports++;
            }
        });
        return Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** both asked; storage then granted, phone denied (for good without a rationale): the dialog shows */
    private PermissionActivity phoneDenied(boolean rationale) {
        PermissionActivity activity = open();
        // Robolectric records the permission request as a start for result, and this Intent is
        // needed to answer it below.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Storage is granted in the shadow as well, so a later check of the real grant state
        // agrees with the result array.
        shadowOf(app).grantPermissions(STORAGE);
        // Denied with no rationale is the "don't ask again" case that
        // permanentlyDeniedOffersTheSettingsScreen relies on.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, rationale);
        // The results pair by index with the names: -1 is PackageManager.PERMISSION_DENIED for
        // PHONE and 0 is PERMISSION_GRANTED for STORAGE.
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
        // Takes the first view carrying the text; if the latest dialog has no such button, get(0)
        // throws.
        found.get(0).performClick();
    }

    @Test
    public void allGrantedReportsAndFinishes() {
        shadowOf(app).grantPermissions(PHONE, STORAGE);
        // With both permissions already granted, no request is made and setup alone ends the
        // activity.
        assertTrue(open().isFinishing());
        assertEquals(1, reports);
    }

    @Test
    public void cancelOnTheDialogReportsAndFinishes() {
        PermissionActivity activity = phoneDenied(true);
        click("取消");
        assertEquals(1, reports);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void retryAsksAgainOnlyForWhatIsStillDenied() {
        PermissionActivity activity = phoneDenied(true);
        click("重试");
        // STORAGE was granted in phoneDenied, so the retry asks for PHONE alone.
        assertArrayEquals(new String[] {PHONE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, reports);
    }

    @Test
    public void permanentlyDeniedOffersTheSettingsScreen() {
        PermissionActivity activity = phoneDenied(false);
        click("去设置");
        String started = "";
        // Every started Intent is drained, because the settings Intent need not be the first one;
        // the collected actions also become the failure message.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started += i.getAction() + " ";
        }
        assertTrue(started, started.contains(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
        assertEquals(0, reports);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
