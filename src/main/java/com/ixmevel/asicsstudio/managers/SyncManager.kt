/*
 * Keeps the local class database and the server in step, and passes a few reads straight through
 * to the database. The three pull syncs (classes, recommendations and collections) first check a
 * rate limit against a date stored in user preferences. If the check passes, each fetches from the
 * API, rewrites its tables and stores a new date. The two push syncs (workouts and ratings) upload
 * local rows and write back what the server returns. Every step runs its work on the io scheduler
 * and observes on the main thread, and each next step starts inside the previous step's success
 * callback. A failure at any stage ends the outer Completable or Single, and most subscriptions
 * are kept in one shared CompositeDisposable.
 */
package com.ixmevel.asicsstudio.managers

import android.content.Context
import com.ixmevel.asicsstudio.LazyValue
import com.ixmevel.asicsstudio.managers.database.ClassRepository
import com.ixmevel.asicsstudio.managers.database.SimpleCollectionResult
import com.ixmevel.asicsstudio.managers.database.ReactiveStore
import com.ixmevel.asicsstudio.managers.database.TimestampResult
import com.ixmevel.asicsstudio.model.ClassCollection
import com.ixmevel.asicsstudio.model.ClassCategory
import com.ixmevel.asicsstudio.model.ExerciseFeedback
import com.ixmevel.asicsstudio.model.FitnessClass
import com.ixmevel.asicsstudio.model.Goal
import com.ixmevel.asicsstudio.model.Instructor
import com.ixmevel.asicsstudio.model.InstructorParser
import com.ixmevel.asicsstudio.model.RecommendedClass
import com.ixmevel.asicsstudio.model.Workout
import com.ixmevel.asicsstudio.model.WorkoutMapper
import com.ixmevel.asicsstudio.network.ApiRepository
import com.ixmevel.asicsstudio.network.RetrofitWebClient
import com.ixmevel.asicsstudio.util.ErrorType
import com.ixmevel.asicsstudio.util.lazyLogger
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.UUID

/**
 * Implements both repository interfaces over one API client, one ReactiveStore and one preferences
 * object, all obtained from the same Context when the instance is built.
 */
class SyncManager private constructor(val context: Context) : WorkoutRepository, ProgressRepository {
    /**
     * The constructor is private, so instances are created only through this companion, which is
     * given the constructor reference and takes a Context as its argument.
     */
    companion object : LazyValue<SyncManager, Context>(::SyncManager)

    /**
     * Collects the subscriptions that the methods below add, so they share one container.
     */
    private val disposables = CompositeDisposable()
    private val apiService: ApiRepository = RetrofitWebClient.getInstance(context)
    private val database: ReactiveStore = ClassRepository.getInstance(context)
    private val sharedPreferences = UserPreferences.getInstance(context)
    private val log by lazyLogger(this)
    /**
     * The class catalogue interval is 5 × 60 × 1000 = 300,000 ms. It is compared with the time
     * elapsed since the last successful class sync.
     */
    private val classSyncIntervalMs = 5 * 60 * 1000L
    /**
     * The recommendations interval is 24 × 60 × 60 × 1000 = 86,400,000 ms, so a rate-limited
     * recommendation sync runs at most once a day.
     */
    private val recommendedSyncIntervalMs = 24 * 60 * 60 * 1000L
    private val collectionSyncIntervalMs = 5 * 60 * 1000L
    /**
     * The preferences key that getDate and setDate use for the collection sync date. If it is
     * changed, the date stored under the old key is no longer read, so the next rate-limited sync
     * goes ahead.
     */
    private val collectionSyncKey = "collectionSyncDate"

    // Falls back to 0.0 when the stored value cannot be read
    private val collectionsLastUpdated: Single<Double>
        get() = Single.create { emitter ->
            disposables.add(database.getCollectionsLastUpdated()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Each access to collectionsLastUpdated builds a new Single, so the stored
                        // value is read again for every subscriber.
                        emitter.onSuccess(it)
                    }, {
                        // A read failure is swallowed and 0.0 is sent to getCollections, so this
                        // Single never errors.
                        emitter.onSuccess(0.0)
                    }))
        }

    // Falls back to zero timestamps when the stored values cannot be read
    private val classSyncTimestamps: Single<TimestampResult>
        get() = Single.create { emitter ->
            disposables.add(database.getClassSyncTimestamps()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The stored instructor and class timestamps are passed on unchanged, to
                        // be used as the updatedSince arguments.
                        emitter.onSuccess(it)
                    }, {
                        // Zero timestamps are passed as the updatedSince values of getClassSync, so a read
                        // failure does not stop the request.
                        emitter.onSuccess(TimestampResult(0.0, 0.0))
                    }))
        }

    /**
     * Returns at once without a completion or error signal, so callers cannot tell when the
     * workouts are gone.
     */
    override fun clearWorkouts() {
        disposables.add(database.clearWorkouts().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe())
    }

    override fun clearRecommendations() {
        // Fire-and-forget, like clearWorkouts; a database failure is logged.
        disposables.add(database.clearRecommendations().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({}, {
            log.logError(context, ErrorType.DATABASEFAILURE, this, it)
        }))
    }

    /**
     * Every call creates a record with a fresh random UUID, so rating the same class twice gives
     * two records with different ids. The other fields are fixed: false, the current time and
     * Date(0L).
     */
    override fun saveClassRating(fitnessClass: FitnessClass, stars: Int, feedback: String) {
        val exerciseFeedback = ExerciseFeedback(
                UUID.randomUUID(), fitnessClass.classId, stars, feedback, false, Date(), Date(0L))
        disposables.add(database.saveClassRating(exerciseFeedback).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe())
    }

    override fun saveWorkout(workout: Workout) {
        // Fire-and-forget, so the caller learns neither when the write finishes nor whether it
        // fails.
        disposables.add(database.saveWorkout(workout).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe())
    }

    /**
     * Saves instructors, then classes, then records the sync date and starts the video download,
     * in that order. With rateLimited false the interval check is skipped entirely.
     */
    override fun syncClasses(rateLimited: Boolean, usePhoto: Boolean): Completable {
        return Completable.create { emitter ->
            val lastSync = sharedPreferences.getLastSyncDate()?.time ?: 0L
            // For example, a last sync at T and a call at T + 200,000 ms gives 200,000 <= 300,000,
            // so the sync is rate limited. A call at T + 300,001 ms proceeds.
            if (rateLimited && (Date().time - lastSync <= classSyncIntervalMs)) {
                // A skipped sync is reported as an error, not as completion, so callers see it on
                // their error path.
                emitter.onError(Error("Class sync was rate limited"))
            } else {
                // classSyncTimestamps falls back to zeros rather than failing, so only a success
                // handler is given here.
                classSyncTimestamps
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { result ->
                            disposables.add(apiService.getClassSync(result.instructorTimestamp, result.classTimestamp)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({ response ->
                                        var instructors = arrayListOf<Instructor>()
                                        // Entries for which the parser returns null are dropped,
                                        // and the rest keep the server's order.
                                        response.instructors.forEach { map -> InstructorParser.instance.parse(map)?.let { instructors.add(it) } }
                                        // Classes are mapped and saved only after the instructor
                                        // write succeeds. If that write fails, no classes are
                                        // saved and the sync date stays as it was.
                                        disposables.add(database.saveInstructors(instructors)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe({
                                                    var fitnessClasses = arrayListOf<FitnessClass>()
                                                    // Class maps that WorkoutMapper cannot convert (null
                                                    // result) are left out of the saved list.
                                                    response.classes.forEach { map -> WorkoutMapper.fromMap(map)?.let { fitnessClasses.add(it) } }
                                                    disposables.add(database.saveClasses(fitnessClasses)
                                                            .subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe({
                                                                // The date is set only after both writes succeed, so
                                                                // a failed sync is not rate limited on the next try.
                                                                sharedPreferences.setLastSyncDate(Date())
                                                                // The catalogue is stored: fetch the exercise videos not yet on the device
                                                                ExerciseVideoDownloader.getInstance(context).startDownload()
                                                                emitter.onComplete()
                                                            }, {
                                                                // Any failure passes the original throwable through,
                                                                // and the stored last sync date is left unchanged.
                                                                emitter.onError(it)
                                                            }))
                                                }, {
                                                    emitter.onError(it)
                                                }))
                                    }, {
                                        emitter.onError(it)
                                    }))
                        }
            }
        }
    }

    /**
     * Fetches recommendations, turns each fitness goal entry into RecommendedClass rows, clears
     * the stored recommendations and saves the new ones. The update date is stored only after this
     * succeeds.
     */
    override fun syncRecommendations(rateLimited: Boolean): Completable {
        return Completable.create { emitter ->
            val recommendedSyncDate = sharedPreferences.getUpdateDate()?.time ?: 0L
            if (rateLimited && (Date().time - recommendedSyncDate <= recommendedSyncIntervalMs)) {
                emitter.onError(Error("Recommended class sync was rate limited"))
            } else {
                disposables.add(apiService.getRecommendations()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            if (response.data != null) {
                                val classes = arrayListOf<RecommendedClass>()
                                // A missing fitnessGoals key, or a value that is not a list, gives
                                // an empty list. That still leads to the clear below.
                                var goals = response.data!!["fitnessGoals"] as? List<Map<String, Any>> ?: listOf()
                                goals.forEach {
                                    // Goal entries without a numeric fitnessGoal, or with one this
                                    // app has no Goal for, are skipped, along with their class ids.
                                    // A missing classIds list counts as empty.
                                    val index: Int? = (it["fitnessGoal"] as? Number)?.toInt()?.takeIf { i -> i in Goal.values().indices }
                                    val classIds: List<Int> = (it["classIds"] as? List<Number>)?.map { id -> id.toInt() } ?: listOf()

                                    if (index != null) {
                                        // For example, fitnessGoal 1 with classIds [12, 40] gives
                                        // RecommendedClass(12, Goal.values()[1]) and
                                        // RecommendedClass(40, Goal.values()[1]).
                                        val items = classIds.map { RecommendedClass(it, Goal.values()[index]) }
                                        classes.addAll(items)
                                    }
                                }

                                // The old recommendations are always cleared first. If the server
                                // sends no usable goals, the store ends up empty. If the later
                                // save fails, the store is left cleared and the update date is not
                                // set.
                                disposables.add(database.clearRecommendations()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            // Both the save path and the empty path call this, so
                                            // the update date is recorded only once the table
                                            // matches the response.
                                            val finish = {
                                                sharedPreferences.setUpdateDate(Date())
                                                emitter.onComplete()
                                            }

                                            // Skips the save call when there is nothing to insert;
                                            // finish() still runs.
                                            if (classes.size > 0) {
                                                disposables.add(database.saveRecommendations(classes)
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe({
                                                            finish()
                                                        }, {
                                                            emitter.onError(it)
                                                        }))
                                            } else {
                                                finish()
                                            }
                                        }, {
                                            emitter.onError(it)
                                        }))
                            } else {
                                // A response whose data is null is treated as a failure, not as an
                                // empty recommendation set.
                                emitter.onError(Error("Recommendation request failed"))
                            }
                        }, {
                            emitter.onError(it)
                        }))
            }
        }
    }

    /**
     * Sends the stored last-updated value to the server and replaces the stored collections with
     * the rows it returns. A 5-minute rate limit keyed by collectionSyncKey guards it.
     */
    override fun syncCollections(rateLimited: Boolean): Completable {
        return Completable.create { emitter ->
            val collectionSyncDate = sharedPreferences.getDate(collectionSyncKey)?.time ?: 0L
            if (rateLimited && (Date().time - collectionSyncDate <= collectionSyncIntervalMs)) {
                emitter.onError(Error("Collection sync was rate limited"))
            } else {
                collectionsLastUpdated
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // The server is asked only for collections changed since this value.
                            // It is 0.0 when the stored value cannot be read.
                            disposables.add(apiService.getCollections(it)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({ response ->
                                        if (response.data != null) {
                                            val collections = arrayListOf<ClassCollection>()
                                            var rows = response.data!!["collections"] as? List<Map<String, Any>> ?: listOf()
                                            // The sync date is written as soon as the response has
                                            // data, before the database write. A failed replace
                                            // therefore still counts toward the rate limit.
                                            sharedPreferences.setDate(collectionSyncKey, Date())
                                            // An empty row list completes without touching the
                                            // database, so the collections already stored are
                                            // kept.
                                            if (rows.size == 0) {
                                                emitter.onComplete()
                                            } else {
                                                // Each row becomes one ClassCollection through the
                                                // factory, in the order the server sent them.
                                                rows.forEach { collections.add(ClassCollection.FACTORY.fromDictionary(it)) }
                                                disposables.add(database.replaceCollections(collections)
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe({
                                                            emitter.onComplete()
                                                        }, {
                                                            // Here and in the two handlers below, the underlying
                                                            // throwable is replaced by a fixed-message Error, so
                                                            // callers get only the stage that failed.
                                                            emitter.onError(Error("Database add/update collections failed"))
                                                        }))
                                            }
                                        } else {
                                            emitter.onError(Error("Collection response format failure"))
                                        }
                                    }, {
                                        emitter.onError(Error("Collection request failed"))
                                    }))
                        }, {
                            emitter.onError(it)
                        })
            }
        }
    }

    override fun getClassRating(classId: Int): Single<ExerciseFeedback> {
        // This and the following reads return the database Single as is, with no schedulers
        // applied, so the caller chooses threads.
        return database.getClassRating(classId)
    }

    override fun getClassesByIds(ids: List<Int>, requireAll: Boolean): Single<List<FitnessClass>> {
        return database.getClassesByIds(ids, requireAll)
    }

    override fun countWorkouts(includeDeleted: Boolean): Single<Int> {
        return database.countWorkouts(includeDeleted)
    }

    override fun getAverageRating(): Single<Double> {
        return database.getAverageRating()
    }

    /**
     * Reads the categories first and the collections second, but the Pair holds the collections
     * first and the categories second. If either read fails, that error is emitted.
     */
    override fun getCollectionsAndCategories(): Single<Pair<List<SimpleCollectionResult>, Set<ClassCategory>>> {
        return Single.create { emitter ->
            database.getClassCategories()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ a ->
                        database.getCollections()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ b ->
                                    emitter.onSuccess(Pair(b, a))
                                }, {
                                    emitter.onError(it)
                                })
                    }, {
                        emitter.onError(it)
                    })
        }
    }

    /**
     * Uploads every workout returned by getWorkouts(true) and saves the items the server returns.
     * It then applies the response's sync tuple, and completes only when both writes are done.
     * Each failure is logged with its error type and then passed on.
     */
    override fun syncWorkouts(): Completable {
        return Completable.create { emitter ->
            disposables.add(database.getWorkouts(true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ workouts ->
                        disposables.add(apiService.syncItems("workout", workouts) { Workout.FACTORY.fromMap(it) }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ response ->
                                    // The server's items are stored, then the sync metadata is
                                    // applied; the sync completes when both writes are done.
                                    disposables.add(database.saveWorkouts(response.items as List<Workout>)
                                            .andThen(database.updateWorkoutsSyncState(response.tuple))
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe({
                                                emitter.onComplete()
                                            }, {
                                                // A failure in either the save or the sync-state
                                                // update ends up here, since the two are chained
                                                // with andThen.
                                                log.logError(context, ErrorType.DATABASEFAILURE, this, it)
                                                emitter.onError(it)
                                            }))
                                }, {
                                    // Network failures are logged as REQUESTFAILURE, while
                                    // failures to read or write the database are logged as
                                    // DATABASEFAILURE.
                                    log.logError(context, ErrorType.REQUESTFAILURE, this, it)
                                    emitter.onError(it)
                                }))
                    }, {
                        log.logError(context, ErrorType.DATABASEFAILURE, this, it)
                        emitter.onError(it)
                    }))
        }
    }

    /**
     * Follows the same read, upload, save and update-state sequence as syncWorkouts, but for class
     * ratings under the "ratings" item name, mapped by ExerciseFeedback.FACTORY.
     */
    override fun syncClassRatings(): Completable {
        return Completable.create { emitter ->
            disposables.add(database.getClassRatings()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ classRatings ->
                        disposables.add(apiService.syncItems("ratings", classRatings) { ExerciseFeedback.FACTORY.fromDictionary(it) }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ response ->
                                    disposables.add(database.saveClassRatings(response.items as List<ExerciseFeedback>)
                                            .andThen(database.updateClassRatingsSyncState(response.tuple))
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe({
                                                emitter.onComplete()
                                            }, {
                                                // Reached if either saveClassRatings or
                                                // updateClassRatingsSyncState fails. Nothing marks
                                                // the ratings as synced unless both succeed.
                                                log.logError(context, ErrorType.DATABASEFAILURE, this, it)
                                                emitter.onError(it)
                                            }))
                                }, {
                                    log.logError(context, ErrorType.REQUESTFAILURE, this, it)
                                    emitter.onError(it)
                                }))
                    }, {
                        log.logError(context, ErrorType.DATABASEFAILURE, this, it)
                        emitter.onError(it)
                    }))
        }
    }
}
