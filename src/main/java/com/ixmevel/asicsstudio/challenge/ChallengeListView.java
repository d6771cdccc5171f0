package com.ixmevel.asicsstudio.challenge;

import android.content.Intent;

import com.ixmevel.asicsstudio.classList.CellModel;
import com.ixmevel.asicsstudio.model.FitnessClass;

import e.a.n;

import java.util.List;

/**
 * Screen side of the challenge list. showClasses returns the new adapter's click stream of Integer
 * values.
 */
public interface ChallengeListView {

    void openClassDetails(FitnessClass fitnessClass);

    n<Integer> showClasses(List<CellModel> list);

    void startActivity(Intent intent);
}
