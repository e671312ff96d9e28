// Stand-in for com.anjlab.android.iab.v3.BillingProcessor of the Android In-App Billing v3
// library; not the real library. There is no billing service here, so it answers unpaid: the
// service is unavailable, there is no purchase history, nothing is owned and every purchase is
// refused with an error. Only a test's own call (reportPurchaseForTest) reports a purchase.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class BillingProcessor {

    /** Response code for "billing unavailable", given to onBillingError on a purchase. */
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface IBillingHandler {
        void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, @Nullable Throwable error);

        void onBillingInitialized();
    }

    private final IBillingHandler handler;

    /**
     * The context, license key and merchant id are ignored, and onBillingInitialized is always
     * posted to the main thread, whereas the library reports it only once its billing service
     * connection is made.
     */
    public BillingProcessor(Context context, String licenseKey, String merchantId, IBillingHandler handler) {
        this.handler = handler;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BillingProcessor.this.handler.onBillingInitialized();
            }
        });
    }

    public static boolean isIabServiceAvailable(Context context) {
        return false;
    }

    /** No billing service: the purchase is refused through onBillingError. */
    public boolean purchase(Activity activity, String productId) {
        handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
        return false;
    }

    public List<String> listOwnedProducts() {
        return new ArrayList<String>();
    }

    public List<String> listOwnedSubscriptions() {
        return new ArrayList<String>();
    }

    /** For tests only: reports a purchase of productId to the handler, as a completed sale would. */
    public void reportPurchaseForTest(String productId) {
        handler.onProductPurchased(productId, new TransactionDetails(new PurchaseInfo(productId)));
    }
}
