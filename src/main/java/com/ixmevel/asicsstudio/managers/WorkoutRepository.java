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
	io.reactivex.Single<Pair<List<SimpleCollectionResult>, Set<ClassCategory>>> fetchPending();

	io.reactivex.Single<Integer> fetchCount(boolean isComplete);

	io.reactivex.Single<Double> fetchTotal();

	/**
	 * ids selects which exercises are loaded.
	 */
	io.reactivex.Single<List<FitnessClass>> fetchExercises(List<Integer> ids, boolean isVideoShowed);

	io.reactivex.Single<ExerciseFeedback> fetchWorkout(int id);

	// Update
	void saveItem(Workout entity);

	/**
	 * Stores one exercise result with its calorie count and feedback text.
	 */
	void saveEntry(FitnessClass exercise, int calories, String feedback);

	// Delete
	void clearAll();

	void reset();
}
