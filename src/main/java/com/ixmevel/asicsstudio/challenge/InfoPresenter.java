/*
 * Receives the info screen's close, join and viewed events.
 */
package com.ixmevel.asicsstudio.challenge;

public interface InfoPresenter {

    void onCloseClicked();

    void onJoinClicked();

    void trackViewed();
}
