/*
 * Declares what the challenge list presenter can ask of its screen: show cells and get their click
 * stream, open class details, and start activities.
 */
package com.ixmevel.asicsstudio.challenge;

import android.content.Intent;

import com.ixmevel.asicsstudio.classList.CellModel;
import com.ixmevel.asicsstudio.model.FitnessClass;

import java.util.List;

import io.reactivex.Observable;

public interface ChallengeListView {

    void openClassDetails(FitnessClass fitnessClass);

    Observable<Integer> showClasses(List<CellModel> list);

    void startActivity(Intent intent);
}
