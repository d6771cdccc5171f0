/*
 * Shows a single exercise full screen, using a presenter built from the Exercise in the launching
 * intent and the shared video downloader. The video player itself lives in a fragment in the
 * layout, which this activity exposes through getPlayer. Closing goes through the presenter, which
 * calls dismiss to finish the activity.
 */
package com.ixmevel.asicsstudio.classDetails

import android.os.Bundle
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.managers.ExerciseVideoDownloader
import com.ixmevel.asicsstudio.model.Exercise
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_exercise_preview.*

class ExercisePreviewActivity : AppCompatActivity(), ExerciseDetailsView {

    private lateinit var presenter: ExerciseDetailsPresenter

    override fun getPresenter(): ExerciseScreenPresenter = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise_preview)

        // The listener only reads presenter when clicked, so setting it before the presenter is
        // built is harmless.
        closeButton.setOnClickListener { presenter.onCloseClicked() }

        presenter = DefaultExerciseDetailsPresenter(
            this,
            intent.extras?.get("exerciseObj") as Exercise,
            ExerciseVideoDownloader.getInstance(this)
        )
        presenter.onViewCreated()
    }

    override fun getPlayer(): VideoPlayerView {
        // Throws unless the layout holds a fragment with this id that implements VideoPlayerView.
        return supportFragmentManager.findFragmentById(R.id.fragment) as VideoPlayerView
    }

    override fun dismiss() {
        finish()
    }
}
