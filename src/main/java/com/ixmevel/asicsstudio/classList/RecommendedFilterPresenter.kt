/*
 * Fills a filter-screen view with recommended classes. It first sets the fixed title, header and
 * subtitles. If the user has no goals, it offers the questionnaire dialog. Otherwise it syncs the
 * recommendations and reads them from the store grouped by goal. The groups are flattened into one
 * list of goal headers and class rows, with a parallel list that maps each row position back to
 * its class.
 */
package com.ixmevel.asicsstudio.classList

import android.content.Context
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.challengelist.IntentFactory
import com.ixmevel.asicsstudio.managers.AnalyticsEventType
import com.ixmevel.asicsstudio.managers.AnalyticsManager
import com.ixmevel.asicsstudio.managers.ProgressRepository
import com.ixmevel.asicsstudio.managers.UserPreferences
import com.ixmevel.asicsstudio.managers.database.ReactiveStore
import com.ixmevel.asicsstudio.model.FitnessClass
import com.ixmevel.asicsstudio.model.SectionHeaderModel
import com.ixmevel.asicsstudio.util.ErrorLogger
import com.ixmevel.asicsstudio.util.ErrorType
import com.ixmevel.asicsstudio.util.LoggerProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * Recommended for you: syncs the recommendations for the user's goals and lists the classes under
 * a header per goal. With no goals chosen it offers the goals questionnaire instead.
 */
class RecommendedFilterPresenter(view: ClassFilterView, private val userPreferences: UserPreferences, private val store: ReactiveStore, private val syncManager: ProgressRepository, private val intentFactory: IntentFactory, private val analyticsManager: AnalyticsManager) : FilterPresenter {
    private val viewRef = WeakReference(view)
    private val view: ClassFilterView
        get() = viewRef.get()!!
    private val log: ErrorLogger by LoggerProvider.lazyLogger(this)
    private val disposables = CompositeDisposable()

    override fun load() {
        view.setTitle(R.string.recommendedForYou)
        view.setHeaderImage(R.drawable.recommended_header)
        view.showTitle(view.getString(R.string.recommendedForYou), R.color.white)
        view.showSubtitle(view.getString(R.string.recommendedForYouSubtitle), R.color.white)
        analyticsManager.logEvent(AnalyticsEventType.VIEW, "Class Discovery - Viewed Recommended for You Screen", mapOf())

        // No sync runs in this case, so the loader is turned off here. The first button opens the
        // questionnaire and dismisses the dialog; cancel only dismisses it.
        if (userPreferences.ids.isEmpty()) {
            view.setLoading(false)
            view.showDialog(view.getString(R.string.recommendedNoGoalsTitle), view.getString(R.string.recommendedNoGoalsMessage),
                    view.getString(R.string.recommendedChooseGoals), {
                        view.startActivity(intentFactory.goalsQuestionnaireIntent())
                        view.dismiss()
                    }, view.getString(R.string.cancel), { view.dismiss() })
            return
        }

        // A failed sync is logged and swallowed, so the store read below runs either way.
        view.setLoading(true)
        // The goals may have just changed, so the recommendations are fetched each time; when that
        // fails the stored ones are shown.
        disposables.add(syncManager.syncRecommendations(false)
                .doOnError { log.logError(view as Context, ErrorType.REQUESTFAILURE, this, it) }
                .onErrorComplete()
                .andThen(store.getRecommendedClassesGrouped().subscribeOn(Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ grouped ->
                    view.setLoading(false)
                    // Each group key supplies its header title, and the map's iteration order sets
                    // the order of the goal sections.
                    showClasses(grouped.entries.map { it.key.titleResId to it.value })
                }, {
                    view.setLoading(false)
                    // Only a failed store read reaches here, since a failed sync has already been
                    // swallowed.
                    log.logError(view as Context, ErrorType.DATABASEFAILURE, this, it)
                }))
    }

    private fun showClasses(groups: List<Pair<Int, List<FitnessClass>>>) {
        val locked = !userPreferences.isReady
        val cells = mutableListOf<CellModel>()
        // The class behind each row; null for the goal headers.
        val rows = mutableListOf<FitnessClass?>()
        for ((titleResId, classes) in groups) {
            cells.add(SectionHeaderModel(view.getString(titleResId), 20f, null, null))
            // rows stays aligned one to one with cells. Example: groups A with c1, c2 and B with
            // c3 give null, c1, c2, null, c3, so a tap at position 3 lands on B's header and is
            // ignored.
            rows.add(null)
            for (fitnessClass in classes) {
                cells.add(intentFactory.classListCellModel(fitnessClass, null, locked))
                rows.add(fitnessClass)
            }
        }
        disposables.add(view.selectItems(cells).subscribe { position ->
            val fitnessClass = rows.getOrNull(position) ?: return@subscribe
            analyticsManager.logEvent(AnalyticsEventType.CLICK, "Class Discovery - Tapped a Class from Recommended for You",
                    mapOf("Class" to fitnessClass.name, "Class ID" to fitnessClass.classId))
            view.startActivity(intentFactory.classDetailsIntent(fitnessClass, true))
        })
    }

    override fun onDestroy() {
        // Disposes the sync and read chain and every click subscription added by showClasses.
        disposables.dispose()
    }
}
