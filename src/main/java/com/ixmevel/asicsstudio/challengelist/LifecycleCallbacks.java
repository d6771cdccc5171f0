package com.ixmevel.asicsstudio.challengelist;

/**
 * Callbacks an implementor receives at the start and destroy stages, and taps on the info button.
 */
public interface LifecycleCallbacks {

    void onStart();

    void onInfoClicked();

    void onDestroy();
}
