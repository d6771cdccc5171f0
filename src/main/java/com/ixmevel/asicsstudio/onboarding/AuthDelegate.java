package com.ixmevel.asicsstudio.onboarding;

import android.content.Intent;

import com.telvedex.id.AuthClient;
import com.telvedex.id.AuthClientState;
import com.telvedex.id.AuthParams;
import com.ixmevel.asicsstudio.Environment;

/**
 * Access to the identity client, its state listener and the environment used to configure sign-in.
 */
public interface AuthDelegate {
    AuthClient getAuthState();

    AuthParams buildAuthConfig(Intent intent);

    void setAuthListener(AuthClientState listener);

    Environment getSession();

    AuthClientState getAuthListener();
}
