package com.ixmevel.asicsstudio.managers

/**
 * Records what the user does: events with a type, a name and properties, user properties and
 * purchases.
 */
interface AnalyticsManager {
    fun logEvent(type: AnalyticsEventType, name: String, properties: Map<String, Any?>)

    fun logEvent(type: AnalyticsEventType, name: String)

    fun logEvent(name: String)

    fun trackProperty(name: String, value: Any?)

    fun trackPurchase(sku: String, productId: String, price: Double, currencyCode: String)

    /** Hands the app-internal form of an incoming link to [callback]. */
    fun resolveLink(link: String, callback: (String) -> Unit)
}
