/*
 * Stores fitness classes, workouts, ratings, recommendations, instructors and collections in the
 * local database, and exposes each read and write as an RxJava Single, Completable or Observable.
 * Each create block runs its DAO calls only when subscribed, on the subscriber's thread, and an
 * exception thrown inside it reaches the subscriber as an error. Construction first copies the
 * bundled database file from assets if none exists, then obtains the PersistenceManager that every
 * method goes through. Class reads pass each loaded FitnessClass through populateClass, which
 * fills equipment, intervals and instructor from their own tables, so a returned class carries its
 * details.
 */
package com.ixmevel.asicsstudio.managers.database

import android.content.Context
import com.ixmevel.asicsstudio.AppConfig
import com.ixmevel.asicsstudio.model.ClassCategory
import com.ixmevel.asicsstudio.model.ClassCollection
import com.ixmevel.asicsstudio.model.ClassEquipment
import com.ixmevel.asicsstudio.model.Equipment
import com.ixmevel.asicsstudio.model.ExerciseEntry
import com.ixmevel.asicsstudio.model.ExerciseFeedback
import com.ixmevel.asicsstudio.model.ExerciseVideo
import com.ixmevel.asicsstudio.model.FitnessClass
import com.ixmevel.asicsstudio.model.Goal
import com.ixmevel.asicsstudio.model.Instructor
import com.ixmevel.asicsstudio.model.RecommendedClass
import com.ixmevel.asicsstudio.model.Workout
import com.ixmevel.asicsstudio.util.ErrorLogger
import com.ixmevel.asicsstudio.util.ErrorType
import com.ixmevel.asicsstudio.util.LoggerProvider
import com.ixmevel.asicsstudio.LazyValue
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import java.util.UUID

/**
 * The constructor is private, so the companion's LazyValue factory is the only way to build an
 * instance.
 */
class ClassRepository private constructor(val context: Context) : ReactiveStore {

    //region *********************** Properties **********************
    val notDeleted = listOf(0)
    /**
     * Deleted-flag filters for workoutDao().getByDeleted: includeDeleted = true matches 0 and 1,
     * so it returns every workout; includeDeleted = false matches only 0.
     */
    val deletedOrNot = listOf(0, 1)
    /**
     * Declared above init so that its delegate exists when copyDatabase logs during construction;
     * the logger itself is built on first use.
     */
    private val logger: ErrorLogger by LoggerProvider.lazyLogger(this)
    //endregion

    //region *********************** Init **********************
    init {
        // Kotlin runs this block and the property initializers in declaration order, so moving
        // persistenceManager above it would open the database before the file is copied.
        copyDatabase(context, AppConfig.databaseName)
    }

    // Created after the bundled database has been copied into place
    val persistenceManager = PersistenceManager.getInstance(context)
    //endregion

    //region *********************** Functions **********************
    override fun clearWorkouts(): Completable {
        return Completable.create { emitter ->
            persistenceManager.workoutDao().deleteAll()
            emitter.onComplete()
        }
    }

    override fun saveClassRating(classRating: ExerciseFeedback): Completable {
        return Completable.create { emitter ->
            persistenceManager.classRatingDao().upsertRating(classRating)
            emitter.onComplete()
        }
    }

    override fun saveWorkout(workout: Workout): Completable {
        return Completable.create { emitter ->
            persistenceManager.workoutDao().upsert(workout)
            emitter.onComplete()
        }
    }

    override fun saveWorkouts(workouts: List<Workout>): Completable {
        return Completable.create { emitter ->
            workouts.forEach {
                persistenceManager.workoutDao().upsert(it)
            }
            emitter.onComplete()
        }
    }

    override fun getClassRating(classId: Int): Single<ExerciseFeedback?> {
        return Single.create { emitter ->
            emitter.onSuccess(persistenceManager.classRatingDao().getLatestByClassId(classId))
        }
    }

    override fun getClassesByCategory(category: ClassCategory, status: List<Int>): Single<List<FitnessClass>> {
        return Single.create { emitter ->
            val classes =
                persistenceManager.classDao().findByCategory(
                    category.ordinal,
                    status
                )
            // The ordinal is the stored form of the category, and getClassCategories maps stored
            // integers back through ClassCategory.values(), so reordering the enum would change
            // which rows match.
            emitter.onSuccess(classes.map { ClassRepository.populateClass(this,
                it
            ) })
        }
    }

    override fun getClassesByIds(
        ids: List<Int>,
        checkSize: Boolean
    ): Single<List<FitnessClass>> {
        return Single.create { emitter ->
            val res =
                persistenceManager.classDao().findAllByIds(
                    ids
                )
            // With checkSize, ids [1, 2, 3] and only two rows found, the subscriber receives an
            // empty list rather than the two classes; with checkSize false it gets the two
            // populated classes.
            if (checkSize && res.size != ids.size) {
                // Some requested classes are missing, emit an empty list
                emitter.onSuccess(emptyList())
            }
            emitter.onSuccess(res.map { ClassRepository.populateClass(this,
                it
            ) })
        }
    }

    override fun getCollection(
        collectionId: UUID
    ): Single<CollectionResult> {
        return Single.create { emitter ->
            val collection = persistenceManager.collectionDao().findById(collectionId.toString())
            val ids = persistenceManager.collectionClassDao().getClassIdsByCollectionId(collectionId.toString())
            // The ids are read from the join table and set on the collection before the classes
            // are loaded, so the returned collection and its class list come from the same id
            // list.
            collection.classIds = ids;
            val result = persistenceManager.classDao().findAllByIds(ids)
            emitter.onSuccess(CollectionResult(collection, result.map {
                populateClass(this,
                    it
                )
            }))
        }
    }

    /**
     * Loads the full workout list for the chosen deleted flags and counts it in memory.
     */
    override fun countWorkouts(includeDeleted: Boolean) = Single.create<Int> { emitter ->
        emitter.onSuccess(persistenceManager.workoutDao().getByDeleted(if (includeDeleted) deletedOrNot else notDeleted).size)
    }

    /**
     * The copy only happens when no file exists yet, so an existing database is never overwritten;
     * an IOException is logged and not rethrown, the partial file is removed so that the next
     * start copies again, and construction goes on.
     */
    fun copyDatabase(context: Context, databaseName: String) {
        val dbPath = context.getDatabasePath(databaseName)

        // If the database already exists, return
        if (dbPath.exists()) {
            return
        }

        // Make sure we have a path to the file
        dbPath.parentFile.mkdirs()

        // Try to copy database file
        try {
            // use closes both streams whether the copy ends or throws.
            context.assets.open("databases/$databaseName").use { inputStream ->
                FileOutputStream(dbPath).use { output ->
                    val buffer = ByteArray(8192)
                    // The asset is copied in 8192-byte chunks rather than loaded whole; read
                    // returns -1 at the end of the stream, which ends the loop.
                    var length = inputStream.read(buffer, 0, 8192)
                    while (length > 0) {
                        output.write(buffer, 0, length)
                        length = inputStream.read(buffer, 0, 8192)
                    }

                    output.flush()
                }
            }
        } catch (e: IOException) {
            dbPath.delete()
            // The IOException is wrapped in a new Throwable that carries its message and cause, so
            // the original stack trace is not passed on.
            logger.logError(
                context, ErrorType.DATABASEFAILURE, this, Throwable(
                    e.message, e.cause
                )
            )
        }
    }

    override fun saveRecommendations(recommendations: List<RecommendedClass>): Completable {
        return Completable.create { emitter ->
            persistenceManager.recommendedClassDao().insert(recommendations)
            emitter.onComplete()
        }
    }

    override fun getRecommendedClassesGrouped(): Single<Map<Goal, List<FitnessClass>>> {
        return Single.create { emitter ->
            val recommendations = persistenceManager.recommendedClassDao().getAll()
            // groupBy uses the goal as key and the loaded class as value, so recommendations (goal
            // A, class 1), (A, 2), (B, 1) yield {A: [class 1, class 2], B: [class 1]}; each
            // recommendation costs one class lookup plus the three detail lookups in
            // attachDetails.
            emitter.onSuccess(recommendations.groupBy(
                { it.fitnessGoal },
                { populateClass(this, persistenceManager.classDao().findById(it.classId)) }
            ))
        }
    }

    override fun getClassById(classId: Int): Single<FitnessClass> {
        return Single.create { emitter ->
            emitter.onSuccess(persistenceManager.classDao().findById(classId).apply {
                populateClass(
                    this@ClassRepository,
                    this
                )
            })
        }
    }

    override fun getWorkouts(includeDeleted: Boolean) = Single.create<List<Workout>> { emitter ->
        emitter.onSuccess(persistenceManager.workoutDao().getByDeleted(if (includeDeleted) deletedOrNot else notDeleted))
    }

    override fun saveClasses(classes: List<FitnessClass>): Completable {
        return Completable.create { emitter ->
            classes.forEach { fitnessClass ->
                persistenceManager.runInTransaction {
                    // The body-group label is computed with the repository's context and stored on
                    // the row before the upsert, so later reads get it without needing a Context.
                    fitnessClass.cachedBodyGroupsString = fitnessClass.getBodyGroupsLabel(context)
                    persistenceManager.classDao().upsert(fitnessClass)
                    val id = fitnessClass.classId
                    fitnessClass.equipment.forEach { equipment:
                                                     Equipment ->
                        persistenceManager.equipmentDao().upsert(ClassEquipment(id, equipment))
                    }
                    fitnessClass.intervals.forEach { entry:
                                                     ExerciseEntry ->
                        persistenceManager.intervalDao().upsert(entry)
                    }
                }
            }
            emitter.onComplete()
        }
    }

    /**
     * Flattens the rating list into star values and averages them; stars 4, 5 and 3 give 4.0, and
     * with no ratings Kotlin's average() returns NaN.
     */
    override fun getAverageRating(): Single<Double> =
        getClassRatings()
            .toFlowable()
            .flatMap { list -> Flowable.fromIterable(list) }
            .map { it.stars }
            .toList()
            .map { result -> result.average() }

    /**
     * Join rows are removed before the collections they point to, and they are inserted again only
     * after insertAll has written the collections; the steps are not wrapped in a transaction, so
     * an error partway can leave the tables empty or partly filled.
     */
    override fun replaceCollections(collections: List<ClassCollection>): Completable {
        return Completable.create { emitter ->
            persistenceManager.collectionClassDao().deleteAll()
            persistenceManager.collectionDao().deleteAll()
            persistenceManager.collectionDao().insertAll(collections)

            // Put data in the join table
            collections.forEach {
                persistenceManager.collectionClassDao().insertCollectionClasses(it.collectionClasses)
            }
            emitter.onComplete()
        }
    }

    override fun getCollectionsLastUpdated() = Single.create<Double> { emitter ->
        emitter.onSuccess(persistenceManager.collectionDao().lastUpdatedTime())
    }

    override fun saveInstructors(instructors: List<Instructor>): Completable {
        return Completable.create { emitter ->
            instructors.forEach {
                persistenceManager.instructorDao().upsertInstructor(it)
            }
            emitter.onComplete()
        }
    }

    /**
     * Pairs the newest update times of instructors and classes in one result, in that order.
     */
    override fun getClassSyncTimestamps() = Single.create<TimestampResult> { emitter ->
        emitter.onSuccess(TimestampResult(
            persistenceManager.instructorDao().lastUpdatedTime(),
            persistenceManager.classDao().lastUpdatedTime()))
    }

    override fun updateClassRatingsSyncState(classRatings: List<Triple<UUID, Boolean, Date>>) = Completable.create { emitter ->
        for (i in classRatings) {
            // Each triple is applied as its own update, with the UUID passed in string form, as
            // the other queries in this class key rows by id string.
            persistenceManager
                .classRatingDao()
                .updateSynced(i.first.toString(), i.second, i.third)
        }
        emitter.onComplete()
    }

    override fun getClassRatings() = Single.create<List<ExerciseFeedback>> { emitter ->
        emitter.onSuccess(persistenceManager.classRatingDao().getAll())
    }

    /**
     * Same shape as updateClassRatingsSyncState, applied to workouts through updateSyncState.
     */
    override fun updateWorkoutsSyncState(workouts: List<Triple<UUID, Boolean, Date>>) = Completable.create { emitter ->
        for (i in workouts) {
            persistenceManager
                .workoutDao()
                .updateSyncState(i.first.toString(), i.second, i.third)
        }
        emitter.onComplete()
    }

    override fun getClassCategories() = Single.create<Set<ClassCategory>> { emitter ->
        emitter.onSuccess(persistenceManager.classDao().getCategories().asSequence().map {
            // Maps each stored category integer back to the enum by ordinal, and toSet removes
            // duplicates; a stored value outside the enum's range throws, which reaches the
            // subscriber as an error.
            ClassCategory.values()[it]
        }.toSet())
    }

    override fun saveClassRatings(ratings: List<ExerciseFeedback>) = Completable.create { emitter ->
        for (r in ratings) {
            persistenceManager.classRatingDao().upsertRating(r)
        }
        emitter.onComplete()
    }

    override fun hasRecommendations(): Single<Boolean> {
        return Single.create { emitter ->
            emitter.onSuccess(persistenceManager.recommendedClassDao().getCount() > 0)
        }
    }

    override fun getClassesWithWorkouts(): Single<List<Pair<Workout, FitnessClass>>> {
        return Single.create { emitter ->
            val workouts = persistenceManager.workoutDao().getByDeleted(notDeleted)
            // Loading every class once into a map keyed by classId avoids one query per workout;
            // workouts whose class row is missing are dropped, so the result can be shorter than
            // the workout list.
            val classesById = persistenceManager.classDao().getAll().associateBy { it.classId }
            emitter.onSuccess(workouts
                .filter { classesById.containsKey(it.classId) }
                .map { Pair(it, classesById.getValue(it.classId).apply { populateClass(this@ClassRepository, this) }) })
        }
    }

    override fun clearRecommendations(): Completable = Completable.create { emitter ->
        persistenceManager.recommendedClassDao().deleteAll()
        emitter.onComplete()
    }

    override fun getCollections(): Single<List<SimpleCollectionResult>> = Single.create { emitter ->
        val result = mutableListOf<SimpleCollectionResult>()
        for (collection in persistenceManager.collectionDao().getAll()) {
            collection.apply {
                // Each collection gets its class ids and then, separately, a count query on the
                // join table, so two join-table queries run per collection.
                classIds = persistenceManager.collectionClassDao().getClassIdsByCollectionId(id.toString())
            }
            result += SimpleCollectionResult(collection, persistenceManager.collectionClassDao().countByCollectionId(collection.id.toString()))
        }
        emitter.onSuccess(result)
    }
    //endregion

    //region *********************** Private Functions **********************
    private fun attachDetails(fitnessClass: FitnessClass): FitnessClass {
        // Overwrites the three detail fields from their tables on each call and returns the same
        // instance, so calling it twice repeats the queries without duplicating entries.
        fitnessClass.apply {
            equipment =
                persistenceManager.equipmentDao().getByClassId(classId).map {
                    it.equipment
                }.toTypedArray()
            intervals =
                persistenceManager.intervalDao().getIntervalsByClassId(classId).toTypedArray()
            instructor = persistenceManager.instructorDao().getById(instructorId)
        }
        return fitnessClass
    }
    //endregion

    //region *********************** Observables **********************
    fun observeExerciseVideos() = Observable.create<ExerciseVideo> { emitter ->
        for (item in persistenceManager.exerciseVideoDao().getAll()) {
            emitter.onNext(item)
        }
        emitter.onComplete()
    }
    //endregion

    //region *********************** Companion Object **********************
    companion object : LazyValue<ClassRepository, Context>({ ClassRepository(it) }) {
        // It lives in the companion but can call the private attachDetails because both belong to
        // ClassRepository, and it returns the same class it filled.
        private fun populateClass(
            repository: ClassRepository,
            fitnessClass: FitnessClass
        ) = fitnessClass.apply { repository.attachDetails(this) }
    }
    //endregion
}
