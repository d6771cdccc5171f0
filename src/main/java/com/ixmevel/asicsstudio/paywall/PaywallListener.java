/*
 * Callback pair for a completed purchase and a restored purchase.
 */
package com.ixmevel.asicsstudio.paywall;

public abstract interface PaywallListener {
    public abstract void onPurchase();

    public abstract void onRestore();
}
