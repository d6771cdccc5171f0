package com.ixmevel.asicsstudio.challengelist;

/**
 * Callbacks that an implementor receives at the start, stop and destroy stages.
 */
public interface LifecycleCallbacks {

    void onStart();

    void onStop();

    void onDestroy();
}
