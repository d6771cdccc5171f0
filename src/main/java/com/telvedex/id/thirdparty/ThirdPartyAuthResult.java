/*
 * Immutable value holding the token and the name and email fields returned by a native sign-in.
 * Equality and hashing cover all four fields, any of which may be null.
 */
package com.telvedex.id.thirdparty;

import kotlin.jvm.internal.Intrinsics;

public final class ThirdPartyAuthResult {

    private final String token;
    private final String firstName;
    private final String lastName;
    private final String email;

    public ThirdPartyAuthResult(String token, String firstName,
                                String lastName, String email) {
        this.token = token;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final String getToken() {
        return this.token;
    }

    @Override
    public boolean equals(Object other) {
        boolean equal = true;
        if (this != other) {
            if (other instanceof ThirdPartyAuthResult) {
                ThirdPartyAuthResult that = (ThirdPartyAuthResult) other;
                // Intrinsics.areEqual treats two nulls as equal and otherwise uses equals.
                if (!(Intrinsics.areEqual(this.token, that.token)
                        && Intrinsics.areEqual(this.firstName, that.firstName)
                        && Intrinsics.areEqual(this.lastName, that.lastName)
                        && Intrinsics.areEqual(this.email, that.email))) {
                    equal = false;
                }
            } else {
                equal = false;
            }
        }

        return equal;
    }

    @Override
    public int hashCode() {
        // Computes ((h(token)*31 + h(firstName))*31 + h(lastName))*31 + h(email), with null
        // counted as 0; e.g. token "a" (hash 97) and other fields null give 97*29791 = 2889727.
        // Fields equal under equals give equal hashes.
        String value = this.token;
        int last = 0;
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.firstName;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.lastName;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.email;
        if (value != null) {
            last = value.hashCode();
        }

        return result + last;
    }

    @Override
    public String toString() {
        return "ThirdPartyAuthResult(token=" + this.token + ", firstName=" + this.firstName + ", lastName=" + this.lastName + ", email=" + this.email + ")";
    }
}
