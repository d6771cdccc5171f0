/*
 * Presents the workout reminder screen. It loads any saved reminder, lets the user toggle weekdays
 * and pick a time, and on finish schedules one notification per chosen day and saves the reminder.
 * State lives in selectedDays (day numbers starting at 1), hour and minute (7:30 by default), and
 * dayModels (seven models, indexed 0 to 6). onLayoutReady must build dayModels before day taps or
 * resetDays use them. Finishing is gated on notification permission, and the view is held weakly
 * and read with !!.
 */
package com.ixmevel.asicsstudio.onboarding

import android.content.Context
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.managers.AnalyticsEventType
import com.ixmevel.asicsstudio.managers.AnalyticsManager
import com.ixmevel.asicsstudio.managers.NotificationManager
import com.ixmevel.asicsstudio.managers.NotificationType
import com.ixmevel.asicsstudio.managers.PreferencesStore
import com.ixmevel.asicsstudio.util.ErrorLogger
import com.ixmevel.asicsstudio.util.ErrorType
import com.ixmevel.asicsstudio.util.LoggerProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar

class WorkoutReminderPresenterImpl(
        view: WorkoutReminderView,
        private val entryPoint: EntryPoint,
        private val notifManager: NotificationManager,
        private val settings : PreferencesStore,
        private val onboardingFactory: OnboardingIntentFactory,
        private val analyticsManager: AnalyticsManager) : WorkoutReminderPresenter {

    private val viewRef = WeakReference(view)
    private val log: ErrorLogger by LoggerProvider.lazyLogger(this)
    private val disposables = CompositeDisposable()

    /**
     * A var because onLayoutReady replaces it with the saved reminder's day set. Later toggles
     * then act on that same object.
     */
    private var selectedDays = hashSetOf<Int>()
    private var hour = 7
    private var minute = 30
    private val dayModels = ArrayList<DayOfWeekModel>()

    private val view: WorkoutReminderView get() = viewRef.get()!!

    private fun trackButtonTap(buttonPressed: String) {
        analyticsManager.logEvent(AnalyticsEventType.CLICK, "Settings - Tapped Button on Workout Reminder Page", mapOf(
                "Button Pressed" to buttonPressed))
    }

    private fun trackConfirmation(success: Boolean) {
        analyticsManager.logEvent(AnalyticsEventType.VIEW, "Settings - Viewed Workout Reminder Confirmation", mapOf(
                "Alert Type" to if (success) "Success" else "Failed"
        ))
    }

    /**
     * Runs the action only when reminder notifications are allowed. Otherwise the permissions
     * dialog is shown instead.
     */
    private fun requestPermissionsOrRun(action: () -> Unit) {
        // Checks permission under the WORKOUT_REMINDERS key. If it is off, the action is skipped
        // entirely.
        if (notifManager.isEnabled(NotificationType.WORKOUT_REMINDERS.key)) {
            action()
        } else {
            showPermissionsDialog()
        }
    }

    private fun showPermissionsDialog() {
        view.showConfirmDialog(
                view.getString(R.string.workoutRemindersNeedPermissionsTitle),
                view.getString(R.string.workoutRemindersNeedPermissionsMessage),
                view.getString(R.string.ok), null, null, null)
        // A missing permission is logged as a failed confirmation.
        trackConfirmation(false)
    }

    private fun formatClock(hour: Int, minute: Int): String {
        val time = formatClockLowerCase(hour, minute)

        // Hours 4 to 11 give the morning text and 12 to 16 the afternoon text. All other hours (17
        // to 23 and 0 to 3) give the evening text, so 2:00 counts as evening.
        val format = when (hour) {
            in 4..11 -> R.string.morningWorkoutReminder
            in 12..16 -> R.string.afternoonWorkoutReminder
            else -> R.string.eveningWorkoutReminder
        }

        return format.let { String.format(view.getString(it), time) }
    }

    private fun formatClockLowerCase(hour: Int, minute: Int): String {
        // Uses a 12-hour pattern in the view's locale, then lowercases the result. In an English
        // locale, 7:30 gives "7:30 am".
        val format = SimpleDateFormat("h:mm aa", view.locale)
        // Only hour and minute are set on today's calendar, and the pattern prints nothing else.
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, hour)
        cal.set(Calendar.MINUTE, minute)
        return format.format(cal.time).lowercase()
    }

    /**
     * Empties the selection and every day model. The finish action ends up disabled because no day
     * remains.
     */
    private fun resetDays() {
        selectedDays.clear()

        dayModels.forEachIndexed { index, model ->
            view.refreshDay(index)
            model.isSelected = false
        }

        view.setEnabled(selectedDays.isNotEmpty())
    }

    override fun onLayoutReady() {
        // A saved reminder is kept only while notifications are still allowed. Otherwise its
        // scheduled reminders are cancelled and it is deleted, so the screen starts from the 7:30
        // default.
        settings.workoutReminder?.run {
            if (notifManager.isEnabled(NotificationType.WORKOUT_REMINDERS.key)) {
                view.showDisableAction()
                selectedDays = this.daysOfWeek
                // Labelled receivers are needed because the reminder's hour and minute shadow the
                // presenter's fields.
                this@WorkoutReminderPresenterImpl.hour = this@run.hour
                this@WorkoutReminderPresenterImpl.minute = this@run.minute
                view.showTime(formatClockLowerCase(hour, minute))
            } else {
                notifManager.cancelReminders(daysOfWeek)
                settings.workoutReminder = null
            }
        }

        // Builds seven models starting with Sunday. Model i is selected when day i+1 is saved, so
        // index 0 matches day 1.
        dayModels.clear()
        // Day numbers start at 1
        dayModels.addAll(listOf("S", "M", "T", "W", "T", "F", "S").mapIndexed { index, day ->
            DayOfWeekModel(day, selectedDays.contains(index + 1))
        })

        disposables.add(view.showDays(dayModels)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Converts the 0-based tap index to a day number. For example, tapping index 1
                    // ("M") toggles day 2.
                    val day = it + 1
                    val model = dayModels[it]
                    model.isSelected = !model.isSelected
                    if (model.isSelected) {
                        selectedDays.add(day)
                    } else {
                        selectedDays.remove(day)
                    }
                    // Any toggle reveals the finish action, but it stays enabled only while at
                    // least one day is chosen.
                    view.showFinishAction()
                    view.setEnabled(selectedDays.isNotEmpty())
                    view.refreshDay(it)
                }, {
                    log.logError(view as Context, ErrorType.UIFAILURE, this, Throwable("Error processing workout reminder day of week click."))
                })
        )

        view.setEnabled(selectedDays.isNotEmpty())
    }

    /**
     * A new time is not scheduled here; it takes effect only when finish is pressed.
     */
    override fun onTimeSet(hour: Int, minute: Int) {
        this.hour = hour
        this.minute = minute
        view.showTime(formatClockLowerCase(hour, minute))
        view.showFinishAction()

        view.setEnabled(selectedDays.isNotEmpty())
    }

    /**
     * From settings, skip only logs the tap.
     */
    override fun onSkipClicked() {
        if (entryPoint == EntryPoint.ONBOARDING) {
            view.startActivity(onboardingFactory.authIntent(false, true))
        }
        trackButtonTap("Skip")
    }

    override fun onChangeTimeClicked() {
        view.showTimePicker(hour, minute)
    }

    /**
     * Not gated on permission. It cancels and deletes the stored reminder, then clears the day
     * selection.
     */
    override fun onDisableClicked() {
        settings.workoutReminder?.run {
            notifManager.cancelReminders(daysOfWeek)
        }

        settings.workoutReminder = null
        resetDays()
        view.showConfirmDialog(
                view.getString(R.string.workoutRemindersReminderDisabledTitle),
                view.getString(R.string.workoutRemindersReminderDisabledMessage),
                view.getString(R.string.ok), {
                    // After OK, finish is shown again but stays disabled unless days were picked
                    // after the reset.
                    view.showFinishAction()
                    view.setEnabled(selectedDays.isNotEmpty())
                }, null, null)
        trackConfirmation(true)
    }

    /**
     * The "Set Reminder" tap is logged whether or not permission allowed the action.
     */
    override fun onFinishClicked() {
        requestPermissionsOrRun {
            // The old reminders are cancelled first, so days removed from the selection stop
            // firing.
            settings.workoutReminder?.run {
                notifManager.cancelReminders(daysOfWeek)
            }

            // One reminder is scheduled per chosen day, each carrying the morning, afternoon or
            // evening text from formatClock.
            selectedDays.forEach { day ->
                notifManager.scheduleReminder(NotificationType.WORKOUT_REMINDERS.key, formatClock(hour, minute), day, hour, minute)
            }
            // Saved with the same set object that later toggles modify.
            settings.workoutReminder = WorkoutReminder(hour, minute, selectedDays)
            view.showConfirmDialog(
                    view.getString(R.string.workoutRemindersReminderSetTitle),
                    view.getString(R.string.workoutRemindersReminderSetMessage),
                    view.getString(R.string.ok), {
                // Onboarding continues to sign-in, while settings switches the screen to its
                // disable action.
                if (entryPoint == EntryPoint.ONBOARDING) {
                    view.startActivity(onboardingFactory.authIntent(false, true))
                } else if (entryPoint == EntryPoint.SETTINGS) {
                    view.showDisableAction()
                }
            }, null, null)
            trackConfirmation(true)
        }
        trackButtonTap("Set Reminder")
    }

    override fun onResume() {
        analyticsManager.logEvent(AnalyticsEventType.VIEW, "Settings - Viewed Workout Notification Setup", mapOf(
                "Source" to entryPoint.label))
    }
}
