package com.ixmevel.asicsstudio.managers

import android.content.Context
import com.ixmevel.asicsstudio.LazyValue

/**
 * Picks the promotion to show after sign-in: each one once per install, in declaration order.
 */
class PromotionManager private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("promotions", Context.MODE_PRIVATE)

    /**
     * The first promotion not shown yet, now marked as shown; null when every one has been.
     */
    fun nextPromotion(): ExerciseInfo? {
        val promotion = ExerciseInfo.values().firstOrNull { !prefs.getBoolean(it.name, false) } ?: return null
        prefs.edit().putBoolean(promotion.name, true).apply()
        return promotion
    }

    companion object FACTORY : LazyValue<PromotionManager, Context>({ PromotionManager(it.applicationContext) })
}
