/*
 * Schedules, cancels and checks weekly reminders through the system alarm and notification
 * services. scheduleReminder sets one repeating alarm per weekday, using the day number as the
 * PendingIntent request code, and passes the key, text and day to ReminderReceiver, which posts
 * the notification. cancelReminders finds those alarms again by the same request codes. isEnabled
 * checks the app-wide notification switch first and then the channel named by the key.
 */
package com.ixmevel.asicsstudio.managers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import java.util.Calendar;
import java.util.Set;

/**
 * The NotificationManager of a screen: reminders are weekly alarms, one per day, that
 * ReminderReceiver turns into notifications.
 */
public class ActivityDependencyProvider implements NotificationManager {
    private final Context context;

    public ActivityDependencyProvider(Activity activity) {
        // The application context is kept, not the activity, so system services and PendingIntents
        // are built from a context that outlives the screen.
        this.context = activity.getApplicationContext();
    }

    @Override
    public boolean isEnabled(String key) {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            // A channel the user has turned off blocks this kind only.
            NotificationChannel channel = ((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(key);
            // A channel that does not exist yet counts as enabled, because ReminderReceiver
            // creates it only when the first reminder fires.
            return channel == null || channel.getImportance() != android.app.NotificationManager.IMPORTANCE_NONE;
        }
        return true;
    }

    @Override
    public void cancelReminders(Set<Integer> days) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int day : days) {
            // This intent has no extras but still matches the scheduled one, because PendingIntent
            // matching ignores extras and compares the component and request code. FLAG_NO_CREATE
            // makes the call return null instead of creating a new PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, day, new Intent(context, ReminderReceiver.class),
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
        }
    }

    @Override
    public void scheduleReminder(String key, String text, int day, int hour, int minute) {
        // Calendar numbers the days 1 (Sunday) to 7, as the reminder screen does.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_WEEK, day);
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Setting DAY_OF_WEEK stays inside the current calendar week, so the result can already be
        // past. For day 2 at 9:00 on a Wednesday it first gives this week's Monday, and one week
        // is added to reach next Monday.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.WEEK_OF_YEAR, 1);
        }
        Intent intent = new Intent(context, ReminderReceiver.class)
                .putExtra(ReminderReceiver.EXTRA_KEY, key)
                .putExtra(ReminderReceiver.EXTRA_TEXT, text)
                .putExtra(ReminderReceiver.EXTRA_DAY, day);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing alarm for that day, so
        // rescheduling a day does not add a second alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, day, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The seven-day interval repeats the alarm on the same weekday, and RTC_WAKEUP ties it to
        // wall-clock time and wakes the device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
    }
}
