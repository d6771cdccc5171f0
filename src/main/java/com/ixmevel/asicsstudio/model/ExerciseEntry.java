/*
 * Moves an exercise interval between Android components as a parcel. writeToParcel emits the
 * fields in a fixed order, and CREATOR rebuilds an ExerciseEntry by reading them back in that same
 * order.
 */
package com.ixmevel.asicsstudio.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parcelable interval of a class: the class id, the time it ends at, its exercise and an optional
 * incline. It has no equals override, so instances compare by identity.
 */
public final class ExerciseEntry implements Parcelable {
    private final int classId;
    private final double endTime;
    @NotNull private final Exercise exercise;
    @Nullable private final Double incline;

    public final int getClassId() {
        return this.classId;
    }

    public final double getEndTime() {
        return this.endTime;
    }

    @NotNull
    public final Exercise getExercise() {
        return this.exercise;
    }

    @Nullable
    public final Double getIncline() {
        return this.incline;
    }

    public ExerciseEntry(int classId, double endTime, @NotNull Exercise exercise, @Nullable Double incline) {
        Intrinsics.checkParameterIsNotNull(exercise, "exercise");
        this.classId = classId;
        this.endTime = endTime;
        this.exercise = exercise;
        this.incline = incline;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeInt(this.classId);
        parcel.writeDouble(this.endTime);
        // Stored by constant name, so the reader's Exercise.valueOf throws
        // IllegalArgumentException if the name no longer matches a constant.
        parcel.writeString(this.exercise.name());
        // 1 marks a present incline, 0 a missing one
        if (this.incline != null) {
            parcel.writeInt(1);
            parcel.writeDouble(this.incline);
        } else {
            parcel.writeInt(0);
        }

    }

    /**
     * Android looks this field up by name when unparceling, so it must stay public, static and
     * called CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new ExerciseEntryCreator();


    public final static class ExerciseEntryCreator implements Parcelable.Creator {

        @NotNull
        public final Object createFromParcel(@NotNull Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // Java evaluates arguments left to right, so the reads follow the write order: int,
            // double, string, then the flag int. A flag of 0 skips the double and leaves incline
            // null, and any other value reads it.
            ExerciseEntry entry = new ExerciseEntry(in.readInt(), in.readDouble(), Exercise.valueOf(in.readString()), in.readInt() != 0 ? in.readDouble() : null);

            return entry;
        }

        @NotNull
        public final Object[] newArray(int size) {
            return new ExerciseEntry[size];
        }
    }
}
