/*
 * Wraps the Play Billing client. It connects as soon as it is built, and it runs purchase
 * launches, purchase queries and SKU detail queries only after the connection reports code 0 (OK).
 * Results from a purchase flow and from a query both go through onPurchasesUpdated, which checks
 * each purchase's signature, keeps those that pass in a shared list and hands that list to the
 * listener. checkSubscriptionStatus sends one purchase to the web API and stores the returned
 * status and product through the preferences-backed progress listener. Instances are built through
 * Companion and BillingManagerConstructor.
 */
package com.ixmevel.asicsstudio.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ixmevel.asicsstudio.LazyValue;
import com.ixmevel.asicsstudio.managers.ProgressListener;
import com.ixmevel.asicsstudio.managers.UserPreferences;
import com.ixmevel.asicsstudio.network.BillingResponse;
import com.ixmevel.asicsstudio.network.RetrofitWebClient;
import com.ixmevel.asicsstudio.util.ErrorLogger;
import com.ixmevel.asicsstudio.util.ErrorType;
import com.ixmevel.asicsstudio.util.LicenseKeyBuilder;
import com.ixmevel.asicsstudio.util.LoggerProvider;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BillingManager implements PurchasesUpdatedListener {
  /**
   * Set true only when connection setup returns 0, and set false on disconnect; runWhenReady reads
   * it to choose between running work now and reconnecting first.
   */
  private boolean setupFinished;
  private BillingClient billingClient;
  private final Context context;
  private BillingListener listener;
  private final ProgressListener subscriptionManager;
  private final int unsetResponseCode;
  private int setupResponseCode;
  private final String logTag = "BillingManager";
  /**
   * Passed with the package name to LicenseKeyBuilder to produce the key that isSignatureValid
   * checks signatures against.
   */
  private final String licenseKey = "LiYktT4LENFwSIdeXH8KEyyMYTEiIkY1YHUhWf7vDcyqNfB2DRY3ZZy4GJLBBrb0EBjLDrP6EAIkVX1cLF"
      + "1JMEMrUkMnMxQLKhEAZhkZAypKGkMEHlwhF1kkGxAzOAwUGDgOJDElVDAcFEIvD0UBLjkzDTYPBCBbAVERPwJFIzwXNSUcS0kJPC4VED0tDwk4RCsXLFwxWkc+UiQw"
      + "KDEUPU41VgAUJ1E0IxUtLCUuJS0dH0lYJAhRBEYJLTMTMjtXMDdYCD0BMSRXEypXGRxaPiBFOhQ7IR4kEBIWQm1WHwc5JRIROQNQDBA6FE1WC1svHCUDI1Q3FRcz"
      + "HyUpODY0QjkjFVwDBAgjGQ0zAhdcNhkzMjEDNj1mDFg+IEolNg8cGg4wGjweJ14FDRAEKhMJCxVKGE0FXAMUAB4cLyM+WA5EIU8LDiEiDDUALBwTN1MgW1ERRjo+"
      + "PRYCKTE2MDspXCAYNj9OQgYuBCcJPDBmVgoQMTpBQUIxBh5bAiVNPlo3NjQ6Nyo0JDI=";
  /**
   * Verified purchases collected by onPurchasesUpdated. A successful query clears and refills it,
   * while results from a purchase flow are appended to whatever is already there.
   */
  private final ArrayList<Purchase> purchases;
  /**
   * Holds the web API subscriptions made in checkSubscriptionStatus.
   */
  private CompositeDisposable disposables = new CompositeDisposable();
  /**
   * Logger made lazily by LoggerProvider and read through getLog.
   */
  private final Lazy log$delegate;

  public static final Companion Companion = new Companion(null);

  /**
   * Private; callers reach it through the public constructor that takes a
   * DefaultConstructorMarker, which BillingManagerConstructor calls.
   */
  private BillingManager(final Context context) {
    super();
    this.context = context;
    this.unsetResponseCode = -1;
    this.purchases = new ArrayList<>();
    this.subscriptionManager = UserPreferences.Companion.getInstance(context);
    this.log$delegate = LoggerProvider.lazyLogger(this);
    Log.d(logTag, "Creating Billing client.");
    final BillingClient.Builder billingClientBuilder =
        BillingClient.newBuilder(context);
    // Registering this object routes the results of launchBillingFlow to onPurchasesUpdated.
    billingClientBuilder.setListener(this);
    this.billingClient = billingClientBuilder.build();
    Log.d(logTag, "Starting setup.");

    // This runs only if setup returns 0. The listener field starts null and can be set only after
    // construction, so the listener is told only if setListener was called before the connection
    // finished.
    startSetup(
        new Runnable() {
          public final void run() {
            final BillingListener billingListener = BillingManager.this.getListener();

            if (billingListener != null) {
              billingListener.onSetupFinished();
            }
            Log.d(logTag, "Setup successful. Querying inventory.");
            // setupFinished is already true at this point, so runWhenReady runs the query at once.
            queryPurchases();
          }
        });
  }

  /**
   * The marker argument is ignored.
   */
  public BillingManager(final Context context, final DefaultConstructorMarker marker) {
    this(context);
  }

  public final BillingListener getListener() {
    return listener;
  }

  public final void setListener(final BillingListener billingListener) {
    listener = billingListener;
  }

  /**
   * Buys one SKU with no old SKUs to replace; billingType is the Play Billing item type, such as
   * "inapp" or "subs".
   */
  public final void launchPurchase(final Activity activity, final String skuId, final String billingType) {
    launchPurchaseFlow(activity, skuId, null, billingType);
  }

  private final void launchPurchaseFlow(
      final Activity activity,
      final String skuId,
      final ArrayList<String> oldSkus,
      final String billingType) {
    // When not connected, the launch waits for a fresh connection and is dropped if that setup
    // fails; the caller gets no error either way.
    runWhenReady(
        new Runnable() {
          public final void run() {
            Log.d(logTag,
              "Launching in-app purchase flow. Replace old SKU? " + (oldSkus != null));
            final BillingFlowParams.Builder purchaseParams = BillingFlowParams.newBuilder();
            purchaseParams.setSku(skuId);
            purchaseParams.setType(billingType);
            purchaseParams.setOldSkus(oldSkus);
            final BillingFlowParams flowParams = purchaseParams.build();
            if (billingClient == null) {
              Intrinsics.throwNpe();
            }

            // The outcome of the flow arrives later through onPurchasesUpdated.
            billingClient.launchBillingFlow(activity, flowParams);
          }
        });
  }

  /**
   * Loads owned in-app items and, where supported, subscriptions, then passes one combined result
   * to applyQueryResult, which replaces the verified purchase list.
   */
  public final void queryPurchases() {
    runWhenReady(
        new Runnable() {
          public final void run() {
            final long t = System.currentTimeMillis();
            if (billingClient == null) {
              Intrinsics.throwNpe();
            }

            final Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");
            Log.i(logTag,
                "Querying purchases elapsed time: " + (System.currentTimeMillis() - t) + "ms");

            if (areSubscriptionsSupported()) {
              if (billingClient == null) {
                Intrinsics.throwNpe();
              }

              final Purchase.PurchasesResult subscriptionResult =
                  billingClient.queryPurchases("subs");
              Log.i(logTag,
                  "Querying purchases and subscriptions elapsed time: "
                      + (System.currentTimeMillis() - t)
                      + "ms");
              final List<Purchase> subscriptionList = subscriptionResult.getPurchasesList();
              Log.i(logTag,
                  "Querying subscriptions result code: "
                      + subscriptionResult.getResponseCode()
                      + " res: "
                      + (subscriptionList != null ? Integer.valueOf(subscriptionList.size()) : null));
              // On success the subscriptions are appended to the in-app result's own list. The
              // response code passed on is still the in-app one, so a failed in-app query drops
              // the subscriptions too.
              if (subscriptionResult.getResponseCode() == 0) {
                // Subscriptions are reported together with the in-app purchases.
                final List<Purchase> purchases1 = purchasesResult.getPurchasesList();
                final List<Purchase> subscriptionPurchases =
                    subscriptionResult.getPurchasesList();
                purchases1.addAll(subscriptionPurchases);
              } else {
                Log.e(logTag,
                    "Got an error response trying to query subscription purchases");
              }
            } else if (purchasesResult.getResponseCode() == 0) {
              Log.i(logTag,
                  "Skipped subscription purchases query since they are not supported");
            } else {
              Log.w(logTag,
                  "queryPurchases() got an error response code: "
                      + purchasesResult.getResponseCode());
            }

            applyQueryResult(purchasesResult);
          }
        });
  }

  /**
   * Checks the purchase with the web API and stores the returned subscription status and product.
   */
  public final Single<BillingResponse> checkSubscriptionStatus(
      final Purchase purchase,
      final String appsflyerId,
      final String userToken) {
    // The request starts only when the returned Single is subscribed, and each subscription sends
    // its own request. A null purchase, token or SKU is sent as an empty string. The network call
    // runs on the io scheduler and results are handled on the main thread.
    final Single<BillingResponse> single =
        Single.create(
            new SingleOnSubscribe<BillingResponse>() {
              @Override
              public final void subscribe(final SingleEmitter<BillingResponse> emitter) {
                disposables.add(
                    RetrofitWebClient.Companion.getInstance(context)
                        .purchaseSubscription(
                            purchase == null || purchase.getPurchaseToken() == null ? ""
                                : purchase.getPurchaseToken(),
                            purchase == null || purchase.getSku() == null ? ""
                                : purchase.getSku(), appsflyerId, userToken)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            new Consumer<BillingResponse>() {
                              @Override
                              public final void accept(
                                  final BillingResponse response) {
                                // Status and product are stored before any error check, so they
                                // are saved even when the Single then fails.
                                subscriptionManager.onProgress(response.getStatus());
                                subscriptionManager.onMessage(response.getProduct());

                                // Any status other than INACTIVE counts as active, matching
                                // SubscriptionStatus.isActive.
                                final boolean activeStatus = response.getStatus() != SubscriptionStatus.INACTIVE;

                                // A mismatch between isReady() and the web status is only logged;
                                // the Single still ends by the error check below.
                                if (subscriptionManager.isReady() != activeStatus) {
                                  final ErrorLogger logDelegate = getLog();
                                  final Context context = BillingManager.this.context;
                                  final ErrorType type = ErrorType.PURCHASEFAILURE;
                                  logDelegate.logError(context, type, BillingManager.this,
                                      new Error("Current subscription status does not match web api status."));
                                }

                                // An error carried inside the response fails the Single even
                                // though the request itself completed.
                                if (response.getError() != null) {
                                  getLog().logError(context, ErrorType.PURCHASEFAILURE, BillingManager.this,
                                      response.getError());
                                  emitter.onError(response.getError());
                                } else {
                                  emitter.onSuccess(response);
                                }
                              }
                            },
                            new Consumer<Throwable>() {
                              // Network or parsing failures are logged and passed on unchanged.
                              @Override
                              public final void accept(Throwable error) {
                                getLog()
                                    .logError(
                                        BillingManager.this.context,
                                        ErrorType.PURCHASEFAILURE,
                                        BillingManager.this,
                                        error);
                                emitter.onError(error);
                              }
                            }));
              }
            });

    return single;
  }

  /**
   * Receives both purchase-flow results and, through applyQueryResult, query results. Code 0
   * verifies and appends each purchase, then gives the listener the whole list, not only the new
   * entries. Code 1 (user cancelled) and any other code leave the list and the listener untouched.
   */
  @Override
  public void onPurchasesUpdated(final int resultCode, final List<Purchase> list) {
    if (resultCode == 0) {
      // A null list with code 0 throws a NullPointerException.
      if (list == null) {
        Intrinsics.throwNpe();
      }

      for (Purchase purchase : list) {
        verifyAndAddPurchase(purchase);
      }

      BillingListener listener = getListener();
      if (listener != null) {
        // The list passed is the field itself, so later updates change what the listener holds.
        listener.onPurchasesAvailable(purchases);
      }
    } else if (resultCode == 1) {
      Log.i(logTag,
          "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
    } else {
      Log.w(logTag,
          "onPurchasesUpdated() got unknown resultCode: " + resultCode);
    }
  }

  /**
   * Keeps a purchase only if its original JSON and signature pass isSignatureValid. The list is
   * not checked for an existing entry, so an identical purchase is added again.
   */
  private final void verifyAndAddPurchase(
      Purchase purchase) {
    String originalJson = purchase.getOriginalJson();
    String signature = purchase.getSignature();
    if (isSignatureValid(originalJson, signature)) {
      Log.d(logTag, "Got a verified purchase: " + purchase);
      this.purchases.add(purchase);
    } else {
      Log.i(logTag,
          "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
    }
  }

  /**
   * Rebuilds the key on every call from licenseKey and the package name, then has PurchaseVerifier
   * check the signature over the JSON. An IOException from either step makes the purchase count as
   * invalid.
   */
  private final boolean isSignatureValid(
      String originalJson,
      String signature) {
    try {
      String key = (new LicenseKeyBuilder())
          .build(this.licenseKey, context.getPackageName());
      return PurchaseVerifier.INSTANCE.verify(key, originalJson, signature);
    } catch (IOException e) {
      Log.e(logTag,
          "Got an exception trying to validate a purchase: " + e);
      return false;
    }
  }

  /**
   * Only a successful result replaces the list: it clears the list, then feeds the result through
   * onPurchasesUpdated with code 0. A bad code keeps the previous list and does not notify the
   * listener.
   */
  private final void applyQueryResult(
      Purchase.PurchasesResult purchasesResult) {
    if (billingClient == null || purchasesResult.getResponseCode() != 0) {
      Log.w(logTag,
          "Billing client was null or result code (" + purchasesResult.getResponseCode()
              + ") was bad - quitting");
    } else {
      Log.d(logTag, "Query inventory was successful.");
      this.purchases.clear();
      onPurchasesUpdated(0, purchasesResult.getPurchasesList());
    }
  }

  /**
   * Any code other than 0 from isFeatureSupported, including connection errors, is treated as not
   * supported.
   */
  public final boolean areSubscriptionsSupported() {
    if (billingClient == null) {
      Intrinsics.throwNpe();
    }

    int responseCode = billingClient.isFeatureSupported("subscriptions");
    if (responseCode != 0) {
      Log.w(logTag,
          "areSubscriptionsSupported() got an error response: " + responseCode);
    }

    return responseCode == 0;
  }

  /**
   * Connects asynchronously. onSetupComplete runs only on code 0, and only after setupFinished is
   * set, so any runWhenReady call it makes runs directly. A failed setup drops the runnable. The
   * response code is stored whether or not setup succeeded.
   */
  public final void startSetup(final Runnable onSetupComplete) {
    if (billingClient == null) {
      Intrinsics.throwNpe();
    }

    billingClient.startConnection(
        new BillingClientStateListener() {
          @Override
          public void onBillingSetupFinished(int responseCode) {
            Log.d(logTag,
              "Setup finished. Response code: " + responseCode);
            if (responseCode == 0) {
              BillingManager.this.setupFinished = true;
              if (onSetupComplete != null) {
                onSetupComplete.run();
              }
            }

            BillingManager.this.setupResponseCode = responseCode;
          }

          @Override
          public void onBillingServiceDisconnected() {
            // Nothing reconnects here; the next runWhenReady call starts a new connection before
            // running its work.
            BillingManager.this.setupFinished = false;
          }
        });
  }

  /**
   * Runs the asynchronous SKU detail query once connected and passes the response code and list
   * unchanged to the caller's listener.
   */
  public final void querySkuDetails(final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {
    runWhenReady(
        new Runnable() {
          public final void run() {
            final SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
            skuDetailsParams.setSkusList(skuList);
            skuDetailsParams.setType(itemType);
            if (billingClient == null) {
              Intrinsics.throwNpe();
            }

            billingClient.querySkuDetailsAsync(
                skuDetailsParams.build(),
                new SkuDetailsResponseListener() {
                  @Override
                  public final void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                    listener.onSkuDetailsResponse(responseCode, skuDetailsList);
                  }
                });
          }
        });
  }

  /**
   * Each call made while disconnected starts its own connection attempt, and its work runs only if
   * that attempt succeeds.
   */
  private final void runWhenReady(Runnable executeOnSuccess) {
    if (this.setupFinished) {
      executeOnSuccess.run();
    } else {
      startSetup(executeOnSuccess);
    }
  }

  private final ErrorLogger getLog() {
    Lazy logDelegate = this.log$delegate;
    return (ErrorLogger) logDelegate.getValue();
  }

  /**
   * Gives LazyValue the function that builds a BillingManager from a Context.
   */
  public static final class Companion extends LazyValue<BillingManager, Context> {

    private Companion() {
      super(BillingManagerConstructor.INSTANCE);
    }

    public Companion(final DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * onSetupFinished fires after the connection started at construction succeeds;
   * onPurchasesAvailable fires after each successful purchase update with the full verified list.
   */
  public interface BillingListener {
    void onSetupFinished();

    void onPurchasesAvailable(final List<? extends Purchase> purchases);
  }
}
