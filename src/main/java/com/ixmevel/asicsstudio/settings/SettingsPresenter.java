/*
 * Callbacks that SettingsActivity forwards from its lifecycle and its user taps.
 */
package com.ixmevel.asicsstudio.settings;

public interface SettingsPresenter {
    void start();

    /**
     * Receives whether the label shows the version, so the next state can be chosen.
     */
    void onVersionClicked(boolean showingVersion);

    void onThumbsUpClicked();

    void onThumbsDownClicked();

    void onDestroy();

    void onResume();
}
