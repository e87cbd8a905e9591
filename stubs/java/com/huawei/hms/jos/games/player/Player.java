// Stand-in for the Huawei HMS SDK (tests and local runs only; no Huawei service is reached).
package com.huawei.hms.jos.games.player;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/** The player of the signed-in account: its id, name and token as the player sign. */
public class Player {
    private final AuthHuaweiId account;
    private final String signTs = String.valueOf(System.currentTimeMillis());

    public Player(AuthHuaweiId account) {
        this.account = account;
    }

    public String getDisplayName() { return account.getDisplayName(); }
    public String getPlayerId() { return account.getOpenId(); }
    public String getPlayerSign() { return account.getIdToken(); }
    public String getSignTs() { return signTs; }
    public int getLevel() { return 0; }
}
