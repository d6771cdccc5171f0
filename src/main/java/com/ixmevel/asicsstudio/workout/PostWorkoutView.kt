package com.ixmevel.asicsstudio.workout

/**
 * The post-workout summary the PostWorkoutPresenter fills: texts, the earlier rating or the
 * rating input, and the way back to the main screen.
 */
interface PostWorkoutView {
    fun setTitleText(value: Int)

    fun setSubtitle(value: Int)

    fun setClassName(value: String)

    fun setCompletionTime(value: String)

    fun setDoneButtonText(value: Int)

    fun setInstructorHint(value: Int, instructorFirstName: String)

    fun showSubmittedRating(value: Int)

    fun enableRatingInput()

    fun openMainActivity()
}
