package com.ixmevel.asicsstudio.managers;

import java.util.Set;

/**
 * Local notifications: weekly reminders on days numbered 1 to 7 from Sunday, and whether the user
 * lets notifications of a kind through.
 */
public interface NotificationManager {
    boolean isEnabled(String key);

    void cancelReminders(Set<Integer> days);

    void scheduleReminder(String key, String text, int day, int hour, int minute);
}
