/*
 * Declares an asynchronous facade over the app's stored data using RxJava. Reads return a Single
 * that emits one value or an error, and writes return a Completable that signals only completion
 * or an error. It covers classes, categories, collections, ratings, instructors, workouts and
 * recommendations, including replace and clear operations and sync-state updates.
 */
package com.ixmevel.asicsstudio.managers.database;

import com.ixmevel.asicsstudio.model.ClassCategory;
import com.ixmevel.asicsstudio.model.ClassCollection;
import com.ixmevel.asicsstudio.model.ExerciseFeedback;
import com.ixmevel.asicsstudio.model.FitnessClass;
import com.ixmevel.asicsstudio.model.Goal;
import com.ixmevel.asicsstudio.model.Instructor;
import com.ixmevel.asicsstudio.model.RecommendedClass;
import com.ixmevel.asicsstudio.model.Workout;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public interface ReactiveStore {

    Single<Boolean> hasRecommendations();

    Single<Double> getAverageRating();

    Single<Set<ClassCategory>> getClassCategories();

    Single<List<ExerciseFeedback>> getClassRatings();

    Single<ExerciseFeedback> getClassRating(int classId);

    /**
     * Each kotlin.Pair holds a Workout first and its FitnessClass second.
     */
    Single<List<kotlin.Pair<Workout, FitnessClass>>> getClassesWithWorkouts();

    Completable saveInstructors(List<Instructor> instructors);

    Completable saveClasses(List<FitnessClass> classes);

    Completable saveClassRating(ExerciseFeedback classRating);

    Completable saveClassRatings(List<ExerciseFeedback> classRatings);

    Completable clearWorkouts();

    Single<CollectionResult> getCollection(UUID collectionId);

    Single<List<SimpleCollectionResult>> getCollections();

    Completable replaceCollections(List<ClassCollection> collections);

    Single<List<FitnessClass>> getClassesByCategory(ClassCategory category, List<Integer> statuses);

    Single<List<FitnessClass>> getClassesByIds(List<Integer> ids, boolean requireAll);

	Completable saveWorkouts(List<Workout> workouts);

    Completable saveWorkout(Workout workout);

    Single<List<Workout>> getWorkouts(boolean includeDeleted);

    Single<TimestampResult> getClassSyncTimestamps();

    Single<Integer> countWorkouts(boolean includeDeleted);

    Completable saveRecommendations(List<RecommendedClass> recommendations);

    Completable clearRecommendations();

    Single<Map<Goal, List<FitnessClass>>> getRecommendedClassesGrouped();

    Single<FitnessClass> getClassById(int classId);

    Single<Double> getCollectionsLastUpdated();

    /**
     * Takes the same UUID, Boolean and Date triples as updateClassRatingsSyncState, here for
     * workouts.
     */
    Completable updateWorkoutsSyncState(List<? extends kotlin.Triple<UUID, Boolean, ? extends Date>> syncStates);

    /**
     * Each triple carries a UUID, a Boolean and a Date, the same three values
     * ClassRatingDao.updateSynced takes as id, synced flag and server timestamp.
     */
    Completable updateClassRatingsSyncState(List<? extends kotlin.Triple<UUID, Boolean, ? extends Date>> syncStates);
}
