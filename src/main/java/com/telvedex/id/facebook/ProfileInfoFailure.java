/*
 * Holds a failed profile fetch: an internal error message plus an optional message meant for the
 * user. Equality, hashing and toString use both fields.
 */
package com.telvedex.id.facebook;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileInfoFailure extends ProfileInfo {
    private final String errorMessage;
    private final String userFacingErrorMessage;

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final String getUserFacingErrorMessage() {
        return userFacingErrorMessage;
    }

    /**
     * userFacingErrorMessage may be null, as in the missing-info case in FacebookApiImpl.
     */
    public ProfileInfoFailure(String errorMessage, String userFacingErrorMessage) {
        // The marker argument is unused, so null is passed.
        super(null);
        this.errorMessage = errorMessage;
        this.userFacingErrorMessage = userFacingErrorMessage;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ProfileInfoFailure) {
                ProfileInfoFailure profileInfoFailure = (ProfileInfoFailure) obj;
                // Intrinsics.areEqual treats two nulls as equal, so failures that both lack a
                // user-facing message compare equal when their error messages match.
                if (Intrinsics.areEqual(this.errorMessage, profileInfoFailure.errorMessage) && Intrinsics.areEqual(this.userFacingErrorMessage, profileInfoFailure.userFacingErrorMessage)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        String value = this.errorMessage;
        int userMessageHash = 0;
        // The hash is 31 times the errorMessage hash plus the userFacingErrorMessage hash, with
        // null counting as 0; with both fields null the result is 0.
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.userFacingErrorMessage;
        if (value != null) {
            userMessageHash = value.hashCode();
        }

        return result + userMessageHash;
    }

    public String toString() {
        return "ProfileInfoFailure(errorMessage=" + this.errorMessage + ", userFacingErrorMessage=" + this.userFacingErrorMessage + ")";
    }
}
