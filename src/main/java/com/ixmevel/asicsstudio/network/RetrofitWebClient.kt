/*
 * Exposes the app server's endpoints as RxJava Singles, using Retrofit over OkHttp. Each call
 * first goes through buildRetrofit, which reads the auth token from UserPreferences, installs
 * AuthInterceptor to add headers and report 401 responses, and passes either a Retrofit instance
 * or an Error to a callback. getRequest and postRequest wrap the common GET and POST shapes, while
 * getClassSync, applyGiftCode, syncItems and submitOnboarding build their own chains. Network work
 * is subscribed on the io scheduler, and results are observed on the Android main thread before
 * they reach the outer emitter.
 */
package com.ixmevel.asicsstudio.network

import android.content.Context
import com.ixmevel.asicsstudio.AppConfig
import com.ixmevel.asicsstudio.BaseInterceptor
import com.ixmevel.asicsstudio.LazyValue
import com.ixmevel.asicsstudio.managers.AppEnvironment
import com.ixmevel.asicsstudio.managers.UserPreferences
import com.ixmevel.asicsstudio.onboarding.AuthDelegate
import com.ixmevel.asicsstudio.util.ErrorLogger
import com.ixmevel.asicsstudio.util.ErrorType
import com.ixmevel.asicsstudio.util.LoggerProvider
import com.ixmevel.asicsstudio.util.TimeFormatter
import com.google.gson.GsonBuilder
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Date
import java.util.UUID

/**
 * The constructor is private, so instances come only through the companion LazyValue, which is
 * built from this constructor reference and takes a Context.
 */
class RetrofitWebClient private constructor(val context: Context) : ApiRepository {

    /**
     * Holds the inner subscriptions of getClassSync and applyGiftCode. Those are not attached to
     * the outer emitter as the other calls' subscriptions are, so disposing the returned Single
     * does not remove them from here.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Supplies the auth token read in buildRetrofit and the isSyncInReview flag that getClassSync
     * uses.
     */
    private val sessionManager = UserPreferences.getInstance(context)
    /**
     * Used only by syncItems, to log response entries that the deserializer rejects.
     */
    private val log: ErrorLogger by LoggerProvider.lazyLogger(this)

    /**
     * A new instance is made on every buildRetrofit call, so the Authorization value is fixed when
     * the request is built. A token change is picked up by the next request.
     */
    private class AuthInterceptor(private val authorizationHeader: String?, private val useCache:Boolean) : BaseInterceptor(), Interceptor {

        // Forwards to notifyUnauthorized inherited from BaseInterceptor; intercept calls it on any
        // 401.
        fun onUnauthorized() {
            notifyUnauthorized()
        }

        override fun intercept(chain: Interceptor.Chain): Response {

            val requestBuilder = chain.request().newBuilder()

            // header() replaces any earlier value for the same name. Every caller in this class
            // passes cache = false, so all of these requests send "no-cache".
            requestBuilder.header("cache-control", if (useCache) "cache" else "no-cache")
            requestBuilder.header("content-type", "application/json")
            // The OS name and version are joined by a single space.
            requestBuilder.header("app-os", String.format("%s %s", TimeFormatter.osName(), TimeFormatter.osVersion()))
            requestBuilder.header("app-version", TimeFormatter.appVersion())
            requestBuilder.header("build-number", TimeFormatter.appBuildString())

            // Unauthenticated builds, such as submitOnboarding, get no Authorization header at
            // all.
            if (null != authorizationHeader) {
                requestBuilder.header("Authorization", authorizationHeader)
            }

            val response = chain.proceed(requestBuilder.build())

            // After notification the 401 response is still returned unchanged down the chain.
            if(response.code() == 401) {
                onUnauthorized()
            }

            return response
        }
    }

    /**
     * Reports its result through the callback rather than a return value. With auth true and no
     * stored token, the callback gets (null, Error) and nothing is built. Otherwise it gets
     * (Retrofit, null). Callers test both arguments, so exactly one of their branches runs.
     */
    private fun buildRetrofit(auth: Boolean, cache: Boolean, callback: (Retrofit?, Error?) -> Unit) {
        val client = OkHttpClient.Builder()
        // A token "abc" becomes "bearer abc", with a lowercase scheme. When auth is false the
        // token is not read.
        val authorizationHeader: String? = if (auth) sessionManager.getAuthToken()?.let { String.format("bearer %s", it) } else null

        // Returning the callback's Unit result ends the method early, so no client is built
        // without a token when one is required.
        if (auth && null == authorizationHeader) {
            return callback(null, Error("No auth token found."))
        }

        client.addInterceptor(AuthInterceptor(authorizationHeader, cache))

        // The "app.server" system property, when set, overrides the configured environment URL. A
        // "/" is appended because Retrofit requires a base URL that ends in a slash.
        val retrofit = Retrofit.Builder()
                .baseUrl("${System.getProperty("app.server") ?: AppConfig.environment.baseUrl}/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client.build())
                .build()

        return callback(retrofit, null)
    }

    /**
     * Milliseconds become seconds with a fraction, e.g. 1500 ms gives 1.5. Both timestamps come
     * from the same updatedAt. "synced" is 1 exactly when the item is synced.
     */
    private fun serializeItem(item: SyncItem) = mutableMapOf<String, Any?>(
        "uuid" to item.id.toString(),
        "synced" to if (item.isSynced) 1 else 0,
        "lastUpdatedOnClient" to item.updatedAt.time / 1000.0,
        "lastUpdatedOnServer" to item.updatedAt.time / 1000.0
    )

    /**
     * Issues a GET on the given path and wraps the raw result in a JsonResponse with a null error.
     * setDisposable ties the inner subscription to the outer one, so disposing the returned Single
     * cancels the network call.
     */
    private fun getRequest(path: String, auth:Boolean, cache: Boolean, updatedDate: Double?): Single<JsonResponse> {
        return Single.create { emitter ->
            try {
                buildRetrofit(auth, cache) { retrofit, error ->
                    retrofit?.let {
                        val service = it.create(GetService::class.java)

                        // Results are delivered on the main thread. A null updatedDate, as from
                        // getRecommendations, is passed through to the service as is.
                        emitter.setDisposable(service.get(path, updatedDate)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                        { emitter.onSuccess(JsonResponse(it, null)) },
                        { emitter.onError(it) })
                        )
                    }

                    // Runs only when buildRetrofit failed, for example when no auth token is
                    // stored.
                    error?.let { emitter.onError(it) }
                }
            }
            catch (e: Exception) {
                // Exceptions thrown while building the client or service end up here and are
                // emitted as errors.
                emitter.onError(e)
            }
        }
    }

    /**
     * Sends body with a POST and passes the response map through deserializer. The result is typed
     * Any, so callers cast the returned Single to their own response type.
     */
    private fun postRequest(path: String, body: Map<String, Any?>, auth:Boolean, cache: Boolean,  deserializer: (Map<String, Any?>) -> Any): Single<Any> {
        return Single.create { emitter ->
            try{
                buildRetrofit(auth, cache) { retrofit, error ->
                    retrofit?.let {
                        val service = it.create(PostService::class.java)

                        emitter.setDisposable(service.post(path, body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({emitter.onSuccess(deserializer(it)) }, { emitter.onError(it) }))
                    }

                    error?.let { emitter.onError(it) }
                }
            }
            catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Authenticated and uncached; updatedSince becomes the service's updatedDate argument.
     */
    override fun getCollections(updatedSince: Double): Single<JsonResponse> {
        return getRequest("collections", true, false, updatedSince)
    }

    /**
     * Runs two requests in sequence: instructors first, then classes only once instructors have
     * succeeded. The Single succeeds with both results, or fails on the first error from either
     * request.
     */
    override fun getClassSync(
        instructorsUpdatedSince: Double,
        classesUpdatedSince: Double
    ): Single<ClassSyncResponse> {
        return Single.create { emitter ->
            try {
                buildRetrofit(true, false) { retrofit, error ->
                    retrofit?.let {
                        val service = it.create(ContentService::class.java)

                        disposables.add(service.getInstructors(instructorsUpdatedSince)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe ({ instructors ->
                                val workflowSteps = if (sessionManager.isSyncInReview()) listOf(1, 2, 3) else listOf(2, 3)

                                disposables.add(service.getClasses(workflowSteps, classesUpdatedSince)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({classResult -> emitter.onSuccess(ClassSyncResponse(instructors, classResult, null))}, {emitter.onError(it) }))

                            }, { emitter.onError(it) }))
                    }

                    error?.let { emitter.onError(it) }
                }
            }catch (exception: Exception) {
                // Unlike the other methods, this wraps only the exception's message in a new
                // Error, so the original exception type is lost.
                emitter.onError(Error(exception.localizedMessage))
            }
        }
    }

    /**
     * No date is sent, so the request is not limited by an updated-since value.
     */
    override fun getRecommendations(): Single<JsonResponse> {
        return getRequest("recommendedForYou", true, false, null)
    }

    override fun syncFitnessGoals(
        lastUpdatedOnClient: Double,
        lastUpdatedOnServer: Double,
        fitnessGoals: List<Int>
    ): Single<WebClientUserSettingsResponse> {
        // fitnessGoals is sent as a JSON-encoded string. For example, [1, 4] becomes the string
        // "[1,4]", while both timestamps stay numeric.
        return postRequest(
                "user/sync",
                mapOf(
                        "fitnessGoals" to GsonBuilder().create().toJson(fitnessGoals),
                        "lastUpdatedOnServer" to lastUpdatedOnServer,
                        "lastUpdatedOnClient" to lastUpdatedOnClient),
                true,
                false)
        {WebClientUserSettingsResponse.parser.parse(it)} as Single<WebClientUserSettingsResponse>
    }

    /**
     * A reply that parses with a non-null error field is emitted as onError, even though the HTTP
     * call itself succeeded.
     */
    override fun applyGiftCode(code: String): Single<GiftCodeResponse> {
        return Single.create { emitter ->
            val responseDeserializer = GiftCodeResponse.parser

            try {
                buildRetrofit(true, false) { retrofit, error ->
                    retrofit?.let {
                        val e = it.create(PromotionService::class.java)

                        disposables.add(e.applyPromotion(code)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                            val response = responseDeserializer.fromMap(it)

                            if (null != response.error) {
                                emitter.onError(response.error)
                            } else {
                                emitter.onSuccess(response)
                            }
                        }, { emitter.onError(it) }))
                    }

                    error?.let { emitter.onError(it) }
                }
            } catch (exception: Exception) {
                emitter.onError(exception)
            }
        }
    }

    /**
     * Builds the payment body from the Google subscription id and purchase token, the appsflyer
     * id, a RunKeeper-installed flag read from context at call time, and a one-element products
     * array.
     */
    fun purchaseSubscription(
        token: String,
        subscriptionId: String,
        appsflyerId: String,
        advertisingId: String?
    ): Single<BillingResponse> {
        val map = mutableMapOf<String, Any?>(
            "google" to mapOf("subscriptionID" to subscriptionId, "token" to token),
            "appsflyerID" to appsflyerId,
            "rkIsInstalled" to TimeFormatter.isRunKeeperInstalled(context),
            "products" to arrayOf(AppEnvironment.ASICSSTUDIO.value)
        )

        // When advertisingId is null the key is left out of the body entirely, rather than being
        // sent as null.
        if ( null != advertisingId) {
            map["advertisingID"] = advertisingId
        }

        return postRequest("payments", map, true, false) { BillingResponse.parser.fromMap(it) } as Single<BillingResponse>
    }

    //path - Name of endpoint path
    //deserializer - Returns an instance of SyncItem or null if the response is not correctly formatted
    override fun syncItems(
        path: String,
        items: List<SyncItem>,
        deserializer: (Map<String, Any?>) -> SyncItem?
    ): Single<SyncResult> {
        // Splits items by isSynced. Unsynced items are sent under "newOrUpdated" with their base
        // fields plus their data. Synced items are sent under "existing" with base fields only.
        // Each list is sent as a JSON-encoded string.
        return Single.create { emitter ->
            try{
                buildRetrofit(true, false) { retrofit, error ->
                    retrofit?.let {
                        val newOrUpdated = items.filter { !it.isSynced }.map {
                            val data = serializeItem(it)
                            // Keys in item.data overwrite the base fields from serializeItem when
                            // names clash, including "uuid". Synced items, below, carry only the
                            // base fields.
                            data.putAll(it.data)

                            data
                        }

                        val existing = items.filter { it.isSynced }.map {
                            serializeItem(it)
                        }

                        val service = it.create(SyncService::class.java)

                        emitter.setDisposable(service.sync(path, mapOf("newOrUpdated" to GsonBuilder().create().toJson(newOrUpdated), "existing" to GsonBuilder().create().toJson(existing)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                {
                                // If the key is missing, the cast yields null and no items are
                                // deserialized.
                                val serializedItems = it["newOrUpdated"] as List<Map<String, Any?>>?

                                //Deserialize into SyncItems.
                                val syncItems = mutableListOf<SyncItem>()
                                // Entries that the deserializer rejects are logged and skipped, so
                                // syncItems can hold fewer entries than the response listed.
                                serializedItems?.forEach {
                                    val item = deserializer(it)
                                    if (null != item) {
                                        syncItems.add(item)
                                    } else {
                                        log.logError(context, ErrorType.JSONFAILURE, this, Error("Deserialization error: sync response parsing."))
                                    }
                                }


                                //Only "uuid" and "lastUpdatedOnServer" are read from the received items.
                                val receivedItems = it["received"] as List<Map<String, Any?>>?
                                val results = mutableListOf<Triple<UUID, Boolean, Date>>()
                                // Each received entry becomes (uuid, true, date). The server time
                                // is in seconds, so 1.5 becomes 1500 ms. A missing or non-Double
                                // value falls back to 0.0, which gives Date(0).
                                receivedItems?.forEach {
                                    val uuid = it["uuid"] as? String
                                    // Gson reads untyped JSON numbers as Double, so numeric values
                                    // pass this cast.
                                    val lastUpdatedOnServer = it["lastUpdatedOnServer"] as? Double
                                    val lastUpdatedOnServerMilliseconds = (lastUpdatedOnServer ?: 0.0) * 1000
                                    val date = Date(lastUpdatedOnServerMilliseconds.toLong())

                                    results.add(Triple(UUID.fromString(uuid), true, date))
                                }

                                // Both lists can be empty, for example when the response has
                                // neither key.
                                emitter.onSuccess(SyncResult(syncItems, results, null))
                            },
                            { emitter.onError(it) }))

                    }

                    error?.let { emitter.onError(it) }
                }
            } catch (exception: Exception) {
                emitter.onError(exception)
            }
        }
    }

    /**
     * Builds without auth, so no stored token is needed. Only code, codeVerifier, the JSON-encoded
     * fitnessGoals and rkIsInstalled are sent to requestToken.
     */
    override fun submitOnboarding(fitnessGoals:List<Int>, model: AuthDelegate, code: String, codeVerifier: String, rkIsInstalled: Boolean): Single<JsonResponse> {
        return Single.create { emitter ->
            try {
                buildRetrofit(false, false) { retrofit, error ->
                    retrofit?.let {
                        val service = it.create(AuthService::class.java)

                        emitter.setDisposable(
                            service.requestToken( code, codeVerifier, mapOf("fitnessGoals" to GsonBuilder().create().toJson(fitnessGoals), "rkIsInstalled" to rkIsInstalled))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    { emitter.onSuccess(JsonResponse(it, null)) },
                                    { emitter.onError(it) })
                        )
                    }

                    error?.let { emitter.onError(it) }
                }
            }
            catch (e: Exception) {
                emitter.onError(e)
            }
        }

    }

    /**
     * The companion passes the Context on to the private constructor.
     */
    companion object : LazyValue<RetrofitWebClient, Context>(::RetrofitWebClient)
}
