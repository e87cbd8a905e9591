/*
 * Single-method callback that PermissionActivity calls at most once when its permission flow ends.
 */
package com.velsatro.rh.component;

public interface ResultCallback {
    void onFinished();
}
