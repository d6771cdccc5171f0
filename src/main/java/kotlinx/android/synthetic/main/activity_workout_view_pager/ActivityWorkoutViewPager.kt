package kotlinx.android.synthetic.main.activity_workout_view_pager

import android.app.Activity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.workout.SwipeControlViewPager

// The views of layout activity_workout_view_pager that the code reads, each looked up by its id in the activity
// (in place of the properties the removed Kotlin Android Extensions plugin generated).

val Activity.contentView: View get() = findViewById(R.id.contentView)
val Activity.blurView: ImageView get() = findViewById(R.id.blurView)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
val Activity.countdown: TextView get() = findViewById(R.id.countdown)
val Activity.viewPager: SwipeControlViewPager get() = findViewById(R.id.viewPager)
val Activity.tabLayout: TabLayout get() = findViewById(R.id.tabLayout)
val Activity.cancelButton: ImageButton get() = findViewById(R.id.cancelButton)
