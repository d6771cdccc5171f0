package com.ixmevel.asicsstudio.onboarding;

public interface OnboardingView {
    /**
     * Progress is given as a current count against a total count.
     */
    void showProgress(int current, int total);

    void showIntro();

    void showNextStep();

    void showPreviousStep();

    void showSkipPrompt();

    void showCompletion();

    void onResume();
}
