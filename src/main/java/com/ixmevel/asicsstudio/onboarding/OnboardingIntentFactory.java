/*
 * Builds the navigation intents for onboarding, so presenters depend on this interface rather than
 * on Context.
 */
package com.ixmevel.asicsstudio.onboarding;

import android.content.Intent;

public interface OnboardingIntentFactory {

    Intent goalsIntent(GoalsContext goalsContext);

    Intent workoutReminderIntent(EntryPoint entryPoint);

    Intent authIntent(boolean isLoginFlow, boolean isOnboardingFlow);
}
