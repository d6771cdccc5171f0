/*
 * Runs the goal questionnaire screen. It keeps the set of chosen goals and restyles each goal
 * button as it is toggled. On skip or finish it stores the chosen goal indexes and opens the next
 * screen, which depends on the goals context. showGoals must run first, because it subscribes to
 * goal taps and fills the selection that skipStep and finishFlow later read. The view is held
 * weakly and read with !!, so a call made after the screen is collected throws.
 */
package com.ixmevel.asicsstudio.onboarding

import android.content.Context
import android.widget.TextView
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.challengelist.IntentFactory
import com.ixmevel.asicsstudio.managers.AnalyticsEventType
import com.ixmevel.asicsstudio.managers.AnalyticsManager
import com.ixmevel.asicsstudio.managers.ExerciseIdStore
import com.ixmevel.asicsstudio.managers.SyncScheduler
import com.ixmevel.asicsstudio.model.Goal
import com.ixmevel.asicsstudio.util.ErrorLogger
import com.ixmevel.asicsstudio.util.ErrorType
import com.ixmevel.asicsstudio.util.LoggerProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

class MotivationQuestionnaireImpl(
        view: OnboardingScreen,
        private val goalsContext: GoalsContext,
        private val analyticsManager: AnalyticsManager,
        private val syncScheduler: SyncScheduler,
        private val settings: ExerciseIdStore,
        private val onboardingFactory: OnboardingIntentFactory,
        private val classCatalogFactory: IntentFactory) : OnboardingNavigator {

    /**
     * Weak so the navigator does not keep the screen alive. viewOrThrow throws a
     * NullPointerException once it has been collected.
     */
    private val viewRef = WeakReference(view)
    private val logger: ErrorLogger by LoggerProvider.lazyLogger(this)
    private val disposables = CompositeDisposable()
    /**
     * A set, so a goal can never be counted twice. mutableSetOf keeps insertion order, so stored
     * ids follow the order of taps.
     */
    private val selectedMotivations = mutableSetOf<Goal>()

    private val viewOrThrow get() = viewRef.get()!!
    /**
     * Every context other than ONBOARDING, including RECOMMENDEDFORYOU, is reported as "Categories
     * Header".
     */
    private val contextName get() = if (goalsContext == GoalsContext.ONBOARDING) "Onboarding" else "Categories Header"
    private val selectedMotivationNames get() = selectedMotivations.map { it.label }

    private fun trackButtonTap(buttonPressed: String) {
        analyticsManager.logEvent(AnalyticsEventType.CLICK, "Personalization - Closed Questionnaire", mapOf(
                "Context" to contextName,
                "MotivationSelected" to selectedMotivationNames,
                "Button Pressed" to buttonPressed))
    }

    override fun showGoals() {
        // Each goal is paired with a handler that toggles its selection and restyles its button
        val toggles = Goal.values().map {
            // Flips membership, then passes mirrored colour pairs: selecting sends text (blue,
            // white) and deselecting sends (white, blue). The last argument is true while at least
            // one goal stays chosen.
            it to { v: TextView ->
                val select = !selectedMotivations.contains(it)
                if (!select) {
                    selectedMotivations.remove(it)
                } else {
                    selectedMotivations.add(it)
                }
                val text = if (select) R.color.blue to android.R.color.white else android.R.color.white to R.color.blue
                val background = if (select) android.R.color.white to R.color.blue else R.color.blue to android.R.color.white
                val nextButton = if (select) R.color.coral_disabled to R.color.coral else R.color.coral to R.color.coral_disabled
                viewOrThrow.styleGoalButton(v, text, background, nextButton, selectedMotivations.size > 0)
            }
        }
        // Goals are passed in Goal.values() order, so the index each emission carries lines up
        // with toggles[index].
        disposables.add(viewOrThrow.observeGoalSelections(toggles.map { it.first })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val (index, textView) = it
                    toggles[index].second(textView)
                },
                {
                    // Casts the screen to Context, so the view must be one for the error to be
                    // logged.
                    logger.logError(viewOrThrow as Context, ErrorType.UIFAILURE, this, Throwable("Error handling goal questionnaire model update"))
                })
        )

        // Contexts other than these two get no button texts set here.
        if (goalsContext == GoalsContext.ONBOARDING) {
            viewOrThrow.showButtonTexts(viewOrThrow.getString(R.string.skip), viewOrThrow.getString(R.string.next))
        } else if (goalsContext == GoalsContext.RECOMMENDEDFORYOU) {
            viewOrThrow.showButtonTexts(viewOrThrow.getString(R.string.cancel), viewOrThrow.getString(R.string.finish))
        }
    }

    /**
     * Onboarding skip overwrites stored ids with an empty list and flags the client for sync
     * before moving on. Cancel elsewhere leaves stored ids untouched.
     */
    override fun skipStep() {
        if (goalsContext == GoalsContext.ONBOARDING) {
            trackButtonTap("Skip")
            settings.setIds(emptyList())
            syncScheduler.markClientUpdated()
            viewOrThrow.startActivity(onboardingFactory.workoutReminderIntent(EntryPoint.ONBOARDING))
        } else {
            trackButtonTap("Cancel")
            viewOrThrow.dismiss()
        }
    }

    override fun goBack() {
        viewOrThrow.dismiss()
    }

    override fun finishFlow() {
        // Stores goal indexes in tap order. For example, picking the goals with index 3 and then 1
        // stores [3, 1].
        settings.setIds(selectedMotivations.map { it.index })
        syncScheduler.markClientUpdated()
        if (goalsContext == GoalsContext.ONBOARDING) {
            viewOrThrow.startActivity(onboardingFactory.workoutReminderIntent(EntryPoint.ONBOARDING))
        } else if (goalsContext == GoalsContext.RECOMMENDEDFORYOU) {
            // Only the non-onboarding branches request a sync and close this screen after starting
            // the next one.
            syncScheduler.syncIfNeeded()
            viewOrThrow.startActivity(classCatalogFactory.groupedClassListIntent())
            viewOrThrow.dismiss()
        } else {
            syncScheduler.syncIfNeeded()
            viewOrThrow.startActivity(classCatalogFactory.mainActivityIntent())
            viewOrThrow.dismiss()
        }
        // Logged after navigation with the final selection, along with a user property listing the
        // chosen labels.
        trackButtonTap("Finish")
        analyticsManager.trackProperty("Motivation for Working Out", selectedMotivationNames)
    }

    override fun onDestroy() {
        disposables.dispose()
    }

    override fun onStart() {
        analyticsManager.logEvent(AnalyticsEventType.VIEW, "Personalization - Viewed Motivation Questionnaire", mapOf(
                "Context" to contextName))
    }
}
