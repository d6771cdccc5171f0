/*
 * Carries a class sync result as two lists of raw JSON maps, instructors and classes, plus an
 * optional Error. It offers getters only for the lists and gives value equality over all three
 * fields.
 */
package com.ixmevel.asicsstudio.network;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ClassSyncResponse {
    private final List<Map<String, Object>> instructors;
    private final List<Map<String, Object>> classes;
    private final Error error;

    /**
     * Both lists must be non-null. The casts only widen the wildcard generic types and do not
     * copy, so the caller's lists are stored and returned as they are.
     */
    public ClassSyncResponse(List<? extends Map<String, ? extends Object>> instructors, List<? extends Map<String, ? extends Object>> classes, Error error) {
        Intrinsics.checkParameterIsNotNull(instructors, "instructors");
        Intrinsics.checkParameterIsNotNull(classes, "classes");
        this.instructors = (List<Map<String, Object>>)(List)instructors;
        this.classes = (List<Map<String, Object>>)(List)classes;
        this.error = error;
    }

    public final List<Map<String, Object>> getClasses() {
        return this.classes;
    }

    public final List<Map<String, Object>> getInstructors() {
        return this.instructors;
    }

    public String toString() {
        return "WebClientClassSyncResponse(instructors=" + this.instructors + ", classes=" + this.classes + ", error=" + this.error + ")";
    }

    /**
     * Combines the fields with the usual multiplier of 31 so the hash agrees with equals, which
     * compares the same three fields null-safely.
     */
    public int hashCode() {
        int result = (this.instructors != null ? this.instructors.hashCode() : 0);
        result = 31 * result + (this.classes != null ? this.classes.hashCode() : 0);
        result = 31 * result + (this.error != null ? this.error.hashCode() : 0);
        return result;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ClassSyncResponse) {
                ClassSyncResponse webClientClassSyncResponse = (ClassSyncResponse)o;
                if (Intrinsics.areEqual(this.instructors, webClientClassSyncResponse.instructors) && Intrinsics.areEqual(this.classes, webClientClassSyncResponse.classes) && Intrinsics.areEqual(this.error, webClientClassSyncResponse.error)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
