package com.ixmevel.asicsstudio.onboarding;

/**
 * Moves through onboarding: show the goals, skip the step, go back, or end the flow.
 */
public interface OnboardingNavigator
    {
    void showGoals();

    void skipStep();

    void goBack();

    void finishFlow();

    void onDestroy();

    void onStart();

}
