package com.ixmevel.asicsstudio.workout

import com.ixmevel.asicsstudio.classDetails.PresenterHolder
import com.ixmevel.asicsstudio.classDetails.VideoPlayerView
import com.ixmevel.asicsstudio.model.FitnessClass

/**
 * The workout screen the WorkoutPresenter drives: the list page, the video page, the countdown
 * overlay, dialogs and the audio service binding. It hands its presenter to the video page.
 */
interface WorkoutView : PresenterHolder {
    var presenter: WorkoutPresenter

    val workoutFragment: WorkoutListView

    val exercisePreviewFragment: VideoPlayerView

    fun getString(resId: Int): String

    fun showAlertDialog(titleResId: Int,
                        messageResId: Int,
                        okTitleResId: Int,
                        okAction: (() -> Unit)?,
                        cancelTitleResId: Int?,
                        cancelAction: (() -> Unit)?)

    fun showWorkoutSummary(classObj: FitnessClass, completionTime: Double)

    fun bindAudioService(classObj: FitnessClass, completion: (IWorkoutAudioServiceBinder) -> Unit)

    fun unbindAudioService(binder: IWorkoutAudioServiceBinder)

    /** hidden hides the overlay; a null title shows the spinner in place of the countdown text. */
    fun updateCountdown(hidden: Boolean, title: String?, animated: Boolean)

    fun dismiss()
}
