/*
 * Shows a paywall for a single one-time in-app product and handles buying it through Google Play
 * Billing. onCreate either closes at once when a stored flag says the item is owned, or builds a
 * BillingClient whose purchase listener sends each updated purchase to verifySubPurchase, then
 * connects. When setup succeeds, showProducts queries the product details, reveals the purchase
 * layout with the formatted price after a short delay, and wires the buy button to
 * launchPurchaseFlow. verifySubPurchase acknowledges a completed purchase and, on success, stores
 * the owned flag and opens MainActivity. onResume sends unacknowledged purchases down the same
 * path.
 */
package zennotec.launcher.orbitui.ui;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import zennotec.launcher.orbitui.R;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NewBillingPage extends AppCompatActivity {
    /**
     * Built only when the item is not yet owned; on the already-owned path it stays null, which
     * onDestroy checks for.
     */
    BillingClient billingClient;
    Context context;
    Button btn_buy_pro;
    int screenWidth, screenHeight;
    FirebaseAnalytics firebaseAnalytics;
    /**
     * Filled only inside showProducts' delayed runnable; the click handler reads index 0, so a tap
     * while it is empty starts no purchase.
     */
    List<ProductDetails> myProductsList;
    ProgressBar pr_bar;
    Handler handler;
    RelativeLayout purchaseLay,rootLayout;
    ImageView icon_pro;

    /**
     * Gives the buy button an outlined look at once, then after 2000 ms animates it to a filled
     * state: the background goes from transparent to the prime colour, the text from white to
     * black and the icon tint from white to the prime colour, all over 600 ms so they end
     * together.
     */
    private void transitionAnim() {
        GradientDrawable outlineBg = new GradientDrawable();
        outlineBg.setColor(Color.TRANSPARENT);
        // Stroke and radius scale with screen width using integer division: on a 1080 px wide
        // screen the stroke is 1080 / 200 = 5 px and the radius 1080 * 5 / 100 = 54 px.
        outlineBg.setStroke(screenWidth / 200, context.getColor(R.color.jarvis_settings_prime_version));
        outlineBg.setCornerRadius(screenWidth * 5 / 100);
        btn_buy_pro.setBackground(outlineBg);
        btn_buy_pro.setTextColor(Color.WHITE);

        btn_buy_pro.postDelayed(() -> {
            // The delayed callback can fire after the activity has closed, for example after the
            // finish() in onCreate, so it returns before touching any view.
            if (isFinishing() || isDestroyed()) return;

            // Gradually fill the button background
            ObjectAnimator fillAnim = ObjectAnimator.ofObject(
                    outlineBg,
                    "color",
                    new ArgbEvaluator(),
                    Color.TRANSPARENT,
                    context.getColor(R.color.jarvis_settings_prime_version)
            );
            fillAnim.setDuration(600);
            fillAnim.start();

            // Fade the text color
            ValueAnimator textAnim = ValueAnimator.ofObject(
                    new ArgbEvaluator(),
                    Color.WHITE,
                    Color.BLACK
            );
            textAnim.setDuration(600);
            textAnim.addUpdateListener(animator -> btn_buy_pro.setTextColor((int) animator.getAnimatedValue()));
            textAnim.start();

            if (icon_pro != null && icon_pro.getDrawable() != null) {
                ValueAnimator iconAnimator = ValueAnimator.ofObject(
                        new ArgbEvaluator(),
                        Color.WHITE,
                        context.getColor(R.color.jarvis_settings_prime_version)
                );
                iconAnimator.setDuration(600);
                iconAnimator.addUpdateListener(animator -> {
                    int color = (int) animator.getAnimatedValue();
                    // MULTIPLY multiplies each icon pixel by the colour, so the white start value
                    // leaves the icon unchanged and the end value tints it fully.
                    icon_pro.getDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                });
                iconAnimator.start();
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_paywall);

        context = this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        Window window = getWindow();
        window.setStatusBarColor(Color.parseColor("#000000"));
        window.setNavigationBarColor(Color.parseColor("#000000"));

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        btn_buy_pro = findViewById(R.id.btn_buy_pro);
        purchaseLay = findViewById(R.id.purchaseLay);
        rootLayout = findViewById(R.id.rootLayout);
        icon_pro=findViewById(R.id.icon_pro);

        rootLayout.setBackgroundColor(Color.parseColor("#000000"));

        pr_bar = findViewById(R.id.pr_bar);
        pr_bar.setVisibility(View.VISIBLE);
        purchaseLay.setVisibility(View.INVISIBLE);
        btn_buy_pro.setEnabled(false);
        // Vertical padding is 1% of screen height each side, for example 24 px on a 2400 px tall
        // screen.
        btn_buy_pro.setPadding(0, screenHeight / 100, 0, screenHeight / 100);

        myProductsList = new ArrayList<>();
        handler = new Handler();

        // Reads the flag that verifySubPurchase stores after a successful acknowledgement;
        // finishing here skips billing setup entirely.
        if (Constants.isItemPurchased(context)) {
            Toast.makeText(context, R.string.item_already_owned, Toast.LENGTH_SHORT).show();
            btn_buy_pro.setVisibility(View.GONE);
            finish();
        } else {
            // Pending purchases are allowed, but verifySubPurchase ignores anything not in the
            // PURCHASED state, so a pending purchase is granted only when a later update reports
            // it as purchased.
            billingClient = BillingClient.newBuilder(this)
                    .enablePendingPurchases()
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
                            // Any other response code, including a user cancel, is dropped here
                            // without a message.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                    && purchases != null) {
                                for (Purchase purchase : purchases) {
                                    verifySubPurchase(purchase);
                                }
                            }
                        }
                    }).build();
            connectGooglePlayBilling();
        }

        transitionAnim();
    }

    @Override
    protected void onDestroy() {
        // Only a ready client is ended; when isReady is false there is no open connection to
        // close.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        View decorView = getWindow().getDecorView();
        if (decorView != null)
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        // Re-scans owned in-app purchases on every resume, so a purchased but unacknowledged item
        // is still acknowledged even if onPurchasesUpdated never handled it. Skipping acknowledged
        // ones keeps MainActivity from being reopened on each resume.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                (billingResult, list) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (Purchase purchase : list) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                                verifySubPurchase(purchase);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Runs after each successful billing setup, including setups that follow a reconnect. Each run
     * queries details for the one product ID again and sets the click listener again.
     */
    void showProducts() {
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("orbit.prime.upgrade")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                // Clearing here and refilling later keeps repeated runs from duplicating entries,
                // but during the 500 ms gap a tap finds the list empty.
                myProductsList.clear();

                // The layout is revealed and the button enabled even when the query failed or
                // returned nothing; in that case the button keeps its layout text and taps do
                // nothing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pr_bar.setVisibility(View.GONE);
                        purchaseLay.setVisibility(View.VISIBLE);
                        btn_buy_pro.setEnabled(true);

                        myProductsList.addAll(productDetailsList);
                        if (myProductsList.size() > 0) {
                            ProductDetails pd;
                                pd = myProductsList.get(0);
                                if (pd != null) {
                                    pd.getOneTimePurchaseOfferDetails();
                                    String price =
                                            Objects.requireNonNull(pd.getOneTimePurchaseOfferDetails()).getFormattedPrice();
                                    // Play formats the price in the user's currency, for example
                                    // "$4.99"; it is cached through Constants for use elsewhere.
                                    Constants.setInAppPrice(context, price);

                                    Bundle priceBundle = new Bundle();
                                    priceBundle.putString("billing_page_money", "price_" + price);

                                    String buttonText = getString(R.string.purchase_premium) + " " + price;
                                    btn_buy_pro.setText(buttonText);
                                }
                        }
                        Log.d("pd_size", myProductsList.size() + " number of products");
                    }
                }, 500);
            }
        });

        // Purchase button
        btn_buy_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dims the button to half opacity, then after 300 ms restores it and starts the
                // flow, so the press feedback shows before the billing sheet opens.
                btn_buy_pro.animate().alpha(0.5f).setDuration(300);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("billing_page_click", "purchase_button");

                        btn_buy_pro.animate().alpha(1f).setDuration(300);

                        // Only the first queried product is ever offered.
                        if (myProductsList.size() > 0) {
                            launchPurchaseFlow(myProductsList.get(0));
                        }
                    }
                }, 300);
            }
        });
    }

    /**
     * Called from the purchase listener and from onResume. Purchases that are not PURCHASED, or
     * that do not include the product ID, return silently. Otherwise the purchase token is
     * acknowledged, and the callback either records ownership and opens MainActivity or logs and
     * shows a failure toast.
     */
    void verifySubPurchase(Purchase purchases) {
        if (purchases.getPurchaseState() != Purchase.PurchaseState.PURCHASED
                || !purchases.getProducts().contains("orbit.prime.upgrade")) {
            return;
        }

        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchases.getPurchaseToken())
                .build();

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // On the next open, onCreate sees this flag and finishes the paywall straight
                // away.
                Constants.setItemPurchased(context, true);
                Constants.SHOW_PRIME_OWN = true;
                startActivity(new Intent(this, MainActivity.class));
            }

            // Any non-OK acknowledgement result is reported to the user as an unfinished purchase.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.d("Billing", "Purchase cancelled or failed: " + billingResult.getDebugMessage());
                Toast.makeText(context, getString(R.string.unable_to_complete_purchase_please_try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * When the service disconnects, the method calls itself and starts a new connection at once. A
     * setup that finishes with a non-OK code is not retried, and the spinner stays visible.
     */
    void connectGooglePlayBilling() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                connectGooglePlayBilling();
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    showProducts();
                }
            }
        });
    }

    /**
     * Wraps the one ProductDetails in flow parameters. The outcome of the purchase arrives later
     * through the PurchasesUpdatedListener set in onCreate; the BillingResult returned here is not
     * used.
     */
    void launchPurchaseFlow(ProductDetails productDetails) {
        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        billingClient.launchBillingFlow(this, billingFlowParams);
    }
}
