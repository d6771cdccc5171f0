/*
 * Turns each reminder alarm broadcast into a posted notification. It makes sure the channel named
 * by the key exists, builds the notification from the intent's extras, and posts it with the key
 * as tag and the day as id.
 */
package com.ixmevel.asicsstudio.managers;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ixmevel.asicsstudio.LandingActivity;
import com.ixmevel.asicsstudio.R;

/**
 * Posts the notification of a reminder alarm set by ActivityDependencyProvider; tapping it opens
 * the app.
 */
public class ReminderReceiver extends BroadcastReceiver {
    static final String EXTRA_KEY = "key";
    static final String EXTRA_TEXT = "text";
    static final String EXTRA_DAY = "day";

    @Override
    public void onReceive(Context context, Intent intent) {
        String key = intent.getStringExtra(EXTRA_KEY);
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists does not reset the importance the user chose,
            // so this can run on every alarm without undoing a channel the user has turned off.
            NotificationChannel channel = new NotificationChannel(key, context.getString(R.string.workoutRemindersChannel),
                    android.app.NotificationManager.IMPORTANCE_DEFAULT);
            ((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        PendingIntent openApp = PendingIntent.getActivity(context, 0, new Intent(context, LandingActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, key)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(intent.getStringExtra(EXTRA_TEXT))
                .setContentIntent(openApp)
                .setAutoCancel(true);
        // With the key as tag and the day as id, each weekday has one notification, and a later
        // alarm for the same day replaces it. A missing day extra gives id 0.
        NotificationManagerCompat.from(context).notify(key, intent.getIntExtra(EXTRA_DAY, 0), builder.build());
    }
}
