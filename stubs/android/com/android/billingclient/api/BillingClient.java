// Stand-in for Play Billing's BillingClient (library 1.x API, only the members this app calls). It
// connects at once, answers SKU details for the product ids asked from its own data file (skus.json
// beside this class, or the file named by the system property "billing.skus"), answers unpaid: no
// purchases, and every purchase flow ends cancelled. Results arrive on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {}
    }

    public static final class BillingResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;

        private BillingResponse() {}
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The context passed to newBuilder is stored but never handed to the client, and only a
         * missing listener is rejected; Play Billing's client uses the context to reach the
         * billing service.
         */
        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Setup here always reports OK on the next main-thread turn and marks the client connected,
     * while Play Billing's setup binds to the Play Store service and can report a failure code.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    /**
     * Any feature other than "subscriptions" gives ERROR here, whereas Play Billing answers from
     * what the installed Play Store supports.
     */
    public int isFeatureSupported(String feature) {
        if (!connected) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        return "subscriptions".equals(feature) ? BillingResponse.OK : BillingResponse.ERROR;
    }

    /** Unpaid: the list is always empty. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!connected) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<Purchase>());
    }

    /** No store dialog here: the flow ends as if the user had closed it. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            }
        });
        return BillingResponse.OK;
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final int code;
        final List<SkuDetails> found = new ArrayList<>();
        if (!connected) {
            code = BillingResponse.SERVICE_DISCONNECTED;
        } else {
            int result = BillingResponse.OK;
            try {
                JSONArray catalogue = new JSONArray(readCatalogue());
                for (int i = 0; i < catalogue.length(); i++) {
                    SkuDetails details = new SkuDetails(catalogue.getJSONObject(i).toString());
                    if (params.getSkusList().contains(details.getSku()) && details.getType().equals(params.getSkuType())) {
                        found.add(details);
                    }
                }
            } catch (IOException | JSONException e) {
                result = BillingResponse.ERROR;
            }
            code = result;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(code, code == BillingResponse.OK ? found : null);
            }
        });
    }

    private static String readCatalogue() throws IOException {
        String path = System.getProperty("billing.skus");
        InputStream in = path != null ? new FileInputStream(path) : BillingClient.class.getResourceAsStream("skus.json");
        if (in == null) {
            throw new IOException("skus.json not found");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
