/*
 * Shows the purchase and subscription state of one fixed product id and one fixed subscription id,
 * and lets the user buy, subscribe, consume, refresh owned purchases or view listing details
 * through the anjlab BillingProcessor. onCreate builds the processor with a handler whose
 * callbacks report each event by toast and refresh the two status text views. Button taps stay
 * blocked until onBillingInitialized sets readyToPurchase. Purchase screens return through
 * onActivityResult to the processor, and onDestroy releases it.
 */
package com.bradero.motorapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.bradero.motorapp.R;

import java.util.Iterator;

public class BillingActivity extends Activity {

    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    private static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
    private static final String LOG_TAG = "iabv3";
    // PRODUCT & SUBSCRIPTION IDS
    private static final String PRODUCT_ID = "com.anjlab.test.iab.s2.p5";
    private static final String SUBSCRIPTION_ID = "com.anjlab.test.iab.subs1";
    /**
     * Intent extra key holding how many of these screens the launch-more button has stacked; a
     * missing extra counts as 1.
     */
    private static final String ACTIVITY_NUMBER = "activity_num";
    private BillingProcessor bp;
    /**
     * Set only by onBillingInitialized and never reset; onClick refuses every action while it is
     * false.
     */
    private boolean readyToPurchase = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        TextView title = (TextView) findViewById(R.id.titleTextView);
        // The check only warns with a toast. The processor is still created below, so any later
        // failure reaches the user through onBillingError.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }
        // The callbacks reach bp through this field, so they depend on this assignment having
        // completed before they fire.
        bp = new BillingProcessor(this, LICENSE_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                showToast("onProductPurchased: " + productId);
                updateTextViews();
            }

            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {
                showToast("onBillingError: " + Integer.toString(errorCode));
            }

            @Override
            public void onBillingInitialized() {
                showToast("onBillingInitialized");
                readyToPurchase = true;
                updateTextViews();
            }

            @Override
            public void onPurchaseHistoryRestored() {
                showToast("onPurchaseHistoryRestored");
                // Both lists are walked with raw iterators, with each element cast to String. They
                // are only logged, and then the status views refresh.
                Iterator iterator = bp.listOwnedProducts().iterator();
                while (iterator.hasNext())
                    Log.d(LOG_TAG, "Owned Managed Product: " + (String) iterator.next());
                Iterator subscriptionIterator = bp.listOwnedSubscriptions().iterator();
                while (subscriptionIterator.hasNext())
                    Log.d(LOG_TAG, "Owned Subscription: " + (String) subscriptionIterator.next());
                updateTextViews();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTextViews();
    }

    @Override
    public void onDestroy() {
        // Releasing before super.onDestroy ends the processor's work while the activity is still
        // valid. The null check covers a teardown that happens before bp was assigned.
        if (bp != null)
            bp.release();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The processor gets the first chance at the result; only results it reports as not its
        // own go to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateTextViews() {
        TextView productIdTextView = (TextView) findViewById(R.id.productIdTextView);
        // The second %s is either an empty string or " not", so an owned product reads "<id> is
        // purchased" and an unowned one reads "<id> is not purchased". The subscription line below
        // works the same way.
        productIdTextView.setText(String.format("%s is%s purchased", PRODUCT_ID, bp.isPurchased(PRODUCT_ID) ? "" : " not"));

        TextView subscriptionIdTextView = (TextView) findViewById(R.id.subscriptionIdTextView);
        subscriptionIdTextView.setText(String.format("%s is%s subscribed", SUBSCRIPTION_ID, bp.isSubscribed(SUBSCRIPTION_ID) ? "" : " not"));
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void onClick(View v) {
        if (!readyToPurchase) {
            showToast("Billing not initialized.");
            return;
        }

        switch (v.getId()) {
            case R.id.purchaseButton:
                bp.purchase(this, PRODUCT_ID);
                break;
            case R.id.subscribeButton:
                bp.subscribe(this, SUBSCRIPTION_ID);
                break;
            case R.id.updateSubscriptionsButton:
                // The toast and the view refresh happen only when loading reports true; a false
                // result shows nothing.
                boolean loadBillingService = bp.loadOwnedPurchasesFromGoogle();
                if (loadBillingService) {
                    showToast("Subscriptions updated.");
                    updateTextViews();
                }
                break;
            case R.id.consumeButton:
                Boolean consumedSuccessfully = bp.consumePurchase(PRODUCT_ID);
                // The views refresh whether or not consumption succeeded; only the toast depends
                // on the result.
                updateTextViews();
                if (consumedSuccessfully)
                    showToast("Successfully consumed");
                break;
            case R.id.productDetailsButton:
                SkuDetails skuDetails = bp.getPurchaseListingDetails(PRODUCT_ID);
                showToast(skuDetails != null ? skuDetails.toString() : "Failed to load SKU details");
                break;
            case R.id.subsDetailsButton:
                SkuDetails subSkuDetails = bp.getSubscriptionListingDetails(SUBSCRIPTION_ID);
                showToast(subSkuDetails != null ? subSkuDetails.toString() : "Failed to load subscription details");
                break;
            case R.id.launchMoreButton:
                // Starts another copy of this screen with the counter raised by one. The first
                // copy, which has no extra, passes 2; that copy then passes 3, and so on.
                startActivity(new Intent(this, BillingActivity.class)
                        .putExtra(ACTIVITY_NUMBER, getIntent().getIntExtra(ACTIVITY_NUMBER, 1) + 1));
                break;
            default:
                break;
        }
    }
}
