// Stand-in for the Huawei HMS SDK (tests and local runs only; no Huawei service is reached).
package com.huawei.hms.support.hwid.result;

import android.content.Intent;

/** The account in a sign-in result intent: extras openId, displayName, idToken, adult (1/0/-1). */
public class AuthHuaweiId {
    private final Intent data;

    public AuthHuaweiId(Intent data) {
        this.data = data;
    }

    public String getOpenId() { return data.getStringExtra("openId"); }
    public String getDisplayName() { return data.getStringExtra("displayName"); }
    public String getIdToken() { return data.getStringExtra("idToken"); }
    public int getAdult() { return data.getIntExtra("adult", -1); }
}
