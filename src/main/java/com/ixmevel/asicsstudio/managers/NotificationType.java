package com.ixmevel.asicsstudio.managers;

/**
 * Kinds of local notification; the key also names the notification channel.
 */
public enum NotificationType {
    WORKOUT_REMINDERS("workout_reminders");

    private final String key;

    NotificationType(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }
}
