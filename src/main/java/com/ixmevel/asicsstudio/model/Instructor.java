/*
 * Holds an instructor's profile as an immutable value that can be shown in filter lists under its
 * full name, compared and hashed on all nine fields, and passed between Android components as a
 * parcel. Fields are written to the parcel in declaration order, and InstructorCreator rebuilds
 * them by reading in that same order, so the two sides must change together.
 */
package com.ixmevel.asicsstudio.model;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixmevel.asicsstudio.classList.FilterDisplayable;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class Instructor implements Parcelable, FilterDisplayable {
    private final int id;
    @NotNull private final String firstName;
    @NotNull private final String lastName;
    @NotNull private final Uri photoUri;
    @NotNull private final String bio;
    @NotNull private final String lifePhilosophy;
    @NotNull private final String itFactor;
    /**
     * The only field without a not-null annotation, so it can hold null. writeToParcel writes that
     * null, and the creator reads it back as null.
     */
    private final String location;
    @NotNull private final Date lastUpdated;

    public Instructor(int id, @NotNull String firstName, @NotNull String lastName,
                      @NotNull Uri photoUri, @NotNull String bio, @NotNull String lifePhilosophy,
                      @NotNull String itFactor, String location, @NotNull Date lastUpdated) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.photoUri = photoUri;
        this.bio = bio;
        this.lifePhilosophy = lifePhilosophy;
        this.itFactor = itFactor;
        this.location = location;
        this.lastUpdated = lastUpdated;
    }

    public final int getId() {
        return this.id;
    }

    @NotNull
    public final String getFirstName() {
        return this.firstName;
    }

    @NotNull
    public final String getLastName() {
        return this.lastName;
    }

    @NotNull
    public final Uri getPhotoUri() {
        return this.photoUri;
    }

    @NotNull
    public final String getBio() {
        return this.bio;
    }

    @NotNull
    public final String getLifePhilosophy() {
        return this.lifePhilosophy;
    }

    @NotNull
    public final String getItFactor() {
        return this.itFactor;
    }

    public final String getLocation() {
        return this.location;
    }

    @NotNull
    public final Date getLastUpdated() {
        return this.lastUpdated;
    }

    /**
     * Filter lists show the full name; the context is only null-checked here.
     */
    @Override
    @NotNull
    public String toDisplayString(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return this.getFullName();
    }

    @NotNull
    public final String getFullName() {
        // Joins the names with one space, so first name A and last name B give "A B". An empty
        // part leaves a leading or trailing space.
        return this.firstName + " " + this.lastName;
    }

    @NotNull
    public String toString() {
        return "Instructor(id=" + this.id + ", firstName=" + this.firstName + ", lastName=" + this.lastName + ", photoUri=" + this.photoUri + ", bio=" + this.bio + ", lifePhilosophy=" + this.lifePhilosophy + ", itFactor=" + this.itFactor + ", location=" + this.location + ", lastUpdated=" + this.lastUpdated + ")";
    }

    /**
     * Folds all nine fields with the multiplier 31, starting from the id. These are the same
     * fields equals compares, so equal instructors hash alike.
     */
    public int hashCode() {
        int result = this.id;
        result = result * 31 + (this.firstName != null ? this.firstName.hashCode() : 0);
        result = result * 31 + (this.lastName != null ? this.lastName.hashCode() : 0);
        result = result * 31 + (this.photoUri != null ? this.photoUri.hashCode() : 0);
        result = result * 31 + (this.bio != null ? this.bio.hashCode() : 0);
        result = result * 31 + (this.lifePhilosophy != null ? this.lifePhilosophy.hashCode() : 0);
        result = result * 31 + (this.itFactor != null ? this.itFactor.hashCode() : 0);
        result = result * 31 + (this.location != null ? this.location.hashCode() : 0);
        result = result * 31 + (this.lastUpdated != null ? this.lastUpdated.hashCode() : 0);
        return result;
    }

    /**
     * Equal only to another Instructor whose nine fields all match. The dates compare by their
     * millisecond value through Date.equals.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Instructor) {
                Instructor otherInstructor = (Instructor)other;
                if (this.id == otherInstructor.id && Intrinsics.areEqual(this.firstName, otherInstructor.firstName) && Intrinsics.areEqual(this.lastName, otherInstructor.lastName) && Intrinsics.areEqual(this.photoUri, otherInstructor.photoUri) && Intrinsics.areEqual(this.bio, otherInstructor.bio) && Intrinsics.areEqual(this.lifePhilosophy, otherInstructor.lifePhilosophy) && Intrinsics.areEqual(this.itFactor, otherInstructor.itFactor) && Intrinsics.areEqual(this.location, otherInstructor.location) && Intrinsics.areEqual(this.lastUpdated, otherInstructor.lastUpdated)) {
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
        parcel.writeInt(this.id);
        parcel.writeString(this.firstName);
        parcel.writeString(this.lastName);
        // The Uri goes in as a Parcelable and the Date as a Serializable, which is why the creator
        // needs a class loader for one and a cast for each.
        parcel.writeParcelable(this.photoUri, flags);
        parcel.writeString(this.bio);
        parcel.writeString(this.lifePhilosophy);
        parcel.writeString(this.itFactor);
        parcel.writeString(this.location);
        parcel.writeSerializable(this.lastUpdated);
    }

    /**
     * Android uses this public static CREATOR field to unparcel an Instructor through
     * InstructorCreator.
     */
    public static final Parcelable.Creator CREATOR = new InstructorCreator();

    public final static class InstructorCreator implements Parcelable.Creator {

        @Override
        @NotNull
        public final Object createFromParcel(@NotNull Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");

            // Arguments are evaluated left to right, so the reads follow the write order: an int,
            // two strings, the Uri, four strings ending with location, then the date.
            return new Instructor(in.readInt(), in.readString(), in.readString(), (Uri) in.readParcelable(Instructor.class.getClassLoader()), in.readString(), in.readString(), in.readString(), in.readString(), (Date) in.readSerializable());
        }

        @Override
        @NotNull
        public final Object[] newArray(int size) {
            return new Instructor[size];
        }
    }
}
