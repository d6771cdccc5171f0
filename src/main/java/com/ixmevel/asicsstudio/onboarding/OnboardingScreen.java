package com.ixmevel.asicsstudio.onboarding;

import android.content.Intent;
import android.widget.TextView;

import com.ixmevel.asicsstudio.model.Goal;

import java.util.List;

import io.reactivex.Observable;

import kotlin.Pair;

/**
 * Screen contract of the goals questionnaire. Selections arrive as Integer–TextView pairs, and each
 * goal button is styled with colour pairs for its text, its background and the next button.
 */
public interface OnboardingScreen {
    String getString(int resId);

    void showButtonTexts(String skipText, String nextText);

    Observable<Pair<Integer, TextView>> observeGoalSelections(List<? extends Goal> goals);

    void styleGoalButton(
            TextView view,
            Pair<Integer, Integer> textColors,
            Pair<Integer, Integer> backgroundColors,
            Pair<Integer, Integer> nextButtonColors,
            boolean nextEnabled);

    void startActivity(Intent intent);

    void dismiss();
}
