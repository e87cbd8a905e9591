/*
 * A single no-argument hook, so receivers learn that something closed but nothing about the
 * outcome.
 */
package com.velsatro.rh.component;

/**
 * 公告页关闭时回调
 */
public interface FinishCallback {
    void onFinish();
}
