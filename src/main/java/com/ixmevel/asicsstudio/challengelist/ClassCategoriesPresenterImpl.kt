/*
 * Builds the discovery list from the stored collections and categories, shows it, and draws it
 * again once the class sync and then the collection sync have finished. A second chain syncs
 * workouts and then class ratings without redrawing. Every draw throws away the previous click
 * subscriptions and binds new ones to that draw's sorted collections and models, so a tap index is
 * read against the list on screen. The view is held weakly, and onDestroy disposes all
 * subscriptions.
 */
package com.ixmevel.asicsstudio.challengelist

import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.challenge.ChallengeIntents
import com.ixmevel.asicsstudio.classList.FilterOption
import com.ixmevel.asicsstudio.managers.AnalyticsEventType
import com.ixmevel.asicsstudio.managers.AnalyticsManager
import com.ixmevel.asicsstudio.managers.SyncManager
import com.ixmevel.asicsstudio.managers.UserPreferences
import com.ixmevel.asicsstudio.model.ClassCategory
import com.ixmevel.asicsstudio.model.ClassCollection
import com.ixmevel.asicsstudio.model.SectionHeaderModel
import com.ixmevel.asicsstudio.util.ErrorLogger
import com.ixmevel.asicsstudio.util.ErrorType
import com.ixmevel.asicsstudio.util.LoggerProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import java.util.Date

/**
 * Shows what is stored at once, syncs the catalogue and the collections, then shows them again.
 * Featured cells: 0 is the 21 day challenge, 1 is recommended for you.
 */
class ClassCategoriesPresenterImpl(view: ClassCategoriesView, private val syncManager: SyncManager, private val analyticsManager: AnalyticsManager, private val userPreferences: UserPreferences, private val challengeIntents: ChallengeIntents, private val intentFactory: IntentFactory) : ClassCategoriesPresenter {
    private val viewRef = WeakReference(view)
    /**
     * The getter dereferences the weak reference with !!, so any call after the view is collected
     * throws a NullPointerException; onDestroy disposes the subscriptions that use it.
     */
    private val view: ClassCategoriesView
        get() = viewRef.get()!!
    private val log: ErrorLogger by LoggerProvider.lazyLogger(this)
    /**
     * Holds the sync chains and every load subscription; loadCategories adds a new one on each
     * call.
     */
    private val disposables = CompositeDisposable()
    /**
     * Click subscriptions of the list shown last; replaced with each new list.
     */
    private var clickDisposables = CompositeDisposable()

    override fun initialize() {
        // The stored data is drawn at once. The chain below draws it a second time only after
        // syncClasses and then syncCollections complete. Each sync logs and swallows its own
        // error, so the next step and the redraw still run.
        loadCategories()
        // A rate-limited or failed sync still shows what is stored.
        disposables.add(syncManager.syncClasses(true, false)
                .doOnError { logSyncError(it) }
                .onErrorComplete()
                .andThen(syncManager.syncCollections(true).doOnError { logSyncError(it) }.onErrorComplete())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { loadCategories() })
        // The workout history and the ratings go up and come back beside the catalogue.
        disposables.add(syncManager.syncWorkouts()
                .doOnError { logSyncError(it) }
                .onErrorComplete()
                .andThen(syncManager.syncClassRatings().doOnError { logSyncError(it) }.onErrorComplete())
                .subscribe())
    }

    override fun onStart() {
        // Logged on every start, so returning to the screen logs it again.
        analyticsManager.logEvent(AnalyticsEventType.VIEW, "Class Discovery - Viewed Class Categories Screen", mapOf())
    }

    override fun onResume() {
        // The promo dialog is shown once; the date it was shown marks it.
        if (userPreferences.getDate(PROMO_SHOWN_KEY) == null) {
            // The date is stored before the dialog opens, so the dialog is not offered again even
            // if it is closed at once.
            userPreferences.setDate(PROMO_SHOWN_KEY, Date())
            view.showPromoDialog()
        }
    }

    override fun onDestroy() {
        // The click composite is separate because showCategories swaps it for a new one, so both
        // must be disposed here.
        clickDisposables.dispose()
        disposables.dispose()
    }

    private fun logSyncError(error: Throwable) {
        // Rate limiting is expected and not an error.
        if (error.message?.contains("rate limited") != true) {
            log.logError(view.getHostContext(), ErrorType.REQUESTFAILURE, this, error)
        }
    }

    private fun loadCategories() {
        // The result's first part holds the collections with their class counts and is turned into
        // (collection, count) pairs; the second part holds the categories. A read failure is
        // logged as a database failure and leaves the screen as it was.
        disposables.add(syncManager.getCollectionsAndCategories()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showCategories(it.first.map { result -> result.collection to result.count }, it.second) },
                        { log.logError(view.getHostContext(), ErrorType.DATABASEFAILURE, this, it) }))
    }

    private fun showCategories(collections: List<Pair<ClassCollection, Int>>, categories: Set<ClassCategory>) {
        // The carousel shows this sorted order, and the collection click handler indexes this same
        // list.
        val sortedCollections = collections.sortedBy { it.first.index }
        val sortedCategories = categories.sortedBy { it.order }
        // Example with collections and three categories: position 0 is the featured header, 1 the
        // featured carousel, 2 the collections header, 3 the collection carousel, 4 the categories
        // header, and 5 to 7 the categories.
        val models = mutableListOf<CategoriesModel>()
        models.add(SectionHeaderModel(view.getString(R.string.featuredSectionTitle), 20f, null, null))
        models.add(FeaturedCarouselModel(listOf(
                FeaturedModel(view.getString(R.string.featuredChallengeSupertitle), view.getString(R.string.twentyOneDayChallengeTitle), R.drawable.featured_21_day_challenge),
                FeaturedModel(view.getString(R.string.featuredRecommendedSupertitle), view.getString(R.string.recommendedForYou), R.drawable.featured_recommended))))
        // With no collections the whole section, header included, is left out, which moves every
        // later position down by two.
        if (sortedCollections.isNotEmpty()) {
            models.add(SectionHeaderModel(view.getString(R.string.collectionsSectionTitle), 20f, null, null))
            models.add(CollectionCarouselModel(sortedCollections.map { (collection, count) ->
                val subtitle = if (count == 1) view.getString(R.string.oneClass) else String.format(view.getString(R.string.xClasses), count)
                CollectionModel(collection.name, subtitle, collection.cellImageUrl)
            }))
        }
        models.add(SectionHeaderModel(view.getString(R.string.categoriesSectionTitle), 20f, null, null))
        models.addAll(sortedCategories)

        // The old composite is disposed and replaced rather than cleared, so taps on a list no
        // longer shown are not handled.
        clickDisposables.dispose()
        clickDisposables = CompositeDisposable()
        // The view returns three click streams in this order: the collection carousel index, the
        // featured cell index, and the list position.
        val (carouselClicks, featuredClicks, categoryClicks) = view.showCategories(models)
        clickDisposables.add(carouselClicks.subscribe { index ->
            val collection = sortedCollections[index].first
            analyticsManager.logEvent(AnalyticsEventType.CLICK, "Class Discovery - Tapped a Collection",
                    mapOf("Collection" to collection.name, "Collection ID" to collection.id.toString()))
            view.startActivity(intentFactory.classListIntent(FilterOption.CollectionFilterOption(collection), null))
        })
        // Index 0 opens the challenge info. Every other index is treated as recommended for you.
        clickDisposables.add(featuredClicks.subscribe { index ->
            if (index == 0) {
                analyticsManager.logEvent(AnalyticsEventType.CLICK, "Challenge - Tapped Featured Challenge",
                        mapOf("Challenge Name" to "21 Day Challenge"))
                view.startActivity(challengeIntents.createInfoIntent(true))
            } else {
                analyticsManager.logEvent(AnalyticsEventType.CLICK, "Class Discovery - Tapped Recommended for You", mapOf())
                view.startActivity(intentFactory.groupedClassListIntent())
            }
        })
        // Positions index models, so the header and carousel rows fail the cast to ClassCategory
        // and are skipped.
        clickDisposables.add(categoryClicks.subscribe { position ->
            val category = models[position] as? ClassCategory ?: return@subscribe
            analyticsManager.logEvent(AnalyticsEventType.CLICK, "Class Discovery - Tapped a Class Category",
                    mapOf("Class Category" to category.label, "Class Category ID" to category.ordinal))
            view.startActivity(intentFactory.classListIntent(FilterOption.CategoryFilterOption(category), null))
        })
    }

    private companion object {
        /**
         * Key under which UserPreferences keeps the date the promo dialog was shown.
         */
        const val PROMO_SHOWN_KEY = "promoDialogShownDate"
    }
}
