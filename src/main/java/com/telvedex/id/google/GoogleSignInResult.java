/*
 * Abstract base for sign-in outcomes; subclasses reach its private constructor through the marker
 * constructor, passing null.
 */
package com.telvedex.id.google;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class GoogleSignInResult {
    private GoogleSignInResult() {
    }

    public GoogleSignInResult(DefaultConstructorMarker marker) {
        this();
    }
}
