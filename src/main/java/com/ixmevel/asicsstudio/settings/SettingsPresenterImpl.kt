/*
 * Drives the settings screen through a weakly held view. start shows the version and logs the view
 * event. Each onResume rebuilds the six cells and replaces the click subscription. Taps are routed
 * by their string id in onCellClicked. A tap on the version text toggles between version and user
 * id. onDestroy disposes both the click subscription and any logout still running.
 */
package com.ixmevel.asicsstudio.settings

import com.ixmevel.asicsstudio.AppConfig
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.billing.BillingManager
import com.ixmevel.asicsstudio.managers.AnalyticsEventType
import com.ixmevel.asicsstudio.managers.AnalyticsManager
import com.ixmevel.asicsstudio.managers.NotificationManager
import com.ixmevel.asicsstudio.managers.SyncManager
import com.ixmevel.asicsstudio.managers.UserPreferences
import com.ixmevel.asicsstudio.util.ErrorLogger
import com.ixmevel.asicsstudio.util.ErrorType
import com.ixmevel.asicsstudio.util.LoggerProvider
import com.ixmevel.asicsstudio.util.TimeFormatter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

/**
 * The settings cells and what each does. Log out sends the workouts not yet synced, then clears
 * the session, the stored workouts and recommendations, and the reminders, and opens the landing
 * screen.
 */
class SettingsPresenterImpl(view: SettingsView, private val analyticsManager: AnalyticsManager, private val syncManager: SyncManager, private val userPreferences: UserPreferences, private val notificationManager: NotificationManager, private val billingManager: BillingManager) : SettingsPresenter {
    private val viewRef = WeakReference(view)
    /**
     * The !! throws once the view has been collected, so every call here must come while the
     * screen is alive.
     */
    private val view: SettingsView
        get() = viewRef.get()!!
    private val log: ErrorLogger by LoggerProvider.lazyLogger(this)
    /**
     * This holds only the logout sync. Disposing it before the sync finishes skips the clearing
     * steps.
     */
    private val disposables = CompositeDisposable()
    /**
     * The click subscription of the cells bound last.
     */
    private var clicks: Disposable? = null

    override fun start() {
        view.showVersion(TimeFormatter.appVersion(), TimeFormatter.appBuildString())
        analyticsManager.logEvent(AnalyticsEventType.VIEW, "Settings - Viewed Settings Screen")
    }

    /**
     * The cells are bound again each time the screen shows, after the reminder screen for one.
     */
    override fun onResume() {
        // Disposing first leaves only the subscription from this bind active, so one tap reaches
        // onCellClicked once.
        clicks?.dispose()
        // List order is the order the cells appear in. The third argument is the id that
        // onCellClicked matches.
        val models = listOf(
                SettingsAdapter.SettingsCellModel(view.getString(R.string.settingsWorkoutReminders), reminderDetail(), WORKOUT_REMINDERS),
                SettingsAdapter.SettingsCellModel(view.getString(R.string.settingsFeedback), null, FEEDBACK),
                SettingsAdapter.SettingsCellModel(view.getString(R.string.settingsSupport), null, SUPPORT),
                SettingsAdapter.SettingsCellModel(view.getString(R.string.settingsTerms), null, TERMS),
                SettingsAdapter.SettingsCellModel(view.getString(R.string.settingsPrivacy), null, PRIVACY),
                SettingsAdapter.SettingsCellModel(view.getString(R.string.settingsLogOut), null, LOG_OUT))
        clicks = view.bindModels(models).subscribe { onCellClicked(it) }
    }

    private fun reminderDetail(): String {
        // With no stored reminder, the cell shows the "off" string instead of a time.
        val reminder = userPreferences.getWorkoutReminder() ?: return view.getString(R.string.settingsReminderOff)
        // Zero-padded, so hour 7 and minute 5 show as "07:05".
        return String.format("%02d:%02d", reminder.hour, reminder.minute)
    }

    private fun onCellClicked(id: String) {
        // Every tap is logged before routing. An id with no branch below is logged and then does
        // nothing.
        analyticsManager.logEvent(AnalyticsEventType.CLICK, "Settings - Tapped a Cell", mapOf("Cell" to id))
        when (id) {
            WORKOUT_REMINDERS -> view.openWorkoutReminder()
            FEEDBACK -> view.showFeedbackDialog()
            SUPPORT -> view.openUrl(SUPPORT_URL)
            TERMS -> view.openUrl(AppConfig.environment.termsUrl)
            PRIVACY -> view.openUrl(AppConfig.environment.supportLink)
            // logOut runs only from the alert's confirm button. Cancel has no action.
            LOG_OUT -> view.showAlert(view.getString(R.string.settingsLogOut), view.getString(R.string.settingsLogOutMessage),
                    view.getString(R.string.settingsLogOut), { logOut() }, view.getString(R.string.cancel), null)
        }
    }

    private fun logOut() {
        // The progress indicator stays up until the subscribe block hides it on the main thread.
        view.showProgress(true)
        // A failed sync still logs out; the workouts it could not send are lost with the session.
        disposables.add(syncManager.syncWorkouts()
                .doOnError { log.logError(null, ErrorType.REQUESTFAILURE, this, it) }
                .onErrorComplete()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Reminders are cancelled for their stored days before userPreferences.clear
                    // erases the reminder that lists them.
                    userPreferences.getWorkoutReminder()?.let { notificationManager.cancelReminders(it.daysOfWeek) }
                    syncManager.clearWorkouts()
                    syncManager.clearRecommendations()
                    // This comes after the reads above that still need the stored session and
                    // reminder.
                    userPreferences.clear()
                    analyticsManager.logEvent(AnalyticsEventType.CLICK, "Settings - Logged Out")
                    view.showProgress(false)
                    // The progress indicator is hidden before leaving for the landing screen.
                    view.openLanding()
                })
    }

    override fun onVersionClicked(showingVersion: Boolean) {
        if (showingVersion) {
            // When the user id is null, the device info is shown in its place.
            view.showUserId(userPreferences.getUserId() ?: userPreferences.getDeviceInfo())
        } else {
            // The second tap restores the same text that start shows.
            view.showVersion(TimeFormatter.appVersion(), TimeFormatter.appBuildString())
        }
    }

    override fun onThumbsUpClicked() {
        // The feedback alert is closed before the store or the feedback page opens.
        view.dismissAlert()
        view.openPlayStore()
    }

    override fun onThumbsDownClicked() {
        view.dismissAlert()
        view.openUrl(FEEDBACK_URL)
    }

    override fun onDestroy() {
        // The click subscription is not in disposables, so it is disposed on its own.
        clicks?.dispose()
        disposables.dispose()
    }

    companion object {
        /**
         * Each of these ids is both the cell's match key and the "Cell" value sent with the tap
         * event.
         */
        const val WORKOUT_REMINDERS = "workoutReminders"
        const val FEEDBACK = "feedback"
        const val SUPPORT = "support"
        const val TERMS = "terms"
        const val PRIVACY = "privacy"
        const val LOG_OUT = "logOut"
        /**
         * The address opened by the Support cell; FEEDBACK_URL is the one opened after a thumbs
         * down.
         */
        const val SUPPORT_URL = "https://app.example/support"
        const val FEEDBACK_URL = "https://app.example/feedback"
    }
}
