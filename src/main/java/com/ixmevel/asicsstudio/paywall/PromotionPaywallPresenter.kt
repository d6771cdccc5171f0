/*
 * Fills a promotional paywall view from an ExerciseInfo and logs that it was viewed. onPurchase
 * maps the promotion's resource ids onto the view's images and texts and builds the button label,
 * which is plain or, when targetId is set, a styled two-line label; onRestore just closes the
 * view. The view is held weakly and unwrapped with !!, so calls after it is collected throw.
 */
package com.ixmevel.asicsstudio.paywall

import android.content.Context
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.managers.AnalyticsEventType
import com.ixmevel.asicsstudio.managers.AnalyticsManager
import com.ixmevel.asicsstudio.managers.PreferencesStore
import com.ixmevel.asicsstudio.managers.ExerciseInfo
import com.ixmevel.asicsstudio.util.TypefaceSpan
import com.ixmevel.asicsstudio.util.getFont
import java.lang.ref.WeakReference

class PromotionPaywallPresenter(view: PromotionPaywallView,
                                private val promotion: ExerciseInfo,
                                settings: PreferencesStore,
                                private val analyticsManager: AnalyticsManager) : PaywallListener {
    private val viewRef = WeakReference(view)

    private val view: PromotionPaywallView
        get() = viewRef.get()!!

    /**
     * Each promotion field is used as a resource id: the first three go to the view as images, and
     * the rest are resolved to strings.
     */
    override fun onPurchase() {
        view.showTitleRes(promotion.sets)
        view.showButtonRes(promotion.reps)
        view.showMessageRes(promotion.weight)
        view.showError(view.getString(promotion.rest))
        view.showButtonText(view.getString(promotion.level))

        val description = view.getString(promotion.order)
        val attribution = promotion.targetId?.let { view.getString(it) }

        if (attribution != null) {
            // Two-line button label: larger first line, smaller second line in a regular font
            val message = String.format("%s\n%s", description, attribution)
            val spannable = SpannableString(message)
            // The spans split at the newline: with a 5-character description, size 22dp covers
            // indices 0 to 5, and size 16dp plus the regular font cover index 6 to the end, which
            // leaves the newline at index 5 unstyled.
            spannable.setSpan(AbsoluteSizeSpan(22, true), 0, description.length, 0)
            spannable.setSpan(AbsoluteSizeSpan(16, true), description.length + 1, message.length, 0)
            val font = (view as Context).getFont(R.font.graphik_regular)!!
            spannable.setSpan(TypefaceSpan(font), description.length + 1, message.length, 0)
            view.showMessage(spannable)
        }
        else {
            view.showMessage(description)
        }

        analyticsManager.logEvent(AnalyticsEventType.VIEW, "Payment - Viewed Promotional Paywall", mapOf(
                Pair("Promotion", promotion.getName())
        ))
    }

    override fun onRestore() {
        view.dismiss()
    }
}
