// Stand-in for the Huawei HMS SDK (tests and local runs only; no Huawei service is reached).
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;

/** Nothing is paid unless a test calls setPaidPurchase; a paid purchase stays owned until consumed. */
public class IapClient {
    private static String paidData;
    private static String paidSignature;

    /** Only tests call this: the next purchase result is this paid purchase (null: not paid). */
    public static void setPaidPurchase(String inAppPurchaseData, String signature) {
        paidData = inAppPurchaseData;
        paidSignature = signature;
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return new Task<IsEnvReadyResult>(new IsEnvReadyResult());
    }

    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        Intent intent = new Intent("com.huawei.hms.iap.PURCHASE")
                .putExtra("productId", req.getProductId()).putExtra("productName", req.getProductName());
        return new Task<PurchaseIntentResult>(new PurchaseIntentResult(new Status(0, intent)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        // 60000: the user left the purchase page without paying
        return paidData == null ? new PurchaseResultInfo(60000, null, null)
                : new PurchaseResultInfo(0, paidData, paidSignature);
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<String>();
        List<String> signatures = new ArrayList<String>();
        if (paidData != null) {
            data.add(paidData);
            signatures.add(paidSignature);
        }
        return new Task<OwnedPurchasesResult>(new OwnedPurchasesResult(data, signatures));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        ConsumeOwnedPurchaseResult result = new ConsumeOwnedPurchaseResult(paidData);
        setPaidPurchase(null, null);
        return new Task<ConsumeOwnedPurchaseResult>(result);
    }
}
