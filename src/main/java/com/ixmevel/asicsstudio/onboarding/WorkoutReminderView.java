/*
 * Operations a reminder-setup screen offers its presenter: toggling the enabled state, listing
 * days, showing the time and a time picker, and a two-button confirm dialog whose buttons run the
 * given callbacks. getString and getLocale give the presenter localized text and the locale
 * through the view.
 */
package com.ixmevel.asicsstudio.onboarding;

import android.content.Intent;

import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface WorkoutReminderView {
    void setEnabled(boolean enabled);

    Observable<Integer> showDays(List<DayOfWeekModel> days);

    void showFinishAction();

    void showTimePicker(int hour, int minute);

    void showConfirmDialog(String title, String message, String positiveText, Function0<Unit> onPositive, String negativeText, Function0<Unit> onNegative);

    void showDisableAction();

    void showTime(String time);

    /**
     * Redraws the day at that position of the list.
     */
    void refreshDay(int position);

    Locale getLocale();

    String getString(int resId);

    void startActivity(Intent intent);
}
