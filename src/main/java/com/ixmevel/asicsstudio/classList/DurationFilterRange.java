/*
 * Holds a class duration filter as a minimum and maximum in seconds and renders it as a minute
 * label for filter chips. It travels between Android components as a Parcelable, writing and
 * reading the two ints in the same order. It compares by value, so equal ranges match in sets and
 * selections.
 */
package com.ixmevel.asicsstudio.classList;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixmevel.asicsstudio.R;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class DurationFilterRange implements Parcelable, FilterDisplayable {
	private final int minDurationSeconds;
	private final int maxDurationSeconds;

	public DurationFilterRange(int minDurationSeconds, int maxDurationSeconds) {
		this.minDurationSeconds = minDurationSeconds;
		this.maxDurationSeconds = maxDurationSeconds;
	}

	public final int getMaxDurationSeconds() {
		return maxDurationSeconds;
	}

	/**
	 * Divides both bounds by 60 with integer truncation and puts the result into the xMin string:
	 * 900 and 1800 give "15-30", 1800 with no upper bound gives "30+", and 90 seconds shows as 1.
	 */
	@Override
	public String toDisplayString(Context context) {
		Intrinsics.checkParameterIsNotNull(context, "context");
		// Integer.MAX_VALUE marks a range without an upper bound
		if (maxDurationSeconds == Integer.MAX_VALUE) {
			String format = context.getString(R.string.xMin);
			Intrinsics.checkExpressionValueIsNotNull(format, "context.getString(R.string.xMin)");
			String formatted = String.format(format, Arrays.copyOf(new Object[]{(minDurationSeconds / 60) + "+"}, 1));
			Intrinsics.checkExpressionValueIsNotNull(formatted, "java.lang.String.format(format, *args)");
			return formatted;
		} else {
			String format = context.getString(R.string.xMin);
			Intrinsics.checkExpressionValueIsNotNull(format, "context.getString(R.string.xMin)");
			String formatted = String.format(format, Arrays.copyOf(new Object[]{(minDurationSeconds / 60) + "-" + (maxDurationSeconds / 60)}, 1));
			Intrinsics.checkExpressionValueIsNotNull(formatted, "java.lang.String.format(format, *args)");
			return formatted;
		}
	}

	public final int getMinDurationSeconds() {
		return minDurationSeconds;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		Intrinsics.checkParameterIsNotNull(parcel, "parcel");
		// The minimum is written first and createFromParcel reads it first too, so changing either
		// order would swap the bounds.
		parcel.writeInt(minDurationSeconds);
		parcel.writeInt(maxDurationSeconds);
	}

	@Override
	public boolean equals(Object o) {
		if (this != o) {
			if (o instanceof DurationFilterRange) {
				DurationFilterRange durationFilterRange = (DurationFilterRange) o;
				if (minDurationSeconds == durationFilterRange.minDurationSeconds &&
						maxDurationSeconds == durationFilterRange.maxDurationSeconds) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// With Integer.MAX_VALUE as the maximum the int sum wraps around, which still gives the
		// same hash for equal ranges.
		return (minDurationSeconds * 31) + maxDurationSeconds;
	}

	@Override
	public String toString() {
		return "DurationFilterRange(minDurationSeconds=" + minDurationSeconds + ", maxDurationSeconds=" + maxDurationSeconds + ")";
	}

	public static final Parcelable.Creator CREATOR = new Creator();

	public static final class Creator implements Parcelable.Creator {
		@Override
		public final DurationFilterRange createFromParcel(Parcel in) {
			Intrinsics.checkParameterIsNotNull(in, "in");
			// Java evaluates arguments left to right, so the first readInt fills the minimum.
			return new DurationFilterRange(in.readInt(), in.readInt());
		}

		@Override
		public final DurationFilterRange[] newArray(int i) {
			return new DurationFilterRange[i];
		}
	}
}
