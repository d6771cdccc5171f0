/*
 * Shows the details of one fitness class passed in the launching intent and hands all decisions to
 * a presenter, which calls back into this activity's display and navigation methods. onCreate
 * builds the presenter, asks it to load the class, then sets up a two-page pager whose pages get
 * their cell lists from the presenter. The tabs are bound to that pager, and tab changes both
 * restyle the tabs and report the position to the presenter. The presenter must be assigned before
 * the pager adapter runs, because getItem reads it; onStart forwards each visible start to the
 * presenter.
 */
package com.ixmevel.asicsstudio.classDetails

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.classDetails.ClassBreakdownFragment.ClassBreakdownCellType
import com.ixmevel.asicsstudio.managers.AnalyticsManagerFactory
import com.ixmevel.asicsstudio.managers.ExerciseVideoDownloader
import com.ixmevel.asicsstudio.managers.SyncManager
import com.ixmevel.asicsstudio.managers.UserPreferences
import com.ixmevel.asicsstudio.model.Exercise
import com.ixmevel.asicsstudio.model.FitnessClass
import com.ixmevel.asicsstudio.paywall.PaywallIntents
import com.ixmevel.asicsstudio.util.TypefaceSpan
import com.ixmevel.asicsstudio.util.getFont
import com.ixmevel.asicsstudio.util.pixelsFromDp
import com.ixmevel.asicsstudio.util.styleCustomTab
import com.ixmevel.asicsstudio.workout.WorkoutViewPagerActivity
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_class_details.*

class ClassDetailsActivity : AppCompatActivity(), ClassDetailsView {

    // Set once in onCreate; the adapter, listeners and onStart all reach it through this field.
    lateinit var presenter: ClassDetailsPresenter

    override fun showRating(stars: Int) {
        ratingBar.rating = stars.toFloat()
    }

    override fun showClass(classObj: FitnessClass, isLocked: Boolean) {
        headerTitle.text = getString(classObj.category.displayNameResId)

        difficulty.text = getString(classObj.level.displayNameResId)
        difficulty.setBackgroundColor(getColor(classObj.level.colorResId))

        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift between
        // locked and unlocked classes.
        lockedIcon.visibility = if (isLocked) View.VISIBLE else View.INVISIBLE

        className.text = classObj.name
        // Shown in whole minutes: 1,530 gives 25 and the remainder is dropped.
        classDuration.text = String.format(getString(R.string.xMinutes), (classObj.totalDuration / 60).toInt())
        classDescription.text = classObj.description

        // Throws if the class has no instructor; the presenter is expected to pass only classes
        // that have one.
        val instructor = classObj.instructor!!
        // Loads into a square of 100 dp on each side, center-cropped, with the placeholder shown
        // until the photo arrives or if it fails.
        Picasso.get()
            .load(instructor.photoUri)
            .resize(pixelsFromDp(100), pixelsFromDp(100))
            .centerCrop()
            .placeholder(R.drawable.photo_placeholder)
            .into(instructorImage)

        // The name is the first line and the location the second, so span offsets that start at 0
        // cover only the name.
        val text = String.format("%s\n%s", instructor.fullName, instructor.location)
        val spanText = SpannableString(text)

        // Highlight trainer name
        spanText.setSpan(
            ForegroundColorSpan(getColor(R.color.blue)),
            0,
            instructor.fullName.length,
            0
        )
        // Same range as the colour span: a 7-character name gets both spans on indices 0 up to,
        // but not including, 7.
        spanText.setSpan(
            TypefaceSpan(getFont(R.font.graphik_semibold)),
            0,
            instructor.fullName.length,
            0
        )

        instructorInfo.text = spanText
    }

    override fun openExerciseDetails(exercise: Exercise) {
        val intent = Intent(this, ExercisePreviewActivity::class.java)
        // The key must match the one ExercisePreviewActivity reads back.
        intent.putExtra("exerciseObj", exercise)
        startActivity(intent)
    }

    override fun startWorkout(classObj: FitnessClass) {
        val intent = Intent(this, WorkoutViewPagerActivity::class.java)
        intent.putExtra("classObj", classObj)
        startActivity(intent)
    }

    override fun hideRating() {
        // GONE removes the bar's space entirely, unlike the locked icon above.
        ratingBar.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_details)

        // A missing extra leaves this null, and the !! below then throws.
        val classObj = intent.extras?.getParcelable<FitnessClass>("EXTRA_CLASS")
        // Defaults to requiring a subscription both when there are no extras and when the key is
        // absent.
        val requireSubscription = intent.extras?.getBoolean("EXTRA_REQUIRE_SUBSCRIPTION", true) ?: true

        presenter = DefaultClassDetailsPresenter(
            this,
            classObj!!,
            requireSubscription,
            AnalyticsManagerFactory.getInstance(this),
            UserPreferences.getInstance(this),
            ExerciseVideoDownloader.getInstance(this),
            PaywallIntents(this),
            SyncManager.getInstance(this)
        )

        // Called before the adapter exists, so the header fields are filled before any page is
        // built.
        presenter.loadClass()
        breakdownViewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Each page is built from the presenter's cells for that position: position 0 gives
            // equipment and any other position gives exercises.
            override fun getItem(position: Int): Fragment {
                val fragment = ClassBreakdownFragment()
                fragment.arguments = Bundle().apply {
                    putSerializable(
                        "ARGUMENT_CELL_TYPE",
                        when(position) {
                            0 -> ClassBreakdownCellType.EQUIPMENT
                            else -> ClassBreakdownCellType.EXERCISES
                        }
                    )
                    putParcelableArrayList(
                        "ARGUMENT_CELL_MODELS",
                        presenter.loadCells(position)
                    )
                }
                return fragment
            }

            // Must stay in step with the two tab lookups below; a third page would have no custom
            // tab.
            override fun getCount(): Int = 2

            // Starts at -1 so the first real page always counts as a change.
            private var currentPosition: Int = -1

            override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
                super.setPrimaryItem(container, position, `object`)
                // setPrimaryItem runs repeatedly, so re-measure only when the page changes. If the
                // view is not created yet (the first page's is made after this call), currentPosition
                // is left alone and the call is repeated once the view exists.
                if (position != currentPosition) {
                    (`object` as? Fragment)?.view?.let {
                        currentPosition = position
                        breakdownViewPager.setMeasureView(it)
                        // Keep the previous vertical scroll position once after the pager is re-measured
                        scrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                            v.setOnScrollChangeListener { _, _, _, _, _ ->  }
                            v.scrollTo(scrollX, oldScrollY)
                        }
                    } ?: container.post { setPrimaryItem(container, position, `object`) }
                }
            }
        }

        breakdownTabs.setupWithViewPager(breakdownViewPager)
        // Either tab may be null if the pager has fewer pages, so each is used only through safe
        // calls.
        val equipment = breakdownTabs.getTabAt(0)
        val exercises = breakdownTabs.getTabAt(1)
        equipment?.customView = LayoutInflater.from(this).inflate(R.layout.tab_horizontal, null)
        exercises?.customView = LayoutInflater.from(this).inflate(R.layout.tab_horizontal, null)
        equipment?.text = getString(R.string.trainingPlansEquipment).uppercase()
        // Styled as selected because the pager opens on page 0, before any selection callback
        // fires.
        equipment?.let { it.styleCustomTab(true, this) }
        exercises?.text = getString(R.string.trainingPlansExercises).uppercase()
        exercises?.let { it.styleCustomTab(false, this) }
        // Registered after the initial styling, so it only handles changes made later.
        breakdownTabs.addOnTabSelectedListener(TabChangeListener())

        backButton.setOnClickListener { finish() }
        startClassButton.setOnClickListener {
            presenter.onStartClassClicked()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every visible start, not just the first, after onCreate has built the presenter.
        presenter.onStart()
    }

    // Selecting and reselecting a tab restyle it the same way and notify the presenter; a null tab
    // is reported as position -1.
    inner class TabChangeListener: TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
            if (tab != null) {
                tab.styleCustomTab(true, this@ClassDetailsActivity)
            }
            presenter.onTabSelected(tab?.position ?: -1)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            if (tab != null) {
                tab.styleCustomTab(false, this@ClassDetailsActivity)
            }
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            onTabReselected(tab)
        }
    }
}
