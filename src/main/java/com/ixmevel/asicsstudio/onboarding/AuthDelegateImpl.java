package com.ixmevel.asicsstudio.onboarding;

import android.content.Intent;

import com.telvedex.id.IdClient;
import com.telvedex.id.IdClientState;
import com.telvedex.id.IdEnvironment;
import com.telvedex.id.IdParams;
import com.ixmevel.asicsstudio.AppConfig;
import com.ixmevel.asicsstudio.Environment;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the identity client, its state listener and the environment, and builds the sign-in
 * parameters from them.
 */
public final class AuthDelegateImpl implements AuthDelegate {

    private IdClientState authListener;
    /**
     * Locale and environment are read once, at construction, so later changes are not seen by
     * buildAuthConfig.
     */
    private final Locale currentLocale = Locale.getDefault();
    private Environment session = AppConfig.INSTANCE.getEnvironment();

    @Override
    public IdClient getAuthState() {
        return authState;
    }

    @Override
    public IdParams buildAuthConfig(Intent intent) {
        Locale locale = currentLocale;
        String redirectUri = getSession().getRedirectUrl();
        String sourceIdentifier = getSession().getSupportLink();
        String scopes = getSession().getTermsUrl();
        IdEnvironment env = getSession().getIdentityEnvironment();

        // The flag after the intent is always false. The next flag is true only when the default
        // locale's country is exactly "US".
        return new IdParams(
                "YOUR_APP_ID",
                locale,
                redirectUri,
                "YOUR_APP_ID",
                sourceIdentifier,
                scopes,
                "1",
                env,
                intent,
                false,
                Intrinsics.areEqual(currentLocale.getCountry(), "US"),
                getSession().getAppId(),
                getSession().getGoogleClientId());
    }

    /**
     * Declared below the methods but initialised along with the instance, so it is set before
     * getAuthState can run.
     */
    private IdClient authState = new IdClient();

    @Override
    public void setAuthListener(IdClientState listener) {
        authListener = listener;
    }

    @Override
    public IdClientState getAuthListener() {
        return authListener;
    }

    @Override
    public Environment getSession() {
        return session;
    }
}
