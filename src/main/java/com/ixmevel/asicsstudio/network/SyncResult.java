/*
 * Holds what a sync returned: the items, a list of id, Boolean and Date triples, and an optional
 * Error, with value equality over all three fields.
 */
package com.ixmevel.asicsstudio.network;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class SyncResult {
    private final List<SyncItem> items;
    private final List<kotlin.Triple<UUID, Boolean, Date>> tuples;
    private final Error error;

    /**
     * Both lists must be non-null, and the check for tuples reports the name tuple. The casts
     * widen the generics without copying the lists.
     */
    public SyncResult(List<? extends SyncItem> items, List<? extends kotlin.Triple<UUID, Boolean, ? extends Date>> tuples, Error error) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(items, "items");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(tuples, "tuple");
        this.items = (List<SyncItem>)items;
        this.tuples = (List<kotlin.Triple<UUID, Boolean, Date>>)(List)tuples;
        this.error = error;
    }

    public final List<SyncItem> getItems() {
        return this.items;
    }

    /**
     * Returns the tuples list under the singular name that toString also uses.
     */
    public final List<kotlin.Triple<UUID, Boolean, Date>> getTuple() {
        return this.tuples;
    }

    public String toString() {
        return "SyncResult(items=" + this.items + ", tuple=" + this.tuples + ", error=" + this.error + ")";
    }

    /**
     * Combines the three fields with a multiplier of 31 so that equal results hash alike.
     */
    public int hashCode() {
        int result = (this.items != null ? this.items.hashCode() : 0);
        result = 31 * result + (this.tuples != null ? this.tuples.hashCode() : 0);
        result = 31 * result + (this.error != null ? this.error.hashCode() : 0);
        return result;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SyncResult) {
                SyncResult syncResult = (SyncResult)o;
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.items, syncResult.items) && kotlin.jvm.internal.Intrinsics.areEqual(this.tuples, syncResult.tuples) && kotlin.jvm.internal.Intrinsics.areEqual(this.error, syncResult.error)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
