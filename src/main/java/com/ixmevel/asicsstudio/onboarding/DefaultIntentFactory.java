/*
 * Builds explicit intents for onboarding screens from the stored Context. Each argument is
 * attached as an extra under a fixed key, and the receiving activity reads it back from there.
 */
package com.ixmevel.asicsstudio.onboarding;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixmevel.asicsstudio.util.LinkDispatcherActivity;

public final class DefaultIntentFactory implements OnboardingIntentFactory {
    private final Context context;

    @Override
    public Intent goalsIntent(GoalsContext goalsContext) {

        Intent intent = new Intent(this.context, GoalsQuestionnaireActivity.class);
        // The enum is stored as a Serializable extra under this key.
        intent.putExtra("EXTRA_GOALS_QUESTIONNAIRE_CONTEXT", goalsContext);
        return intent;
    }

    @Override
    public Intent workoutReminderIntent(EntryPoint entry) {

        Intent intent = new Intent(this.context, WorkoutReminderActivity.class);
        // WorkoutReminderActivity reads this key and falls back to ONBOARDING when it is missing
        // or not an EntryPoint.
        intent.putExtra("EXTRA_WORKOUT_REMINDER_CONTEXT", entry);
        return intent;
    }

    /**
     * Not part of OnboardingIntentFactory; it opens LinkDispatcherActivity with ACTION_VIEW and
     * the parsed string as data, and Uri.parse does not validate the string.
     */
    public Intent linkIntent(String fallbackDeepLink) {

        Intent intent = new Intent(this.context, LinkDispatcherActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(fallbackDeepLink));
        return intent;
    }

    @Override
    public Intent authIntent(boolean isLoginFlow, boolean isOnboardingFlow) {

        Intent intent = new Intent(this.context, AuthenticationActivity.class);
        // Two boolean extras; AuthPresenter passes true for both.
        intent.putExtra("EXTRA_IS_LOGIN_FLOW", isLoginFlow);
        intent.putExtra("EXTRA_ONBOARDING", isOnboardingFlow);
        return intent;
    }

    public DefaultIntentFactory(Context context) {

        super();
        this.context = context;
    }
}
