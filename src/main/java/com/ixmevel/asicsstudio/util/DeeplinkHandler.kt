/*
 * Turns an incoming link into activity launches. handleLink hands the raw link to
 * analyticsManager.resolveLink and does its work in that callback: parseDeeplink reduces the
 * resolved URI to a type, an id and a continueAs flag. A logged-out user gets the landing screen,
 * or the auth screen above it, and the uri is passed back to the caller. A logged-in user's link
 * goes through routeDeeplink, which asks DeeplinkIntents for a target intent, logs the open and
 * starts the landing screen with the target above it. handleIntent is the entry point that saves
 * the returned uri as a pending deeplink in UserSession.
 */
package com.ixmevel.asicsstudio.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixmevel.asicsstudio.managers.AnalyticsEventType
import com.ixmevel.asicsstudio.managers.AnalyticsManager
import com.ixmevel.asicsstudio.managers.AnalyticsManagerFactory
import com.ixmevel.asicsstudio.managers.UserPreferences
import com.ixmevel.asicsstudio.managers.UserSession
import com.ixmevel.asicsstudio.managers.database.ClassRepository
import com.ixmevel.asicsstudio.managers.database.ReactiveStore
import com.ixmevel.asicsstudio.onboarding.DefaultIntentFactory
import com.ixmevel.asicsstudio.onboarding.OnboardingIntentFactory
import java.util.Locale

class DeeplinkHandler @JvmOverloads constructor(
    private val context: Context,
    private val intents: DeeplinkIntents = DeeplinkIntents(),
    private val settings: UserSession = UserPreferences.getInstance(context),
    private val analyticsManager: AnalyticsManager = AnalyticsManagerFactory.getInstance(context),
    private val databaseManager: ReactiveStore = ClassRepository.getInstance(context),
    private val onboardingFactory: OnboardingIntentFactory = DefaultIntentFactory(context),
    private val logger: ErrorLogger = ErrorLogger()
) {

    // Custom-scheme links carry the type in the host, web links in the first path segment.
    private fun parseDeeplink(uri: Uri): DeeplinkData? {
        // All three values start empty, so a URI that matches neither branch still gives a
        // non-null DeeplinkData with a null type, and routeDeeplink treats that as having no
        // target.
        var type: DeeplinkType? = null
        var id: String? = null
        var continueAs = false
        if(uri.scheme?.lowercase(Locale.getDefault()) == "workoutapp") {
            id = uri.lastPathSegment
            // An unrecognised host also clears the id, so such a link yields a null type and a
            // null id.
            when (uri.host?.lowercase(Locale.getDefault())) {
                DeeplinkType.CLASS.pathName() -> type = DeeplinkType.CLASS
                DeeplinkType.CATEGORY.pathName() -> type = DeeplinkType.CATEGORY
                DeeplinkType.PAYWALL.pathName() -> type = DeeplinkType.PAYWALL
                DeeplinkType.COLLECTION.pathName() -> type = DeeplinkType.COLLECTION
                else -> id = null
            }
            continueAs = uri.getBooleanQueryParameter(DeeplinkQuery.CONTINUE_AS.paramName(), false)
        } else if((uri.scheme?.lowercase(Locale.getDefault()) == "http" || uri.scheme?.lowercase(Locale.getDefault()) == "https") && uri.host?.lowercase(Locale.getDefault()) == "links.example") {
            val segments = uri.pathSegments
            if (segments.size == 0) {
                return null
            } else if (segments.size == 2) {
                id = uri.lastPathSegment
            }
            // Unlike the lowercased host in the custom scheme, this segment is compared without
            // lowercasing, and an unmatched segment leaves the type null.
            when(segments.first()) {
                DeeplinkType.CLASS.pathName() -> type = DeeplinkType.CLASS
                DeeplinkType.CATEGORY.pathName() -> type = DeeplinkType.CATEGORY
                DeeplinkType.PAYWALL.pathName() -> type = DeeplinkType.PAYWALL
                DeeplinkType.COLLECTION.pathName() -> type = DeeplinkType.COLLECTION
            }
            continueAs = uri.getBooleanQueryParameter(DeeplinkQuery.CONTINUE_AS.paramName(), false)
        }
        return DeeplinkData(type, id, continueAs)
    }


    /**
     * Only links that resolved to a type are logged, so a failed route records no event.
     */
    private fun trackDeeplinkOpened(type: DeeplinkType?, uri: Uri) {
        if(type != null) {
            analyticsManager.logEvent(AnalyticsEventType.APP, "Deeplink - Opened Deeplink", mapOf(
                "Deeplink URL" to uri.toString(),
                "Deeplink Type" to type.analyticsName()
            ))
        }
    }

    private fun routeDeeplink(deeplink: DeeplinkData?, databaseManager: ReactiveStore, logger: ErrorLogger, callback: (intent: Intent?, type: DeeplinkType?) -> Unit) {
        try {
            // A null deeplink or a null type falls to the else branch, which reports no intent and
            // no type.
            when (deeplink?.type) {
                // toInt() throws NumberFormatException for a non-numeric id such as "abc", which
                // the catch below turns into a plain landing launch.
                DeeplinkType.CLASS -> intents.classIntent(context, databaseManager, logger, deeplink?.id?.toInt()) {
                    callback(it, DeeplinkType.CLASS)
                }
                DeeplinkType.CATEGORY -> intents.categoryIntent(context, deeplink?.id?.toInt()) {
                    callback(it, DeeplinkType.CATEGORY)
                }
                DeeplinkType.PAYWALL -> intents.paywallIntent(context, deeplink?.id) {
                    callback(it, DeeplinkType.PAYWALL)
                }
                DeeplinkType.COLLECTION -> intents.collectionIntent(context, databaseManager, logger, deeplink?.id) {
                    callback(it, DeeplinkType.COLLECTION)
                }
                else -> callback(null, null)
            }
        } catch(e: NumberFormatException) {
            callback(null, null)
        }
    }

    /**
     * The landing intent always goes first, so the target activity sits above it and going back
     * lands on the landing screen.
     */
    private fun launchIntent(intent: Intent?) {
        if(intent != null) {
            context.startActivities(arrayOf(intents.landingIntent(context), intent))
        } else {
            context.startActivity(intents.landingIntent(context))
        }

    }

    /**
     * Only the logged-out path hands back a non-null uri, so a pending deeplink is saved only for
     * users who still have to sign in.
     */
    fun handleIntent(intent: Intent) {
        intent.dataString?.let {
            handleLink(it) { uri ->
                if (uri != null) {
                    settings.setPendingDeeplink(uri.toString())
                }
            }
        }
    }

    fun handleLink(link: String, completion: (Uri?) -> Unit) {
        analyticsManager.resolveLink(link) { internalUrl ->
            val uri = Uri.parse(internalUrl) ?: throw IllegalArgumentException("Uri cannot be null")
            // The parsed link is still needed when logged out, because its continueAs flag chooses
            // the screen.
            var deeplink = parseDeeplink(uri)
            // When settings.isLoggedIn() is false, the link is not routed. Only continueAs decides what
            // launches, and completion receives the uri, which handleIntent stores with setPendingDeeplink.
            if(!settings.isLoggedIn()) {
                if(deeplink?.continueAs == true) {
                    launchIntent(onboardingFactory.authIntent(true, false))
                } else {
                    launchIntent(null)
                }

                completion(uri)
                return@resolveLink
            }
            routeDeeplink(deeplink, databaseManager, logger) { intent, type ->
                trackDeeplinkOpened(type, uri)
                launchIntent(intent)
                // A routed link is finished, so null is passed back and handleIntent stores
                // nothing.
                completion(null)
            }
        }
    }
}
