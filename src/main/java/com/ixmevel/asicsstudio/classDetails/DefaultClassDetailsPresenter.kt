package com.ixmevel.asicsstudio.classDetails

import com.ixmevel.asicsstudio.managers.AnalyticsEventType
import com.ixmevel.asicsstudio.managers.AnalyticsManager
import com.ixmevel.asicsstudio.managers.UserStore
import com.ixmevel.asicsstudio.managers.VideoPathProvider
import com.ixmevel.asicsstudio.managers.WorkoutRepository
import com.ixmevel.asicsstudio.model.Exercise
import com.ixmevel.asicsstudio.model.FitnessClass
import com.ixmevel.asicsstudio.paywall.PaywallIntents
import java.io.File
import java.lang.ref.WeakReference

/**
 * The default implementation of the `ClassDetailsPresenter` interface.
 *
 * @param view the view being represented by this presenter
 * @param classObj the class of this view
 * @param isPremium whether starting this class may lead to the paywall
 * @param analyticsManager object managing analytics events
 * @param settings user settings checked before showing the paywall
 * @param exerciseVideoManager manager for returning the appropriate video paths for specific exercises
 * @param paywallFactory factory for creating appropriate paywall for this screen
 * @param classManager manager for fetching the workout of this class
 */
class DefaultClassDetailsPresenter(view: ClassDetailsView,
                                   private val classObj: FitnessClass,
                                   private val isPremium: Boolean,
                                   private val analyticsManager: AnalyticsManager,
                                   private val settings: UserStore,
                                   private val exerciseVideoManager: VideoPathProvider,
                                   private val paywallFactory: PaywallIntents,
                                   private val classManager: WorkoutRepository) : ClassDetailsPresenter {

    /**
     * The view is held weakly so the presenter does not keep it alive. requireView throws once the
     * view has been collected.
     */
    private val viewRef : WeakReference<ClassDetailsView> = WeakReference(view)

    // 0 is the equipment tab, 1 the exercises tab
    override fun loadCells(cellType: Int) : ArrayList<ClassDetailsAdapter.CellModel> {
        // These indexes must match onTabSelected: 0 is equipment, 1 is exercises. Both lists are
        // built once at construction, and each call returns that same instance. Any other index
        // gets a new empty list.
        return when (cellType) {
            0 -> {
                equipment
            }
            1 -> {
                exercises
            }
            else -> ArrayList()
        }
    }

    override fun loadClass() {
        // The second argument is true only for a premium class while settings.isReady is false,
        // the same test onStartClassClicked uses for the paywall.
        requireView().showClass(classObj, isPremium && !settings.isReady)
        // The fetch runs on the io scheduler and results arrive on the main thread, so the view
        // calls in both callbacks run on the UI thread.
        classManager.getClassRating(classObj.classId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        { workout ->
                            viewRef.get()?.showRating(workout.stars)
                        },
                        { error ->
                            viewRef.get()?.hideRating()
                        }
                )
    }

    override fun openExerciseDetails(exercise: Exercise) {
        val videoPath: String? = exerciseVideoManager.getVideoPath(exercise)
        val videoFile = videoPath?.let { File(it) }

        // The detail screen opens only when a local video file exists or the exercise has a remote
        // URL. The tap is tracked either way.
        if (videoFile?.exists() == true || exercise.videoUrl != null) {
            requireView().openExerciseDetails(exercise)
        }

        analyticsManager.logEvent(AnalyticsEventType.CLICK, "Class Discovery - Tapped exercise demonstration video",
                mapOf("Exercise Name" to exercise.name,
                        "Class Category" to classObj.category.label,
                        "Class Category ID" to classObj.category.ordinal,
                        "Class" to classObj.name,
                        "Class ID" to classObj.classId))
    }

    override fun onStartClassClicked() {
        if (!settings.isReady && isPremium) {
            requireView().startActivity(paywallFactory.hardPaywallIntent(true))
        } else {
            requireView().startWorkout(classObj)
        }

        // The instructor must be non-null, or this throws while building the event properties,
        // before anything is tracked.
        analyticsManager.logEvent(AnalyticsEventType.CLICK, "Class Discovery - Tapped start class button",
                mapOf("Class" to classObj.name,
                        "Class ID" to classObj.classId,
                        "Class Category" to classObj.category.label,
                        "Class Category ID" to classObj.category.ordinal,
                        "Instructor Name" to classObj.instructor!!.fullName))
        analyticsManager.logEvent("Class Discovery - Tapped start class button")
    }

    override fun onTabSelected(tabIndex: Int) {
        val tabName: String

        tabName = when (tabIndex) {
            0 -> "Equipment"
            1 -> "Exercises"
            else -> "N/A"
        }

        analyticsManager.logEvent(AnalyticsEventType.CLICK, "Class Discovery - Tapped Class Details Tab on Class Description",
                mapOf("Button Pressed" to tabName))
    }

    override fun onStart() {
        analyticsManager.logEvent(AnalyticsEventType.VIEW, "Class Discovery - Viewed class description page",
                mapOf("Class" to classObj.name,
                        "Class ID" to classObj.classId,
                        "Class Category" to classObj.category.label,
                        "Class Category ID" to classObj.category.ordinal,
                        "Instructor Name" to classObj.instructor!!.fullName))
    }

    private fun requireView() = viewRef.get()!!

    /**
     * Property initializers run in declaration order, so viewRef is already set here. These lists
     * call requireView during construction and must stay declared after it.
     */
    private val equipment = ArrayList<ClassDetailsAdapter.CellModel>(classObj.equipment.size)
            .apply {
                val equipmentCells = classObj.equipment.map { equipment ->
                    ClassDetailsAdapter.EquipmentCellModel(
                            requireView().getString(equipment.nameResId).uppercase(),
                            equipment.iconResId)
                }.sortedBy { it.title }

                addAll(equipmentCells)
            }
    private val exercises = ArrayList<ClassDetailsAdapter.CellModel>(classObj.intervals.size)
            .apply {
                // Intervals without an exercise, and exercises without a thumbnail, are dropped. An
                // exercise used in several intervals yields one cell per interval. Cells are
                // sorted by the upper-cased title.
                val exerciseCells = classObj.intervals
                        .map { interval ->
                            interval.exercise
                        }.filterNotNull()
                        .mapNotNull { exercise ->
                            val thumbnail = exercise.drawableResId ?: return@mapNotNull null

                            ClassDetailsAdapter.ExerciseCellModel(
                                    requireView().getString(exercise.nameResId).uppercase(),
                                    thumbnail,
                                    exercise)
                        }.sortedBy { it.title }

                addAll(exerciseCells)
            }
}
