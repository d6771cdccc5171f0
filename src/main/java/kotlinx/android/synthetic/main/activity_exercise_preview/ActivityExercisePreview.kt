package kotlinx.android.synthetic.main.activity_exercise_preview

import android.app.Activity
import android.widget.Button
import com.ixmevel.asicsstudio.R

// The views of layout activity_exercise_preview that the code reads, each looked up by its id (in place of the
// properties the removed Kotlin Android Extensions plugin generated).

val Activity.closeButton: Button get() = findViewById<Button>(R.id.closeButton)!!
