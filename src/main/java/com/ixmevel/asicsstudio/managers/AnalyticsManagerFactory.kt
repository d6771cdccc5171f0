package com.ixmevel.asicsstudio.managers

import android.content.Context
import android.util.Log
import com.ixmevel.asicsstudio.LazyValue

/**
 * The app's analytics, one per process. No analytics service is linked in, so events are written
 * to the device log.
 */
class AnalyticsManagerFactory private constructor(context: Context) : AnalyticsManager {

    override fun logEvent(type: AnalyticsEventType, name: String, properties: Map<String, Any?>) {
        Log.i(TAG, "${type.label}: $name $properties")
    }

    override fun logEvent(type: AnalyticsEventType, name: String) = logEvent(type, name, emptyMap())

    override fun logEvent(name: String) {
        Log.i(TAG, name)
    }

    override fun trackProperty(name: String, value: Any?) {
        Log.i(TAG, "property $name = $value")
    }

    override fun trackPurchase(sku: String, productId: String, price: Double, currencyCode: String) {
        Log.i(TAG, "purchase $sku ($productId) $price $currencyCode")
    }

    /** Links arrive in their app-internal form already. */
    override fun resolveLink(link: String, callback: (String) -> Unit) = callback(link)

    companion object : LazyValue<AnalyticsManagerFactory, Context>(::AnalyticsManagerFactory) {
        private const val TAG = "Analytics"
    }
}
