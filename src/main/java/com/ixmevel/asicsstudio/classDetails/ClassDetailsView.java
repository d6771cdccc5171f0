package com.ixmevel.asicsstudio.classDetails;

import android.content.Intent;

import com.ixmevel.asicsstudio.model.Exercise;
import com.ixmevel.asicsstudio.model.FitnessClass;

/**
 * Screen the class details presenter drives. getString and startActivity match the Activity
 * methods, so an activity can implement them directly.
 */
public interface ClassDetailsView {

    void hideLoading();

    void openExerciseDetails(Exercise exercise);

    void setTitleRes(int i);

    void showClassCells(FitnessClass fitnessClass, boolean z);

    void showHeader(FitnessClass fitnessClass);

    String getString(int i);

    void startActivity(Intent intent);
}
