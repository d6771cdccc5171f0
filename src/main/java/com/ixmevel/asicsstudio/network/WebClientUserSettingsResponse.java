/*
 * Holds the result of reading a user-settings JSON map: a last-update number from the server, a
 * list of fitness goal numbers, and an Error when the map lacked either one. Callers obtain
 * instances through the shared static parser, whose parse method pulls the two keys out of the map
 * and decides the error. The instance is immutable and has value-based equality, hashing and a
 * readable toString.
 */
package com.ixmevel.asicsstudio.network;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WebClientUserSettingsResponse {
    /**
     * Single shared parser; the public constructor taking a DefaultConstructorMarker exists only
     * so this field can be built from outside Parser's private constructor.
     */
    public static final Parser parser = new Parser(null);
    private final Error error;
    private final List<Double> fitnessGoals;
    private final Double lastUpdated;

    /**
     * No argument is checked, so any of the three may be null; Parser only sets error when
     * lastUpdated or fitnessGoals is null.
     */
    public WebClientUserSettingsResponse(Double lastUpdated, List<Double> fitnessGoals, Error error) {
        this.lastUpdated = lastUpdated;
        this.fitnessGoals = fitnessGoals;
        this.error = error;
    }

    public final Error getError() {
        return this.error;
    }

    public final List<Double> getFitnessGoals() {
        return this.fitnessGoals;
    }

    public final Double getLastUpdated() {
        return this.lastUpdated;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WebClientUserSettingsResponse)) {
            return false;
        }
        WebClientUserSettingsResponse webClientUserSettingsResponse = (WebClientUserSettingsResponse) obj;
        // Each field is compared with null-safe equality, so two instances whose fields are all
        // null are equal.
        return Intrinsics.areEqual(this.lastUpdated, webClientUserSettingsResponse.lastUpdated) && Intrinsics.areEqual(this.fitnessGoals, webClientUserSettingsResponse.fitnessGoals) && Intrinsics.areEqual(this.error, webClientUserSettingsResponse.error);
    }

    @Override
    public int hashCode() {
        Double lastUpdated = this.lastUpdated;
        int errorHash = 0;
        // Combines the fields as ((h(lastUpdated) * 31) + h(fitnessGoals)) * 31 + h(error), with
        // null counting as 0; an instance with all three null hashes to 0.
        int lastUpdatedHash = (lastUpdated != null ? lastUpdated.hashCode() : 0) * 31;
        List<Double> fitnessGoals = this.fitnessGoals;
        int hashCode = (lastUpdatedHash + (fitnessGoals != null ? fitnessGoals.hashCode() : 0)) * 31;
        Error error = this.error;
        if (error != null) {
            errorHash = error.hashCode();
        }
        return hashCode + errorHash;
    }

    @Override
    public String toString() {
        return "WebClientUserSettingsResponse(lastUpdated=" + this.lastUpdated + ", fitnessGoals=" + this.fitnessGoals + ", error=" + this.error + ")";
    }

    public static final class Parser {
        private Parser() {
        }

        public Parser(DefaultConstructorMarker marker) {
            this();
        }

        public final WebClientUserSettingsResponse parse(Map<String, ? extends Object> map) {
            List list = null;
            Object lastUpdatedValue = map != null ? map.get("lastUpdatedOnServer") : null;
            // Only a boxed Double is accepted, so a number stored as Integer or Long leaves
            // lastUpdated null and produces the error.
            Double lastUpdated = lastUpdatedValue instanceof Double ? (Double) lastUpdatedValue : null;
            Object fitnessGoalsValue = map != null ? map.get("fitnessGoals") : null;
            // The elements are not checked, so a list holding non-Double values is still stored as
            // is.
            if (fitnessGoalsValue instanceof List) {
                list = (List) fitnessGoalsValue;
            }
            // Example: a null map, or a map missing "fitnessGoals", yields null fields plus the
            // "Invalid user settings response json." Error; both keys present yields error null.
            return new WebClientUserSettingsResponse(lastUpdated, list, (lastUpdated == null || list == null) ? new Error("Invalid user settings response json.") : null);
        }
    }
}
