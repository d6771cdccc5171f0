/*
 * These tests cover the paywall and gift codes against a StubServer started for each test, with
 * the user signed in through it before each test. Paywall screens open from
 * PaywallIntents.hardPaywallIntent and are checked for plan titles, prices and billing text taken
 * from the SKU details. The billing.skus system property picks the SKU file for a run; tearDown
 * clears it and stops the server. The signature test feeds a purchase straight into
 * BillingManager, and gift codes go through RetrofitWebClient and are judged by the server's
 * answer.
 */
package com.ixmevel.asicsstudio.paywall;

import static com.ixmevel.asicsstudio.TestSupport.await;
import static com.ixmevel.asicsstudio.TestSupport.idleUntil;
import static com.ixmevel.asicsstudio.TestSupport.outcome;
import static com.ixmevel.asicsstudio.TestSupport.renew;
import static com.ixmevel.asicsstudio.TestSupport.signIn;
import static com.ixmevel.asicsstudio.TestSupport.startServer;
import static com.ixmevel.asicsstudio.TestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.billing.BillingManager;
import com.ixmevel.asicsstudio.billing.SubscriptionStatus;
import com.ixmevel.asicsstudio.managers.UserPreferences;
import com.ixmevel.asicsstudio.network.GiftCodeResponse;
import com.ixmevel.asicsstudio.network.RetrofitWebClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.StubServer;

/**
 * The subscription paywall opened with the intent the app builds, on the billing stand-in's SKU
 * details; the purchase signature check; gift codes on the server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {
    private Application app;
    /**
     * Its request log, entries such as "POST /promotion/apply", is what the tests inspect.
     */
    private StubServer server;
    private UserPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        // Runs before getInstance below, so prefs is read only after renew.
        renew(app, UserPreferences.class, RetrofitWebClient.class, BillingManager.class);
        prefs = UserPreferences.Companion.getInstance(app);
        // Clearing comes before signIn; the reverse order would wipe out the sign-in.
        prefs.clear();
        signIn(server, app);
    }

    @After
    public void tearDown() {
        stopServer(server);
        // Only one test sets this property; clearing it keeps later tests on the default SKU
        // details.
        System.clearProperty("billing.skus");
    }

    @Test
    public void plansShowTheStoresSkuDetails() {
        PaywallActivity paywall = open();
        assertEquals(app.getString(R.string.monthlySubscription), text(paywall, ViewIds.monthlyTitle));
        assertEquals("$9.99 / month", text(paywall, ViewIds.monthlyPrice));
        assertEquals(app.getString(R.string.annualSubscription), text(paywall, ViewIds.yearlyTitle));
        // $5.00 matches the $59.99 yearly price divided by 12 (4.999...) rounded to cents.
        assertEquals("$5.00 / month", text(paywall, ViewIds.yearlyPrice));
        assertEquals("Billed as $59.99 annually after a 7-day free trial", text(paywall, ViewIds.yearlyBillingInfo));
        assertEquals(app.getString(R.string.subscriptionDetails), text(paywall, ViewIds.paywallSubscriptionTerms));
        // No dialog means the SKU details loaded without an error, unlike the case tested further
        // down.
        assertNull(ShadowDialog.getLatestDialog());

        paywall.findViewById(ViewIds.closeButton).performClick();
        assertTrue(paywall.isFinishing());
    }

    @Test
    public void aPurchaseWithoutAValidSignatureIsRefusedAndTheUserStaysLocked() throws Exception {
        PaywallActivity paywall = open();
        paywall.findViewById(ViewIds.monthly).performClick();
        Purchase purchase = new Purchase("{\"productId\":\"as.1monthperiod.noincentive.0\",\"purchaseToken\":\"t1\","
                + "\"purchaseTime\":1700000000000}", "c2lnbmF0dXJl");
        // Response code 0 is the billing library's OK, so the purchase arrives as a successful
        // update without going through the store's purchase flow.
        BillingManager.Companion.getInstance(app).onPurchasesUpdated(0, new ArrayList<>(Collections.singletonList(purchase)));
        // The counter is an array because the lambda needs an effectively final variable; the
        // condition turns true only after 200 checks, so idling runs a fixed number of rounds.
        int[] rounds = {0};
        idleUntil(() -> ++rounds[0] > 200);

        // No payment request reached the server, so the purchase was refused before any upload.
        assertFalse(server.requests().stream().anyMatch(request -> request.startsWith("POST /payments")));
        assertFalse(paywall.isFinishing());
        // isReady stays false, meaning the user is still behind the paywall.
        assertFalse(prefs.isReady());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void skuDetailsWithoutTheYearlyPlanOrAStoreErrorShowThePaymentError() throws Exception {
        // The file holds only the monthly plan, so the yearly one is missing.
        File skus = File.createTempFile("skus", ".json");
        try (FileOutputStream out = new FileOutputStream(skus)) {
            out.write(("[{\"productId\":\"as.1monthperiod.noincentive.0\",\"type\":\"subs\",\"price\":\"$9.99\","
                    + "\"price_amount_micros\":9990000,\"price_currency_code\":\"USD\"}]").getBytes(StandardCharsets.UTF_8));
        }
        // the store answers the first without the yearly plan, the second (a file it can't read) with an error and no list
        for (String path : new String[] {skus.getPath(), skus.getPath() + ".missing"}) {
            // Set before each open, and the second path names a file that does not exist.
            System.setProperty("billing.skus", path);
            PaywallActivity paywall = open();

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(app.getString(R.string.paymentErrorMessage),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // The monthly price stays empty when the error dialog is shown.
            assertEquals("", text(paywall, ViewIds.monthlyPrice));
            // Dismissed so the dialog checked on the second pass is a new one.
            dialog.dismiss();
        }
    }

    @Test
    public void giftCodesAreAcceptedOrRefusedByTheServer() {
        RetrofitWebClient web = RetrofitWebClient.Companion.getInstance(app);
        GiftCodeResponse accepted = await(web.applyGiftCode("WELCOME30"));
        assertEquals(SubscriptionStatus.ACTIVE_NO_TRIAL, accepted.getStatus());
        assertEquals("promo.welcome30", accepted.getProductId());
        assertTrue(server.requests().contains("POST /promotion/apply"));

        // A refused code surfaces as a Throwable from outcome rather than as a response.
        assertTrue(outcome(web.applyGiftCode("NOT-A-CODE")) instanceof Throwable);
    }

    /**
     * Idling the main looper after setup lets the SKU details and any error dialog arrive before
     * the caller checks the screen.
     */
    private PaywallActivity open() {
        PaywallActivity paywall = Robolectric.buildActivity(PaywallActivity.class,
                new PaywallIntents(app).hardPaywallIntent(true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return paywall;
    }

    private static String text(PaywallActivity paywall, int id) {
        return ((TextView) paywall.findViewById(id)).getText().toString();
    }
}
