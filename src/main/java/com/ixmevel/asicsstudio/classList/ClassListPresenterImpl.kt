/*
 * Loads the classes of one category or collection on the io scheduler and keeps them. Each draw
 * passes that kept list through the current filter and rebuilds the rows, so a new filter or a
 * change in lock state needs no reload. The first row is a description cell; taps are mapped back
 * through the same filtered list. The filter goes out to the filter screen, comes back through
 * applyFilter, and is written to saved state.
 */
package com.ixmevel.asicsstudio.classList

import android.content.Context
import android.os.Bundle
import com.ixmevel.asicsstudio.challengelist.IntentFactory
import com.ixmevel.asicsstudio.managers.AnalyticsEventType
import com.ixmevel.asicsstudio.managers.AnalyticsManager
import com.ixmevel.asicsstudio.managers.UserPreferences
import com.ixmevel.asicsstudio.managers.database.ReactiveStore
import com.ixmevel.asicsstudio.model.ContentStatus
import com.ixmevel.asicsstudio.model.FitnessClass
import com.ixmevel.asicsstudio.util.ErrorLogger
import com.ixmevel.asicsstudio.util.ErrorType
import com.ixmevel.asicsstudio.util.LoggerProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * The classes of one category or collection: a description row, then one row per class that the
 * filter lets through. Every class here needs a subscription, so rows show a lock while the user
 * has none.
 */
class ClassListPresenterImpl(view: ClassListView, private val source: FilterOption, initialFilter: ClassListFilter?, private val store: ReactiveStore, private val userPreferences: UserPreferences, private val intentFactory: IntentFactory, private val analyticsManager: AnalyticsManager) : ClassListPresenter {
    private val viewRef = WeakReference(view)
    private val view: ClassListView
        get() = viewRef.get()!!
    private val log: ErrorLogger by LoggerProvider.lazyLogger(this)
    private val disposables = CompositeDisposable()
    /**
     * The click stream of the list shown last; it is disposed before a new list is bound.
     */
    private var clicks: Disposable? = null

    private var filter = initialFilter ?: ClassListFilter(hashSetOf(), hashSetOf(), hashSetOf(), hashSetOf(), hashSetOf())
    /**
     * Null until the classes are loaded.
     */
    private var classes: List<FitnessClass>? = null
    /**
     * Filled by start from the source. description becomes the first row, and sourceName labels
     * the analytics events.
     */
    private var description = ""
    private var sourceName = ""
    /**
     * Whether the rows shown last carry the lock; null before any are shown.
     */
    private var shownLocked: Boolean? = null

    override fun start() {
        // Each branch fills the header and the names before its load is chosen. A source of any
        // other kind throws.
        val load: Single<List<FitnessClass>> = when (source) {
            is FilterOption.CategoryFilterOption -> {
                val category = source.category
                sourceName = category.label
                description = view.getString(category.descriptionResId)
                view.showHeader(view.getString(category.displayNameResId), ClassListEvent.ImageEvent(category.headerImageResId))
                // Classes in review are listed only for the users the class sync fetches them for.
                val statuses = if (userPreferences.isSyncInReview) listOf(ContentStatus.IN_REVIEW.code, ContentStatus.PUBLISHED.code) else listOf(ContentStatus.PUBLISHED.code)
                store.getClassesByCategory(category, statuses)
            }
            is FilterOption.CollectionFilterOption -> {
                val collection = source.collection
                sourceName = collection.name
                description = collection.description
                view.showHeader(collection.name, ClassListEvent.UrlEvent(collection.headerImageUrl))
                // A collection's classes come from its stored record and, unlike a category's, are
                // not narrowed by status.
                store.getCollection(collection.id).map { it.classes }
            }
            else -> throw IllegalArgumentException("Unknown class list source $source")
        }
        view.setLoading(true)
        disposables.add(load
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    classes = it
                    view.setLoading(false)
                    // classes must be set before showClasses, which returns without drawing while
                    // it is null.
                    showClasses()
                }, {
                    view.setLoading(false)
                    // The view is cast to Context for the error log, so the view given must be an
                    // Android context.
                    log.logError(view as Context, ErrorType.DATABASEFAILURE, this, it)
                }))
        // Logged when the load starts, before it finishes.
        analyticsManager.logEvent(AnalyticsEventType.VIEW, "Class Discovery - Viewed Class List Screen", mapOf("Class List" to sourceName))
    }

    private fun showClasses() {
        val shown = filter.filterClasses(classes ?: return)
        // The lock state used for these rows is kept so onResume can tell whether it has changed.
        val locked = !userPreferences.isReady
        shownLocked = locked
        val cells = mutableListOf<CellModel>(ClassListDescriptionCellModel(description))
        shown.mapTo(cells) { intentFactory.classListCellModel(it, null, locked) }
        // Disposing first keeps taps on the old list from being read against the new shown list.
        clicks?.dispose()
        // Example: with three filtered classes, positions 1 to 3 map to shown[0] to shown[2].
        // Position 0 gives index -1, which getOrNull turns into null, so it is ignored.
        clicks = view.selectItems(cells).subscribe { position ->
            // Position 0 is the description row.
            val fitnessClass = shown.getOrNull(position - 1) ?: return@subscribe
            analyticsManager.logEvent(AnalyticsEventType.CLICK, "Class Discovery - Tapped a Class from Class List",
                    mapOf("Class" to fitnessClass.name, "Class ID" to fitnessClass.classId, "Class List" to sourceName, "Class List Order" to position - 1))
            view.startActivity(intentFactory.classDetailsIntent(fitnessClass, true))
        }
    }

    override fun openFilter() {
        // Only a category's classes can be filtered.
        val category = (source as? FilterOption.CategoryFilterOption)?.category ?: return
        // Before the load finishes the button does nothing. The filter screen is given the full
        // unfiltered list.
        val all = classes ?: return
        analyticsManager.logEvent(AnalyticsEventType.CLICK, "Class Discovery - Filter Button Pressed",
                mapOf("Class Category" to category.label, "Class Category ID" to category.ordinal))
        // The request code is what ClassListActivity checks in onActivityResult before handing the
        // result back.
        view.startActivityForResult(intentFactory.filterIntent(category, all, filter), FILTER_REQUEST_CODE)
    }

    override fun applyFilter(filter: ClassListFilter) {
        this.filter = filter
        // The kept list is passed through the new filter; nothing is fetched again.
        showClasses()
    }

    override fun onResume() {
        // The subscription may have changed on another screen, and with it the locks.
        if (shownLocked != null && shownLocked != !userPreferences.isReady) {
            // This redraws only when the lock state differs from the one last drawn. A null
            // shownLocked means nothing has been drawn yet, so nothing happens.
            showClasses()
        }
    }

    override fun onPause() {
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Uses the EXTRA_FILTER key that ClassListActivity reads in onCreate.
        outState.putParcelable("EXTRA_FILTER", filter)
    }

    override fun onDestroy() {
        // clicks is kept outside disposables, so both must be disposed.
        clicks?.dispose()
        disposables.dispose()
    }

    companion object {
        /**
         * Request code for the filter screen, matched in ClassListActivity.onActivityResult.
         */
        const val FILTER_REQUEST_CODE = 1
    }
}
