package com.ixmevel.asicsstudio.onboarding;

import android.content.Intent;

import com.telvedex.id.AuthClient;
import com.telvedex.id.AuthClientState;
import com.telvedex.id.AuthParams;
import com.ixmevel.asicsstudio.Environment;

/**
 * Access to the identity client, its state and the environment used to configure sign-in.
 */
public interface AuthDelegate {
    AuthClient getAuthClient();

    AuthParams buildAuthConfig(Intent intent);

    void setClientState(AuthClientState state);

    Environment getEnvironment();

    AuthClientState getClientState();
}
