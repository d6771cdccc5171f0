/*
 * Pairs a class id with a fitness goal as a value type that compares on both fields. It travels
 * through Android parcels as an int followed by the goal's constant name.
 */
package com.ixmevel.asicsstudio.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class RecommendedClass implements Parcelable {
    private int classId;
    @NotNull private Goal fitnessGoal;

    public final int getClassId() {
        return this.classId;
    }

    @NotNull
    public final Goal getFitnessGoal() {
        return this.fitnessGoal;
    }

    public RecommendedClass(int classId, @NotNull Goal fitnessGoal) {
        Intrinsics.checkParameterIsNotNull(fitnessGoal, "fitnessGoal");
        this.classId = classId;
        this.fitnessGoal = fitnessGoal;
    }

    @NotNull
    public String toString() {
        return "RecommendedClass(classId=" + this.classId + ", fitnessGoal=" + this.fitnessGoal + ")";
    }

    public int hashCode() {
        // Class id times 31 plus the goal's hash, so class 4 gives 124 plus the goal hash. Enum
        // hashes are identity hashes, so the value can differ between processes but stays stable
        // within one.
        return this.classId * 31 + (this.fitnessGoal != null ? this.fitnessGoal.hashCode() : 0);
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof RecommendedClass) {
                RecommendedClass otherClass = (RecommendedClass)other;
                // Both fields must match, and enum constants compare by identity.
                if (this.classId == otherClass.classId && Intrinsics.areEqual(this.fitnessGoal, otherClass.fitnessGoal)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeInt(this.classId);
        // The goal is stored by name and restored with Goal.valueOf, which throws
        // IllegalArgumentException if the name matches no constant.
        parcel.writeString(this.fitnessGoal.name());
    }

    public static final Parcelable.Creator CREATOR = new RecommendedClassCreator();


    public static final class RecommendedClassCreator implements Parcelable.Creator {

        @NotNull
        public final Object createFromParcel(@NotNull Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // Reads the int first and then the name, matching the write order above.
            RecommendedClass recommendedClass = new RecommendedClass(in.readInt(), Goal.valueOf(in.readString()));

            return recommendedClass;
        }

        @NotNull
        public final Object[] newArray(int size) {
            return new RecommendedClass[size];
        }
    }
}
