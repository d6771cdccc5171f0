package com.ixmevel.asicsstudio.workout

import com.ixmevel.asicsstudio.util.CustomScrollLinearLayoutManager

/**
 * The workout's list page: intervals, play/pause, the scrub bar, times, the music title, skip and
 * the two volume sliders (0..1000 scales).
 */
interface WorkoutListView {
    fun setInstructorVolumeMax(max: Float)

    /** A null speed jumps to the interval and centres it; otherwise it scrolls there at that speed. */
    fun scrollToInterval(position: Int, speed: CustomScrollLinearLayoutManager.OnIntervalScrollListener?)

    fun setIntervalTimerText(text: String)

    /** true shows the play icon (the class is paused). */
    fun setPlayButtonState(paused: Boolean)

    fun setWorkoutAudioProgress(progress: Float)

    fun setElapsedTimeText(text: String)

    fun setSkipEnabled(shouldEnable: Boolean)

    fun setMusicVolumeProgress(progress: Float)

    fun setInstructorVolumeProgress(progress: Float)

    fun setWorkoutAudioMax(max: Float)

    fun setMusicVolumeMax(max: Float)

    fun setRemainingTimeText(text: String)

    fun setMarqueeText(name: String)
}
