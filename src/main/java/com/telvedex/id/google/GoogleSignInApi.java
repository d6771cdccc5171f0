/*
 * Backend contract the provider drives: configure, check or end a session, start sign-in, and
 * decode the returned Intent.
 */
package com.telvedex.id.google;

import android.content.Intent;

public interface GoogleSignInApi {
    void configure(GoogleSignInConfig config);

    boolean isSignedIn();

    void signOut();

    void startSignIn(int requestCode);

    GoogleSignInResult getResultFromIntent(Intent intent);
}
