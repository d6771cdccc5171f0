/*
 * Shows the goals questionnaire as a two-column grid and hands every decision to an
 * OnboardingNavigator created in onCreate, which talks back to this activity through the
 * OnboardingScreen callbacks. Lifecycle calls, the back, skip and next buttons, and the first
 * layout pass are forwarded to it. In return it sets the button texts, supplies the goals to list,
 * and asks for styling changes or dismissal. The next button's enabled state and color follow the
 * styling requests and animate over 350 ms.
 */
package com.ixmevel.asicsstudio.onboarding

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.ViewIds
import com.ixmevel.asicsstudio.challengelist.ActivityIntentFactory
import com.ixmevel.asicsstudio.managers.AnalyticsManagerFactory
import com.ixmevel.asicsstudio.managers.GoalSyncManager
import com.ixmevel.asicsstudio.managers.UserPreferences
import com.ixmevel.asicsstudio.model.Goal
import com.ixmevel.asicsstudio.util.CustomImageButton
import com.ixmevel.asicsstudio.util.GridSpacingItemDecoration
import io.reactivex.Observable

class GoalsQuestionnaireActivity : AppCompatActivity(), OnboardingScreen {

    private lateinit var presenter: OnboardingNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goals_questionnaire)

        // Extract the GoalsContext from the intent extra
        val goalsContext =
            intent?.extras?.get("EXTRA_GOALS_QUESTIONNAIRE_CONTEXT") as? GoalsContext ?: GoalsContext.ONBOARDING

        // Must be assigned before the layout listener and button listeners can fire, because they
        // read this lateinit field.
        presenter =
            MotivationQuestionnaireImpl(
                this,
                goalsContext,
                AnalyticsManagerFactory.getInstance(this),
                GoalSyncManager.getInstance(this),
                UserPreferences.getInstance(this),
                DefaultIntentFactory(this),
                ActivityIntentFactory(this),
            )

        findViewById<RecyclerView>(ViewIds.goalsRecyclerView).apply {
            layoutManager = GridLayoutManager(this@GoalsQuestionnaireActivity, 2, RecyclerView.VERTICAL, false)
            addItemDecoration(
                GridSpacingItemDecoration(
                    this@GoalsQuestionnaireActivity,
                    16,
                    16,
                    16,
                    16,
                    8,
                    8,
                    emptyList(),
                ),
            )
            // Calls showGoals after the first layout pass, when the list has a measured height.
            // observeGoalSelections hands that height to GoalsAdapter, and before layout it reads
            // 0.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    presenter.showGoals()
                    // Removing the listener limits showGoals to the first layout; otherwise every
                    // later layout pass would call it again.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }

        setupButtons()
    }

    private fun setupButtons() {
        // The next button starts with the disabled coral color. styleGoalButton animates it from
        // there.
        findViewById<AppCompatButton>(ViewIds.nextButton).setBackgroundColor(getColor(R.color.coral_disabled))

        findViewById<CustomImageButton>(ViewIds.backButton).setOnClickListener {
            presenter.goBack()
        }

        findViewById<AppCompatButton>(ViewIds.skipButton).setOnClickListener {
            presenter.skipStep()
        }

        findViewById<AppCompatButton>(ViewIds.nextButton).setOnClickListener {
            presenter.finishFlow()
        }
    }

    override fun styleGoalButton(
        view: TextView,
        textColorResIds: Pair<Int, Int>,
        backgroundColorResIds: Pair<Int, Int>,
        buttonColorResIds: Pair<Int, Int>,
        enabled: Boolean,
    ) {
        // Each pair holds the start color first and the end color second, resolved from resource
        // ids to ARGB ints.
        val textColors = Pair(getColor(textColorResIds.first), getColor(textColorResIds.second))
        val backgroundColors = Pair(getColor(backgroundColorResIds.first), getColor(backgroundColorResIds.second))
        val buttonColors = Pair(getColor(buttonColorResIds.first), getColor(buttonColorResIds.second))

        // The next button is only touched when its enabled state actually changes. If it is
        // already enabled and enabled is true, or already disabled and enabled is false, nothing
        // happens to it. Going from disabled to enabled sets it enabled and animates its
        // background from buttonColors.first to buttonColors.second.
        if ((findViewById<AppCompatButton>(ViewIds.nextButton).isEnabled && enabled) ||
            (!findViewById<AppCompatButton>(ViewIds.nextButton).isEnabled && !enabled)
        ) {
        } else {
            findViewById<AppCompatButton>(ViewIds.nextButton).isEnabled = enabled

            animateColor(
                buttonColors.first,
                buttonColors.second,
            ) { color -> findViewById<AppCompatButton>(ViewIds.nextButton).setBackgroundColor(color) }
        }

        // The given goal view's background and text animate on every call, whatever happened to
        // the next button.
        animateColor(
            backgroundColors.first,
            backgroundColors.second,
        ) { color -> view.setBackgroundColor(color) }
        animateColor(textColors.first, textColors.second) { color -> view.setTextColor(color) }
    }

    private fun animateColor(
        from: Int,
        to: Int,
        onUpdate: (Int) -> Unit,
    ) {
        // ArgbEvaluator blends each color channel separately, so the animator yields valid ARGB
        // ints rather than interpolating the packed integer.
        ValueAnimator().apply {
            setIntValues(from, to)
            setEvaluator(ArgbEvaluator())
            // animatedValue is an Int because the values were set with setIntValues.
            addUpdateListener { valueAnimator -> onUpdate(valueAnimator.animatedValue as Int) }
            duration = 350
        }.start()
    }

    override fun showButtonTexts(
        skipButtonText: String,
        nextButtonText: String,
    ) {
        val view = (findViewById(ViewIds.skipButton) as AppCompatButton)
        view.text = skipButtonText
        (findViewById(ViewIds.nextButton) as AppCompatButton).text = nextButtonText
    }

    override fun observeGoalSelections(models: List<Goal>): Observable<Pair<Int, TextView>> {
        // Each call builds a new GoalsAdapter that replaces the previous one, and the returned
        // stream emits only that adapter's clicks.
        val adapter = GoalsAdapter(models, findViewById<RecyclerView>(ViewIds.goalsRecyclerView).height)
        findViewById<RecyclerView>(ViewIds.goalsRecyclerView).adapter = adapter
        return adapter.clicks()
    }

    override fun dismiss() {
        finish()
    }

    override fun onStart() {
        super.onStart()
        // Forwarded after super, so the activity is started before the presenter reacts.
        presenter.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }
}
