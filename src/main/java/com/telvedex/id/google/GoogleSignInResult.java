package com.telvedex.id.google;

import kotlin.q.d.e_2;

/**
 * Base of the two outcomes tested in handleActivityResult. Any other subtype is ignored there.
 */
public abstract class GoogleSignInResult {
    private GoogleSignInResult() {
    }

    public GoogleSignInResult(e_2 marker) {
        this();
    }
}
