package com.ixmevel.asicsstudio.onboarding;

import android.content.Intent;

/**
 * Presenter contract for credential submission, activity results, deep links and teardown.
 */
public interface OnboardingPresenter {
        void loadState();

        void handleActivityResult(Boolean result, Intent data);

        void handleDeepLink(String link);

        void submitCredentials(String email, String password, boolean remember);

        void onDestroy();

        void onStop();
}
