/*
 * Drives a workout playback screen: it turns the class's intervals into a scrolling list of
 * markers, binds an audio service, and keeps the view's timers, progress bar, interval list and
 * exercise preview in step with the player's position. setupView must run first, because its
 * binding callback calls attachBinder, which stores the binder that the playback methods use and
 * subscribes to the player's state, title, skip and position streams. On a fresh start, a READY
 * state begins a three-step countdown that starts playback, and a 10-second timeout tears
 * everything down if READY has not arrived. Pausing, scrubbing and leaving share the paused and
 * scrubbing flags. finishClass runs on FINISHED or on a confirmed leave; it releases the player,
 * saves a Workout and shows the summary.
 */
package com.ixmevel.asicsstudio.workout

import android.content.Context
import com.ixmevel.asicsstudio.PlayerState
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.managers.AnalyticsEventType
import com.ixmevel.asicsstudio.managers.AnalyticsManager
import com.ixmevel.asicsstudio.managers.SoundEffect
import com.ixmevel.asicsstudio.managers.SoundManager
import com.ixmevel.asicsstudio.managers.VideoPathProvider
import com.ixmevel.asicsstudio.managers.WorkoutRepository
import com.ixmevel.asicsstudio.model.ExerciseEntry
import com.ixmevel.asicsstudio.model.FitnessClass
import com.ixmevel.asicsstudio.model.Workout
import com.ixmevel.asicsstudio.util.CustomScrollLinearLayoutManager
import com.ixmevel.asicsstudio.util.ErrorLogger
import com.ixmevel.asicsstudio.util.ErrorType
import com.ixmevel.asicsstudio.util.RxProvider
import com.ixmevel.asicsstudio.util.TimeFormatter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.lang.ref.WeakReference
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

class WorkoutPresenter(
    view: WorkoutView,
    classObj: FitnessClass,
    classManager: WorkoutRepository,
    analyticsManager: AnalyticsManager,
    soundManager: SoundManager,
    exerciseVideoManager: VideoPathProvider,
    rxProvider: RxProvider,
    log: ErrorLogger
) : WorkoutPlayer {
    /**
     * Left empty; the presenter does no lifecycle work here.
     */
    fun onStop() {
        // no-op
    }

    fun onResume() {
        // no-op
    }

    fun onDetach() {
        // no-op
    }

    /**
     * Held weakly so the presenter does not keep the view alive; requireView throws if it has been
     * collected.
     */
    private val viewRef = WeakReference(view)
    /**
     * Set only in attachBinder, so any call that touches the player before the binding callback
     * fires throws UninitializedPropertyAccessException.
     */
    private lateinit var audioServiceBinder: AudioServiceBinder

    private val workoutClass: FitnessClass
    private val classManager: WorkoutRepository
    private val analyticsManager: AnalyticsManager
    private val soundManager: SoundManager
    private val exerciseVideoManager: VideoPathProvider
    private val rxProvider: RxProvider
    private val errorLogger: ErrorLogger

    /**
     * Reflects whether playback is paused. Position updates are ignored while it is true.
     */
    private var paused = false
    private var scrubbing = false
    /**
     * Records whether the class was already paused when a drag began, so finishScrub resumes only
     * a class that was playing.
     */
    private var pausedBeforeScrub = false

    private var titleSubscription: Disposable? = null
    private var canSkipSubscription: Disposable? = null
    private var stateSubscription: Disposable? = null
    private var positionSubscription: Disposable? = null
    private var timeoutSubscription: Disposable? = null

    /**
     * Set only through setVisible. When true, attachBinder treats the binding as rejoining a
     * workout in progress: no timeout is started, and READY skips the countdown.
     */
    private var visible = false
    /**
     * Last value from the player's can-skip stream; the skip button is enabled only when this is
     * true and the class is not paused.
     */
    private var canSkip = true

    /**
     * Laid out as placeholderCount empty markers, one marker per interval, then placeholderCount
     * more; with 5 intervals that is 25 items, and interval 0 sits at list position 10.
     */
    private val intervalItems: ArrayList<IntervalMarker> = ArrayList()
    private val placeholderCount = 10

    private var selectedTab = 0

    /**
     * Seek-bar position on a 0 to 1000 scale of the class length; for example, 450 s into an 1800
     * s class gives 250.
     */
    private var scrubProgress = 0f

    /**
     * Volumes use the same 0 to 1000 scale as the sliders and are divided by 1000 before reaching
     * the player.
     */
    private var instructorVolume = 1000f
    private var musicVolume = 1000f

    /**
     * Last audio position in seconds that was accepted while playing and not scrubbing; it is the
     * value saved with the workout and used for the completion band.
     */
    private var elapsedSeconds = 0.0
    /**
     * Starts at -1 so that the first valid interval index always counts as a change and fills in
     * the preview.
     */
    private var currentIntervalIndex = -1

    private var countdownStarted = false
    private var countdownFinished = false
    private var countdownSubscription: Disposable? = null
    /**
     * Number shown first in the countdown; it is decremented on each tick until it reaches 1.
     */
    private var countdown = 3

    /** When the class began: the end of the countdown. */
    private var startDate = Date()

    init {
        workoutClass = classObj
        this.classManager = classManager
        this.analyticsManager = analyticsManager
        this.soundManager = soundManager
        this.exerciseVideoManager = exerciseVideoManager
        this.rxProvider = rxProvider
        this.errorLogger = log
        // Leading placeholder items
        for (i in 1..placeholderCount) {
            // Placeholders carry no label or description and are never highlighted, because
            // highlightInterval only marks an interval's own position.
            intervalItems.add(IntervalMarker(label = null, description = null, highlighted = false))
        }

        // Build interval items list from class
        val intervals = workoutClass.intervals
        // Counts the intervals so that only the first one (index 0) starts highlighted.
        var index = 0
        val exerciseItems: MutableList<IntervalMarker> = ArrayList(intervals.size)
        for (entry in intervals) {
            val exercise = entry.exercise
            exerciseItems.add(IntervalMarker(
                label = exercise.nameResId,
                description = if (entry.incline != null) String.format(
                    "%.1f%%",
                    entry.incline
                ) else null,
                index == 0
            ))
            index++
        }
        // Adds the interval markers after the leading placeholders, so marker i lands at position
        // i + placeholderCount.
        intervalItems.addAll(ArrayList(exerciseItems))

        // Add additional placeholder intervals
        for (i in 1..placeholderCount) {
            intervalItems.add(IntervalMarker(null, null, false))
        }
    }

    /**
     * Besides logging, this starts playback, and it is called when the countdown ends. A null
     * instructor is logged as an empty name.
     */
    private fun logWorkoutStarted() {
        audioServiceBinder.player.play()
        analyticsManager.logEvent(
            AnalyticsEventType.APP, "Workout - Workout Started", mapOf(
                Pair("Class", workoutClass.name),
                Pair("Class ID", workoutClass.classId),
                Pair("Class Category", workoutClass.category.label),
                Pair("Class Category ID", workoutClass.category.ordinal),
                Pair("Instructor Name", workoutClass.instructor?.fullName ?: "")
            )
        )
    }

    private fun togglePause() {
        // Flips the flag before acting, so every later line reads the new state.
        paused = !paused

        if (!paused) {
            audioServiceBinder.player.play()
        } else {
            audioServiceBinder.player.pause()
        }

        requireView().workoutFragment.setPlayButtonState(paused)
        // Skip stays disabled while paused, even if the station allows skipping.
        requireView().workoutFragment.setSkipEnabled(!paused && canSkip)
        requireView().exercisePreviewFragment.setPlaybackControls(false, paused)
        if (paused) {
            // This text stays up while paused, because updateElapsedSeconds drops updates until
            // playback resumes.
            requireView().exercisePreviewFragment.showDescription(requireView().getString(R.string.paused))
        }
    }

    private fun intervalAt(seconds: Long): ExerciseEntry? {
        // The index comes from indexAt, which counts intervals in end-time order; past the end of
        // the class it is null, and the result is then null.
        val index = indexAt(seconds)
        if (index == null || index >= workoutClass.intervals.size) {
            return null
        }
        return workoutClass.intervals[index]
    }

    private fun updateElapsedSeconds(seconds: Double) {
        // Position polling keeps firing during a drag or pause, so without this check it would
        // overwrite the scrub preview and move elapsedSeconds.
        if (scrubbing || paused) {
            // Ignore reported times during scrubbing / pausing
            return
        }
        updateTimeDisplay(seconds, CustomScrollLinearLayoutManager.OnIntervalScrollListener.NORMAL)
        elapsedSeconds = seconds
    }

    private fun updateTimeDisplay(
        position: Double,
        scrollSpeed: CustomScrollLinearLayoutManager.OnIntervalScrollListener
    ) {
        // Position is clamped to the class length. In an 1800 s class at 1799.4 s, the remaining
        // time is ceil(0.6) = 1 s, and positions past the end show 0 remaining.
        val totalSeconds = workoutClass.totalDuration.coerceAtLeast(0.0)
        val clampedPosition = position.coerceAtMost(totalSeconds)
        val remaining = ceil((totalSeconds - clampedPosition).coerceAtLeast(0.0))

        val positionSeconds = clampedPosition.toLong()
        requireView().workoutFragment.setElapsedTimeText(TimeFormatter.format(positionSeconds))
        requireView().workoutFragment.setRemainingTimeText(TimeFormatter.format(remaining.toLong()))

        // Maps the position onto the 0 to 1000 seek-bar scale used by setWorkoutAudioMax.
        scrubProgress = (clampedPosition.toFloat() / totalSeconds.toFloat()) * 1000.0f
        requireView().workoutFragment.setWorkoutAudioProgress(scrubProgress)

        val intervalIndex = indexAt(positionSeconds)
        val currentInterval = intervalAt(positionSeconds)

        // With no current interval the end time is taken as 0, so the difference is negative and
        // is coerced to 0, showing zero time left in the interval.
        val remainingInterval =
            ceil(0.0.coerceAtLeast((currentInterval?.endTime ?: 0.0) - clampedPosition))
        val intervalSecondsString = TimeFormatter.format(remainingInterval.toLong())
        requireView().workoutFragment.setIntervalTimerText(intervalSecondsString)
        requireView().exercisePreviewFragment.showDescription(intervalSecondsString)

        // The list and preview are only rebuilt when the interval changes. A null index (past the
        // end) leaves the last interval in place.
        if (intervalIndex != null && intervalIndex != currentIntervalIndex) {
            highlightInterval(position)
            // Offset by the leading placeholders so that the list scrolls to the interval's own
            // row rather than to an empty one.
            val scrollIndex = intervalIndex + placeholderCount
            requireView().workoutFragment.scrollToInterval(scrollIndex, scrollSpeed)

            if (currentInterval != null) {
                requireView().exercisePreviewFragment.showTitle(requireView().getString(currentInterval.exercise.nameResId))

                val videoFilePath = exerciseVideoManager.getVideoPath(currentInterval.exercise)
                val imageResource = currentInterval.exercise.drawableResId
                // Falls back from a downloaded video file, to the exercise's drawable, to a
                // default image.
                if (videoFilePath != null && File(videoFilePath).exists()) {
                    requireView().exercisePreviewFragment.playVideo(videoFilePath)
                } else if (imageResource != null) {
                    requireView().exercisePreviewFragment.showPlaceholderImage(imageResource)
                } else {
                    requireView().exercisePreviewFragment.showPlaceholderImage(R.drawable.exercise_fullscreen_default)
                }
            }

            // Updated last, so the change check above compares against the interval shown before
            // this call.
            currentIntervalIndex = intervalIndex
        }
    }

    private fun logVolumeAdjusted(volumeType: String, percent: Float) {
        analyticsManager.logEvent(
            AnalyticsEventType.CLICK, "In-Activity - Adjusted Audio Volume", mapOf(
                Pair("Volume Type", volumeType),
                Pair("Percent of Total Volume", percent)
            )
        )
    }

    /**
     * Sorts a copy of the intervals by end time on every call and returns the first whose end time
     * is later than the given second. With ends at 60, 120 and 180: 75 gives 1, 180 gives null,
     * and any negative value gives null. A null endTime throws.
     */
    private fun indexAt(seconds: Long): Int? {
        val sortedIntervals: List<ExerciseEntry> =
            workoutClass.intervals.sortedWith(EndTimeComparator())
        for ((index, interval) in sortedIntervals.withIndex()) {
            if (seconds < interval.endTime!!.toLong() && seconds >= 0) {
                return index
            }
        }
        return null
    }

    private fun highlightInterval(position: Double) {
        // Rebuilds every marker with a new highlighted flag instead of changing one, so exactly
        // one row, the interval's own position, ends up highlighted.
        val index = indexAt(position.toLong())

        if (index != null) {
            for ((i, interval) in intervalItems.withIndex()) {
                intervalItems[i] = IntervalMarker(
                    label = interval.label,
                    description = interval.description,
                    highlighted = i == index + placeholderCount
                )
            }
        }
    }

    /**
     * Called repeatedly during a drag. Only the first call of a drag records the paused state and
     * logs the start, because scrubbing is still false then.
     */
    fun startScrub(progress: Float) {
        scrubProgress = progress

        // Converts the 0 to 1000 progress back to seconds; for example, 250 in an 1800 s class is
        // 450 s.
        val position = (scrubProgress / 1000.0f) * workoutClass.totalDuration

        if (!scrubbing) {
            // Read before pausing below, so it holds the state the user had before the drag.
            pausedBeforeScrub = paused

            val intervalAt = intervalAt(position.toLong())
            analyticsManager.logEvent(
                AnalyticsEventType.CLICK,
                "In-Activity - Started to scrub through a class", mapOf(
                    Pair("Start Time", position),
                    Pair("Current Interval", intervalAt?.exercise?.name ?: "N/A"),
                    Pair("Class Category ID", workoutClass.category.ordinal),
                    Pair("Class ID", workoutClass.classId),
                    Pair("Instructor Name", workoutClass.instructor?.fullName ?: "")

                )
            )
        }

        // Playback is paused for the drag, and finishScrub decides whether to resume it.
        if (!paused) {
            togglePause()
        }

        scrubbing = true
        // Called directly, not through updateElapsedSeconds, so the preview updates even though
        // the class is now paused and scrubbing.
        updateTimeDisplay(
            position,
            CustomScrollLinearLayoutManager.OnIntervalScrollListener.VERY_FAST
        )
    }

    fun finishScrub() {
        // Works in milliseconds for seekTo; progress 500 in an 1800 s class gives 900000 ms, and
        // the display below uses 900 s.
        val newPosition = ((scrubProgress / 1000.0f) * (workoutClass.totalDuration * 1000))
        audioServiceBinder.player.seekTo(newPosition.toInt())
        // Resumes only when the class was playing before the drag and is still paused.
        if (!pausedBeforeScrub && paused) {
            togglePause()
        }
        updateTimeDisplay(
            newPosition / 1000,
            CustomScrollLinearLayoutManager.OnIntervalScrollListener.VERY_FAST
        )
        // Cleared after the display update, so position polls are only accepted again once the
        // seek has been issued.
        scrubbing = false

        val intervalAt = intervalAt((newPosition / 1000).toLong())
        analyticsManager.logEvent(
            AnalyticsEventType.CLICK,
            "In-Activity - Finished scrubbing through a class", mapOf(
                Pair("End Time", newPosition / 1000),
                Pair("Current Interval", intervalAt?.exercise?.name ?: "N/A"),
                Pair("Class Category ID", workoutClass.category.ordinal),
                Pair("Class ID", workoutClass.classId),
                Pair("Instructor Name", workoutClass.instructor?.fullName ?: "")

            )
        )
    }

    // This is called when the audio track finishes as well as when the exit button is pressed
    private fun finishClass(stoppedByUser: Boolean) {
        // When reached from leaveClass the class is already paused, so this sync is ignored and
        // the last polled position, at most one poll old, is saved.
        syncElapsedFromAudio()
        // Stops the polls, the countdown and the timeout before the player is released, so that
        // none of them calls into a released player.
        disposeSubscriptions()
        // Release the media player and unbind the service
        audioServiceBinder.player.release()
        requireView().unbindAudioService(audioServiceBinder)

        analyticsManager.logEvent(
            AnalyticsEventType.CLICK,
            "In-Activity - Stopped a Class",
            mapOf(
                Pair("Class Category", workoutClass.category.label),
                Pair("Class Category ID", workoutClass.category.ordinal),
                Pair("Class", workoutClass.name),
                Pair("Class ID", workoutClass.classId),
                Pair("Instructor Name", workoutClass.instructor?.fullName ?: ""),
                Pair("Completed Class Percentage", getCompletionBand()),
                Pair("Class Ends Automatically", !stoppedByUser)
            )
        )

        // A second event with the same name but no properties.
        analyticsManager.logEvent("In-Activity - Stopped a Class")

        // Save completed workout
        val workout = Workout(
            UUID.randomUUID(),
            startDate,
            workoutClass.classId,
            elapsedSeconds,
            false,
            Date(),
            Date(0),
            false
        )
        classManager.saveWorkout(workout)

        requireView().showWorkoutSummary(workoutClass, elapsedSeconds)
        requireView().dismiss()
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    /**
     * The sound is chosen from the state before toggling, and the event name from the state after
     * it.
     */
    override fun togglePlayback() {
        soundManager.play(if (paused) SoundEffect.RESUME else SoundEffect.PAUSE)
        togglePause()

        val event = if (paused) "In-Activity - Paused a Class" else "In-Activity - Resumed a Class"

        analyticsManager.logEvent(
            AnalyticsEventType.CLICK, event, mapOf(
                Pair("Class", workoutClass.name),
                Pair("Class ID", workoutClass.classId),
                Pair("Class Category", workoutClass.category.label),
                Pair("Class Category ID", workoutClass.category.ordinal),
                Pair("Instructor Name", workoutClass.instructor?.fullName ?: ""),
                Pair(
                    "Current Tab",
                    if (selectedTab == 0) "List" else "Video"
                ),
                Pair("Completed Class Percentage", getCompletionBand())
            )
        )
    }

    fun setMusicVolume(volume: Float) {
        musicVolume = volume
        // Slider values from 0 to 1000 become 0.0 to 1.0 for the player.
        audioServiceBinder.player.setVolume(musicVolume / 1000)
    }

    fun setInstructorVolume(volume: Float) {
        instructorVolume = volume
        audioServiceBinder.player.setInstructorVolume(instructorVolume / 1000)
    }

    fun onTabSelected(tab: Int) {
        selectedTab = tab

        analyticsManager.logEvent(
            AnalyticsEventType.CLICK, "In-Activity - Tapped Tab on Workout View", mapOf(
                Pair("Button Pressed", if (tab == 0) "List" else "Video")
            )
        )
    }

    fun attachBinder(binder: AudioServiceBinder) {
       audioServiceBinder = binder

        // Rejoining a workout in progress: the elapsed time and pause state are taken from the
        // player instead of the defaults.
        if (visible) {
            // Attaching mid-workout
            syncElapsedFromAudio()
            paused = !audioServiceBinder.player.isPlaying
            requireView().workoutFragment.setPlayButtonState(paused)
        }

        subscribeToState()
        subscribeToTitle()
        subscribeToCanSkip()
        subscribeToPosition()

        if (!visible) {
            // On a fresh start, the first tick after 10 seconds tears down the session unless a
            // READY state has already disposed this subscription.
            timeoutSubscription =
                rxProvider.interval(10, TimeUnit.SECONDS, false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        disposeSubscriptions()

                        audioServiceBinder.player.release()
                        requireView().unbindAudioService(audioServiceBinder)
                        requireView().showAlertDialog(
                            R.string.timeoutTitle,
                            R.string.timeoutMessage,
                            R.string.ok, {
                                // Closing the alert also closes the workout screen, since the
                                // audio session is already gone.
                                requireView().dismiss()
                            }, null, null
                        )

                        errorLogger.logError(
                            requireView() as Context,
                            ErrorType.AUDIOSESSIONFAILURE,
                            this,
                            java.lang.Error("Class audio timed out.")
                        )
                    }, { throwable: Throwable ->
                        errorLogger.logError(
                            requireView() as Context,
                            ErrorType.AUDIOSESSIONFAILURE,
                            this,
                            throwable
                        )
                    })
        }
    }

    override fun onVideoPageReady() {
        // no-op
    }

    /**
     * Reports the slider value as a percentage; for example, 750 becomes 75%.
     */
    fun reportInstructorVolume() {
        logVolumeAdjusted("Instructor", (instructorVolume / 1000f) * 100f)
    }

    fun getIntervalItems(): List<IntervalMarker> {
        return intervalItems
    }

    fun leaveClass() {
        // Does nothing during the countdown of a fresh start; leaving is allowed once the
        // countdown is done, or when rejoining.
        if (!countdownFinished && !visible) {
            return
        }

        // Captured before pausing, so that Cancel resumes only a class that was playing.
        val wasPaused = paused
        soundManager.play(SoundEffect.CANCEL)
        if (!paused) {
            togglePause()
        }

        requireView().showAlertDialog(R.string.leaveClassTitle,
            R.string.leaveClassDescription,
            R.string.ok, {
                finishClass(true)
            },
            R.string.cancel,
            {
                if (!wasPaused) {
                    togglePause()
                }
            })
    }

    fun skipSong() {
        audioServiceBinder.player.skip()
        analyticsManager.logEvent(AnalyticsEventType.CLICK, "In-Activity - Skipped a Song")
    }

    fun reportMusicVolume() {
        logVolumeAdjusted("Music", (musicVolume / 1000f) * 100f)
    }

    /**
     * READY starts the countdown once; repeated READY states do nothing because startCountdown
     * checks countdownStarted. FINISHED ends the class as not stopped by the user.
     */
    fun subscribeToState() {
        // If observeState() returns null, no subscription is made and READY/FINISHED are never
        // handled.
        stateSubscription = audioServiceBinder.player.observeState()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe {
                when (it) {
                    PlayerState.READY -> {
                        if (!visible) {
                            startCountdown()
                            // Cancels the 10-second timeout set up in attachBinder, since the
                            // player has become ready in time.
                            timeoutSubscription?.dispose()
                        } else {
                            requireView().updateCountdown(true, null, false)
                        }
                    }
                    PlayerState.FINISHED -> {
                        finishClass(false)
                        stateSubscription?.dispose()
                    }
                    else -> {
                    }
                }
            }
    }

    fun subscribeToPosition() {
        // Polls the audio position every 100 ms on the main thread; this poll is what drives the
        // timers, seek bar and interval changes.
        positionSubscription =
            rxProvider.interval(100, TimeUnit.MILLISECONDS, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        syncElapsedFromAudio()
                    },
                    { throwable: Throwable ->
                        errorLogger.logError(
                            requireView() as Context,
                            ErrorType.AUDIOSESSIONFAILURE,
                            this,
                            throwable
                        )
                    })
    }

    fun subscribeToCanSkip() {
        canSkipSubscription = audioServiceBinder.player.observeCanSkip()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ skippable: Boolean ->
                canSkip = skippable
                // Skipping a song is allowed only while the station allows it and the class is not paused.
                requireView().workoutFragment.setSkipEnabled(!paused && canSkip)
            }) { throwable: Throwable ->
                errorLogger.logError(
                    requireView() as Context,
                    ErrorType.AUDIOSESSIONFAILURE,
                    this,
                    throwable
                )
            }
    }

    fun subscribeToTitle() {
        titleSubscription =
            audioServiceBinder.player.observeTitle()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ title: String ->
                    requireView().workoutFragment.setMarqueeText(title)
                }, { throwable: Throwable ->
                    errorLogger.logError(
                        requireView() as Context,
                        ErrorType.AUDIOSESSIONFAILURE,
                        this,
                        throwable
                    )
                })
    }

    /**
     * Only disposes the streams; the player and the service binding are released only by
     * finishClass or the timeout.
     */
    fun onDestroy() {
        disposeSubscriptions()
    }

    /**
     * Sets every slider's maximum to 1000 to match the presenter's 0 to 1000 scales, and shows the
     * last interval's end time as the starting interval timer. An empty interval list throws here.
     */
    fun setupView() {
        requireView().workoutFragment.setPlayButtonState(false)
        requireView().workoutFragment.setInstructorVolumeProgress(1000f)
        requireView().workoutFragment.setMusicVolumeProgress(1000f)
        requireView().workoutFragment.setInstructorVolumeMax(1000f)
        requireView().workoutFragment.setMusicVolumeMax(1000f)
        requireView().workoutFragment.setWorkoutAudioMax(1000f)
        requireView().workoutFragment.setIntervalTimerText(
            TimeFormatter.format(
                workoutClass.intervals.last().endTime!!.toLong()
            )
        )
        // Scrolls to the first real interval, which sits just after the leading placeholders.
        requireView().workoutFragment.scrollToInterval(
            placeholderCount,
            null
        )

        // Binding is asynchronous; attachBinder runs only when the service hands back its binder.
        requireView().bindAudioService(workoutClass) { binder: AudioServiceBinder ->
            attachBinder(binder)
        }
    }

    fun logMusicControlsOpened() {
        analyticsManager.logEvent(AnalyticsEventType.CLICK, "In-Activity - Opened Music Controls")
    }

    private fun syncElapsedFromAudio() {
        val position = audioServiceBinder.player.getPosition()
        // Player positions are in milliseconds; a null position counts as 0 s.
        updateElapsedSeconds((position?.toDouble() ?: 0.0) / 1000.0)
    }

    /**
     * Covers all six subscriptions. Only countdownSubscription is ever set back to null, by the
     * countdown itself.
     */
    private fun disposeSubscriptions() {
        countdownSubscription?.dispose()
        titleSubscription?.dispose()
        stateSubscription?.dispose()
        positionSubscription?.dispose()
        canSkipSubscription?.dispose()
        timeoutSubscription?.dispose()
    }

    private fun requireView(): WorkoutView {
        // Throws NullPointerException if the view has been collected.
        return viewRef.get()!!
    }

    private fun getCompletionBand(): String {
        // For example, 450 s of an 1800 s class is 25.0%, which truncates to 25 and gives
        // "11-25%". Any value of 76 or more, including over 100, gives "76-100%".
        val ratio = (elapsedSeconds / workoutClass.totalDuration) * 100.0
        val percent = ratio.toInt()
        return when {
            percent < 11 -> "0-10%"
            percent < 26 -> "11-25%"
            percent < 51 -> "26-50%"
            percent < 76 -> "51-75%"
            else -> "76-100%"
        }
    }

    private fun startCountdown() {
        // Guards against repeated READY states restarting the countdown.
        if (!countdownStarted) {
            countdownStarted = true
            soundManager.play(SoundEffect.DING)
            // Shows 3 at once with a ding. Each later tick shows 2, then 1, and the tick after 1
            // plays GO and starts the class.
            requireView().updateCountdown(false, countdown.toString(), false)
            countdownSubscription =
                rxProvider.interval(1, TimeUnit.SECONDS, true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (countdown == 1) {
                            soundManager.play(SoundEffect.GO)
                            requireView().updateCountdown(true, null, true)
                            // Disposed from inside its own callback so no further ticks arrive
                            // after the countdown ends.
                            countdownSubscription?.dispose()
                            countdownSubscription = null
                            countdownFinished = true
                            // The class start time is taken when the countdown ends, not when the
                            // screen opened.
                            startDate = Date()
                            logWorkoutStarted()
                        } else {
                            countdown--
                            soundManager.play(SoundEffect.DING)
                            requireView().updateCountdown(false, countdown.toString(), false)
                        }
                    }
        }
    }

    private class EndTimeComparator<T> : Comparator<T?> {
        override fun compare(o: T?, o1: T?): Int {
            // Casts both values to ExerciseEntry. compareValues orders a null end time before any
            // non-null one.
            return compareValues((o as ExerciseEntry).endTime, (o1 as ExerciseEntry).endTime)
        }
    }
}
