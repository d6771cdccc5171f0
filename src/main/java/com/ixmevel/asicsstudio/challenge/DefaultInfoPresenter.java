/*
 * Handles the challenge info screen's actions. Close dismisses the view. Join opens the challenge
 * list and logs a click event. A view of the screen logs a view event. Both events carry the same
 * fixed "Challenge Name" attribute.
 */
package com.ixmevel.asicsstudio.challenge;

import com.ixmevel.asicsstudio.managers.AnalyticsEventType;
import com.ixmevel.asicsstudio.managers.AnalyticsManager;

import java.lang.ref.WeakReference;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class DefaultInfoPresenter implements InfoPresenter {

    private final AnalyticsManager analyticsManager;

    /**
     * Held weakly so the presenter does not keep its screen alive; getView throws
     * NullPointerException once the referent has been cleared, so callbacks must not arrive after
     * the view is gone.
     */
    private final WeakReference<InfoView> view;

    private final InfoView getView() {
        InfoView infoView = this.view.get();
        if (infoView != null) {
            return infoView;
        }
        throw new NullPointerException();
    }

    @Override
    public void onCloseClicked() {
        getView().dismiss();
    }

    @Override
    public void onJoinClicked() {
        getView().openChallengeList();
        // Logging runs after openChallengeList, which in the activity finishes the screen; the
        // analytics manager is held strongly, so the call still works.
        this.analyticsManager.logEvent(AnalyticsEventType.CLICK, "Challenge - Joined Challenge", MapsKt.mapOf(TuplesKt.to("Challenge Name", "21 Day Challenge")));
    }

    @Override
    public void trackViewed() {
        this.analyticsManager.logEvent(AnalyticsEventType.VIEW, "Challenge - Viewed Challenge Info Screen", MapsKt.mapOf(TuplesKt.to("Challenge Name", "21 Day Challenge")));
    }

    public DefaultInfoPresenter(InfoView infoView, AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
        this.view = new WeakReference<>(infoView);
    }
}
