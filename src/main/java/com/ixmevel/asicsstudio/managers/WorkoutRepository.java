package com.ixmevel.asicsstudio.managers;

import com.ixmevel.asicsstudio.managers.database.SimpleCollectionResult;
import com.ixmevel.asicsstudio.model.ClassCategory;
import com.ixmevel.asicsstudio.model.ExerciseFeedback;
import com.ixmevel.asicsstudio.model.FitnessClass;
import com.ixmevel.asicsstudio.model.Workout;

import java.util.List;
import java.util.Set;

import kotlin.Pair;

/**
 * Workout and class data access, grouped into fetch, update and delete operations.
 */
public interface WorkoutRepository {
	// Fetch
	io.reactivex.Single<Pair<List<SimpleCollectionResult>, Set<ClassCategory>>> getCollectionsAndCategories();

	io.reactivex.Single<Integer> countWorkouts(boolean includeDeleted);

	io.reactivex.Single<Double> getAverageRating();

	/**
	 * The classes with these ids; with requireAll, an empty list unless every one is stored.
	 */
	io.reactivex.Single<List<FitnessClass>> getClassesByIds(List<Integer> ids, boolean requireAll);

	io.reactivex.Single<ExerciseFeedback> getClassRating(int classId);

	// Update
	void saveWorkout(Workout workout);

	/**
	 * Stores a new rating of the class: its stars and feedback text.
	 */
	void saveClassRating(FitnessClass fitnessClass, int stars, String feedback);

	// Delete
	void clearWorkouts();

	void clearRecommendations();
}
