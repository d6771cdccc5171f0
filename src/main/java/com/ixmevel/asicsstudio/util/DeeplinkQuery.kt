package com.ixmevel.asicsstudio.util

/**
 * Query parameters a link may carry. CONTINUE_AS=true sends a signed-out user to the sign-in flow.
 */
enum class DeeplinkQuery(private val param: String) {
    CONTINUE_AS("continueAs");

    fun paramName(): String = param
}
