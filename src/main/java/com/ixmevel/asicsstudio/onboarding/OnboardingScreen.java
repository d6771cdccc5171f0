package com.ixmevel.asicsstudio.onboarding;

import android.content.Intent;
import android.widget.TextView;

import com.ixmevel.asicsstudio.model.Goal;

import java.util.List;

import io.reactivex.Observable;

import kotlin.Pair;

/**
 * Screen contract for day buttons. Selections arrive as Integer–TextView pairs, and each button is
 * styled with separate colour pairs for the selected, enabled and disabled states.
 */
public interface OnboardingScreen {
    String getString(int resId);

    void showMessage(String title, String message);

    Observable<Pair<Integer, TextView>> observeDaySelections(List<? extends Goal> goals);

    void styleDayButton(
            TextView view,
            Pair<Integer, Integer> selectedColors,
            Pair<Integer, Integer> enabledColors,
            Pair<Integer, Integer> disabledColors,
            boolean elevatedForSelection);

    void startActivity(Intent intent);

    void dismiss();
}
