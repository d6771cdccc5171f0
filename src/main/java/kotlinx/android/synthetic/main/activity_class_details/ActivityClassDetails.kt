/*
 * Every read calls findViewById again, so nothing is cached; keep the view in a local when it is
 * used repeatedly. The !! turns a missing view into a NullPointerException at the read, e.g.
 * before setContentView or on an activity showing another layout.
 */
package kotlinx.android.synthetic.main.activity_class_details

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.classDetails.BreakdownViewPager

// The views of layout activity_class_details that the code reads, each looked up by its id (in place of the
// properties the removed Kotlin Android Extensions plugin generated).

val Activity.ratingBar: RatingBar get() = findViewById<RatingBar>(R.id.ratingBar)!!
/**
 * Reads R.id.headerTitle; renaming the id in the XML must be matched here, or the !! throws.
 */
val Activity.headerTitle: TextView get() = findViewById<TextView>(R.id.headerTitle)!!
val Activity.difficulty: TextView get() = findViewById<TextView>(R.id.difficulty)!!
val Activity.lockedIcon: ImageView get() = findViewById<ImageView>(R.id.lockedIcon)!!
val Activity.className: TextView get() = findViewById<TextView>(R.id.className)!!
val Activity.classDuration: TextView get() = findViewById<TextView>(R.id.classDuration)!!
val Activity.classDescription: TextView get() = findViewById<TextView>(R.id.classDescription)!!
val Activity.instructorImage: ImageView get() = findViewById<ImageView>(R.id.instructorImage)!!
val Activity.instructorInfo: TextView get() = findViewById<TextView>(R.id.instructorInfo)!!
/**
 * If the layout's view at this id is some other class, the read fails with a ClassCastException.
 */
val Activity.breakdownViewPager: BreakdownViewPager get() = findViewById<BreakdownViewPager>(R.id.breakdownViewPager)!!
val Activity.scrollView: ScrollView get() = findViewById<ScrollView>(R.id.scrollView)!!
val Activity.breakdownTabs: TabLayout get() = findViewById<TabLayout>(R.id.breakdownTabs)!!
/**
 * Read as Button, so the layout must declare this view as a Button or a subclass of it.
 */
val Activity.backButton: Button get() = findViewById<Button>(R.id.backButton)!!
val Activity.startClassButton: Button get() = findViewById<Button>(R.id.startClassButton)!!
