package com.ixmevel.asicsstudio.util

/**
 * The kinds of link the app opens: the name in a link (host of a workoutapp:// link, first path
 * segment of a web link) and the name sent with analytics.
 */
enum class DeeplinkType(private val path: String, private val analytics: String) {
    CLASS("class", "Class"),
    CATEGORY("category", "Category"),
    PAYWALL("paywall", "Paywall"),
    COLLECTION("collection", "Collection");

    fun pathName(): String = path

    fun analyticsName(): String = analytics
}
