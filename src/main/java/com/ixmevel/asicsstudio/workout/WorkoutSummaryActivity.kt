/*
 * Shows the end-of-workout summary screen and collects a star rating and written feedback, leaving
 * the decisions to PostWorkoutPresenter. onCreate reads the finished class and its completion time
 * from the launching Intent and builds the presenter with analytics, sound and sync managers. It
 * then inflates and styles the layout and asks the presenter to fill the screen through the
 * PostWorkoutView callbacks below. The done button and the back key both hand the feedback text to
 * submitFeedback, and openMainActivity returns to the main screen.
 */
package com.ixmevel.asicsstudio.workout

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.ixmevel.asicsstudio.MainActivity
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.managers.AnalyticsManager
import com.ixmevel.asicsstudio.managers.AnalyticsManagerFactory
import com.ixmevel.asicsstudio.managers.ManagerProvider
import com.ixmevel.asicsstudio.managers.SyncManager
import com.ixmevel.asicsstudio.model.FitnessClass

class WorkoutSummaryActivity : AppCompatActivity(), PostWorkoutView {
    lateinit var presenter: PostWorkoutPresenter

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Intent must carry a FitnessClass under "classObj": missing extras throw through !!,
        // and a value of another type throws ClassCastException. A missing completion time falls
        // back to 0.0.
        val fitnessClass = intent.extras!!["classObj"] as FitnessClass
        val completionTime = intent.getDoubleExtra("CLASS_COMPLETIONTIME", 0.0)
        val analyticsManager: AnalyticsManager = AnalyticsManagerFactory.getInstance(this)
        presenter = PostWorkoutPresenter(
            this,
            fitnessClass,
            completionTime,
            analyticsManager,
            ManagerProvider.getSoundManager(this),
            SyncManager.getInstance(this)
        )

        // Setup views
        setupViews()
        // This runs after setupViews because the presenter's callbacks look up views in the layout
        // that setupViews inflates.
        presenter.showCompletion()
    }

    private fun setupViews() {
        // This must come first, since every findViewById below searches this layout.
        setContentView(R.layout.activity_workout_summary)

        // Button
        findViewById<Button>(R.id.doneButton).setBackgroundColor(resources.getColor(R.color.coral))
        findViewById<Button>(R.id.doneButton).setTextColor(Color.WHITE)
        findViewById<Button>(R.id.doneButton).setText(R.string.done)
        // The feedback text is read when the button is clicked, so it includes anything typed
        // after rating.
        findViewById<Button>(R.id.doneButton).setOnClickListener {
            presenter.submitFeedback(
                findViewById<EditText>(R.id.feedbackEditText).text.toString()
            )
        }

        // Text views
        findViewById<AppCompatTextView>(R.id.titleText)
            .setTextColor(resources.getColor(R.color.blue))
        findViewById<AppCompatTextView>(R.id.subtitleText)
            .setTextColor(resources.getColor(R.color.lightBlue))
        findViewById<AppCompatTextView>(R.id.className)
            .setTextColor(resources.getColor(R.color.blue))
        findViewById<AppCompatTextView>(R.id.completionTime)
            .setTextColor(resources.getColor(R.color.blue))

        // Rating bar
        findViewById<RatingBar>(R.id.ratingBar).stepSize = 1f
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the screen returns to the foreground, so trackViewed can be
        // called more than once for one instance.
        presenter.trackViewed()
    }

    override fun showSubmittedRating(value: Int) {
        findViewById<AppCompatTextView>(R.id.rateClassLabel).setText(R.string.yourRating)
        findViewById<EditText>(R.id.feedbackEditText).visibility = View.GONE
        findViewById<RatingBar>(R.id.ratingBar).rating = value.toFloat()
        // Indicator mode makes the bar read-only, so the shown rating can no longer be changed by
        // touch.
        findViewById<RatingBar>(R.id.ratingBar).setIsIndicator(true)
    }

    override fun setInstructorHint(value: Int, instructorFirstName: String) {
        findViewById<EditText>(R.id.feedbackEditText).hint =
            String.format(getString(R.string.additionalFeedbackText), instructorFirstName)
    }

    override fun setClassName(value: String) {
        findViewById<AppCompatTextView>(R.id.className).text = value
    }

    override fun setSubtitle(value: Int) {
        findViewById<AppCompatTextView>(R.id.subtitleText).text = getString(value)
    }

    override fun setCompletionTime(value: String) {
        findViewById<AppCompatTextView>(R.id.completionTime).text = value
    }

    override fun enableRatingInput() {
        // Rating changes reach the presenter only after this listener is set. The listener reads
        // ratingBar.rating and does not check fromUser.
        findViewById<RatingBar>(R.id.ratingBar).onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { ratingBar: RatingBar, rating: Float, fromUser: Boolean ->
                presenter.setRating(Math.round(ratingBar.rating))
                findViewById<EditText>(R.id.feedbackEditText).visibility = View.VISIBLE
                // scroll the view to show the feedback text box
                findViewById<ScrollView>(R.id.scrollView).post {
                    findViewById<ScrollView>(R.id.scrollView).fullScroll(ScrollView.FOCUS_DOWN)
                }
            }
    }

    override fun setDoneButtonText(value: Int) {
        findViewById<Button>(R.id.doneButton).text = getString(value)
    }

    override fun setTitleText(value: Int) {
        findViewById<AppCompatTextView>(R.id.titleText).text = getString(value)
    }

    override fun openMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // With CLEAR_TOP, if MainActivity is already in the task, the activities above it,
        // including this one, are finished.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    override fun onBackPressed() {
        // super is not called, so back does not close this screen itself; it only submits the
        // feedback to the presenter.
        presenter.submitFeedback(findViewById<EditText>(R.id.feedbackEditText).text.toString())
    }
}
