/*
 * Shows a promotional paywall that the user can leave only through its button. onCreate reads the
 * promotion from the intent and builds a presenter that fills the screen through the view methods
 * below, each writing one layout widget. It also routes the button tap to the presenter, which
 * finishes the activity.
 */
package com.ixmevel.asicsstudio.paywall

import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.managers.AnalyticsManagerFactory
import com.ixmevel.asicsstudio.managers.ExerciseInfo
import com.ixmevel.asicsstudio.managers.UserPreferences
import kotlinx.android.synthetic.main.activity_promotional_paywall.*

class PromotionalPaywallActivity : AppCompatActivity(), PromotionPaywallView {

    private lateinit var presenter: PaywallListener

    override fun dismiss() {
        finish()
    }

    override fun showMessage(message: CharSequence) {
        button.text = message
    }

    override fun showTitleRes(@DrawableRes res: Int) {
        leftLogo.setImageResource(res)
    }

    override fun showMessageRes(@DrawableRes res: Int) {
        backgroundImage.setImageResource(res)
    }

    override fun showButtonRes(@DrawableRes res: Int) {
        rightLogo.setImageResource(res)
    }

    override fun showError(error: String){
        paywallTitle.text = error
    }

    override fun showButtonText(text: String){
        paywallSubtitle.text = text
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotional_paywall)

        // The listener reads presenter only when the button is tapped, so the assignment below
        // happens in time.
        button.setOnClickListener { presenter.onRestore() }

        // The intent must carry an ExerciseInfo under EXTRA_PROMOTION; missing extras throw here.
        val promotion = intent.extras!!.get("EXTRA_PROMOTION") as ExerciseInfo
        presenter = PromotionPaywallPresenter(this,
                promotion,
                UserPreferences.getInstance(this),
                AnalyticsManagerFactory.getInstance(this))
        presenter.onPurchase()
    }
}
