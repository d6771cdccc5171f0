package com.ixmevel.asicsstudio.onboarding;

import android.content.Intent;

import com.telvedex.id.AuthClient;
import com.telvedex.id.AuthClientState;
import com.telvedex.id.AuthEnvironment;
import com.telvedex.id.AuthParams;
import com.ixmevel.asicsstudio.AppConfig;
import com.ixmevel.asicsstudio.Environment;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the identity client, its state listener and the environment, and builds the sign-in
 * parameters from them.
 */
public final class AuthDelegateImpl implements AuthDelegate {

    private AuthClientState authListener;
    /**
     * Locale and environment are read once, at construction, so later changes are not seen by
     * buildAuthConfig.
     */
    private final Locale currentLocale = Locale.getDefault();
    private Environment session = AppConfig.INSTANCE.getEnvironment();

    @Override
    public AuthClient getAuthState() {
        return authState;
    }

    @Override
    public AuthParams buildAuthConfig(Intent intent) {
        Locale locale = currentLocale;
        String redirectUri = getSession().getRedirectUrl();
        String sourceIdentifier = getSession().getSupportLink();
        String scopes = getSession().getTermsUrl();
        AuthEnvironment env = getSession().getIdentityEnvironment();

        // The flag after the intent is always false. The next flag is true only when the default
        // locale's country is exactly "US".
        return new AuthParams(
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
    private AuthClient authState = new AuthClient();

    @Override
    public void setAuthListener(AuthClientState listener) {
        authListener = listener;
    }

    @Override
    public AuthClientState getAuthListener() {
        return authListener;
    }

    @Override
    public Environment getSession() {
        return session;
    }
}
