/*
 * Implements GoogleSignInApi with bodies that ignore every argument; the activity is only checked
 * for null and stored.
 */
package com.telvedex.id.google;

import android.app.Activity;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

// No-op implementation: never signed in and yields no result.
public final class NullGoogleSignInApi implements GoogleSignInApi {
    private final Activity activity;

    public NullGoogleSignInApi(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.activity = activity;
    }

    @Override
    public void configure(GoogleSignInConfig config) {

    }

    @Override
    public boolean isSignedIn() {
        return false;
    }

    @Override
    public void signOut() {

    }

    @Override
    public void startSignIn(int requestCode) {

    }

    @Override
    public GoogleSignInResult getResultFromIntent(Intent intent) {
        // With a null result, GoogleSignInProvider.handleActivityResult matches neither outcome
        // type, so no callback runs.
        return null;
    }
}
