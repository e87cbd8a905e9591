/*
 * Same flow as the ok listener but answers false; the answer is delivered before finish is
 * requested.
 */
package com.velsatro.rh.component;

import android.view.View;

/**
 * 不同意按钮：回答 false 后关闭公告页
 */
class RejectClickListener implements View.OnClickListener {
    private final NoticeActivity activity;

    RejectClickListener(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (NoticeActivity.noticeCallback != null) {
            NoticeActivity.noticeCallback.onAnswer(false);
        }
        activity.finish();
    }
}
