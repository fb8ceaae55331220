// Stand-in for com.android.billingclient:billing (not served here): only the members this project calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A store with no purchases: it connects, prices every product asked for, and a purchase flow
 * ends cancelled. Only a test's own setTestPurchase call makes a purchase exist.
 */
public class BillingClient {
    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    static final String PRICE = "$4.99";
    private static Purchase testPurchase;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesListener = listener;
    }

    /** Test hook: the purchase the store holds (null for none). */
    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here, and the client this builds talks to no store.
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private BillingResult result(int code) {
        return new BillingResult(ready ? code : BillingResponseCode.SERVICE_DISCONNECTED, ready ? "" : "Service not connected");
    }

    public void startConnection(BillingClientStateListener listener) {
        // Always connects once the main looper runs and never calls onBillingServiceDisconnected,
        // unlike the library.
        main.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        BillingResult result = result(BillingResponseCode.OK);
        List<Purchase> owned = new ArrayList<>();
        if (ready && testPurchase != null && ProductType.INAPP.equals(params.productType)) owned.add(testPurchase);
        main.post(() -> listener.onQueryPurchasesResponse(result, owned));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        BillingResult result = result(BillingResponseCode.OK);
        List<ProductDetails> details = new ArrayList<>();
        if (ready) {
            // Every product gets the fixed PRICE here, whatever its id or type, while the store
            // returns only products it knows.
            for (QueryProductDetailsParams.Product p : params.products) details.add(new ProductDetails(p.productId, PRICE));
        }
        main.post(() -> listener.onProductDetailsResponse(result, details));
    }

    /**
     * Unlike the library, no purchase screen opens here and the activity is ignored.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = result(BillingResponseCode.OK);
        Purchase bought = testPurchase;
        if (ready) {
            boolean owned = false;
            for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParams) {
                owned |= bought != null && bought.getProducts().contains(p.productDetails.productId);
            }
            List<Purchase> purchases = owned ? Collections.singletonList(bought) : null;
            int code = owned ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED;
            main.post(() -> purchasesListener.onPurchasesUpdated(new BillingResult(code, ""), purchases));
        }
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase owned = testPurchase;
        boolean known = ready && owned != null && owned.getPurchaseToken().equals(params.purchaseToken);
        if (known) owned.acknowledged = true;
        BillingResult result = result(known ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        main.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }
}
