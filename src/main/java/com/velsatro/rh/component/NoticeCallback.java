package com.velsatro.rh.component;

/**
 * 公告确认页的回答：同意 true，不同意 false
 */
public interface NoticeCallback {
    void onAnswer(boolean agree);
}
