/*
 * Holds what the identity client needs to sign in: one AuthClient created with the instance, a
 * client state that callers set and read back, and the Environment read from AppConfig at
 * construction. buildAuthConfig takes the redirect, support and terms links, the identity
 * environment, the app id and the Google client id from that environment. It packs them into
 * AuthParams together with the captured default locale and the caller's intent.
 */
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

public final class AuthDelegateImpl implements AuthDelegate {

    /**
     * Null until setClientState is first called; getClientState returns whatever was last set,
     * with no checks.
     */
    private AuthClientState clientState;
    /**
     * Captured once at construction, so a later change to the default locale does not reach
     * buildAuthConfig.
     */
    private final Locale currentLocale = Locale.getDefault();
    /**
     * Read from AppConfig once when the instance is built and never reassigned in this class.
     */
    private Environment environment = AppConfig.INSTANCE.getEnvironment();

    @Override
    public AuthClient getAuthClient() {
        return authClient;
    }

    @Override
    public AuthParams buildAuthConfig(Intent intent) {
        // The locale comes from the field, not from the intent or the current configuration.
        Locale locale = currentLocale;
        String redirectUri = getEnvironment().getRedirectUrl();
        String privacyUrl = getEnvironment().getSupportLink();
        String termsUrl = getEnvironment().getTermsUrl();
        AuthEnvironment env = getEnvironment().getIdentityEnvironment();

        // The boolean just before the app id is true only when the captured locale's country is
        // exactly "US": en_US gives true, while en_GB or a locale with no country gives false.
        return new AuthParams(
                "YOUR_APP_ID",
                locale,
                redirectUri,
                "YOUR_APP_ID",
                privacyUrl,
                termsUrl,
                "1",
                env,
                intent,
                false,
                Intrinsics.areEqual(currentLocale.getCountry(), "US"),
                getEnvironment().getAppId(),
                getEnvironment().getGoogleClientId());
    }

    /**
     * Declared below the methods but initialised along with the instance, so it is set before
     * getAuthClient can run.
     */
    private AuthClient authClient = new AuthClient();

    @Override
    public void setClientState(AuthClientState state) {
        clientState = state;
    }

    @Override
    public AuthClientState getClientState() {
        return clientState;
    }

    @Override
    public Environment getEnvironment() {
        return environment;
    }
}
