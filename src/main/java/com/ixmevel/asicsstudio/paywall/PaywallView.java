package com.ixmevel.asicsstudio.paywall;

import kotlin.l;

/**
 * Interface representing a paywall view.
 */
public interface PaywallView {
    /**
     * Lets the presenter resolve string resources through the view; an Activity already provides
     * this method.
     */
    String getString(int resId);

    /**
     * Updates the texts of the monthly subscription view.
     */
    void showMonthlyPlan(String title, String price, String billingInfo, String banner);

    /**
     * Updates the texts of the yearly subscription view.
     */
    void showYearlyPlan(String discount, String title, String price, String billingInfo, String banner);

    /**
     * Shows an alert dialog with an OK action and an optional second action.
     */
    void showDialog(String title, String message, String okTitle, kotlin.q.c.a_2<l> onOk, String cancelTitle, kotlin.q.c.a_2<l> onCancel);

    /**
     * Updates the subscription terms text.
     */
    void showTerms(String text);

    /**
     * PaywallActivity implements this by finishing itself.
     */
    void dismiss();
}
