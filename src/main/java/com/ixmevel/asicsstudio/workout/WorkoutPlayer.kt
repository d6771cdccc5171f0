package com.ixmevel.asicsstudio.workout

import com.ixmevel.asicsstudio.classDetails.ExerciseScreenPresenter

/**
 * The workout presenter as the video page (ExercisePreviewFragment) drives it: the page's
 * play/pause button toggles playback; its view-ready call needs nothing more, since the position
 * updates fill the page.
 */
interface WorkoutPlayer : ExerciseScreenPresenter {
    fun togglePlayback()

    fun onVideoPageReady()

    override fun onPlayPauseClicked() = togglePlayback()

    override fun onPlayerViewReady() = onVideoPageReady()
}
