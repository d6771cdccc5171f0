/*
 * Lets the exercise presenter dismiss the screen, reach its video player and resolve strings.
 */
package com.ixmevel.asicsstudio.classDetails;

public interface ExerciseDetailsView extends PresenterHolder {

    void dismiss();

    VideoPlayerView getPlayer();

    String getString(int resId);
}
