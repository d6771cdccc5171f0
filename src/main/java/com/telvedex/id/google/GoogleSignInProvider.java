/*
 * Bridges a URL-triggered Google sign-in to a GoogleSignInApi backend. canHandle decides from the
 * URL. authenticate stores the two callbacks, configures the backend for ID token, email and
 * profile, clears any existing session and starts sign-in. The host must later forward its
 * activity result to handleActivityResult, which decodes it and calls one callback. The callbacks
 * are instance state, so a second authenticate replaces the first pair, and a result that arrives
 * before any authenticate reaches no callback.
 */
package com.telvedex.id.google;

import android.app.Activity;
import android.content.Intent;

import com.telvedex.id.thirdparty.AuthResultBridgeHelper;
import com.telvedex.id.thirdparty.ThirdPartyAuthResult;
import com.telvedex.id.thirdparty.ThirdPartyNativeAuthHandler;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class GoogleSignInProvider implements ThirdPartyNativeAuthHandler {
    public static final Factory factory = new Factory(null);

    private final String serverClientId;
    private final GoogleSignInApi api;
    /**
     * Stays null until authenticate runs; handleActivityResult reads it.
     */
    private Function1<? super ThirdPartyAuthResult, Unit> successCallback;
    private Function2<? super Throwable, ? super String, Unit> errorCallback;
    private final AuthResultBridgeHelper resultBridge;

    public GoogleSignInProvider(String serverClientId, GoogleSignInApi api) {
        Intrinsics.checkParameterIsNotNull(serverClientId, "serverClientId");
        Intrinsics.checkParameterIsNotNull(api, "api");
        this.serverClientId = serverClientId;
        this.api = api;
        this.resultBridge = new GoogleProviderInfo();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // 103 is the request code passed to startSignIn
        if (requestCode == 103) {
            // A null result matches neither branch below, so no callback fires.
            GoogleSignInResult result = api.getResultFromIntent(data);
            if (result instanceof GoogleSignInResultException) {
                Function2<? super Throwable, ? super String, Unit> errorCb = errorCallback;

                if (errorCb != null) {
                    errorCb.invoke(((GoogleSignInResultException) result).getException(), ((GoogleSignInResultException) result).getException().getLocalizedMessage());
                }
            } else if (result instanceof GoogleSignInResultSuccess) {
                Function1<? super ThirdPartyAuthResult, Unit> successCb = successCallback;

                if (successCb != null) {
                    successCb.invoke(new ThirdPartyAuthResult(
                            ((GoogleSignInResultSuccess) result).getIdToken(),
                            ((GoogleSignInResultSuccess) result).getGivenName(),
                            ((GoogleSignInResultSuccess) result).getFamilyName(),
                            ((GoogleSignInResultSuccess) result).getEmail()
                    ));
                }
            }
        }
    }

    @Override
    public void authenticate(Function1<? super ThirdPartyAuthResult, Unit> successCallback, Function2<? super Throwable, ? super String, Unit> errorCallback) {
        Intrinsics.checkParameterIsNotNull(successCallback, "successCallback");
        Intrinsics.checkParameterIsNotNull(errorCallback, "errorCallback");

        this.successCallback = successCallback;
        this.errorCallback = errorCallback;

        GoogleSignInConfig config = new GoogleSignInConfig(true, serverClientId, true, true);
        api.configure(config);
        // Signing out first means startSignIn never begins from an already signed-in state.
        if (this.api.isSignedIn()) {
            api.signOut();
        }
        this.api.startSignIn(103);
    }

    @Override
    public boolean canHandle(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        // Case-sensitive substring match anywhere in the URL: a query with
        // triggerGoogleLogin=true&x=1 matches, but triggerGoogleLogin=TRUE does not.
        return StringsKt.contains(url, "triggerGoogleLogin=true", false);
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Public entry to the private constructor; the marker argument is ignored, and the static
         * field passes null.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Every handler built here wraps the activity in a NullGoogleSignInApi, whatever client ID
         * is passed.
         */
        public final ThirdPartyNativeAuthHandler create(String serverGoogleClientId, Activity activity) {
            Intrinsics.checkParameterIsNotNull(serverGoogleClientId, "serverGoogleClientId");
            Intrinsics.checkParameterIsNotNull(activity, "activity");

            GoogleSignInApi api = new NullGoogleSignInApi(activity);
            return new GoogleSignInProvider(serverGoogleClientId, api);
        }
    }

    @Override
    public AuthResultBridgeHelper getResultBridge() {
        return resultBridge;
    }
}
