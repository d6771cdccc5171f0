package com.ixmevel.asicsstudio.onboarding;

import android.content.Intent;

/**
 * Presenter contract of the sign-in screen: starting the web flow, submitting the code it returns,
 * its errors and teardown.
 */
public interface OnboardingPresenter {
        void start();

        void handleIntent(Boolean isLoginFlow, Intent intent);

        void handleError(String error);

        void submitCredentials(String code, String codeVerifier, boolean rkIsInstalled);

        void onDestroy();

        void onStop();
}
