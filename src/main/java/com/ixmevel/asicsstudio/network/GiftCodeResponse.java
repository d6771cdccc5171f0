/*
 * Parses the reply to a gift code into a status, a product id and an expiry date, and flags an
 * Error when any of them is missing. A reply is searched only when its top-level valid flag is
 * true. Its nested map, found under the app environment key, supplies status, product and a
 * freeUntil time in seconds. A status that matches nothing falls back to INACTIVE, and a missing
 * product falls back to an empty string.
 */
package com.ixmevel.asicsstudio.network;

import com.ixmevel.asicsstudio.billing.SubscriptionStatus;
import com.ixmevel.asicsstudio.managers.AppEnvironment;

import java.util.Date;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class GiftCodeResponse {
    /**
     * Single parser instance; the private constructor keeps other code from creating more.
     */
    public final static GiftCodeResponseParser parser = new GiftCodeResponseParser();
    private final SubscriptionStatus status;
    private final String productId;
    /**
     * Null whenever freeUntil was absent or not a Double, which also sets the error.
     */
    private final Date validUntil;
    private final Error error;

    /**
     * Unlike BillingResponse, no argument is null-checked here, so any field may be null.
     */
    public GiftCodeResponse(SubscriptionStatus status, String productId, Date validUntil, Error error) {
        this.status = status;
        this.productId = productId;
        this.validUntil = validUntil;
        this.error = error;
    }

    public final SubscriptionStatus getStatus() {
        return this.status;
    }

    public final String getProductId() {
        return this.productId;
    }

    public final Date getValidUntil() {
        return this.validUntil;
    }

    public final Error getError() {
        return this.error;
    }

    public String toString() {
        return "WebClientApplyGiftCodeResponse(status=" + this.status + ", productId=" + this.productId + ", validUntil=" + this.validUntil + ", error=" + this.error + ")";
    }

    public int hashCode() {
        int result = (this.status != null ? this.status.hashCode() : 0);
        result = 31 * result + (this.productId != null ? this.productId.hashCode() : 0);
        result = 31 * result + (this.validUntil != null ? this.validUntil.hashCode() : 0);
        result = 31 * result + (this.error != null ? this.error.hashCode() : 0);
        return result;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof GiftCodeResponse) {
                GiftCodeResponse webClientApplyGiftCodeResponse = (GiftCodeResponse)o;
                if (Intrinsics.areEqual(this.status, webClientApplyGiftCodeResponse.status) && Intrinsics.areEqual(this.productId, webClientApplyGiftCodeResponse.productId) && Intrinsics.areEqual(this.validUntil, webClientApplyGiftCodeResponse.validUntil) && Intrinsics.areEqual(this.error, webClientApplyGiftCodeResponse.error)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final static class GiftCodeResponseParser {
        private GiftCodeResponseParser() {}

        public final GiftCodeResponse fromMap(Map<String, ? extends Object> raw) {
            // valid must be a real Boolean true; a missing key, false, or a value of another type
            // skips all the nested parsing.
            Object validValue = raw != null ? raw.get("valid") : null;
            if (!(validValue instanceof Boolean)) {
                validValue = null;
            }

            Boolean valid = (Boolean)validValue;
            String status = null;
            String productId = null;
            Date validUntil = null;
            if (valid != null && Intrinsics.areEqual(valid, Boolean.valueOf(true))) {
                Object value = raw != null ? raw.get(AppEnvironment.ASICSSTUDIO.getValue()) : null;
                if (!(value instanceof Map)) {
                    value = null;
                }

                Map apiResult = (Map)value;
                value = apiResult != null ? apiResult.get("status") : null;
                if (!(value instanceof String)) {
                    value = null;
                }

                status = (String)value;
                value = apiResult != null ? apiResult.get("product") : null;
                if (!(value instanceof String)) {
                    value = null;
                }

                productId = (String)value;
                value = apiResult != null ? apiResult.get("freeUntil") : null;
                // Only a Double counts, so an Integer or Long object here leaves freeUntil null.
                if (!(value instanceof Double)) {
                    value = null;
                }

                Double freeUntil = (Double)value;
                if (freeUntil != null) {
                    // The cast binds before the multiply, so fractional seconds are dropped first:
                    // 12.9 becomes 12, then 12000 milliseconds since the epoch.
                    validUntil = new Date((long)freeUntil.doubleValue() * 1000L);
                }
            }

            // When valid was not true, all three stay null, so the result is INACTIVE, an empty
            // product, a null date and this error.
            Error err = status != null && productId != null && validUntil != null ? (Error)null : new Error("Invalid billing response json.");
            SubscriptionStatus paywallStatus = null;
            SubscriptionStatus[] subscriptionStatusArray = SubscriptionStatus.values();

            // Same lookup as the billing parser: the first constant whose getValue() equals status
            // wins.
            for (int index = 0; index < subscriptionStatusArray.length; ++index) {
                SubscriptionStatus it = subscriptionStatusArray[index];
                if (Intrinsics.areEqual(status, it.getValue())) {
                    paywallStatus = it;
                    break;
                }
            }

            if (paywallStatus == null) {
                paywallStatus = SubscriptionStatus.INACTIVE;
            }

            SubscriptionStatus resultStatus = paywallStatus;
            // Falls back to an empty string so the product id is never null, even on failure.
            String resultProductId = productId;
            if (productId == null) {
                resultProductId = "";
            }

            return new GiftCodeResponse(resultStatus, resultProductId, validUntil, err);
        }
    }
}
