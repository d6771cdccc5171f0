/*
 * Pairs a ClassCollection with an int count as an immutable value with field-based equality,
 * hashing and toString.
 */
package com.ixmevel.asicsstudio.managers.database;

import com.ixmevel.asicsstudio.model.ClassCollection;

import kotlin.jvm.internal.Intrinsics;

public final class SimpleCollectionResult {
    public SimpleCollectionResult(ClassCollection collection, int count) {
        // Throws at once on a null collection, so the field holds a non-null collection after
        // construction.
        Intrinsics.checkParameterIsNotNull(collection, "collection");
        this.collection = collection;
        this.count = count;
    }

    public final ClassCollection getCollection() {
        return this.collection;
    }

    public final int getCount() {
        return this.count;
    }

    public String toString() {
        return "SimpleCollectionResult(collection=" + this.collection + ", count=" + this.count + ")";
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SimpleCollectionResult) {
                SimpleCollectionResult that = (SimpleCollectionResult)other;
                if (Intrinsics.areEqual(this.collection, that.collection) && this.count == that.count) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        ClassCollection value = this.collection;
        // The hash is the collection's hash times 31 plus the count, e.g. a collection hash of 10
        // and a count of 3 give 313, so equal values hash equally as equals requires.
        return ((value != null ? value.hashCode() : 0) * 31) + this.count;
    }

    private final ClassCollection collection;
    private final int count;
}
