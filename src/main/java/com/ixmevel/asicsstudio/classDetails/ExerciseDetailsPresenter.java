/*
 * Adds close and view-created callbacks to the exercise screen presenter contract.
 */
package com.ixmevel.asicsstudio.classDetails;

public interface ExerciseDetailsPresenter extends ExerciseScreenPresenter {

    void onCloseClicked();

    void onViewCreated();
}
