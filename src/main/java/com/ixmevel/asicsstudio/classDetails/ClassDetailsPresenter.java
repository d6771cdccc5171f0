package com.ixmevel.asicsstudio.classDetails;

import com.ixmevel.asicsstudio.model.Exercise;

import java.util.ArrayList;

/**
 * Presenter for the class details screen. Cells come from loadCells, and tab taps arrive through
 * onTabSelected.
 */
public interface ClassDetailsPresenter {

    ArrayList<ClassDetailsAdapter.CellModel> loadCells(int cellType);

    void onStartClassClicked();

    void onTabSelected(int tabIndex);

    void onStart();

    void openExerciseDetails(Exercise exercise);

    void loadClass();
}
