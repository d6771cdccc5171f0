/*
 * Wraps a raw JSON map with an optional Error, exposes only the map, and gives value equality over
 * both fields.
 */
package com.ixmevel.asicsstudio.network;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class JsonResponse {
    private final Map<String, Object> data;
    private final Error error;

    /**
     * Neither argument is checked, so data may be null; the cast only changes the generic type and
     * keeps the same map instance.
     */
    public JsonResponse(Map<String, ? extends Object> data, Error error) {
        this.data = (Map<String, Object>)data;
        this.error = error;
    }

    public final Map<String, Object> getData() {
        return this.data;
    }

    public String toString() {
        return "WebClientJSONResponse(data=" + this.data + ", error=" + this.error + ")";
    }

    /**
     * Null-safe hash of both fields, consistent with equals.
     */
    public int hashCode() {
        int result = (this.data != null ? this.data.hashCode() : 0);
        result = 31 * result + (this.error != null ? this.error.hashCode() : 0);
        return result;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof JsonResponse) {
                JsonResponse webClientJSONResponse = (JsonResponse)o;
                if (Intrinsics.areEqual(this.data, webClientJSONResponse.data) && Intrinsics.areEqual(this.error, webClientJSONResponse.error)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
