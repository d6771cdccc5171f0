package com.ixmevel.asicsstudio.onboarding;

public interface WorkoutReminderPresenter {
    /**
     * The time picked in the time picker, as hour of day and minute.
     */
    void onTimeSet(int hour, int minute);

    void onLayoutReady();

    void onSkipClicked();

    void onChangeTimeClicked();

    void onFinishClicked();

    void onDisableClicked();

    void onResume();
}
