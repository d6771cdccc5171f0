/*
 * Runs the workout screen: a scrolling list of intervals, play and skip buttons, time labels, and
 * seek bars for workout audio position, music volume and instructor volume. User actions go to a
 * presenter borrowed from the hosting activity, and the presenter pushes display state back
 * through the WorkoutListView setters. A music-controls panel opens and closes by resizing a
 * bottom Space between the control bar's height and the card's height less an inset. The panel can
 * be changed by the volume button, by dragging, by flinging or by releasing the bar, and a hide
 * timer collapses it. dragStartHeight links the drag callbacks to the gestures that end them.
 */
package com.ixmevel.asicsstudio.workout

import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.SeekBar
import android.widget.Space
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.ViewIds
import com.ixmevel.asicsstudio.util.CustomImageButton
import com.ixmevel.asicsstudio.util.CustomScrollLinearLayoutManager
import com.ixmevel.asicsstudio.util.ErrorType
import com.ixmevel.asicsstudio.util.LoggerProvider
import com.ixmevel.asicsstudio.util.animateHeight
import com.ixmevel.asicsstudio.util.pixelsFromDp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

class WorkoutFragment : Fragment(), WorkoutListView, GestureDetector.OnGestureListener {

    /**
     * Assigned in onActivityCreated, so listeners or setter calls that run before then throw.
     */
    lateinit var presenter: WorkoutPresenter

    private lateinit var volumeControlsFlingListener : GestureDetectorCompat

    private var timerDisposable : Disposable? = null
    /**
     * Int.MIN_VALUE means no drag is in progress. The first onScroll of a drag records the Space's
     * height here, and a volume click, ACTION_UP or fling resets it.
     */
    private var dragStartHeight : Int = Int.MIN_VALUE

    private val log by LoggerProvider.lazyLogger(this)

    /**
     * Animates the Space from its current height to the target over 300 ms, writing each frame
     * into layoutParams and requesting layout. Expanding arms the hide timer and logs the opening,
     * while collapsing cancels the timer.
     */
    private fun animateBottomSpace(shouldExpand : Boolean) {
        if (shouldExpand) {
            animateHeight(requireView().findViewById<Space>(ViewIds.bottomSpace).height, computeExpandedHeight(), 300L) {
                requireView().findViewById<View>(ViewIds.bottomSpace).layoutParams.height = it
                requireView().findViewById<Space>(ViewIds.bottomSpace).requestLayout()
            }
            startHideTimer()
            presenter.logMusicControlsOpened()
        } else {
            animateHeight(requireView().findViewById<Space>(ViewIds.bottomSpace).height, measureCollapsedHeight(), 300L) {
                requireView().findViewById<View>(ViewIds.bottomSpace).layoutParams.height = it
                requireView().findViewById<Space>(ViewIds.bottomSpace).requestLayout()
            }
            cancelTimer()
        }
    }

    private fun cancelTimer() {
        timerDisposable?.dispose()
    }

    private fun computeExpandedHeight() : Int {
        // For example, a 400 px card with an inset that converts to 16 px gives 384 px. Throws if
        // the fragment is detached from its context.
        return requireView().findViewById<CardView>(ViewIds.musicControlsCard).height - context!!.pixelsFromDp(DimenRes.controlsCardInsetDp())
    }

    private fun measureCollapsedHeight() : Int {
        // Using the bar's height as the minimum keeps the control bar itself visible when
        // collapsed.
        return requireView().findViewById<ConstraintLayout>(ViewIds.musicControlBar).height
    }

    /**
     * Disposes any earlier timer first, so at most one hide is pending and each call pushes the
     * collapse back by ten seconds. The tick is observed on the main thread, where it collapses
     * the panel. Errors are logged only while a context is still attached.
     */
    private fun startHideTimer() {
        cancelTimer()
        timerDisposable = Observable.timer(10, TimeUnit.SECONDS).repeat(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            animateBottomSpace(false)
        }, { error ->
            context?.let { log.logError(it, ErrorType.UIFAILURE, this, error) }
        })
    }

    private fun setupViews() {
        // Without an activity, nothing is wired.
        val ctx = activity ?: return
        requireView().findViewById<RecyclerView>(ViewIds.intervalRecyclerView).let { rv ->
            rv.layoutManager = CustomScrollLinearLayoutManager(ctx, true, false, 1)
            rv.adapter = IntervalAdapter(presenter.getIntervalItems(), ctx.pixelsFromDp(DimenRes.intervalAdapterOffsetDp()))
        }
        requireView().findViewById<CustomImageButton>(ViewIds.buttonPlay)?.let {
            it.setOnClickListener {
                presenter.togglePlayback()
            }
        }
        requireView().findViewById<CustomImageButton>(ViewIds.volumeButton)?.let {
            it.setOnClickListener {_ ->
                val expand = requireView().findViewById<Space>(ViewIds.bottomSpace).height < computeExpandedHeight()
                animateBottomSpace(expand)
                dragStartHeight = Int.MIN_VALUE
            }
        }
        requireView().findViewById<AppCompatTextView>(ViewIds.marquee).let {
            it.isSelected = true
        }
        volumeControlsFlingListener = GestureDetectorCompat(ctx, this)
        // Touches go to the gesture detector first. When it reports the event as handled, as with
        // downs, scrolls and flings, the listener returns at once, so the snap logic below runs
        // only on a release that was not a fling.
        requireView().findViewById<ConstraintLayout>(ViewIds.musicControlBar).setOnTouchListener { _, e ->
            val flingResult = volumeControlsFlingListener.onTouchEvent(e)
            if (flingResult) {
                return@setOnTouchListener true
            }
            when (e.actionMasked) {
                MotionEvent.ACTION_UP -> {
                    val currentBottomSpaceHeight = requireView().findViewById<Space>(ViewIds.bottomSpace).height
                    // Opens either from fully collapsed (a tap) or after a drag past half the
                    // expanded height. With 384 px expanded and 60 px collapsed, release at 250
                    // opens, release at 150 closes, and release at 60 opens.
                    val expand = currentBottomSpaceHeight == measureCollapsedHeight() || currentBottomSpaceHeight > computeExpandedHeight() / 2
                    animateBottomSpace(
                        if (currentBottomSpaceHeight == computeExpandedHeight()) {
                            false
                        } else {
                            expand
                        }
                    )
                    dragStartHeight = Int.MIN_VALUE
                }
            }
            // Events the detector did not handle are not consumed.
            return@setOnTouchListener false
        }
        requireView().findViewById<SeekBar>(ViewIds.seekbarWorkoutAudio)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags scrub. Progress set by setWorkoutAudioProgress arrives with
                // fromUser false, so it is not sent back to the presenter.
                if (fromUser) {
                    presenter.startScrub(progress.toFloat())
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Unused
            }
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                presenter.finishScrub()
            }
        })
        requireView().findViewById<SeekBar>(ViewIds.seekbarMusicVolume)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    presenter.setMusicVolume(progress.toFloat())
                    // Restarting the timer keeps the panel open while the user adjusts volume.
                    startHideTimer()
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Unused
            }
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The volume is reported once, on release, while setMusicVolume runs on every user
                // change.
                presenter.reportMusicVolume()
            }
        })
        requireView().findViewById<SeekBar>(ViewIds.seekbarInstructorVolume)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    presenter.setInstructorVolume(progress.toFloat())
                    // Same pattern as the music slider, including the hide-timer restart.
                    startHideTimer()
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Unused
            }
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                presenter.reportInstructorVolume()
            }
        })
        requireView().findViewById<CustomImageButton>(ViewIds.skipButton).setOnClickListener {
            presenter.skipSong()
        }
    }

    override fun setInstructorVolumeMax(max: Float) {
        requireView().findViewById<SeekBar>(ViewIds.seekbarInstructorVolume).max = max.toInt()
    }

    /**
     * Uses the custom layout manager's callback scroll when a listener is given. Otherwise it
     * jumps to the row and centres it.
     */
    override fun scrollToInterval(position: Int, speed: CustomScrollLinearLayoutManager.OnIntervalScrollListener?) {
        requireView().findViewById<RecyclerView>(ViewIds.intervalRecyclerView).layoutManager?.let { manager ->
            val adjustedIndex = position + 1
            if (speed != null) {
                (requireView().findViewById<RecyclerView>(ViewIds.intervalRecyclerView).layoutManager as? CustomScrollLinearLayoutManager)?.scrollToPositionWithOffsetAndCallback(requireView().findViewById(ViewIds.intervalRecyclerView), RecyclerView.State(), adjustedIndex, speed)
            } else {
                manager.scrollToPosition(adjustedIndex)
                val targetView = manager.findViewByPosition(adjustedIndex)
                // Turns the snap helper's vertical distance into a scroll that centres the row.
                // For example, with top 100, list height 800 and row height 200, the scroll is 100
                // - (400 - 100) = -200.
                val centerView = { view : View, totalScrollSpace : Int ->
                    LinearSnapHelper().calculateDistanceToFinalSnap(manager, view)?.let { offsets ->
                        val top = offsets[1]
                        val listTop = totalScrollSpace / 2
                        val elementCenterOffset = view.height / 2
                        val targetScroll = top - (listTop - elementCenterOffset)
                        requireView().findViewById<RecyclerView>(ViewIds.intervalRecyclerView).scrollBy(0, targetScroll)
                    }
                }
                // If the row is already laid out, it is centred at once. Otherwise the code waits
                // for a layout pass in which the row exists, centres it, and then removes the
                // listener so it runs only once.
                if (targetView != null) {
                    centerView(targetView, requireView().findViewById<RecyclerView>(ViewIds.intervalRecyclerView).height)
                } else {
                    requireView().findViewById<RecyclerView>(ViewIds.intervalRecyclerView).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            val autoScrollTo = manager.findViewByPosition(adjustedIndex)
                            autoScrollTo?.let {
                                centerView(it, requireView().findViewById<RecyclerView>(ViewIds.intervalRecyclerView).height)
                                requireView().findViewById<RecyclerView>(ViewIds.intervalRecyclerView).viewTreeObserver.removeOnGlobalLayoutListener(this)
                            }
                        }
                    })
                }
            }
            // Rebinds every row after each scroll request, whichever branch ran.
            requireView().findViewById<RecyclerView>(ViewIds.intervalRecyclerView).adapter?.notifyDataSetChanged()
        }
    }

    override fun setIntervalTimerText(text: String) {
        requireView().findViewById<AppCompatTextView>(ViewIds.intervalTimer).let {
            it.text = text
        }
    }

    /**
     * A paused state shows the play icon, and playing shows the pause icon.
     */
    override fun setPlayButtonState(paused: Boolean) {
        requireView().findViewById<CustomImageButton>(ViewIds.buttonPlay).let { button ->
            button.setImageDrawable(resources.getDrawable(if (paused) { R.drawable.play} else { R.drawable.pause }, null))
        }
    }

    /**
     * The Float is truncated, so 12.9 shows as 12. The same applies to the other progress and max
     * setters.
     */
    override fun setWorkoutAudioProgress(progress: Float) {
        requireView().findViewById<SeekBar>(ViewIds.seekbarWorkoutAudio).let {
            it.progress = progress.toInt()
        }
    }

    override fun setElapsedTimeText(text: String) {
        requireView().findViewById<AppCompatTextView>(ViewIds.workoutElapsedTime).let {
            it.text = text
        }
    }

    override fun setSkipEnabled(shouldEnable : Boolean) {
        requireView().findViewById<CustomImageButton>(ViewIds.skipButton).let {
            it.isEnabled = shouldEnable
        }
    }

    override fun setMusicVolumeProgress(progress: Float) {
        requireView().findViewById<SeekBar>(ViewIds.seekbarMusicVolume).progress = progress.toInt()
    }

    override fun setInstructorVolumeProgress(progress: Float) {
        requireView().findViewById<SeekBar>(ViewIds.seekbarInstructorVolume).progress = progress.toInt()
    }

    override fun setWorkoutAudioMax(max: Float) {
        requireView().findViewById<SeekBar>(ViewIds.seekbarWorkoutAudio).max = max.toInt()
    }

    override fun setMusicVolumeMax(max: Float) {
        requireView().findViewById<SeekBar>(ViewIds.seekbarMusicVolume).max = max.toInt()
    }

    override fun setRemainingTimeText(text: String) {
        requireView().findViewById<AppCompatTextView>(ViewIds.workoutRemainingTime).let {
            it.text = text
        }
    }

    override fun setMarqueeText(name: String) {
        requireView().findViewById<AppCompatTextView>(ViewIds.marquee).let {
            it.text = name
        }
    }

    /**
     * The order matters. The presenter must be set before setupViews, because the adapter and
     * listeners use it. presenter.setupView runs last so that its setter calls find wired views.
     * The cast throws for any other host activity.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter = (activity as WorkoutViewPagerActivity).presenter
        setupViews()
        presenter.setupView()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_workout, container, false)
    }

    /**
     * Stops the hide timer so that it cannot call requireView after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cancelTimer()
    }

    /**
     * Returning true from down events lets the detector go on to report scrolls and flings.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        return true
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        e1?.let { down ->
            e2?.let { up ->
                val deltaY = up.y - down.y
                // An upward fling (negative deltaY) opens the panel. A downward or zero-distance
                // fling closes it.
                animateBottomSpace(deltaY < 0)
                dragStartHeight = Int.MIN_VALUE
            }
        }
        return true
    }

    override fun onLongPress(e: MotionEvent?) {
        // Do nothing
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        val view = requireView().findViewById<Space>(ViewIds.bottomSpace)
        if (dragStartHeight == Int.MIN_VALUE) {
            dragStartHeight = view.height
        }
        // New height is the start height minus the finger's raw-y travel, clamped between
        // collapsed and expanded. For example, start 60 and drag up 100 px gives 160, which stays
        // within 60 to 384.
        view.layoutParams.height = max(min(dragStartHeight - ((e2?.rawY?.toInt() ?: 0) - (e1?.rawY?.toInt() ?: 0)), computeExpandedHeight()), measureCollapsedHeight())
        requireView().findViewById<Space>(ViewIds.bottomSpace).requestLayout()
        return true
    }

    override fun onShowPress(e: MotionEvent?) {
        // Do nothing
    }

    /**
     * Returning false lets a tap reach the ACTION_UP branch, which toggles the panel.
     */
    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false
    }
}
