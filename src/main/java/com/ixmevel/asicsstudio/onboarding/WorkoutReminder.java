/*
 * Holds a reminder time and the set of days it repeats on, with value equality over all three
 * fields. The fields are final, but getDaysOfWeek returns the set object itself. Changing that set
 * therefore changes the reminder's equality and hash as well.
 */
package com.ixmevel.asicsstudio.onboarding;

import java.util.HashSet;

import kotlin.jvm.internal.Intrinsics;

public final class WorkoutReminder {

    /**
     * No range check is made; hour and minute are stored exactly as given.
     */
    private final int hour;
    private final int minute;

    private final HashSet<Integer> daysOfWeek;

    public WorkoutReminder(int hour, int minute, HashSet<Integer> daysOfWeek) {
        super();
        this.hour = hour;
        this.minute = minute;
        this.daysOfWeek = daysOfWeek;
    }

    public final HashSet<Integer> getDaysOfWeek() {
        return this.daysOfWeek;
    }

    public final int getHour() {
        return this.hour;
    }

    public final int getMinute() {
        return this.minute;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof WorkoutReminder) {
                WorkoutReminder reminder = (WorkoutReminder)other;
                if (this.hour == reminder.hour && this.minute == reminder.minute && Intrinsics.areEqual(this.daysOfWeek, reminder.daysOfWeek)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // For example, 7:30 gives (7*31+30)*31 = 7657, plus the day set's hash, or plus 0 when the
        // set is null.
        int result = (this.hour * 31 + this.minute) * 31;
        HashSet<Integer> days = this.daysOfWeek;
        return result + (days != null ? days.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "WorkoutReminder(hour=" + this.hour + ", minute=" + this.minute + ", daysOfWeek=" + this.daysOfWeek + ")";
    }
}
