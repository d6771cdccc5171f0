package com.ixmevel.asicsstudio.onboarding;

/**
 * Actions the auth screen forwards: the login tap, the sign-up tap with whether RunKeeper is
 * installed, and start.
 */
public interface AuthPresenterApi {

    void onLoginClicked();

    void onSignupClicked(boolean runKeeperInstalled);

    void onStart();
}
