/*
 * Holds the subscription state parsed from a billing reply. The static parser takes a nested map
 * out of the raw JSON map, reads its status and product strings, and maps status onto
 * SubscriptionStatus. It records an Error when the input is incomplete. Equality, hash and string
 * form cover all three fields.
 */
package com.ixmevel.asicsstudio.network;

import com.ixmevel.asicsstudio.billing.SubscriptionStatus;
import com.ixmevel.asicsstudio.managers.AppEnvironment;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class BillingResponse {
    /**
     * Shared parser instance; its private constructor makes this field the only way to reach
     * fromMap.
     */
    public final static BillingResponseParser parser = new BillingResponseParser();
    private final SubscriptionStatus status;
    private final String product;
    /**
     * Null when parsing found the nested map and both strings; otherwise it describes the failure,
     * while status and product still hold fallbacks.
     */
    private final Error error;

    public BillingResponse(SubscriptionStatus status, String product, Error error) {
        Intrinsics.checkParameterIsNotNull(status, "status");
        Intrinsics.checkParameterIsNotNull(product, "product");
        this.status = status;
        this.product = product;
        this.error = error;
    }

    public final SubscriptionStatus getStatus() {
        return this.status;
    }

    public final String getProduct() {
        return this.product;
    }

    public final Error getError() {
        return this.error;
    }

    public String toString() {
        return "WebClientBillingResponse(status=" + this.status + ", product=" + this.product + ", error=" + this.error + ")";
    }

    public int hashCode() {
        int result = (this.status != null ? this.status.hashCode() : 0);
        result = 31 * result + (this.product != null ? this.product.hashCode() : 0);
        result = 31 * result + (this.error != null ? this.error.hashCode() : 0);
        return result;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof BillingResponse) {
                BillingResponse webClientBillingResponse = (BillingResponse)o;
                if (Intrinsics.areEqual(this.status, webClientBillingResponse.status) && Intrinsics.areEqual(this.product, webClientBillingResponse.product) && Intrinsics.areEqual(this.error, webClientBillingResponse.error)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final static class BillingResponseParser {
        private BillingResponseParser() {}

        public final BillingResponse fromMap(Map<String, ? extends Object> raw) {
            // A null raw map, a missing key or a value that is not a map all leave apiResult null,
            // which later forces the error.
            Object value = raw != null ? raw.get(AppEnvironment.ASICSSTUDIO.getValue()) : null;
            if (!(value instanceof Map)) {
                value = null;
            }

            Map apiResult = (Map)value;
            value = apiResult != null ? apiResult.get("status") : null;
            if (!(value instanceof String)) {
                value = null;
            }

            String status = (String)value;
            value = apiResult != null ? apiResult.get("product") : null;
            if (!(value instanceof String)) {
                value = null;
            }

            String product = (String)value;
            // The error is set when any of the three is missing; a status string that matches no
            // constant still passes here and only falls back to INACTIVE below.
            Error err = apiResult != null && status != null && product != null ? (Error)null : new Error("Invalid billing response json.");
            SubscriptionStatus paywallStatus = null;
            SubscriptionStatus[] subscriptionStatusArray = SubscriptionStatus.values();

            // Linear scan that compares status with each constant's getValue() using a null-safe
            // equality and stops at the first match.
            for (int index = 0; index < subscriptionStatusArray.length; ++index) {
                SubscriptionStatus it = subscriptionStatusArray[index];
                if (Intrinsics.areEqual(status, it.getValue())) {
                    paywallStatus = it;
                    break;
                }
            }

            // Example: a status string that matches no constant, with a product present, yields
            // INACTIVE and no error; a missing status yields INACTIVE plus the error.
            if (paywallStatus == null) {
                paywallStatus = SubscriptionStatus.INACTIVE;
            }

            SubscriptionStatus resultStatus = paywallStatus;
            String resultProduct = product;
            // Product falls back to an empty string because the constructor rejects null.
            if (product == null) {
                resultProduct = "";
            }

            return new BillingResponse(resultStatus, resultProduct, err);
        }
    }
}
