package com.ixmevel.asicsstudio.managers.database;

import com.ixmevel.asicsstudio.model.ClassCategory;
import com.ixmevel.asicsstudio.model.ClassCollection;
import com.ixmevel.asicsstudio.model.ExerciseFeedback;
import com.ixmevel.asicsstudio.model.FitnessClass;
import com.ixmevel.asicsstudio.model.Goal;
import com.ixmevel.asicsstudio.model.Instructor;
import com.ixmevel.asicsstudio.model.RecommendedClass;
import com.ixmevel.asicsstudio.model.Workout;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public interface ReactiveStore {

    e.a.w<Boolean> hasClasses();

    e.a.w<Double> getAverageRating();

    e.a.w<Set<ClassCategory>> getClassCategories();

    e.a.w<List<ExerciseFeedback>> getClassRatings2();

    e.a.w<ExerciseFeedback> getClassRating(int classId);

    e.a.w<List<kotlin.Pair<Workout, FitnessClass>>> getClassesWithWorkouts();

    e.a.b_2 saveInstructors(List<Instructor> instructors);

    e.a.b_2 saveClasses(List<FitnessClass> classes);

    e.a.b_2 saveClassRating(ExerciseFeedback classRating);

    e.a.b_2 deleteClassRatings(List<ExerciseFeedback> classRatings);

    e.a.b_2 clearWorkouts();

    /**
     * Takes a UUID, while CollectionClassDao lookups take the collection id as a String.
     */
    e.a.w<CollectionResult> getCollection(UUID collectionId);

    e.a.w<List<CollectionItem>> getCollections();

    e.a.b_2 replaceCollections(List<ClassCollection> collections);

    e.a.w<List<FitnessClass>> getClassesByCategory(ClassCategory category, List<Integer> classIds);

    e.a.w<List<FitnessClass>> getClassesByIds(List<Integer> borrowClasses, boolean removeValidated);

	e.a.b_2 saveWorkouts(List<Workout> workouts);

    e.a.b_2 saveWorkout(Workout workout);

    e.a.w<List<Workout>> getWorkouts(boolean synced);

    e.a.w<TimestampResult> getStats();

    e.a.w<Integer> countWorkouts(boolean synced);

    e.a.b_2 saveRecommendations(List<RecommendedClass> recommendations);

    e.a.b_2 clearRecommendations();

    e.a.w<Map<Goal, List<FitnessClass>>> getRecommendedClassesGrouped();

    e.a.w<FitnessClass> getClassById(int classId);

    e.a.w<Double> getLastUpdated();

    e.a.b_2 updateWorkoutsSyncState(List<? extends kotlin.Triple<UUID, Boolean, ? extends Date>> syncStates);

    /**
     * Each triple carries the three values ClassRatingDao.updateSynced takes: id, synced flag and
     * server update time.
     */
    e.a.b_2 updateClassRatingsSyncState(List<? extends kotlin.Triple<UUID, Boolean, ? extends Date>> syncStates);
}
