/*
 * Displays an exercise's placeholder image or looping video, a title, a description and a
 * play/pause button. The host activity supplies the presenter, and once the activity exists the
 * fragment reports that the player is ready and wires up its views. From then on the presenter
 * drives what is shown through the VideoPlayerView methods, and button taps go back to it.
 */
package com.ixmevel.asicsstudio.classDetails

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.util.pixelsFromDp
import kotlinx.android.synthetic.main.fragment_exercise_preview.*

class ExercisePreviewFragment : Fragment(), VideoPlayerView {
    private lateinit var presenter: ExerciseScreenPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_exercise_preview, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The host activity must implement PresenterHolder and already have its presenter;
        // otherwise the cast or the read fails.
        presenter = (activity as PresenterHolder).presenter
        // The views exist already, because onCreateView has run, so the presenter can call the
        // display methods here; the button listener is attached only afterwards.
        presenter.onPlayerViewReady()

        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupViews() {
        with(exerciseName.layoutParams as ConstraintLayout.LayoutParams) {
            // The top margin is 64 dp when hosted by ExercisePreviewActivity and 32 dp in any
            // other host.
            topMargin = if (activity is ExercisePreviewActivity) {
                // context is non-null while attached; this throws if the fragment is detached.
                context!!.pixelsFromDp(64)
            } else {
                context!!.pixelsFromDp(32)
            }
        }

        playPauseButton.setOnClickListener {
            presenter.onPlayPauseClicked()
        }
    }

    override fun showPlaceholderImage(image: Int) {
        imageView.visibility = View.VISIBLE
        imageView.setImageResource(image)
    }

    override fun setPlaybackControls(disabled: Boolean, showPlay: Boolean) {
        // Disabled hides the button and frees its space; otherwise showPlay chooses the play icon,
        // and false chooses pause.
        playPauseButton.visibility = if (disabled) View.GONE else View.VISIBLE
        playPauseButton.setImageResource(if (showPlay) R.drawable.play_white else R.drawable.pause_white)
    }

    override fun playVideo(localUri: String) {
        // The placeholder is hidden before loading, so the video area stays blank until playback
        // starts.
        imageView.visibility = View.INVISIBLE
        // Exceptions from setDataSource are logged and not rethrown, and the placeholder image
        // shows again.
        try {
            videoView.setDataSource(localUri)
            videoView.setOnPreparedListener { mediaPlayer ->
                mediaPlayer.isLooping = true
                mediaPlayer.start()

                // A layout pass is requested once the video is prepared.
                videoView.requestLayout()
            }
        } catch (e: Exception) {
            Log.e("Error", e.message)
            e.printStackTrace()
            imageView.visibility = View.VISIBLE
        }
    }

    override fun showTitle(text: String) {
        exerciseName.text = text
    }

    override fun showDescription(text: String?) {
        // The description goes into the intervalTime view, and null leaves it empty.
        intervalTime.text = text
    }
}
