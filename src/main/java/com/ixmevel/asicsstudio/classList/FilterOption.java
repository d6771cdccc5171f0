/*
 * Closed set of parcelable filter options: a class collection or a class category. The private
 * constructor limits subclasses to those nested here, and each subclass's creator reads back
 * exactly what it wrote.
 */
package com.ixmevel.asicsstudio.classList;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixmevel.asicsstudio.model.ClassCategory;
import com.ixmevel.asicsstudio.model.ClassCollection;

import kotlin.jvm.internal.Intrinsics;

public abstract class FilterOption implements Parcelable {
	private FilterOption() {}

	public static final class CollectionFilterOption extends FilterOption {
		private final ClassCollection collection;

		public CollectionFilterOption(ClassCollection collection) {
			// Null is rejected at construction, so getCollection and writeToParcel can use the
			// field without checks.
			Intrinsics.checkParameterIsNotNull(collection, "collection");
			this.collection = collection;
		}

		public final ClassCollection getCollection() {
			return collection;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {
			Intrinsics.checkParameterIsNotNull(parcel, "parcel");
			// Delegates to the collection's own parcel format; the creator below reads it back
			// with ClassCollection.CREATOR, so both sides depend on that class staying in step.
			collection.writeToParcel(parcel, 0);
		}

		public static final Parcelable.Creator CREATOR = new Creator();

		public static final class Creator implements Parcelable.Creator {
			@Override
			public final CollectionFilterOption createFromParcel(Parcel parcel) {
				Intrinsics.checkParameterIsNotNull(parcel, "in");
				return new CollectionFilterOption((ClassCollection) ClassCollection.CREATOR.createFromParcel(parcel));
			}

			@Override
			public final CollectionFilterOption[] newArray(int i) {
				return new CollectionFilterOption[i];
			}
		}
	}

	public static final class CategoryFilterOption extends FilterOption {
		private final ClassCategory category;

		public CategoryFilterOption(ClassCategory category) {
			Intrinsics.checkParameterIsNotNull(category, "category");
			this.category = category;
		}

		public final ClassCategory getCategory() {
			return category;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {
			Intrinsics.checkParameterIsNotNull(parcel, "parcel");
			// Stored by enum name rather than ordinal, so reordering ClassCategory constants does
			// not change decoding, but renaming one does.
			parcel.writeString(category.name());
		}

		public static final Parcelable.Creator CREATOR = new Creator();

		public static final class Creator implements Parcelable.Creator {
			@Override
			public final CategoryFilterOption createFromParcel(Parcel in) {
				Intrinsics.checkParameterIsNotNull(in, "in");
				// valueOf throws IllegalArgumentException if the stored name no longer matches a
				// constant.
				return new CategoryFilterOption(ClassCategory.valueOf(in.readString()));
			}

			@Override
			public final CategoryFilterOption[] newArray(int i) {
				return new CategoryFilterOption[i];
			}
		}
	}
}
