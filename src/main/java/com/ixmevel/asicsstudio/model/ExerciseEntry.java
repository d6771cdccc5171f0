package com.ixmevel.asicsstudio.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parcelable value made of a count, an amount, an exercise and an optional extra amount. It has no
 * equals override, so instances compare by identity.
 */
public final class ExerciseEntry implements Parcelable {
    private final int count;
    private final double amount;
    @NotNull private final Exercise exercise;
    @Nullable private final Double extraAmount;

    public final int getCount() {
        return this.count;
    }

    public final double getAmount() {
        return this.amount;
    }

    @NotNull
    public final Exercise getExercise() {
        return this.exercise;
    }

    @Nullable
    public final Double getExtraAmount() {
        return this.extraAmount;
    }

    public ExerciseEntry(int count, double amount, @NotNull Exercise exercise, @Nullable Double extraAmount) {
        Intrinsics.checkParameterIsNotNull(exercise, "exercise");
        this.count = count;
        this.amount = amount;
        this.exercise = exercise;
        this.extraAmount = extraAmount;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeInt(this.count);
        parcel.writeDouble(this.amount);
        // The exercise is stored by constant name. Renaming a constant stops older parcels from
        // reading back.
        parcel.writeString(this.exercise.name());
        // 1 marks a present extra amount, 0 a missing one
        if (this.extraAmount != null) {
            parcel.writeInt(1);
            // Written only after the flag 1, so the reader knows a double follows.
            parcel.writeDouble(this.extraAmount);
        } else {
            parcel.writeInt(0);
        }

    }

    public static final Parcelable.Creator CREATOR = (Parcelable.Creator)(new ExerciseEntryCreator());


    public final static class ExerciseEntryCreator implements Parcelable.Creator {

        @NotNull
        public final Object createFromParcel(@NotNull Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // Reads follow the write order: int, double, name, flag, then the optional double.
            // Exercise.valueOf throws for a name with no matching constant.
            ExerciseEntry entry = new ExerciseEntry(in.readInt(), in.readDouble(), Exercise.valueOf(in.readString()), in.readInt() != 0 ? in.readDouble() : null);

            return entry;
        }

        @NotNull
        public final Object[] newArray(int size) {
            return new ExerciseEntry[size];
        }
    }
}
