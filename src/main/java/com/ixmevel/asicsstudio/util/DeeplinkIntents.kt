package com.ixmevel.asicsstudio.util

import android.content.Context
import android.content.Intent
import com.ixmevel.asicsstudio.challengelist.ActivityIntentFactory
import com.ixmevel.asicsstudio.classList.FilterOption
import com.ixmevel.asicsstudio.managers.UserPreferences
import com.ixmevel.asicsstudio.managers.database.ReactiveStore
import com.ixmevel.asicsstudio.model.ClassCategory
import com.ixmevel.asicsstudio.onboarding.SignupActivity
import com.ixmevel.asicsstudio.paywall.PaywallIntents
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.UUID

/**
 * The screens a link opens. Each builder hands its intent to the callback, or null when the link's
 * id names nothing the app has (the landing screen's route then opens alone).
 */
class DeeplinkIntents {

    /**
     * The landing screen's route, under every screen a link opens: the main screen, or for a
     * signed-out user the welcome screen.
     */
    fun landingIntent(context: Context): Intent = if (UserPreferences.getInstance(context).isLoggedIn())
        ActivityIntentFactory(context).mainActivityIntent() else Intent(context, SignupActivity::class.java)

    /** Class details of the class with this id, looked up in the database. */
    fun classIntent(context: Context, databaseManager: ReactiveStore, logger: ErrorLogger, classId: Int?, callback: (Intent?) -> Unit) {
        if (classId == null) return callback(null)
        databaseManager.getClassById(classId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ callback(ActivityIntentFactory(context).classDetailsIntent(it, true)) }, {
                    logger.logError(context, ErrorType.DATABASEFAILURE, this, it)
                    callback(null)
                })
    }

    /** The class list of a category; the id is the category's code (its position in ClassCategory). */
    fun categoryIntent(context: Context, categoryId: Int?, callback: (Intent?) -> Unit) {
        val category = categoryId?.let { ClassCategory.values().getOrNull(it) } ?: return callback(null)
        callback(ActivityIntentFactory(context).classListIntent(FilterOption.CategoryFilterOption(category), null))
    }

    /** The soft paywall. */
    fun paywallIntent(context: Context, paywallId: String?, callback: (Intent?) -> Unit) {
        callback(PaywallIntents(context).hardPaywallIntent(false))
    }

    /** The class list of the collection with this UUID, looked up in the database. */
    fun collectionIntent(context: Context, databaseManager: ReactiveStore, logger: ErrorLogger, collectionId: String?, callback: (Intent?) -> Unit) {
        val uuid = try {
            UUID.fromString(collectionId ?: return callback(null))
        } catch (e: IllegalArgumentException) {
            return callback(null)
        }
        databaseManager.getCollection(uuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    callback(ActivityIntentFactory(context).classListIntent(FilterOption.CollectionFilterOption(it.collection), null))
                }, {
                    logger.logError(context, ErrorType.DATABASEFAILURE, this, it)
                    callback(null)
                })
    }
}
