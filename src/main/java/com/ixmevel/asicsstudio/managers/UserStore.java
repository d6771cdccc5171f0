package com.ixmevel.asicsstudio.managers;

/**
 * What the paywall and premium checks read from the user's settings: whether a subscription is
 * active, the purchased product, and the ids sent with a purchase.
 */
public interface UserStore {
    boolean isReady();

    void onMessage(String productId);

    String getDeviceInfo();

    String getAdvertisingId();
}
