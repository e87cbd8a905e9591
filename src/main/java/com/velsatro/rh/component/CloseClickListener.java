/*
 * Finishes the notice activity without calling noticeCallback, unlike the ok and reject listeners.
 */
package com.velsatro.rh.component;

import android.view.View;

/**
 * 关闭按钮：关闭公告页
 */
class CloseClickListener implements View.OnClickListener {
    private final NoticeActivity activity;

    CloseClickListener(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
