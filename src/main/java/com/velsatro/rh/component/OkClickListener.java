/*
 * Reads NoticeActivity's static noticeCallback at click time and reports agreement if one is set.
 * It then finishes the activity either way.
 */
package com.velsatro.rh.component;

import android.view.View;

/**
 * 同意按钮：回答 true 后关闭公告页
 */
class OkClickListener implements View.OnClickListener {
    private final NoticeActivity activity;

    OkClickListener(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (NoticeActivity.noticeCallback != null) {
            NoticeActivity.noticeCallback.onAnswer(true);
        }
        activity.finish();
    }
}
