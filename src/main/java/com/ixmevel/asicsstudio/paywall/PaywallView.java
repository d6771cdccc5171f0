package com.ixmevel.asicsstudio.paywall;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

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
    void showDialog(String title, String message, String okTitle, Function0<Unit> onOk, String cancelTitle, Function0<Unit> onCancel);

    /**
     * Updates the subscription terms text.
     */
    void showTerms(String text);

    /**
     * PaywallActivity implements this by finishing itself.
     */
    void dismiss();
}
