/*
 * Builds the native sign-in handlers for a screen, always Facebook first and Google second, and
 * that order sets their priority when both can handle a URL. Each ID comes from the params or
 * falls back to the production environment value.
 */
package com.telvedex.id.thirdparty;

import android.app.Activity;

import com.telvedex.id.AuthEnvironment;
import com.telvedex.id.AuthParams;
import com.telvedex.id.facebook.FacebookAuth;
import com.telvedex.id.google.GoogleSignInProvider;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class AuthHandlerFactory {
    public static final AuthHandlerFactory INSTANCE;

    public final List<ThirdPartyNativeAuthHandler> createHandlers(Activity activity, AuthParams params) {

        ThirdPartyNativeAuthHandler[] handlers = new ThirdPartyNativeAuthHandler[2];
        FacebookAuth.Companion facebookCompanion = FacebookAuth.companion;
        String fbAppId;
        // Falls back when params is null or when only this ID is null; the Google ID below falls
        // back independently.
        if ((fbAppId = params != null ? params.getFbAppId() : null) == null) {
            fbAppId = AuthEnvironment.PRODUCTION.getFbAppId();
        }

        handlers[0] = facebookCompanion.create(activity, fbAppId);
        GoogleSignInProvider.Factory googleFactory = GoogleSignInProvider.factory;
        String googleClientId = null;
        if (params != null) googleClientId = params.getServerGoogleClientId();

        if (googleClientId == null)
              googleClientId = AuthEnvironment.PRODUCTION.getServerGoogleClientId();

        handlers[1] = googleFactory.create(googleClientId, activity);
        // The list wraps the fixed two-element array, so it cannot grow or shrink.
        return CollectionsKt.listOf(handlers);
    }

    private AuthHandlerFactory() {
    }

    static {
        INSTANCE = new AuthHandlerFactory();
    }
}
