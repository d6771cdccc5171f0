/*
 * View contract for the promotional paywall, which receives its texts either as string resource
 * ids or as ready strings.
 */
package com.ixmevel.asicsstudio.paywall;

public interface PromotionPaywallView {
    String getString(int resId);

    void showTitleRes(int resId);

    void showButtonRes(int resId);

    void showMessageRes(int resId);

    void showButtonText(String text);

    void showMessage(CharSequence text);

    void showError(String text);

    void dismiss();
}
