/*
 * Immutable value holding the four sign-in options passed to GoogleSignInApi.configure. Equality
 * and hashing cover every field, so two configs built from the same arguments compare equal and
 * hash alike.
 */
package com.telvedex.id.google;

import kotlin.jvm.internal.Intrinsics;

public final class GoogleSignInConfig {
    private final boolean requestIdToken;

    /**
     * The constructor does not check this for null, and equals and hashCode both handle the null
     * case.
     */
    private final String serverClientId;

    private final boolean requestEmail;

    private final boolean requestProfile;

    public GoogleSignInConfig(boolean requestIdToken, String serverClientId, boolean requestEmail, boolean requestProfile) {
        super();
        this.requestIdToken = requestIdToken;
        this.serverClientId = serverClientId;
        this.requestEmail = requestEmail;
        this.requestProfile = requestProfile;
    }

    public final boolean getRequestEmail() {
        return this.requestEmail;
    }

    public final boolean getRequestIdToken() {
        return this.requestIdToken;
    }

    public final boolean getRequestProfile() {
        return this.requestProfile;
    }

    public final String getServerClientId() {
        return this.serverClientId;
    }

    @Override
    public String toString() {
        return "GoogleSignInConfig(requestIdToken=" + this.requestIdToken + ", serverClientId=" + this.serverClientId + ", requestEmail=" + this.requestEmail + ", requestProfile=" + this.requestProfile + ")";
    }

    @Override
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof GoogleSignInConfig) {
                GoogleSignInConfig other = (GoogleSignInConfig) object;
                // Intrinsics.areEqual treats two null client IDs as equal and never calls equals
                // on null.
                if (this.requestIdToken == other.requestIdToken && Intrinsics.areEqual(this.serverClientId, other.serverClientId) && this.requestEmail == other.requestEmail && this.requestProfile == other.requestProfile) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each boolean counts as 1 or 0, and each field is folded in with a factor of 31. With all
        // flags true and a null client ID the result is ((1*31+0)*31+1)*31+1 = 29823.
        int result = (!this.requestIdToken) ? 0 : 1;
        result = result * 31;
        result = result + ((this.serverClientId != null) ? this.serverClientId.hashCode() : 0);
        result = result * 31;
        result = result + ((!this.requestEmail) ? 0 : 1);
        result = result * 31;
        result = (result + ((!this.requestProfile) ? 0 : 1));
        return result;
    }

}
