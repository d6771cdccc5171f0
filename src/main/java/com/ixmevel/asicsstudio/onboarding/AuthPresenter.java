/*
 * Handles the auth landing screen: it logs screen views and button taps to analytics and asks the
 * view to start activities built by OnboardingIntentFactory. The view is held only through a
 * WeakReference. getView throws NullPointerException once the view has been collected, so each
 * handler that calls it has to run while the view is still alive.
 */
package com.ixmevel.asicsstudio.onboarding;

import java.lang.ref.WeakReference;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import com.ixmevel.asicsstudio.managers.AnalyticsEventType;
import com.ixmevel.asicsstudio.managers.AnalyticsManager;

public final class AuthPresenter implements AuthPresenterApi {
    /**
     * A weak reference does not keep the view from being garbage-collected.
     */
    private WeakReference<AuthView>  view;
    private final AnalyticsManager analytics;
    private final OnboardingIntentFactory  onboardingFactory;

    /**
     * Each tap is logged as a CLICK event named "Authentication - Started Authentication", with
     * the button title as its only "Button Pressed" attribute.
     */
    private final void trackButtonPressed(String title) {
        analytics.logEvent(AnalyticsEventType.CLICK, "Authentication - Started Authentication", MapsKt.mapOf(TuplesKt.to("Button Pressed", title)));
    }

    @Override
    public void onLoginClicked() {
        trackButtonPressed("Login");
        // Both flags are true, so the auth intent is marked both as a login flow and as part of
        // onboarding.
        this.getView().startActivity(this.onboardingFactory.authIntent(true, true));
    }

    @Override
    public void onSignupClicked(boolean runKeeperInstalled) {
        // With RunKeeper installed a dialog offers log-in or sign-up and no event is tracked.
        // Otherwise the tap is tracked as "Sign Up" and starts at the goals questionnaire.
        if (runKeeperInstalled) {
            this.getView().showRunKeeperInstalledDialog();
        } else {
            trackButtonPressed("Sign Up");
            this.getView().startActivity(this.onboardingFactory.goalsIntent(GoalsContext.ONBOARDING));
        }

    }

    @Override
    public void onStart() {
        // Logs a VIEW event with no attributes each time the screen starts.
        analytics.logEvent(AnalyticsEventType.VIEW, "Onboarding - Viewed Sign Up Page");
    }

    public AuthPresenter(
            AuthView view,
            AnalyticsManager analyticsManager,
            OnboardingIntentFactory onboardingFactory) {
        super();
        analytics = analyticsManager;
        this.onboardingFactory = onboardingFactory;
        this.view = new WeakReference<>(view);
    }

    public final AuthView getView() {
        AuthView current = view.get();
        if (current == null) {
            throw new NullPointerException();
        }

        return current;
    }
}
