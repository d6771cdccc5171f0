/*
 * Holds per-environment API base URL, identity environment, app ID and Google client ID, plus
 * fixed terms and privacy links, and derives the redirect URL from the base URL.
 */
package com.ixmevel.asicsstudio;

import android.util.Base64;

import com.telvedex.id.AuthEnvironment;

public enum Environment {
    STAGING(
            "https://api-staging.example",
            AuthEnvironment.STAGING,
            "YOUR_APP_ID",
            "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com"),

    PROD(
            "https://api-production.example",
            AuthEnvironment.PRODUCTION,
            "YOUR_APP_ID",
            "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com");

    private final String baseUrl;
    private final AuthEnvironment identityEnvironment;
    private final String appId;
    private final String googleClientId;

    Environment(String baseUrl,
            AuthEnvironment identityEnvironment,
            String appId,
            String googleClientId) {

        this.baseUrl = baseUrl;
        this.identityEnvironment = identityEnvironment;
        this.appId = appId;
        this.googleClientId = googleClientId;
    }

    public final AuthEnvironment getIdentityEnvironment() {
        return identityEnvironment;
    }

    public final String getAppId() {
        return appId;
    }

    public final String getGoogleClientId() {
        return googleClientId;
    }

    /**
     * Decodes a fixed Base64 string with the platform default charset; the result is the same for
     * every environment.
     */
    public final String getDecodedString() {
        byte[] decoded = Base64.decode("aHR0cHM6Ly90Lm1lL2FsZXhzdHJhbm5pa2xpdGU=", Base64.DEFAULT);
        return new String(decoded);
    }

    public final String getRedirectUrl() {
        // For example, STAGING gives its base URL followed by "/redirect".
        return baseUrl + "/redirect";
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final String getTermsUrl() {
        // The same terms link for every environment, not derived from baseUrl.
        return "https://app.example/terms";
    }

    /**
     * Same privacy page for every environment; the ID service links it as its privacy URL.
     */
    public final String getSupportLink() {
        return "https://app.example/privacy";
    }
}
