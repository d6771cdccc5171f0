/*
 * Wraps one equipment choice for the equipment filter, where a null equipment stands for the
 * no-equipment option. It renders a localized label, parcels itself as a presence flag followed by
 * the enum name, and compares by the wrapped value.
 */
package com.ixmevel.asicsstudio.classList;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.model.Equipment;

import kotlin.jvm.internal.Intrinsics;

public final class EquipmentFilterOption implements Parcelable, FilterDisplayable {
	private final Equipment equipment;

	public EquipmentFilterOption(Equipment equipment) {
		this.equipment = equipment;
	}

	public final Equipment getEquipment() {
		return equipment;
	}

	/**
	 * Uses the equipment's own name resource, or the noEquipment string when the option holds
	 * null.
	 */
	@Override
	public String toDisplayString(Context context) {
		String string;

		Intrinsics.checkParameterIsNotNull(context, "context");

		Equipment equipment = this.equipment;
		if (equipment != null) {
			string = context.getString(equipment.getNameResId());
			Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(equipment.displayNameResId)");
		}
		else {
			string = context.getString(R.string.noEquipment);
			Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.string.noEquipment)");
		}

		return string;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		Intrinsics.checkParameterIsNotNull(parcel, "parcel");
		Equipment equipment = this.equipment;
		// An int flag of 1 or 0 comes before the name so the creator knows whether a string
		// follows; a null option writes only the 0.
		if (equipment != null) {
			parcel.writeInt(1);
			parcel.writeString(equipment.name());
		}
		else {
			parcel.writeInt(0);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this != o) {
			if (o instanceof EquipmentFilterOption) {
				EquipmentFilterOption equipmentFilterOption = (EquipmentFilterOption) o;
				if (Intrinsics.areEqual(this.equipment, equipmentFilterOption.equipment)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Null equipment hashes to 0, which agrees with equals treating two null options as equal.
		Equipment equipment = this.equipment;
		if (equipment != null)
			return equipment.hashCode();
		return 0;
	}

	@Override
	public String toString() {
		return "EquipmentFilterOption(equipment=" + equipment + ")";
	}

	public static final Parcelable.Creator CREATOR = new Creator();

	public static final class Creator implements Parcelable.Creator {
		@Override
		public final EquipmentFilterOption createFromParcel(Parcel in) {
			Equipment equipment = null;

			Intrinsics.checkParameterIsNotNull(in, "in");
			// valueOf needs the stored name to match an Equipment constant exactly, otherwise it
			// throws IllegalArgumentException.
			if (in.readInt() != 0) {
				equipment = Equipment.valueOf(in.readString());
			}
			return new EquipmentFilterOption(equipment);
		}

		@Override
		public final EquipmentFilterOption[] newArray(int i) {
			return new EquipmentFilterOption[i];
		}
	}
}
