/*
 * Immutable link between a collection's UUID, one class id and that class's position in the
 * collection; ClassCollection.getCollectionClasses creates one per list entry. Equality needs all
 * three fields to match, so the same class at two positions gives two distinct values.
 */
package com.ixmevel.asicsstudio.model;

import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

/**
 * A model for the relationship between a ClassCollection and a Class
 */
public final class CollectionClass {
    public CollectionClass(UUID collectionId, int classId, int classIndex) {
        Intrinsics.checkParameterIsNotNull(collectionId, "collectionId");
        this.collectionId = collectionId;
        this.classId = classId;
        this.classIndex = classIndex;
    }

    private final int classId;
    private final int classIndex;
    private final UUID collectionId;

    public final int getClassId() {
        return classId;
    }

    public final int getClassIndex() {
        return classIndex;
    }

    public final UUID getCollectionId() {
        return collectionId;
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other instanceof CollectionClass) {
            CollectionClass collectionClass = (CollectionClass) other;
            return Intrinsics.areEqual(collectionId, collectionClass.collectionId)
                    && classId == collectionClass.classId
                    && classIndex == collectionClass.classIndex;
        } else {
            return false;
        }
    }

    /**
     * Folds the fields in order with 31: for collection hash h, classId 5 and classIndex 2 the
     * result is (h * 31 + 5) * 31 + 2.
     */
    public int hashCode() {
        UUID collectionId = this.collectionId;
        return ((collectionId != null ? collectionId.hashCode() : 0) * 31 + classId) * 31 + classIndex;
    }

    public String toString() {
        return "CollectionClass(collectionId=" + collectionId + ", classId=" + classId + ", classIndex=" + classIndex + ")";
    }
}
