/*
 * Success outcome holding the ID token, given name, family name and email, and it rejects a null
 * for any of them. GoogleSignInProvider passes the four values into a ThirdPartyAuthResult for the
 * success callback.
 */
package com.telvedex.id.google;

import kotlin.jvm.internal.Intrinsics;

public final class GoogleSignInResultSuccess extends GoogleSignInResult {
    private final String idToken;

    private final String givenName;

    private final String familyName;

    private final String email;

    public GoogleSignInResultSuccess(String idToken, String givenName, String familyName, String email) {
        // The base constructor ignores the marker, so null is passed.
        super(null);
        Intrinsics.checkParameterIsNotNull(idToken, "idToken");
        Intrinsics.checkParameterIsNotNull(givenName, "givenName");
        Intrinsics.checkParameterIsNotNull(familyName, "familyName");
        Intrinsics.checkParameterIsNotNull(email, "email");
        this.idToken = idToken;
        this.givenName = givenName;
        this.familyName = familyName;
        this.email = email;
    }

    public final String getEmail() {
        return email;
    }

    public final String getFamilyName() {
        return familyName;
    }

    public final String getGivenName() {
        return this.givenName;
    }

    public final String getIdToken() {
        return this.idToken;
    }

    @Override
    public String toString() {
        return "GoogleSignInResultSuccess(idToken=" + this.idToken + ", givenName=" + this.givenName + ", familyName=" + this.familyName + ", email=" + this.email + ")";
    }

    @Override
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof GoogleSignInResultSuccess) {
                GoogleSignInResultSuccess other = (GoogleSignInResultSuccess) object;
                // Compares field by field; because no field can be null, this reduces to
                // String.equals on each of the four.
                if (Intrinsics.areEqual(this.idToken, other.idToken) && Intrinsics.areEqual(this.givenName, other.givenName) && Intrinsics.areEqual(this.familyName, other.familyName) && Intrinsics.areEqual(this.email, other.email)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in order with a multiplier of 31, wrapping on int overflow. An idToken
        // of a with three empty strings gives 97*31^3 = 2889727. The null branches never apply,
        // because the constructor forbids null.
        int result = (this.idToken != null) ? this.idToken.hashCode() : 0;
        result = result * 31;
        result = result + (((this.givenName != null) ? this.givenName.hashCode() : 0));
        result = result * 31;
        result = result + (((this.familyName != null) ? this.familyName.hashCode() : 0));
        result = result * 31;
        result = (result + (((this.email != null) ? this.email.hashCode() : 0)));
        return result;
    }
}
