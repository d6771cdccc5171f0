package kotlinx.android.synthetic.main.activity_promotional_paywall

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ixmevel.asicsstudio.R

// The views of layout activity_promotional_paywall that the code reads, each looked up by its id (in place of the
// properties the removed Kotlin Android Extensions plugin generated).

val Activity.button: Button get() = findViewById(R.id.button)

val Activity.leftLogo: ImageView get() = findViewById(R.id.leftLogo)

val Activity.rightLogo: ImageView get() = findViewById(R.id.rightLogo)

val Activity.backgroundImage: ImageView get() = findViewById(R.id.backgroundImage)

val Activity.paywallTitle: TextView get() = findViewById(R.id.paywallTitle)

val Activity.paywallSubtitle: TextView get() = findViewById(R.id.paywallSubtitle)
