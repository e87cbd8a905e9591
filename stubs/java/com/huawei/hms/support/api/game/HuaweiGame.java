// Stand-in for the Huawei HMS SDK (tests and local runs only; no Huawei service is reached).
package com.huawei.hms.support.api.game;

import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiGame {
    public static final Object GAME_API = "HuaweiGame.API";

    public static class HuaweiGameApi {
        /** The signed-in account's adult flag: 1 adult, 0 minor, -1 unknown (also when nobody signed in). */
        public static PendingResult<PlayerCertificationInfo> getPlayerCertificationInfo(HuaweiApiClient client) {
            AuthHuaweiId account = HuaweiIdAuthManager.getAuthResult();
            return new PendingResult<PlayerCertificationInfo>(
                    new PlayerCertificationInfo(new Status(0, null), account == null ? -1 : account.getAdult()));
        }

        public static PendingResult<CertificateIntentResult> getPlayerCertificationIntent(HuaweiApiClient client) {
            return new PendingResult<CertificateIntentResult>(new CertificateIntentResult(new Status(0, null),
                    new Intent("com.huawei.hms.jos.games.CERTIFICATION")));
        }
    }
}
