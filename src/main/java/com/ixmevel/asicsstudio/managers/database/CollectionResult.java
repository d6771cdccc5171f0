/*
 * Pairs a collection with its list of classes as a value type that is compared, hashed and printed
 * by both fields.
 */
package com.ixmevel.asicsstudio.managers.database;

import com.ixmevel.asicsstudio.model.ClassCollection;
import com.ixmevel.asicsstudio.model.FitnessClass;

import java.util.List;
import java.util.Objects;

public final class CollectionResult {
    private final ClassCollection collection;
    private final List<FitnessClass> classes;

    public CollectionResult(ClassCollection collection, List<FitnessClass> classes) {
        this.collection = collection;
        this.classes = classes;
    }

    public final List<FitnessClass> getClasses() {
        return this.classes;
    }

    public final ClassCollection getCollection() {
        return this.collection;
    }

    /**
     * Two results are equal when both fields are equal by Objects.equals, so two null collections
     * count as equal.
     */
    public boolean equals(Object other) {
        if(this != other) {
            if(other instanceof CollectionResult) {
                CollectionResult otherResult = (CollectionResult)other;
                if(Objects.equals(this.collection, otherResult.collection) && Objects.equals(this.classes, otherResult.classes)) {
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
        // The hash is 31 times the collection hash plus the classes hash, with 0 for a null field;
        // a collection hash of 2 and a classes hash of 5 give 67.
        int result = (this.collection != null ? this.collection.hashCode() : 0) * 31;
        return result + (this.classes != null ? this.classes.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "CollectionResult(collection=" + this.collection + ", classes=" + this.classes + ")";
    }
}
