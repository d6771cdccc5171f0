/*
 * Entry context passed to the goals questionnaire as an intent extra.
 */
package com.ixmevel.asicsstudio.onboarding;

public enum  GoalsContext {
    ONBOARDING,
    RECOMMENDEDFORYOU
}
