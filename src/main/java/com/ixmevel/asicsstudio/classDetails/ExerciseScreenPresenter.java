package com.ixmevel.asicsstudio.classDetails;

/**
 * Callbacks every exercise screen presenter answers: the player view is ready, and its play/pause
 * button was tapped.
 */
public interface ExerciseScreenPresenter {

    void onPlayerViewReady();

    void onPlayPauseClicked();
}
