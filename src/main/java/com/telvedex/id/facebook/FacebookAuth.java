/*
 * Runs a native Facebook login for the third-party auth flow. authenticate stores the caller's
 * success and error callbacks and registers this object as the login listener. It then starts a
 * login asking for public_profile and email. The hosting Activity must pass activity results to
 * handleActivityResult so the CallbackManager can call onSuccess, onError or onCancel. On success
 * the access token drives a profile fetch, and the names, email and token become a
 * ThirdPartyAuthResult. Failures from the login or from the fetch go to the error callback, while
 * a cancellation is only logged.
 */
package com.telvedex.id.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.telvedex.id.thirdparty.AuthResultBridgeHelper;
import com.telvedex.id.thirdparty.ThirdPartyAuthResult;
import com.telvedex.id.thirdparty.ThirdPartyNativeAuthHandler;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class FacebookAuth implements ThirdPartyNativeAuthHandler, FacebookCallback<LoginResult> {
    /**
     * The email permission is what lets the Graph request return the email field.
     */
    private static final List<String> READ_PERMISSIONS =
            CollectionsKt.listOf(new String[]{"public_profile", "email"});


    private final CallbackManager callbackManager;

    private final FacebookApi facebookApi;
    private final AuthResultBridgeHelper resultBridge;

    /**
     * Set by authenticate; each use checks for null first, so a result that arrives before
     * authenticate is dropped without any callback.
     */
    private Function1<? super ThirdPartyAuthResult, Unit> successCallback;
    private Function2<? super Throwable, ? super String, Unit> errorCallback;

    public FacebookAuth(CallbackManager callbackManager, FacebookApi facebookApi) {
        this.callbackManager = callbackManager;
        this.facebookApi = facebookApi;
        // The one bridge this handler exposes, used to turn results into JSON.
        this.resultBridge = new FacebookAuthProvider();
    }

    /**
     * Runs after a successful login and converts the asynchronous profile result into a call on
     * one of the stored callbacks.
     */
    private final void fetchProfile(AccessToken accessToken) {
        facebookApi.fetchProfile(accessToken, new Function1<ProfileInfo, Unit>() {
            @Override
            public Unit invoke(ProfileInfo profileInfoResult) {

                // The internal error text becomes the Exception message; the user-facing text,
                // possibly null, is passed separately.
                if (profileInfoResult instanceof ProfileInfoFailure) {
                    Function2<? super Throwable, ? super String, Unit> callback = errorCallback;
                    if (callback != null) {
                        ProfileInfoFailure profileInfoFailure = (ProfileInfoFailure) profileInfoResult;
                        String message = profileInfoFailure.getErrorMessage();
                        callback.invoke(new Exception(message), profileInfoFailure.getUserFacingErrorMessage());
                    }
                } else if (profileInfoResult instanceof ProfileInfoSuccess) {
                    // Missing keys default to "", so the ThirdPartyAuthResult never carries null
                    // names or email.
                    Map<String, String> info = ((ProfileInfoSuccess) profileInfoResult).getInfo();
                    String firstName = info.get(facebookApi.getFirstNameKey());
                    if (firstName == null) {
                        firstName = "";
                    }
                    String lastName = info.get(facebookApi.getLastNameKey());
                    if (lastName == null) {
                        lastName = "";
                    }
                    String email = info.get(facebookApi.getEmailKey());
                    if (email == null) {
                        email = "";
                    }
                    // The token comes from the login's AccessToken, not from the profile response.
                    String token = accessToken.getToken();
                    Function1<? super ThirdPartyAuthResult, Unit> callback = successCallback;
                    if (callback != null) {
                        callback.invoke(new ThirdPartyAuthResult(token, firstName, lastName, email));
                    }
                }
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void onCancel() {
        // Neither callback is invoked here, so the caller gets no notice of a cancellation.
        Log.i("FacebookAuth", "User cancelled auth");
    }

    @Override
    public void onError(FacebookException error) {
        Exception exception;
        // A null error is replaced with a generic Exception so the error callback always receives
        // a Throwable.
        if (error != null) {
            exception = error;
        } else {
            exception = new Exception("Unknown error");
        }
        Function2<? super Throwable, ? super String, Unit> callback = errorCallback;
        if (callback != null) {
            // Login errors carry no user-facing message, so the second argument is null.
            callback.invoke(exception, null);
        }
    }

    // Native Facebook login is requested through this flag in the URL
    @Override
    public boolean canHandle(String url) {
        // The match is case-sensitive and a plain substring test, so "...?triggerFbLogin=true"
        // matches but "triggerFbLogin=TRUE" does not.
        return StringsKt.contains(url, "triggerFbLogin=true", false);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The CallbackManager dispatches the result to the FacebookCallback registered in
        // authenticate, which is this object.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(LoginResult result) {
        // A null result is reported as an "Unknown error" through onError.
        if (result == null) {
            onError(null);
            return;
        }
        AccessToken accessToken = result.getAccessToken();
        fetchProfile(accessToken);
    }

    @Override
    public void authenticate(Function1<? super ThirdPartyAuthResult, Unit> successCallback, Function2<? super Throwable, ? super String, Unit> errorCallback) {
        // The callbacks are stored before the login starts so that any result finds them; calling
        // authenticate again replaces the earlier pair.
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
        facebookApi.registerCallback(callbackManager, this);
        facebookApi.logInWithReadPermissions(READ_PERMISSIONS);
    }

    @Override
    public AuthResultBridgeHelper getResultBridge() {
        // Always the single bridge created in the constructor.
        return resultBridge;
    }

    /**
     * Holds the factory that wires a handler with its own SDK objects.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * Each call creates a fresh CallbackManager and a FacebookApiImpl, whose constructor
         * initializes the SDK if needed and logs out.
         */
        public final ThirdPartyNativeAuthHandler create(Activity activity, String fbAppId) {
            CallbackManager callbackManager = CallbackManager.Factory.create();
            FacebookApiImpl facebookApi = new FacebookApiImpl(activity, fbAppId);
            return new FacebookAuth(callbackManager, facebookApi);
        }
    }

    public static final Companion companion = new Companion();
}
