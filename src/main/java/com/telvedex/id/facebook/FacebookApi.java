/*
 * Declares the Facebook operations the login flow needs: the three profile field keys, an
 * asynchronous profile fetch that reports through a callback, and registering for and starting a
 * login.
 */
package com.telvedex.id.facebook;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface FacebookApi {
    String getFirstNameKey();

    String getLastNameKey();

    String getEmailKey();

    /**
     * The callback receives either a ProfileInfoSuccess or a ProfileInfoFailure.
     */
    void fetchProfile(AccessToken accessToken, Function1<? super ProfileInfo, Unit> profileInfoCallback);

    void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> loginResultCallback);

    void logInWithReadPermissions(List<String> permissions);

}
