/*
 * Declares what the class details presenter can ask of its screen: show a class with its lock
 * state, show or hide a star rating, open exercise details, start a workout, and access strings
 * and activities.
 */
package com.ixmevel.asicsstudio.classDetails;

import android.content.Intent;

import com.ixmevel.asicsstudio.model.Exercise;
import com.ixmevel.asicsstudio.model.FitnessClass;

public interface ClassDetailsView {

    void hideRating();

    void openExerciseDetails(Exercise exercise);

    void showRating(int stars);

    void showClass(FitnessClass fitnessClass, boolean isLocked);

    void startWorkout(FitnessClass fitnessClass);

    String getString(int resId);

    void startActivity(Intent intent);
}
