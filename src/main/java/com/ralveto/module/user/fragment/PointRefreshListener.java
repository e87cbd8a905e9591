/*
 * Registered with PointManager in onCreateView. Each callback posts its work to the fragment's
 * main-looper handler: a refresh reloads the WebView, and the jump callback calls the page's tab
 * switch with property.
 */
package com.ralveto.module.user.fragment;

import com.ralveto.module.point.PointListener;

class PointRefreshListener implements PointListener {

    final UserWebfragmentV2 fragment;

    PointRefreshListener(UserWebfragmentV2 fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onRefresh() {
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                fragment.refresh();
            }
        });
    }

    @Override
    public void onJumpToProperty() {
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                fragment.jumpToTab("property");
            }
        });


    }
}
