package com.ixmevel.asicsstudio.onboarding;

/**
 * Actions the auth screen forwards: the login tap, the main button with the current login state,
 * and start.
 */
public interface AuthPresenterApi {

    void onLoginClicked();

    void onPrimaryAction(boolean isLoggedIn);

    void onStart();
}
