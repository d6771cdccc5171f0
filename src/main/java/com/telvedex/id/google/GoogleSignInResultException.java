/*
 * Failure outcome that wraps a non-null exception. GoogleSignInProvider hands the exception and
 * its localized message to the error callback.
 */
package com.telvedex.id.google;

import kotlin.jvm.internal.Intrinsics;

public final class GoogleSignInResultException extends GoogleSignInResult {
    private final Exception exception;

    public GoogleSignInResultException(Exception exception) {
        super(null);
        Intrinsics.checkParameterIsNotNull(exception, "exception");
        this.exception = exception;
    }

    public final Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "GoogleSignInResultException(exception=" + this.exception + ")";
    }

    @Override
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof GoogleSignInResultException) {
                GoogleSignInResultException other = (GoogleSignInResultException) object;
                // This delegates to the exception's own equals, which for Throwable is identity
                // unless a subclass overrides it. Two wrappers therefore usually match only when
                // they wrap the same instance.
                if (Intrinsics.areEqual(this.exception, other.exception)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The null branch is never taken, because the constructor rejects a null exception.
        return ((this.exception != null) ? this.exception.hashCode() : 0);
    }
}
