// Stand-in for com.anjlab.android.iab.v3.TransactionDetails of the Android In-App Billing v3
// library; not the real library.
package com.anjlab.android.iab.v3;

public class TransactionDetails {

    /**
     * Only purchaseInfo is kept here; the library's TransactionDetails also carries productId,
     * orderId and purchaseToken.
     */
    public final PurchaseInfo purchaseInfo;

    public TransactionDetails(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }
}
