/*
 * Wraps the Facebook SDK's LoginManager and Graph API for one Activity. The constructor
 * initializes the SDK when needed, then takes the LoginManager and logs out any earlier session.
 * registerCallback and logInWithReadPermissions both use that manager, so they work only after the
 * initialize callback has run. That callback runs at once when the SDK was already initialized.
 * fetchProfile asks the Graph API for the current user's names and email and turns the reply into
 * a ProfileInfoSuccess or a ProfileInfoFailure for the caller.
 */
package com.telvedex.id.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.collections.MapsKt;

import org.json.JSONObject;

public final class FacebookApiImpl implements FacebookApi {
    private final Activity activity;
    /**
     * These key strings serve twice: as the Graph field names requested and as the keys of the map
     * handed back in ProfileInfoSuccess.
     */
    private final String firstNameKey = "first_name";
    private final String lastNameKey = "last_name";
    private final String emailKey = "email";

    public String getFirstNameKey() {
        return firstNameKey;
    }

    public String getLastNameKey() {
        return lastNameKey;
    }

    public String getEmailKey() {
        return emailKey;
    }

    /**
     * Assigned only inside the initialize callback, so it stays null until that callback runs.
     */
    private LoginManager underlyingManager;

    public FacebookApiImpl(Activity activity, String appId) {
        this.activity = activity;
        FacebookSdk.InitializeCallback initializeCallback = new FacebookSdk.InitializeCallback() {
            @Override
            public final void onInitialized() {
                underlyingManager = LoginManager.getInstance();
                underlyingManager.logOut();
            }
        };
        // When the SDK is already up, the callback is invoked directly so the manager is set
        // before the constructor returns; otherwise the app id has to be set before sdkInitialize
        // starts.
        if (FacebookSdk.isInitialized()) {
            initializeCallback.onInitialized();
        } else {
            FacebookSdk.setApplicationId(appId);
            FacebookSdk.sdkInitialize(activity.getApplicationContext(), initializeCallback);
        }
    }

    public void fetchProfile(final AccessToken accessToken, final Function1<? super ProfileInfo, Unit> callback) {
        final class ProfileRequestCallback implements GraphRequest.GraphJSONObjectCallback {
            public final void onCompleted(JSONObject jsonObject, GraphResponse response) {
                FacebookRequestError error = response.getError();
                // An error wins over any JSON body, so a response carrying both is reported as a
                // failure.
                if (error != null) {
                    final ProfileInfoFailure failure = new ProfileInfoFailure(error.toString(), error.getErrorUserMessage());
                    callback.invoke(failure);
                    return;
                }
                if (jsonObject != null) {
                    // optString yields "" for an absent field, so every value is non-null; for
                    // example, a user who withheld email gets email mapped to "".
                    Map map = MapsKt.mapOf(new Pair[]{
                            new Pair<String, String>(getFirstNameKey(), jsonObject.optString(getFirstNameKey())),
                            new Pair<String, String>(getLastNameKey(), jsonObject.optString(getLastNameKey())),
                            new Pair<String, String>(getEmailKey(), jsonObject.optString(getEmailKey()))
                    });
                    callback.invoke(new ProfileInfoSuccess(map));
                    return;
                }
                // Reached when the response has neither an error nor a JSON body; no user-facing
                // message is given.
                final ProfileInfo missingInfo = new ProfileInfoFailure("Unknown error. Missing info from Facebook", null);
                callback.invoke(missingInfo);
            }
        }

        ProfileRequestCallback requestCallback = new ProfileRequestCallback();
        GraphRequest request = GraphRequest.newMeRequest(accessToken, requestCallback);
        Bundle parameters = new Bundle();
        // Builds "first_name, last_name, email, name"; "name" is requested but not copied into the
        // result map.
        parameters.putString("fields", getFirstNameKey() + ", " + getLastNameKey() + ", " + getEmailKey() + ", " + "name");
        request.setParameters(parameters);
        // The callback runs later, so fetchProfile returns before any result is delivered.
        request.executeAsync();
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> loginResultCallback) {
        underlyingManager.registerCallback(callbackManager, loginResultCallback);
    }

    public void logInWithReadPermissions(List<String> permissions) {
        underlyingManager.logInWithReadPermissions(activity, permissions);
    }
}
