/*
 * Keeps the app's settings in one private SharedPreferences file and exposes them through several
 * narrow interfaces, so each caller sees only the part it uses. Strings, dates and ids follow one
 * rule: writing null removes the key, and reading an absent key gives null, an empty list or the
 * inactive status. Every write uses apply, so later reads in this process see the new value at
 * once while the disk write finishes in the background.
 */
package com.ixmevel.asicsstudio.managers

import android.content.Context
import android.content.SharedPreferences
import com.ixmevel.asicsstudio.LazyValue
import com.ixmevel.asicsstudio.billing.SubscriptionStatus
import com.ixmevel.asicsstudio.onboarding.WorkoutReminder
import java.util.Date
import java.util.UUID

/**
 * The app's settings store, one per process, kept in SharedPreferences. The auth token
 * ([getAuthToken]) and a pending deep link ([setPendingDeeplink]) are kept under separate keys.
 */
class UserPreferences private constructor(context: Context) : UserSession, SyncStore, ExerciseIdStore,
    ProgressListener, ConnectionState, UserStore, PreferencesStore {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    //region Auth token and pending deep link
    override fun getAuthToken(): String? = prefs.getString(KEY_AUTH_TOKEN, null)

    fun setAuthToken(token: String?) = putString(KEY_AUTH_TOKEN, token)

    /**
     * Signed in means only that a token is stored. setAuthToken(null) or clear() makes this false.
     */
    override fun isLoggedIn(): Boolean = getAuthToken() != null

    /** Stores a deep link to open once the user is signed in. */
    override fun setPendingDeeplink(link: String?) = putString(KEY_PENDING_DEEPLINK, link)

    fun getPendingDeeplink(): String? = prefs.getString(KEY_PENDING_DEEPLINK, null)
    //endregion

    //region Sync dates and flags
    override fun getDate(key: String): Date? =
        if (prefs.contains(key)) Date(prefs.getLong(key, 0L)) else null

    override fun setDate(key: String, value: Date?) {
        // Dates are stored as epoch milliseconds. getDate uses contains to tell an absent key from
        // a stored 0, so only a removed or never-written key reads as null.
        if (value == null) prefs.edit().remove(key).apply() else prefs.edit().putLong(key, value.time).apply()
    }

    override fun getFirstLaunchDate(): Date? = getDate(KEY_FIRST_LAUNCH_DATE)

    override fun setFirstLaunchDate(value: Date?) = setDate(KEY_FIRST_LAUNCH_DATE, value)

    /**
     * Stays true until setFirstLaunchDate stores a non-null date, and clear() makes it true again.
     */
    override fun isFirstLaunch(): Boolean = getFirstLaunchDate() == null

    override fun getUpdateDate(): Date? = getDate(KEY_UPDATE_DATE)

    override fun setUpdateDate(value: Date?) = setDate(KEY_UPDATE_DATE, value)

    override fun getLastSyncDate(): Date? = getDate(KEY_LAST_SYNC_DATE)

    override fun setLastSyncDate(value: Date?) = setDate(KEY_LAST_SYNC_DATE, value)

    /** When set, classes still in review are synced too. */
    override fun isSyncInReview(): Boolean = prefs.getBoolean(KEY_SYNCED, false)

    /** The selected goal indexes. */
    override fun getIds(): List<Int> =
        prefs.getString(KEY_GOAL_IDS, "")!!.split(',').filter { it.isNotEmpty() }.map { it.toInt() }

    /**
     * Ids are stored as one comma-joined string, e.g. [3, 7] as "3,7". An empty list stores "",
     * which getIds splits into a single empty piece and filters out, giving back an empty list.
     */
    override fun setIds(ids: List<Int>) {
        prefs.edit().putString(KEY_GOAL_IDS, ids.joinToString(",")).apply()
    }
    //endregion

    //region Subscription
    fun getSubscriptionStatus(): SubscriptionStatus =
        SubscriptionStatus.valueOf(prefs.getString(KEY_SUBSCRIPTION_STATUS, SubscriptionStatus.INACTIVE.name)!!)

    /**
     * Any stored status other than INACTIVE counts as ready. A status never written reads as
     * INACTIVE.
     */
    override fun isReady(): Boolean = getSubscriptionStatus() != SubscriptionStatus.INACTIVE

    override fun onProgress(status: SubscriptionStatus) = putString(KEY_SUBSCRIPTION_STATUS, status.name)

    fun getProductId(): String? = prefs.getString(KEY_PRODUCT_ID, null)

    override fun onMessage(productId: String?) = putString(KEY_PRODUCT_ID, productId)

    /** An id made on first use and kept for this installation. */
    override fun getDeviceInfo(): String {
        // The first call creates a random UUID and stores it, and later calls return that stored
        // value. clear() removes it, so the next call creates a new id.
        prefs.getString(KEY_DEVICE_ID, null)?.let { return it }
        val id = UUID.randomUUID().toString()
        putString(KEY_DEVICE_ID, id)
        return id
    }

    /** No advertising service runs here, so there is no advertising id. */
    override fun getAdvertisingId(): String? = null
    //endregion

    //region Signed-in user (history title, settings)
    fun getUserName(): String? = prefs.getString(KEY_USER_NAME, null)

    fun setUserName(name: String?) = putString(KEY_USER_NAME, name)

    fun getUserId(): String? = prefs.getString(KEY_USER_ID, null)

    fun setUserId(id: String?) = putString(KEY_USER_ID, id)
    //endregion

    //region Workout reminder
    override fun getWorkoutReminder(): WorkoutReminder? {
        // The hour key alone decides whether a reminder exists, because setWorkoutReminder writes
        // or removes all three keys together in one edit.
        if (!prefs.contains(KEY_REMINDER_HOUR)) return null
        // Days are stored as a string set, since SharedPreferences has no integer sets. Each entry
        // is parsed back, e.g. {"1","4"} becomes {1, 4}.
        val days = prefs.getStringSet(KEY_REMINDER_DAYS, emptySet())!!.mapTo(HashSet()) { it.toInt() }
        return WorkoutReminder(prefs.getInt(KEY_REMINDER_HOUR, 0), prefs.getInt(KEY_REMINDER_MINUTE, 0), days)
    }

    override fun setWorkoutReminder(reminder: WorkoutReminder?) {
        val editor = prefs.edit()
        if (reminder == null) {
            editor.remove(KEY_REMINDER_HOUR).remove(KEY_REMINDER_MINUTE).remove(KEY_REMINDER_DAYS)
        } else {
            editor.putInt(KEY_REMINDER_HOUR, reminder.hour).putInt(KEY_REMINDER_MINUTE, reminder.minute)
                .putStringSet(KEY_REMINDER_DAYS, reminder.daysOfWeek.map { it.toString() }.toSet())
        }
        editor.apply()
    }
    //endregion

    /** Forgets everything stored for the signed-in user. */
    fun clear() {
        // Removes every key in this file, not just the sign-in data: this includes the device id,
        // the reminder, the goal ids and the dates.
        prefs.edit().clear().apply()
    }

    private fun putString(key: String, value: String?) {
        // Removing the key on null lets getters fall back to their null default instead of reading
        // an empty string.
        if (value == null) prefs.edit().remove(key).apply() else prefs.edit().putString(key, value).apply()
    }

    /**
     * The keys below name the stored entries. Renaming one leaves the values saved under the old
     * name unreachable.
     */
    companion object : LazyValue<UserPreferences, Context>(::UserPreferences) {
        private const val PREFS_NAME = "userPreferences"
        private const val KEY_AUTH_TOKEN = "authToken"
        private const val KEY_PENDING_DEEPLINK = "pendingDeeplink"
        private const val KEY_FIRST_LAUNCH_DATE = "firstLaunchDate"
        private const val KEY_UPDATE_DATE = "updateDate"
        private const val KEY_LAST_SYNC_DATE = "lastSyncDate"
        private const val KEY_SYNCED = "syncInReview"
        private const val KEY_GOAL_IDS = "goalIds"
        private const val KEY_SUBSCRIPTION_STATUS = "subscriptionStatus"
        private const val KEY_PRODUCT_ID = "productId"
        private const val KEY_DEVICE_ID = "deviceId"
        private const val KEY_REMINDER_HOUR = "reminderHour"
        private const val KEY_REMINDER_MINUTE = "reminderMinute"
        private const val KEY_REMINDER_DAYS = "reminderDays"
        private const val KEY_USER_NAME = "userName"
        private const val KEY_USER_ID = "userId"
    }
}
