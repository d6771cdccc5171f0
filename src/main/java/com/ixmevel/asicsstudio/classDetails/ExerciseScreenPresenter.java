package com.ixmevel.asicsstudio.classDetails;

/**
 * Callbacks every exercise screen presenter answers: play and start.
 */
public interface ExerciseScreenPresenter {

    void onPlayClicked();

    void onStart();
}
