/*
 * Shows the workout classes of the current challenge as a list. On start it logs a view event,
 * then fetches the challenge's classes off the main thread and puts them back in the order the
 * challenge lists their ids. It pairs each class's cell model with a tap action. The view reports
 * taps as indices, and each index runs the matching action. One CompositeDisposable holds both
 * subscriptions until onDestroy, and the view is held only through a weak reference.
 */
package com.ixmevel.asicsstudio.challengelist

import android.content.Context
import com.ixmevel.asicsstudio.challenge.ChallengeIntents
import com.ixmevel.asicsstudio.challenge.ChallengeListView
import com.ixmevel.asicsstudio.managers.AnalyticsEventType
import com.ixmevel.asicsstudio.managers.AnalyticsManager
import com.ixmevel.asicsstudio.managers.WorkoutRepository
import com.ixmevel.asicsstudio.model.FitnessClass
import com.ixmevel.asicsstudio.util.ErrorLogger
import com.ixmevel.asicsstudio.util.ErrorType
import com.ixmevel.asicsstudio.util.LoggerProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

class ChallengeListPresenter(view: ChallengeListView, private val classManager: WorkoutRepository, private val analyticsManager: AnalyticsManager, private val challengeFactory: ChallengeIntents, private val classCatalogFactory: IntentFactory) : LifecycleCallbacks {
    private val log: ErrorLogger by LoggerProvider.lazyLogger(this)
    private var classes = listOf<FitnessClass>()
    /**
     * Holds both the load subscription and the nested tap subscription, so one dispose in
     * onDestroy cancels both.
     */
    private val disposables = CompositeDisposable()

    //region LifecycleCallbacks

    override fun onStart() {
        analyticsManager.logEvent(
            AnalyticsEventType.VIEW,
            "Challenge - Viewed Challenge List Screen",
            mapOf("Challenge Name" to "21 Day Challenge"))

        loadClasses()
    }

    override fun onInfoClicked() {
        view.startActivity(challengeFactory.createInfoIntent(false))
    }

    override fun onDestroy() {
        disposables.dispose()
    }

    //endregion

    private fun loadClasses() {
        val challenge = ChallengeHolder.companion.challenge
        disposables.add(classManager.getClassesByIds(challenge.classIds, true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // Keep the order in which the challenge lists its classes
            val sortedClasses = it.sortedWith(Comparator { lhs, rhs ->
                val lhsIndex = challenge.classIds.indexOf(lhs.classId)
                // indexOf gives -1 for an id missing from the challenge, so such classes sort
                // first, and a repeated id uses its first position. With classIds [7, 3], class 7
                // gets 0 and class 3 gets 1, so class 7 comes first.
                val rhsIndex = challenge.classIds.indexOf(rhs.classId)
                when {
                    lhsIndex < rhsIndex -> -1
                    lhsIndex > rhsIndex -> 1
                    else -> 0
                }
            })
            this.classes = sortedClasses

            // Each closure captures its list position i, so a tap index from the view maps back to
            // the same class and its analytics order.
            val cellActions = sortedClasses.mapIndexed { i, fitnessClass ->
                classCatalogFactory.classListCellModel(fitnessClass, null, false).let {
                    it to fun () {
                        view.openClassDetails(fitnessClass)
                        analyticsManager.logEvent(
                            AnalyticsEventType.CLICK,
                            "Class Discovery - Tapped a Class from Challenge List",
                            mapOf(
                                "Class" to fitnessClass.name,
                                "Class ID" to fitnessClass.classId,
                                "Class List Order" to i,
                                "Instructor Name" to fitnessClass.instructor!!.fullName))
                    }
                }
            }

            val cells = cellActions.map { it.first }

            // The index must be a position in the cells list just passed to showClasses. Errors
            // here and in the load are logged with the view cast to Context, so the view has to be
            // a Context.
            disposables.add(view.showClasses(cells).observeOn(AndroidSchedulers.mainThread()).subscribe({ index: Int ->
                cellActions[index].second.invoke()
            }, { e -> log.logError(view as Context, ErrorType.UIFAILURE, this, e) }))
        }, { error -> log.logError(view as Context, ErrorType.DATABASEFAILURE, this, error) }))
    }

    private val view: ChallengeListView get() = viewRef.get()!!
    /**
     * In this initializer, view means the constructor parameter, not the getter above.
     */
    private val viewRef: WeakReference<ChallengeListView> = WeakReference(view)
}
