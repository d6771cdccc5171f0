package com.ixmevel.asicsstudio.workout

import com.ixmevel.asicsstudio.classDetails.ExerciseScreenPresenter

/**
 * The workout presenter as the video page (ExercisePreviewFragment) drives it: the page's
 * play/pause button (onStart) toggles playback; its view-ready call (onPlayClicked) needs nothing
 * more, since the position updates fill the page.
 */
interface WorkoutPlayer : ExerciseScreenPresenter {
    fun togglePlayback()

    fun onViewDetached()

    override fun onStart() = togglePlayback()

    override fun onPlayClicked() = onViewDetached()
}
