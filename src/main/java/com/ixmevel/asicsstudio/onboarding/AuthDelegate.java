package com.ixmevel.asicsstudio.onboarding;

import android.content.Intent;

import com.telvedex.id.IdClient;
import com.telvedex.id.IdClientState;
import com.telvedex.id.IdParams;
import com.ixmevel.asicsstudio.Environment;

/**
 * Access to the identity client, its state listener and the environment used to configure sign-in.
 */
public interface AuthDelegate {
    IdClient getAuthState();

    IdParams buildAuthConfig(Intent intent);

    void setAuthListener(IdClientState listener);

    Environment getSession();

    IdClientState getAuthListener();
}
