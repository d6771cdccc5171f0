/*
 * Runs the post-workout screen for one finished class. On entry it plays a completion sound, logs
 * a view event and fills the view with the class name, formatted time and an instructor hint. It
 * then fetches any stored rating off the main thread and either shows it or, on error, lets the
 * user rate. A rating chosen through setRating is held until submitFeedback, which saves and logs
 * it only if it is positive. submitFeedback always logs a close event and returns to the main
 * activity, so setRating must come first for a rating to be saved.
 */
package com.ixmevel.asicsstudio.workout

import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.managers.AnalyticsEventType
import com.ixmevel.asicsstudio.managers.AnalyticsManager
import com.ixmevel.asicsstudio.managers.SoundEffect
import com.ixmevel.asicsstudio.managers.SoundManager
import com.ixmevel.asicsstudio.managers.WorkoutRepository
import com.ixmevel.asicsstudio.model.FitnessClass
import com.ixmevel.asicsstudio.util.TimeFormatter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

class PostWorkoutPresenter(view: PostWorkoutView,
                           private val classObj: FitnessClass,
                           private val completionTime: Double,
                           private val analyticsManager: AnalyticsManager,
                           private val soundManager: SoundManager,
                           private val classManager: WorkoutRepository) {

    /**
     * Weak so the presenter doesn't keep the view alive. Any access after the view is collected
     * throws, except in the fetch callbacks, which then do nothing.
     */
    private var viewRef: WeakReference<PostWorkoutView> = WeakReference(view)
    private val view: PostWorkoutView
        get() = viewRef.get()!!

    /**
     * -1 means no rating has been chosen; submitFeedback saves only values above zero, so -1 and 0
     * both skip the save.
     */
    private var rating = -1

    fun trackViewed() {
        soundManager.play(SoundEffect.COMPLETE)

        val instructorName = classObj.instructor?.fullName ?: ""

        analyticsManager.logEvent(AnalyticsEventType.VIEW, "Post Workout - Viewed post-workout page", mapOf<String, Any>(
                "Class Category" to classObj.category.name,
                "Class Category ID" to classObj.category.ordinal,
                "Class" to classObj.name,
                "Class ID" to classObj.classId,
                "Instructor Name" to instructorName))
    }

    fun showCompletion() {
        view.setTitleText(R.string.workoutComplete)
        view.setSubtitle(R.string.workoutNiceWork)

        view.setClassName(classObj.name.uppercase())
        // toLong truncates toward zero, so 95.9 seconds is formatted as 95.
        view.setCompletionTime(TimeFormatter.format(completionTime.toLong()))
        view.setDoneButtonText(R.string.done)

        // With no instructor, no hint is set and the view keeps its default.
        classObj.instructor?.let {
            view.setInstructorHint(R.string.additionalFeedbackText, it.firstName)
        }

        // Works on an IO thread and delivers on the main thread; success shows the stored stars,
        // any error enables input instead.
        classManager.getClassRating(classObj.classId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ publicWorkout -> viewRef.get()?.showSubmittedRating(publicWorkout.stars) },
                        { throwable -> viewRef.get()?.enableRatingInput() })
    }

    fun setRating(rating: Int) {
        this.rating = rating
    }

    fun submitFeedback(feedback: String) {
        // For example, setRating(4) then submitFeedback("") saves 4 with empty feedback and logs
        // both events; without setRating only the close event is logged.
        if(rating > 0) {
            classManager.saveClassRating(classObj, rating, feedback)

            val instructorName = classObj.instructor?.fullName ?: ""

            analyticsManager.logEvent(AnalyticsEventType.CLICK, "Post Workout - Rated a Class", mapOf<String, Any>(
                    "Class Category" to classObj.category.name,
                    "Class Category ID" to classObj.category.ordinal,
                    "Class" to classObj.name,
                    "Class ID" to classObj.classId,
                    "Instructor Name" to instructorName,
                    "Rating" to rating))
        }

        val instructorName = classObj.instructor?.fullName ?: ""

        // "Left Feedback" is sent as the string "true" or "false", and this event is logged
        // whether or not a rating was saved.
        analyticsManager.logEvent(AnalyticsEventType.CLICK, "Post Workout - Closed Post Workout Page", mapOf<String, Any>(
                "Class Category" to classObj.category.name,
                "Class Category ID" to classObj.category.ordinal,
                "Class" to classObj.name,
                "Class ID" to classObj.classId,
                "Instructor Name" to instructorName,
                "Left Feedback" to (feedback.isNotEmpty()).toString()))

        // Navigates straight away; the saveClassRating result is not awaited.
        view.openMainActivity()
    }
}
