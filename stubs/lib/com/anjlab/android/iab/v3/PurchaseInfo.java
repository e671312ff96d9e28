// Stand-in for com.anjlab.android.iab.v3.PurchaseInfo of the Android In-App Billing v3 library;
// not the real library. It holds the product of a purchase reported by a test.
package com.anjlab.android.iab.v3;

public class PurchaseInfo {

    public final String productId;

    public PurchaseInfo(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return "PurchaseInfo{productId=" + productId + "}";
    }
}
