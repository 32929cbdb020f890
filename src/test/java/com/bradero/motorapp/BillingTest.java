/*
 * Starts the billing screen with no billing service present and checks three things: it reports
 * that the service is missing, it shows both items as unpaid, and the purchase, subscribe and
 * update-subscriptions buttons then change nothing. All three taps come before any check, so one
 * set of assertions covers them together.
 */
package com.bradero.motorapp;

import android.widget.TextView;

import com.bradero.motorapp.activities.BillingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J27: the in-app purchase screen answers unpaid; the purchase check stays in force (no billing service here). */
public class BillingTest extends AppTest {
    @Test
    public void nothingIsPaidAndNoPurchaseGoesThroughWithoutTheBillingService() {
        BillingActivity billing = start(BillingActivity.class);
        assertTrue(ShadowToast.showedToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16"));
        TextView product = billing.findViewById(R.id.productIdTextView);
        TextView subscription = billing.findViewById(R.id.subscriptionIdTextView);
        assertEquals("com.anjlab.test.iab.s2.p5 is not purchased", product.getText().toString());
        assertEquals("com.anjlab.test.iab.subs1 is not subscribed", subscription.getText().toString());

        tap(billing, R.id.purchaseButton);
        tap(billing, R.id.subscribeButton);
        tap(billing, R.id.updateSubscriptionsButton);
        assertNull(next(billing)); // no purchase flow was started
        // The update's confirmation toast must not appear. With the two labels read again
        // afterwards, this shows that the three taps left the state as it was.
        assertTrue(!ShadowToast.showedToast("Subscriptions updated."));
        assertEquals("com.anjlab.test.iab.s2.p5 is not purchased", product.getText().toString());
        assertEquals("com.anjlab.test.iab.subs1 is not subscribed", subscription.getText().toString());
    }
}
