package com.ixmevel.asicsstudio.util

/**
 * A parsed link: its type (null when unknown), the id it names (null when none) and whether it asks
 * for the sign-in flow.
 */
data class DeeplinkData(val type: DeeplinkType?, val id: String?, val continueAs: Boolean)
