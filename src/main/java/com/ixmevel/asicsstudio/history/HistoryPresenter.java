/*
 * Actions the history screen forwards to its presenter, through shutdown.
 */
package com.ixmevel.asicsstudio.history;

public interface HistoryPresenter {
    void start();

    void removeWorkout(int position);

    void restoreWorkout(int position);

    void onSettingsClicked();

    void onDestroy();
}
