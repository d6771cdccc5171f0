package com.ixmevel.asicsstudio.classDetails;

import com.ixmevel.asicsstudio.model.Exercise;

import java.util.ArrayList;

/**
 * Presenter for the class details screen. Cells come from loadCells, and taps arrive through
 * onCellSelected.
 */
public interface ClassDetailsPresenter {

    ArrayList<ClassDetailsAdapter.CellModel> loadCells(int i);

    void onBackClicked();

    void onCellSelected(int i);

    void onStart();

    void openExerciseDetails(Exercise exercise);

    void showLoading();
}
