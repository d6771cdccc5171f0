/*
 * Loads every stored workout with its class, sorts them newest first, and gives the view one cell
 * per row; taps look the row up by position. Removing and restoring edit the kept rows and a list
 * of deleted rows together. Each change is then saved on the io scheduler with the workout marked
 * unsynced. Errors are logged with a null context.
 */
package com.ixmevel.asicsstudio.history

import com.ixmevel.asicsstudio.challengelist.IntentFactory
import com.ixmevel.asicsstudio.classList.CellModel
import com.ixmevel.asicsstudio.managers.AnalyticsEventType
import com.ixmevel.asicsstudio.managers.AnalyticsManager
import com.ixmevel.asicsstudio.managers.UserPreferences
import com.ixmevel.asicsstudio.managers.database.ReactiveStore
import com.ixmevel.asicsstudio.model.FitnessClass
import com.ixmevel.asicsstudio.model.Workout
import com.ixmevel.asicsstudio.util.ErrorLogger
import com.ixmevel.asicsstudio.util.ErrorType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.Date

/**
 * The past workouts, newest first. The rows kept here follow the list on screen, so a position
 * from the view is an index into them. A deleted workout is only marked deleted, so the next
 * workout sync sends the deletion to the server.
 */
class HistoryPresenterImpl(view: HistoryView, private val store: ReactiveStore, private val intentFactory: IntentFactory, private val analyticsManager: AnalyticsManager, private val userPreferences: UserPreferences, private val log: ErrorLogger) : HistoryPresenter {
    private val viewRef = WeakReference(view)
    private val view: HistoryView
        get() = viewRef.get()!!
    private val disposables = CompositeDisposable()
    /**
     * Positions passed to removeWorkout and restoreWorkout are indexes into this list, so it must
     * stay in the same order as the cells on screen.
     */
    private val rows = mutableListOf<Pair<Workout, FitnessClass>>()
    /**
     * Deleted rows with the position each was removed from, latest last.
     */
    private val deleted = mutableListOf<Pair<Int, Pair<Workout, FitnessClass>>>()

    override fun start() {
        view.showName(userPreferences.getUserName())
        analyticsManager.logEvent(AnalyticsEventType.VIEW, "History - Viewed History Screen")
        disposables.add(store.getClassesWithWorkouts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ pairs ->
                    rows.clear()
                    // Descending startDate puts the newest workout at position 0, the same order
                    // as the cells built next.
                    rows.addAll(pairs.sortedByDescending { it.first.startDate })
                    val locked = !userPreferences.isReady()
                    val cells = rows.map<Pair<Workout, FitnessClass>, CellModel> { intentFactory.classListCellModel(it.second, it.first, locked) }
                    // The handler reads rows when the tap happens, so after a remove or restore a
                    // position maps to the row now shown there.
                    disposables.add(view.showWorkouts(cells.toMutableList()).subscribe { position ->
                        val fitnessClass = rows.getOrNull(position)?.second ?: return@subscribe
                        analyticsManager.logEvent(AnalyticsEventType.CLICK, "History - Tapped a Class",
                                mapOf("Class" to fitnessClass.name, "Class ID" to fitnessClass.classId))
                        view.startActivity(intentFactory.classDetailsIntent(fitnessClass, true))
                    })
                }, {
                    // No context is passed to the logger here.
                    log.logError(null, ErrorType.DATABASEFAILURE, this, it)
                }))
    }

    override fun removeWorkout(position: Int) {
        // position must be a current row index, or removeAt throws.
        val row = rows.removeAt(position)
        deleted.add(Pair(position, row))
        save(row.first, true)
    }

    override fun restoreWorkout(position: Int) {
        // Example: removing position 2 twice records (2, a) and then (2, b). Restoring position 2
        // takes b, the later one, and puts it back at 2.
        val index = deleted.indexOfLast { it.first == position }
        // A position with no deleted row is ignored.
        if (index < 0) return
        val row = deleted.removeAt(index).second
        rows.add(position, row)
        save(row.first, false)
    }

    /**
     * Marks the change as not yet synced, with the time it was made, so the sync sends it.
     */
    private fun save(workout: Workout, isDeleted: Boolean) {
        workout.isDeleted = isDeleted
        workout.isSynced = false
        workout.setLastUpdatedOnClient(Date())
        // The workout object is changed before the save runs, and a failed save is only logged.
        disposables.add(store.saveWorkout(workout)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { log.logError(null, ErrorType.DATABASEFAILURE, this, it) }))
    }

    override fun onSettingsClicked() {
        view.openSettings()
    }

    override fun onDestroy() {
        disposables.dispose()
    }
}
