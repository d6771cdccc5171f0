/*
 * Hosts a running workout as a two-page pager, with an exercise list and an exercise preview
 * video, plus matching tabs, a countdown overlay and a blurred backdrop. A WorkoutPresenter built
 * in onCreate makes the decisions. It calls back through WorkoutView to show dialogs, open the
 * summary, bind or unbind the audio service and update the countdown. Lifecycle callbacks, back,
 * cancel and page changes are forwarded to it. The pager adapter records weak references to live
 * fragments by position, and the two fragment getters read them, so those getters work only while
 * the matching page is instantiated.
 */
package com.ixmevel.asicsstudio.workout

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.os.Bundle
import android.os.IBinder
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.classDetails.ExerciseScreenPresenter
import com.ixmevel.asicsstudio.classDetails.ExercisePreviewFragment
import com.ixmevel.asicsstudio.classDetails.VideoPlayerView
import com.ixmevel.asicsstudio.managers.AnalyticsManagerFactory
import com.ixmevel.asicsstudio.managers.ExerciseVideoDownloader
import com.ixmevel.asicsstudio.managers.ManagerProvider
import com.ixmevel.asicsstudio.managers.SyncManager
import com.ixmevel.asicsstudio.model.FitnessClass
import com.ixmevel.asicsstudio.util.AlertDialogHelper
import com.ixmevel.asicsstudio.util.ErrorLogger
import com.ixmevel.asicsstudio.util.LoggerProvider
import com.ixmevel.asicsstudio.util.WorkoutTimer
import com.ixmevel.asicsstudio.util.styleCustomTab
import com.google.android.material.tabs.TabLayout
import androidx.viewpager.widget.ViewPager
import jp.wasabeef.blurry.Blurry
import kotlinx.android.synthetic.main.activity_workout_view_pager.*
import java.lang.ref.WeakReference

open class WorkoutViewPagerActivity : androidx.fragment.app.FragmentActivity(), WorkoutView {

    private lateinit var pagerAdapter: WorkoutPagerAdapter

    /**
     * Position 0 is always a WorkoutFragment from getItem, which this cast depends on.
     */
    override val workoutFragment: WorkoutListView
      get() = pagerAdapter.fragmentRefs.get(0).get() as WorkoutFragment

    override val exercisePreviewFragment: VideoPlayerView
      get() = pagerAdapter.fragmentRefs.get(1).get() as ExercisePreviewFragment

    /**
     * Kept so unbindAudioService unbinds and stops the same service this activity started and
     * bound.
     */
    private var audioIntent: Intent? = null
    private var audioConnection: ServiceConnection? = null

    /**
     * Ensures the pre-draw blur listener is registered at most once per activity instance.
     */
    private var blurApplied = false

    /**
     * Casts the raw binder to IWorkoutAudioServiceBinder and passes it to the completion;
     * disconnection does nothing.
     */
    class AudioServiceConnection(private val completion: (IWorkoutAudioServiceBinder) -> Unit)
        : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            completion(binder as IWorkoutAudioServiceBinder)
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    /**
     * Keeps weak references to the instantiated fragments by position, so the
     * current fragment at a given position can be looked up.
     */
    private class WorkoutPagerAdapter(fragmentManager: androidx.fragment.app.FragmentManager)
        : androidx.fragment.app.FragmentStatePagerAdapter(fragmentManager) {

        /**
         * Keyed by page position 0 or 1, filled in instantiateItem and cleared in destroyItem;
         * weak so the adapter never keeps a fragment alive.
         */
        val fragmentRefs = SparseArray<WeakReference<Fragment>>()

        override fun getCount(): Int {
            return 2
        }

        override fun instantiateItem(container: ViewGroup, i: Int): Any {
            // super returns either a fragment restored by the manager or a new one from getItem;
            // recording here covers both cases.
            val fragment: Fragment = super.instantiateItem(container, i) as Fragment
            fragmentRefs.put(i, WeakReference(fragment))
            return fragment
        }

        override fun destroyItem(container: ViewGroup, i: Int, `object`: Any) {
            fragmentRefs.remove(i)
            super.destroyItem(container, i, `object`)
        }

        override fun getItem(i: Int): Fragment {
            // The position mapping must match the two fragment getters and the tab setup in
            // setupViews; any other position gets an empty Fragment.
            return when (i) {
                0 -> WorkoutFragment()
                1 -> ExercisePreviewFragment()
                else -> Fragment()
            }
        }
    }

    override fun showAlertDialog(titleResId: Int,
                                 messageResId: Int,
                                 okTitleResId: Int,
                                 okAction: (() -> Unit)?,
                                 cancelTitleResId: Int?,
                                 cancelAction: (() -> Unit)?) {

        AlertDialogHelper.show(
                this,
                getString(titleResId),
                getString(messageResId),
                getString(okTitleResId),
                okAction,
                cancelTitleResId?.let { getString(it) },
                cancelAction)
    }

    /**
     * The summary screen receives the class and completion time as extras under these two keys.
     */
    override fun showWorkoutSummary(classObj: FitnessClass, completionTime: Double) {
        val intent = Intent(this, WorkoutSummaryActivity::class.java)
        intent.putExtra("classObj", classObj)
        intent.putExtra("CLASS_COMPLETIONTIME", completionTime)
        startActivity(intent)
    }

    override fun bindAudioService(classObj: FitnessClass,
                                  completion: (IWorkoutAudioServiceBinder) -> Unit) {
        val intent = Intent(this, WorkoutAudioService::class.java)
        intent.putExtra("classObj", classObj)
        audioIntent = intent
        // Starting before binding keeps the service alive after unbinding; the completion runs
        // only once the connection reports the binder.
        startService(intent)
        audioConnection = AudioServiceConnection(completion)
        bindService(intent, audioConnection!!, Context.BIND_AUTO_CREATE)
    }

    override fun unbindAudioService(binder: IWorkoutAudioServiceBinder) {
        // Acts on the stored connection and intent rather than on the binder argument.
        audioConnection?.let { unbindService(it) }
        audioIntent?.let { stopService(it) }
    }

    /**
     * Hidden mode fades the overlay out, or clears it at once when not animated, and makes
     * blurView non-clickable so touches reach the pager. Shown mode always applies at once and
     * makes blurView clickable to absorb touches. A null title shows the spinner; a title such as
     * "3" shows that text and hides the spinner.
     */
    override fun updateCountdown(hidden: Boolean, title: String?, animated: Boolean) {
        if (hidden) {
            if (!animated) {
                blurView.alpha = 0.0f
                progressBar.alpha = 0.0f
                countdown.alpha = 0.0f
            } else {
                blurView.animate().alpha(0.0f)
                progressBar.animate().alpha(0.0f)
                countdown.animate().alpha(0.0f)
            }
            blurView.isClickable = false
        } else {
            blurView.isClickable = true
            if (blurView.alpha != 1.0f) {
                blurView.alpha = 1.0f
            }
            progressBar.alpha = if (title == null) 1.0f else 0.0f
            countdown.alpha = if (title != null) 1.0f else 0.0f
            countdown.text = title
        }
    }

    override fun dismiss() {
        finish()
    }

    /**
     * Back does not finish directly; the presenter decides and may call dismiss.
     */
    override fun onBackPressed() {
        presenter.leaveClass()
    }

    override lateinit var presenter: WorkoutPresenter

    /**
     * Hands the same presenter to callers that expect an ExerciseScreenPresenter.
     */
    override fun getPresenter(): ExerciseScreenPresenter = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null stops FragmentActivity from restoring saved fragments, so the adapter
        // builds fresh pages while savedInstanceState is still read below.
        super.onCreate(null)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // A missing or wrong extra gives null, and the !! below then throws.
        val classObj = intent?.extras?.get("classObj") as? FitnessClass

        val log: ErrorLogger by LoggerProvider.lazyLogger(this)

        presenter = WorkoutPresenter(
                this,
                classObj!!,
                SyncManager.getInstance(this),
                AnalyticsManagerFactory.getInstance(this),
                ManagerProvider.getSoundManager(this),
                ExerciseVideoDownloader.getInstance(this),
                WorkoutTimer(),
                log)

        setupViews()

        // Visible when recreating from saved state or when launched with openedFromNotif set to
        // true.
        val visible = savedInstanceState != null ||
                intent?.extras?.get("openedFromNotif") == true

        presenter.setVisible(visible)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Pausing detaches the presenter, and onResume reattaches it.
        presenter.onDetach()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    private fun setupViews() {
        setContentView(R.layout.activity_workout_view_pager)

        pagerAdapter = WorkoutPagerAdapter(supportFragmentManager)

        viewPager.adapter = pagerAdapter

        viewPager.setUserSwipeEnabled(true)

        tabLayout.setupWithViewPager(viewPager)

        var listTab = tabLayout.getTabAt(0)
        var videoTab = tabLayout.getTabAt(1)

        // Custom views must be set before setText and setIcon so styleCustomTab styles them; tab 0
        // starts selected and tab 1 unselected.
        listTab?.setCustomView(LayoutInflater.from(this).inflate(R.layout.tab_horizontal, null))
        videoTab?.setCustomView(LayoutInflater.from(this).inflate(R.layout.tab_horizontal, null))

        listTab?.let {
            it.setText(getString(R.string.list))
            it.setIcon(R.drawable.list)
            it.styleCustomTab(true, this)
        }
        videoTab?.let {
            it.setText(getString(R.string.video))
            it.setIcon(R.drawable.video)
            it.styleCustomTab(false, this)
        }

        tabLayout.addOnTabSelectedListener(TabSelectionListener())
        // Page changes from swipes or tab taps both reach the presenter as a position.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                presenter.onTabSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        cancelButton.setOnClickListener({
            presenter.leaveClass()
        })

        if (!blurApplied) {
            // Waits for the first pre-draw so contentView is laid out before capture, then removes
            // itself so the blur runs once. Radius 15 with sampling 8 blurs a downscaled copy
            // tinted white at alpha 100 of 255.
            blurView.viewTreeObserver
                    .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            blurView.viewTreeObserver.removeOnPreDrawListener(this)
                            val activity = this@WorkoutViewPagerActivity
                            val blurBuilder = Blurry.with(activity)
                            blurBuilder.radius(15)
                            blurBuilder.sampling(8)
                            blurBuilder.color(Color.argb(100, 255, 255, 255))
                            blurBuilder.capture(contentView).into(blurView)
                            // Returning true lets this frame draw.
                            return true
                        }
                    })
            blurApplied = true
        }
    }

    inner class TabSelectionListener()
        : TabLayout.OnTabSelectedListener {

        /**
         * Selection and reselection both apply the selected style; unselection restores the other
         * style.
         */
        override fun onTabSelected(tab: TabLayout.Tab?) {
            onTabReselected(tab)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.styleCustomTab(false, this@WorkoutViewPagerActivity)
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
            tab?.styleCustomTab(true, this@WorkoutViewPagerActivity)
        }
    }
}
