package com.ralveto.module.user.fragment;

import com.ralveto.component.UpdateNaticeLogic;

class CheckUpdateTask implements Runnable {
    final CFJavaScriptInterface jsInterface;

    CheckUpdateTask(CFJavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        UpdateNaticeLogic.toCheckUpdate(jsInterface.fragment.getActivity());
    }
}
