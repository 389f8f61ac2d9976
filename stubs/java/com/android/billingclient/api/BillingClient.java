// Stand-in for Google Play Billing (no billing library or store is served here): a purchase flow that always
// answers unpaid, and no existing purchases. Only a test's own call to setPaidForTests(true) makes it pay.
package com.android.billingclient.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    private static final BillingClient INSTANCE = new BillingClient();
    private boolean paid;
    private final List<Purchase> purchases = new ArrayList<>();

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    public static BillingClient getInstance() {
        return INSTANCE;
    }

    public static void setPaidForTests(boolean paid) {
        INSTANCE.paid = paid;
        INSTANCE.purchases.clear();
    }

    public void launchBillingFlow(Activity activity, String productId, PurchasesUpdatedListener listener) {
        if (!paid) {
            listener.onPurchasesUpdated(USER_CANCELED, Collections.<Purchase>emptyList());
            return;
        }
        purchases.add(new Purchase(productId, UUID.randomUUID().toString()));
        listener.onPurchasesUpdated(OK, new ArrayList<>(purchases));
    }

    public List<Purchase> queryPurchases() {
        return new ArrayList<>(purchases);
    }
}
