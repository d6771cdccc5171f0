package kotlinx.android.synthetic.main.fragment_exercise_preview

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixmevel.asicsstudio.R
import com.yqritc.scalablevideoview.ScalableVideoView

// The views of layout fragment_exercise_preview that the code reads, each looked up by its id in the fragment's
// view (in place of the properties the removed Kotlin Android Extensions plugin generated).

val Fragment.exerciseName: TextView get() = view!!.findViewById<TextView>(R.id.exerciseName)!!
val Fragment.playPauseButton: ImageButton get() = view!!.findViewById<ImageButton>(R.id.playPauseButton)!!
val Fragment.imageView: ImageView get() = view!!.findViewById<ImageView>(R.id.imageView)!!
val Fragment.videoView: ScalableVideoView get() = view!!.findViewById<ScalableVideoView>(R.id.videoView)!!
val Fragment.intervalTime: TextView get() = view!!.findViewById<TextView>(R.id.intervalTime)!!
