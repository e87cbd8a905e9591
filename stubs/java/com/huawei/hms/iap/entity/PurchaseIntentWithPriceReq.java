// Stand-in for the Huawei HMS SDK (tests and local runs only; no Huawei service is reached).
package com.huawei.hms.iap.entity;

/**
 * Only holds values: the stub IapClient copies just productId and productName into its purchase
 * intent, so amount, currency and the rest go into no intent.
 */
public class PurchaseIntentWithPriceReq {
    private String productId;
    private int priceType;
    private String developerPayload;
    private String productName;
    private String amount;
    private String country;
    private String currency;
    private String sdkChannel;
    private String serviceCatalog;

    public void setProductId(String productId) { this.productId = productId; }
    public String getProductId() { return productId; }
    public void setPriceType(int priceType) { this.priceType = priceType; }
    public void setDeveloperPayload(String developerPayload) { this.developerPayload = developerPayload; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductName() { return productName; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setCountry(String country) { this.country = country; }
    public String getCountry() { return country; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getCurrency() { return currency; }
    public void setSdkChannel(String sdkChannel) { this.sdkChannel = sdkChannel; }
    public String getSdkChannel() { return sdkChannel; }
    public void setServiceCatalog(String serviceCatalog) { this.serviceCatalog = serviceCatalog; }
    public String getServiceCatalog() { return serviceCatalog; }
}
