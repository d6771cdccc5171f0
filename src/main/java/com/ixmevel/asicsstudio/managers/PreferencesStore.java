package com.ixmevel.asicsstudio.managers;

import com.ixmevel.asicsstudio.onboarding.WorkoutReminder;

/**
 * The saved workout reminder; null when none is set.
 */
public interface PreferencesStore {
    WorkoutReminder getWorkoutReminder();

    void setWorkoutReminder(WorkoutReminder reminder);
}
