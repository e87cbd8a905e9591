// Stand-in for the Huawei HMS SDK (tests and local runs only; no Huawei service is reached).
package com.huawei.hms.api;

public class ConnectionResult {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
