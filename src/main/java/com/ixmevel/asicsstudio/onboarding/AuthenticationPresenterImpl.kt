package com.ixmevel.asicsstudio.onboarding

import android.content.Intent
import com.ixmevel.asicsstudio.managers.AnalyticsManager
import com.ixmevel.asicsstudio.managers.AuthManager
import com.ixmevel.asicsstudio.managers.BlurManager
import com.ixmevel.asicsstudio.managers.PromotionManager
import com.ixmevel.asicsstudio.managers.SyncScheduler
import com.ixmevel.asicsstudio.managers.UserPreferences
import com.ixmevel.asicsstudio.network.ApiRepository
import com.ixmevel.asicsstudio.paywall.PaywallIntents
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

/**
 * Presenter of the sign-in screen. It opens the ID service's login or sign-up page, trades the code
 * that page returns (with its PKCE verifier and the chosen goals) for the app's token, stores it,
 * syncs and sends the user on: to a promotion, to the paywall without an active subscription, and
 * back to the landing screen.
 */
class AuthenticationPresenterImpl(
        view: AuthFlowView,
        analyticsManager: AnalyticsManager,
        private val authManager: AuthManager,
        blurManager: BlurManager,
        private val settings: UserPreferences,
        private val paywallIntents: PaywallIntents,
        private val syncScheduler: SyncScheduler,
        private val webClient: ApiRepository,
        private val promotionManager: PromotionManager,
        onboardingFactory: OnboardingIntentFactory) : OnboardingPresenter {

    private val viewRef = WeakReference(view)
    private val view: AuthFlowView get() = viewRef.get()!!
    private val disposables = CompositeDisposable()
    private val delegate: AuthDelegate = AuthDelegateImpl()
    /**
     * Set when this screen has just opened the web page: the "no answer" the same start reports
     * is then not an answer yet.
     */
    private var flowOpened = false
    /**
     * Set once the token is stored: coming back from the paywall then leaves for the landing
     * screen, and the code the screen still carries is not sent again.
     */
    private var signedIn = false

    override fun start() {
        delegate.clientState = view.attachAuthDelegate(delegate)
    }

    override fun handleIntent(isLoginFlow: Boolean?, intent: Intent) {
        if (signedIn) {
            view.dismiss()
            return
        }
        if (isLoginFlow == null) return
        flowOpened = true
        if (isLoginFlow) {
            view.showLogin(delegate.authClient, null)
        } else {
            view.showSignup(delegate.authClient, null)
        }
    }

    override fun handleError(error: String?) {
        if (flowOpened) {
            flowOpened = false
            return
        }
        showFailure()
    }

    /**
     * Cancelled, refused or unanswered: the screen's dialog, and no token is stored.
     */
    private fun showFailure() {
        view.setLoading(false)
        view.onAuthCancelled()
    }

    override fun submitCredentials(code: String, codeVerifier: String, rkIsInstalled: Boolean) {
        if (signedIn) return
        view.setLoading(true)
        disposables.add(webClient.submitOnboarding(settings.getIds(), delegate, code, codeVerifier, rkIsInstalled)
                .subscribe({ response ->
                    val token = response.data?.get("token") as? String
                    if (token == null) {
                        showFailure()
                    } else {
                        authManager.signIn(token)
                        signedIn = true
                        syncScheduler.syncIfNeeded()
                        showNextScreen()
                    }
                }, { showFailure() }))
    }

    /**
     * A promotion or, without an active subscription, the paywall opens over this screen, which
     * leaves for the landing screen when it shows again.
     */
    private fun showNextScreen() {
        val promotion = promotionManager.nextPromotion()
        when {
            promotion != null -> view.startActivity(paywallIntents.promotionIntent(promotion))
            !settings.isReady() -> view.startActivity(paywallIntents.hardPaywallIntent(false))
            else -> view.dismiss()
        }
    }

    override fun onStop() {
    }

    override fun onDestroy() {
        disposables.dispose()
    }
}
