/*
 * Turns one untyped map of instructor fields into an Instructor. It returns null instead of
 * failing when a required field is absent or has the wrong type. A shared instance is built once
 * in the static initializer.
 */
package com.ixmevel.asicsstudio.model;

import android.net.Uri;

import java.util.Date;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InstructorParser {
    public static final InstructorParser instance;

    private InstructorParser() {
    }

    @Nullable
    public final Instructor parse(@NotNull Map<String, ? extends Object> instructorData) {
        Intrinsics.checkParameterIsNotNull(instructorData, "instructorData");
        Object value = instructorData.get("id");
        // Every field uses the same pattern: a value of the wrong type becomes null. The id
        // accepts any Number and is truncated by intValue, so 7.9 gives 7.
        Number idNumber = (Number)(!(value instanceof Number) ? null : value);
        Integer id = idNumber != null ? idNumber.intValue() : null;
        value = instructorData.get("firstName");
        String firstName = (String)(!(value instanceof String) ? null : value);
        Object rawValue = instructorData.get("lastName");
        String lastName = (String)(!(rawValue instanceof String) ? null : rawValue);
        rawValue = instructorData.get("photoUrl");
        String photoUrl = (String)(!(rawValue instanceof String) ? null : rawValue);
        // Uri.parse is reached only for a present string. A null URL leaves photoUri null, and
        // that makes the whole result null.
        Uri photoUri = photoUrl != null ? Uri.parse(photoUrl) : null;
        rawValue = instructorData.get("bio");
        String bio = (String)(!(rawValue instanceof String) ? null : rawValue);
        rawValue = instructorData.get("lifePhilosophy");
        String lifePhilosophy = (String)(!(rawValue instanceof String) ? null : rawValue);
        rawValue = instructorData.get("itFactor");
        String itFactor = (String)(!(rawValue instanceof String) ? null : rawValue);
        rawValue = instructorData.get("location");
        String location = (String)(!(rawValue instanceof String) ? null : rawValue);
        rawValue = instructorData.get("updatedAtEpoch");
        // Only a Double is accepted here, so an Integer or Long epoch makes parse return null.
        // Seconds become milliseconds, so 1.5 becomes 1500 ms, and any fraction of a millisecond
        // is dropped by the long cast.
        Double updatedAtEpoch = (Double)(!(rawValue instanceof Double) ? null : rawValue);
        // updatedAtEpoch is in seconds; location may be missing
        return id != null && firstName != null && lastName != null && photoUri != null && bio != null && lifePhilosophy != null && itFactor != null && updatedAtEpoch != null ? new Instructor(id, firstName, lastName, photoUri, bio, lifePhilosophy, itFactor, location, new Date((long)(updatedAtEpoch * (double)1000))) : null;
    }

    static {
        instance = new InstructorParser();
    }
}
