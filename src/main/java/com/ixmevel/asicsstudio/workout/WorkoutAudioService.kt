/*
 * Keeps one player for the service's life: whichever of start or bind first carries a class
 * creates it, and later calls reuse it whatever class they bring. onDestroy releases it and drops
 * the notification.
 */
package com.ixmevel.asicsstudio.workout

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.ixmevel.asicsstudio.AudioSessionPlayer
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.model.FitnessClass

/**
 * Plays a class's audio (the instructor's track and its music station) for the workout screen.
 * Started and bound with the class under "classObj": it builds one AudioSessionPlayer, hands it
 * out through AudioServiceBinder and, while started, keeps playing in the foreground with a
 * notification that reopens the workout.
 */
class WorkoutAudioService : Service() {

    /**
     * Null until an intent carrying a FitnessClass arrives; cleared again on destroy.
     */
    private var binder: AudioServiceBinder? = null

    private fun sessionFor(intent: Intent?): AudioServiceBinder? {
        // An intent without a FitnessClass under classObj just returns the current binder, which
        // may still be null.
        val classObj = intent?.extras?.get("classObj") as? FitnessClass ?: return binder
        return binder ?: AudioServiceBinder(
            AudioSessionPlayer(this, classObj.instructionUrl, classObj.playlist)).also {
            binder = it
            // Runs only when the player is first made, so the notification is posted once per
            // service life.
            showNotification(classObj)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        sessionFor(intent)
        // The system does not recreate the service after its process is killed.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = sessionFor(intent)

    override fun onDestroy() {
        binder?.player?.release()
        binder = null
        stopForeground(true)
        super.onDestroy()
    }

    private fun showNotification(classObj: FitnessClass) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O; creating one again with an existing id is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(
                CHANNEL_ID, getString(R.string.workoutAudioChannel), NotificationManager.IMPORTANCE_LOW))
        }
        // SINGLE_TOP delivers the intent to a workout screen already on top instead of stacking
        // another one.
        val open = Intent(this, WorkoutViewPagerActivity::class.java)
            .putExtra("classObj", classObj)
            .putExtra("openedFromNotif", true)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.play)
            .setContentTitle(classObj.name)
            .setContentText(getString(R.string.workoutInProgress))
            .setOngoing(true)
            .setContentIntent(PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        // Reached from onBind too, so a service that is only bound also goes foreground.
        startForeground(NOTIFICATION_ID, notification)
    }

    companion object {
        private const val CHANNEL_ID = "workout_audio"
        /**
         * Any non-zero id works; startForeground refuses 0.
         */
        private const val NOTIFICATION_ID = 8
    }
}
