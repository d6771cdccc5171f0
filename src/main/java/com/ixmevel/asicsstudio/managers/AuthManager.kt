package com.ixmevel.asicsstudio.managers

/**
 * The session the ID service's sign-in opens: stores the app's bearer token, which the web client
 * then sends, and reports the completed sign-in.
 */
class AuthManager(private val settings: UserPreferences,
                  private val analyticsManager: AnalyticsManager) {

    fun signIn(token: String) {
        settings.setAuthToken(token)
        analyticsManager.logEvent(AnalyticsEventType.SERVER, "Authentication - Completed Authentication")
    }
}
