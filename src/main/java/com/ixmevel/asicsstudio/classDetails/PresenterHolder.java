/*
 * Exposes a screen's presenter as the shared exercise screen presenter type.
 */
package com.ixmevel.asicsstudio.classDetails;

public interface PresenterHolder {

    ExerciseScreenPresenter getPresenter();
}
