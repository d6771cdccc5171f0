/*
 * Drives a subscription paywall screen: it fetches details for a monthly and an annual
 * subscription, fills the view with their prices, starts a purchase when a plan is tapped, and
 * verifies the resulting purchase before recording it and closing the screen. Product details
 * arrive through SkuDetailsListener and are cached in skuDetails, which PurchasesListener later
 * reads to price the purchase it verifies. The purchaseInProgress flag is set by the subscribe
 * methods and cleared by the purchases callback, so purchase handling is limited to purchases
 * started from this screen. The tap, dismiss and purchase-check steps also log analytics events.
 */
package com.ixmevel.asicsstudio.paywall

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.billing.BillingManager
import com.ixmevel.asicsstudio.billing.SkuIds
import com.ixmevel.asicsstudio.managers.AnalyticsEventType
import com.ixmevel.asicsstudio.managers.AnalyticsManager
import com.ixmevel.asicsstudio.managers.UserStore
import com.ixmevel.asicsstudio.util.ErrorType
import com.ixmevel.asicsstudio.util.LoggerProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.text.NumberFormat
import java.util.Currency
import java.util.Date

/**
 * The view is cast to Activity when launching a purchase and to Context when logging errors, so
 * the view implementation must be both or those casts throw.
 */
class PaywallPresenter(view: PaywallView,
                       private val hardPaywall: Boolean,
                       private val analyticsManager: AnalyticsManager,
                       private val settings: UserStore,
                       private val billingManager: BillingManager) {
    /**
     * Held weakly so the presenter does not keep the screen alive; the view getter unwraps it with
     * !!, so any call after the view is collected throws NullPointerException.
     */
    private val viewRef = WeakReference(view)
    private val purchasesListener = PurchasesListener()
    private val skuDetailsListener = SkuDetailsListener()
    private val logger by LoggerProvider.lazyLogger(this)

    private val view: PaywallView
        get() = viewRef.get()!!
    /**
     * Holds the subscription-status check started in PurchasesListener.
     */
    private val disposables = CompositeDisposable()
    /**
     * Filled by SkuDetailsListener with the monthly entry and then the annual entry; each
     * successful load appends both again, and the purchase lookup takes the first match by sku.
     */
    private val skuDetails = mutableListOf<SkuDetails>()
    /**
     * Set by the subscribe methods before the purchase flow starts and reset after every purchases
     * callback, so purchase updates that arrive while no tap is pending are ignored.
     */
    private var purchaseInProgress: Boolean = false

    init {
        // Registered at construction so purchase updates from the billing manager reach this
        // presenter from the start.
        this.billingManager.setListener(purchasesListener)
    }

    private val paywallType: String
        get() {
            // Sent as the "Paywall Type" analytics value with every tap and dismiss event.
            return if(hardPaywall) "Hard Paywall" else "Soft Paywall"
        }

    /**
     * Requests both subscription SKUs in one query; the answer arrives in SkuDetailsListener,
     * which needs both to be present.
     */
    fun loadSkuDetails(){
        val skuList = listOf(SkuIds.monthlyNoIncentiveSku, SkuIds.annualFreeTrialSku)
        billingManager.querySkuDetails(BillingClient.SkuType.SUBS, skuList, skuDetailsListener)
    }

    fun subscribeMonthly() {
        // Set before the launch so that the purchases callback that follows is handled.
        purchaseInProgress = true

        val id = SkuIds.monthlyNoIncentiveSku
        // The support check and the purchase launch run on the AsyncTask background executor; if
        // subscriptions are unsupported nothing launches, yet the tap below is still tracked.
        AsyncTask.execute {
            if (billingManager.areSubscriptionsSupported()) {
                billingManager.launchPurchase(view as Activity, id, BillingClient.SkuType.SUBS)
            }
        }

        trackSubscriptionTap("Monthly")
    }

    /**
     * Same flow as subscribeMonthly, using the annual free-trial SKU.
     */
    fun subscribeYearly() {
        purchaseInProgress = true

        val id = SkuIds.annualFreeTrialSku
        AsyncTask.execute {
            if (billingManager.areSubscriptionsSupported()) {
                billingManager.launchPurchase(view as Activity, id, BillingClient.SkuType.SUBS)
            }
        }

        trackSubscriptionTap("Yearly")
    }

    private fun trackSubscriptionTap(subscriptionType: String) {
        analyticsManager.logEvent(AnalyticsEventType.CLICK, "Payment - Tapped subscription button", mapOf(
                    Pair("Subscription Type", subscriptionType),
                    Pair("Paywall Type", paywallType)
        ))
    }

    fun dismiss() {
        view.dismiss()

        analyticsManager.logEvent(AnalyticsEventType.CLICK, "Payment - Dismissed paywall screen", mapOf(
                Pair("Paywall Type", paywallType)
        ))
    }

    /**
     * The purchase callback passes the same sku as both sku and productId; price is in major
     * currency units, e.g. 9990000 micros gives 9.99.
     */
    private fun recordPurchase(sku: String, productId: String, price: Double, currencyCode: String) {
        settings.onMessage(productId)
        analyticsManager.trackProperty("First Purchase Date", Date())
        analyticsManager.trackPurchase(sku, productId, price, currencyCode)
    }

    fun onStart() {

    }

    fun onPause() {

    }

    /**
     * Shows the payment error dialog with an OK button; used after a failed SKU load and after a
     * failed purchase check.
     */
    private fun showPaymentError() {
        view.showDialog(view.getString(R.string.paymentErrorTitle),
                view.getString(R.string.paymentErrorMessage),
                view.getString(R.string.ok), null, null, null)
    }


    private inner class SkuDetailsListener: SkuDetailsResponseListener {
        /**
         * The response code is not read; the plans are shown only when both SKUs are in the list,
         * and a null list or a missing SKU takes the error path.
         */
        override fun onSkuDetailsResponse(responseCode: Int, skuDetailsList: List<SkuDetails>?) {
            val monthlySku = skuDetailsList?.firstOrNull {it.sku == SkuIds.monthlyNoIncentiveSku}
            val yearlySku = skuDetailsList?.firstOrNull {it.sku == SkuIds.annualFreeTrialSku}
            if(monthlySku != null && yearlySku != null){
                skuDetails.add(monthlySku)
                skuDetails.add(yearlySku)

                // The formatter keeps the device locale's currency layout but uses the annual
                // SKU's currency, so the derived monthly figure is shown in the store's currency.
                val numberFormat = NumberFormat.getCurrencyInstance().also {
                    it.currency = Currency.getInstance(yearlySku.priceCurrencyCode)
                }
                // Annual price expressed per month
                val yearlyMonthlyCost = yearlySku.priceAmountMicros / 1000000.0 / 12.0
                // E.g. 59990000 micros gives 59.99 / 12 = 4.999..., which a two-decimal currency
                // format rounds to 5.00.
                val monthlyPrice = numberFormat.format(yearlyMonthlyCost)

                // The monthly plan shows the store's own formatted price, while the annual plan
                // shows both the derived per-month figure and the full annual price.
                view.showMonthlyPlan(view.getString(R.string.monthlySubscription), String.format(view.getString(R.string.xPerMonth), monthlySku.price), view.getString(R.string.billedMonthly), view.getString(R.string.getStarted))
                view.showYearlyPlan(view.getString(R.string.annualSavings).uppercase(), view.getString(R.string.annualSubscription), String.format(view.getString(R.string.xPerMonth), monthlyPrice), String.format(view.getString(R.string.billedAsXAnnuallyAfterFreeTrial), yearlySku.price), view.getString(R.string.startFreeTrial))
                view.showTerms(view.getString(R.string.subscriptionDetails))

            }
            else{
                logger.logError(view as Context, ErrorType.PURCHASEFAILURE, this@SkuDetailsListener, Throwable("Unknown error fetching SKUs."))
                showPaymentError()
            }
        }

    }


    /**
     * Receives purchase updates from the billing manager after its registration in init.
     */
    private inner class PurchasesListener : BillingManager.BillingListener {
        override fun onPurchasesAvailable(purchaseList: List<Purchase>) {
            // Only handle purchases started from this paywall
            if (!purchaseInProgress) return

            // Picks the most recent purchase by purchaseTime; an empty list gives null, so no
            // status check runs but the flag is still cleared.
            val purchase = purchaseList.asSequence().sortedBy { it.purchaseTime }.lastOrNull()

            val analyticsData = mutableMapOf<String, Any>()

            if (purchase != null) {
                // The status check runs on the io scheduler and its result is delivered on the
                // main thread, where the view is updated.
                disposables.add(billingManager.checkSubscriptionStatus(
                        purchase, settings.getDeviceInfo(), settings.getAdvertisingId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            analyticsData["Success"] = true
                            analyticsData["Subscription Type"] = purchase.sku

                            // If SKU details were never loaded, no match is found and
                            // recordPurchase is skipped, while the events are still logged and the
                            // screen still closes.
                            val mappedSku = skuDetails.firstOrNull {it.sku == purchase.sku}
                            mappedSku?.let {
                                recordPurchase(it.sku, it.sku, it.priceAmountMicros / 1_000_000.0, it.priceCurrencyCode)
                            }

                            analyticsManager.logEvent(AnalyticsEventType.SERVER, "Payment - Attempted to Pay", analyticsData)
                            analyticsManager.logEvent("Payment - Attempted to Pay")

                            view.dismiss()
                        }, { e ->
                            logger.logError(view as Context, ErrorType.PURCHASEFAILURE, this@PurchasesListener, e)

                            analyticsData["Success"] = false
                            analyticsData["Error Message"] = "Unknown purchase failure."
                            analyticsManager.logEvent(AnalyticsEventType.SERVER, "Payment - Attempted to Pay", analyticsData)

                            showPaymentError()
                        }))
            }

            // Cleared right after the check starts and before its result arrives, so a later
            // update with no new tap is ignored.
            purchaseInProgress = false
        }

        override fun onSetupFinished() {

        }
    }
}
