// Stand-in for the Huawei HMS SDK (tests and local runs only; no Huawei service is reached).
package com.huawei.hms.jos.games.buoy;

/** The floating window is one flag, readable by tests. */
public class BuoyClient {
    private static boolean floatShown;

    public static boolean isFloatShown() {
        return floatShown;
    }

    public void showFloatWindow() {
        floatShown = true;
    }

    public void hideFloatWindow() {
        floatShown = false;
    }
}
