package com.ixmevel.asicsstudio.onboarding;

/**
 * Moves through onboarding: go to the next step, skip one, open settings, or end the flow.
 */
public interface OnboardingNavigator
    {
    void showNext();

    void skipStep();

    void showSettings();

    void finishFlow();

    void onDestroy();

    void onStart();

}
