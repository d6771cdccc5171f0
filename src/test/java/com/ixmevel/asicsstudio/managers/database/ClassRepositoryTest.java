/*
 * Exercises ClassRepository's saves and queries against the process-wide Room database, plus one
 * migration test on a separate file. setUp clears every table on an IO thread. Each test writes
 * through repository Completables and reads through Singles using run and get, which block on
 * Schedulers.io(). fitnessClass builds the map the server would send and passes it to
 * WorkoutMapper, so saved classes go through the app's own mapping, while instructor and
 * collection build their models directly.
 */
package com.ixmevel.asicsstudio.managers.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;

import com.ixmevel.asicsstudio.AppConfig;
import com.ixmevel.asicsstudio.model.ClassCategory;
import com.ixmevel.asicsstudio.model.ClassCollection;
import com.ixmevel.asicsstudio.model.Equipment;
import com.ixmevel.asicsstudio.model.Exercise;
import com.ixmevel.asicsstudio.model.ExerciseFeedback;
import com.ixmevel.asicsstudio.model.FitnessClass;
import com.ixmevel.asicsstudio.model.Goal;
import com.ixmevel.asicsstudio.model.Instructor;
import com.ixmevel.asicsstudio.model.RecommendedClass;
import com.ixmevel.asicsstudio.model.Workout;
import com.ixmevel.asicsstudio.model.WorkoutMapper;

import android.content.Context;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import kotlin.Triple;

@RunWith(RobolectricTestRunner.class)
public class ClassRepositoryTest {
    private ClassRepository repo;

    @Before
    public void setUp() {
        repo = ClassRepository.Companion.getInstance(RuntimeEnvironment.getApplication());
        // The repository and its database are one per process, so each test starts from empty tables.
        run(Completable.fromAction(() -> repo.getPersistenceManager().clearAllTables()));
    }

    @Test
    public void savesClassesWithDetailsAndUpsertsThem() {
        // The instructor is saved first because the class refers to instructor 7, and
        // getInstructor on the read-back class resolves to that row.
        run(repo.saveInstructors(Collections.singletonList(instructor(7, "Ann"))));
        run(repo.saveClasses(Collections.singletonList(fitnessClass(1, "Hills", 7, Exercise.RUN, Exercise.SQUAT))));

        FitnessClass saved = get(repo.getClassById(1));
        assertEquals("Hills", saved.getName());
        assertEquals(Arrays.asList(Exercise.RUN, Exercise.SQUAT),
                Arrays.asList(saved.getIntervals()[0].getExercise(), saved.getIntervals()[1].getExercise()));
        // fitnessClass always sends DUMBBELLS as the only equipment.
        assertEquals(Collections.singletonList(Equipment.DUMBBELLS), Arrays.asList(saved.getEquipment()));
        assertEquals("Ann", saved.getInstructor().getFirstName());

        // An existing class and instructor are updated, a new class is inserted.
        run(repo.saveInstructors(Collections.singletonList(instructor(7, "Bea"))));
        // Class 1 already exists and is updated, class 2 is new; both point at instructor 7, now
        // renamed.
        run(repo.saveClasses(Arrays.asList(fitnessClass(1, "Hills 2", 7, Exercise.JOG), fitnessClass(2, "Core", 7, Exercise.PLANK))));
        List<FitnessClass> both = get(repo.getClassesByIds(Arrays.asList(1, 2), true));
        assertEquals(Arrays.asList("Hills 2", "Core"), Arrays.asList(both.get(0).getName(), both.get(1).getName()));
        assertEquals(Exercise.JOG, both.get(0).getIntervals()[0].getExercise());
        assertEquals("Bea", both.get(1).getInstructor().getFirstName());
        // Both classes are sent with category 0, so the set of stored categories holds the single
        // value that maps to.
        assertEquals(Collections.singleton(ClassCategory.STRENGTH), get(repo.getClassCategories()));
        // Id 3 was never saved, and here the result is empty even though class 1 exists.
        assertTrue(get(repo.getClassesByIds(Arrays.asList(1, 3), true)).isEmpty());
    }

    @Test
    public void databaseFileIsNamedByAppConfig() {
        // The repository opens its file under the name AppConfig provides.
        assertEquals(AppConfig.INSTANCE.getDatabaseName(), repo.getPersistenceManager().getOpenHelper().getDatabaseName());
    }

    @Test
    public void savesWorkoutsAndTheirSyncState() {
        run(repo.saveClasses(Collections.singletonList(fitnessClass(1, "Hills", 7, Exercise.RUN))));
        Workout workout = new Workout(UUID.randomUUID(), new Date(1000000L), 1, 30.0, false, new Date(2000000L), new Date(0L), false);
        run(repo.saveWorkout(workout));
        // Saving the same workout again updates it rather than adding a row.
        run(repo.saveWorkout(new Workout(workout.getId(), new Date(1000000L), 1, 45.0, false, new Date(3000000L), new Date(0L), false)));

        // Each workout is paired with the class named by its classId, here class 1 "Hills".
        List<kotlin.Pair<Workout, FitnessClass>> pairs = get(repo.getClassesWithWorkouts());
        assertEquals(1, pairs.size());
        assertEquals(45.0, pairs.get(0).getFirst().getTimeCompleted(), 0.0);
        assertEquals("Hills", pairs.get(0).getSecond().getName());
        // Still one row after two saves with the same id, which confirms the upsert.
        assertEquals(Integer.valueOf(1), get(repo.countWorkouts(false)));

        // Each Triple holds a workout id, its new synced flag and a date; the workout is then read
        // back as synced.
        run(repo.updateWorkoutsSyncState(Collections.singletonList(new Triple<>(workout.getId(), true, new Date(4000000L)))));
        assertTrue(get(repo.getWorkouts(false)).get(0).isSynced());
    }

    @Test
    public void keepsRatingsAndReturnsTheLatest() {
        UUID first = UUID.randomUUID();
        // Two ratings for class 1: 3 stars at the earlier time and 5 stars at the later one.
        run(repo.saveClassRating(new ExerciseFeedback(first, 1, 3, "ok", false, new Date(1000000L), new Date(0L))));
        run(repo.saveClassRating(new ExerciseFeedback(UUID.randomUUID(), 1, 5, "great", false, new Date(2000000L), new Date(0L))));

        assertEquals(5, get(repo.getClassRating(1)).getStars());
        // The average is (3 + 5) / 2 = 4.0, so it covers every stored rating and not only the
        // latest.
        assertEquals(4.0, get(repo.getAverageRating()), 0.0);

        run(repo.updateClassRatingsSyncState(Collections.singletonList(new Triple<>(first, true, new Date(3000000L)))));
        for (ExerciseFeedback rating : get(repo.getClassRatings())) {
            // Only the rating whose id was passed becomes synced; the other stays unsynced.
            assertEquals(rating.getId().equals(first), rating.isSynced());
        }
    }

    @Test
    public void groupsRecommendationsByGoal() {
        run(repo.saveClasses(Arrays.asList(fitnessClass(1, "A", 7, Exercise.RUN), fitnessClass(2, "B", 7, Exercise.RUN))));
        // Class 2 is recommended for two goals, so it must appear under both keys.
        run(repo.saveRecommendations(Arrays.asList(new RecommendedClass(1, Goal.LOSE_WEIGHT),
                new RecommendedClass(2, Goal.LOSE_WEIGHT), new RecommendedClass(2, Goal.RUN_FASTER))));

        Map<Goal, List<FitnessClass>> grouped = get(repo.getRecommendedClassesGrouped());
        assertEquals(Arrays.asList(1, 2), ids(grouped.get(Goal.LOSE_WEIGHT)));
        assertEquals(Collections.singletonList(2), ids(grouped.get(Goal.RUN_FASTER)));

        run(repo.clearRecommendations());
        // After clearing, the grouped map is empty rather than holding empty lists.
        assertTrue(get(repo.getRecommendedClassesGrouped()).isEmpty());
    }

    @Test
    public void replacesCollectionsWithTheirClasses() {
        run(repo.saveClasses(Arrays.asList(fitnessClass(1, "A", 7, Exercise.RUN), fitnessClass(2, "B", 7, Exercise.RUN))));
        // The ids are given out of order to show that the collection keeps its own order.
        ClassCollection first = collection("First", 10L, Arrays.asList(2, 1));
        run(repo.replaceCollections(Collections.singletonList(first)));
        CollectionResult firstResult = get(repo.getCollection(first.getId()));
        assertEquals(Arrays.asList(2, 1), firstResult.getCollection().getClassIds());
        // The classes are compared as a set because the test does not fix the order in which they
        // come back.
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), new HashSet<>(ids(firstResult.getClasses())));

        ClassCollection second = collection("Second", 20L, Collections.singletonList(1));
        // Replacing with one collection removes "First" entirely, not just its classes.
        run(repo.replaceCollections(Collections.singletonList(second)));
        List<SimpleCollectionResult> all = get(repo.getCollections());
        assertEquals(1, all.size());
        assertEquals("Second", all.get(0).getCollection().getName());
        assertEquals(1, all.get(0).getCount());
        assertEquals(Collections.singletonList(1), all.get(0).getCollection().getClassIds());
        // The update date of 20 s was stored as Date(20000) and comes back in seconds as 20.0.
        assertEquals(20.0, get(repo.getCollectionsLastUpdated()), 0.0);
    }

    @Test
    public void migratesVersion5ToTheCurrentSchema() {
        Context context = RuntimeEnvironment.getApplication();
        // Opening the database writable makes Room create the file at its current schema before it
        // is taken apart below.
        PersistenceManager created = Room.databaseBuilder(context, PersistenceManager.class, "migrate.db").build();
        created.getOpenHelper().getWritableDatabase();
        created.close();
        // Turn the file back into version 5, which had no collections.
        File file = context.getDatabasePath("migrate.db");
        // The file is opened with plain SQLite so that Room does not check the schema while the
        // tables are dropped and the version is lowered.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("DROP TABLE collections");
        old.execSQL("DROP TABLE collectionClasses");
        old.setVersion(5);
        old.close();

        // Only the 5→6 migration is registered. Inserting and reading a collection proves that it
        // recreated the dropped tables, and the version reads 6 afterwards.
        PersistenceManager migrated = Room.databaseBuilder(context, PersistenceManager.class, "migrate.db")
                .addMigrations(DatabaseMigrations.getMigration5To6()).build();
        run(Completable.fromAction(() -> migrated.collectionDao().insertAll(Collections.singletonList(collection("New", 5L, Collections.emptyList())))));
        assertEquals("New", get(Single.fromCallable(() -> migrated.collectionDao().getAll().get(0).getName())));
        assertEquals(6, migrated.getOpenHelper().getReadableDatabase().getVersion());
        migrated.close();
    }

    /**
     * updatedSeconds is turned into milliseconds for the Date, so 10 becomes Date(10000).
     */
    private static ClassCollection collection(String name, long updatedSeconds, List<Integer> classIds) {
        ClassCollection collection = new ClassCollection(UUID.randomUUID(), name, "about " + name, "cell", "header", 0,
                new Date(1000L), new Date(updatedSeconds * 1000L));
        collection.setClassIds(classIds);
        return collection;
    }

    private static Instructor instructor(int id, String firstName) {
        return new Instructor(id, firstName, "Lee", Uri.parse("https://example.test/p.png"), "bio", "philosophy", "factor", null, new Date(5000L));
    }

    /** A class as the server sends it, mapped by the app's own mapper. */
    public static FitnessClass fitnessClass(int id, String name, int instructorId, Exercise... exercises) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", id);
        data.put("name", name);
        data.put("description", "about " + name);
        data.put("instructor", instructorId);
        data.put("instructionUrl", "https://example.test/" + id);
        data.put("updatedAtEpoch", 100.0);
        data.put("publishedAtEpoch", 50.0);
        data.put("workflowStep", 2);
        data.put("type", 0);
        data.put("level", 0);
        data.put("category", 0);
        data.put("equipment", Collections.singletonList(Equipment.DUMBBELLS.ordinal()));
        ArrayList<Map<String, Object>> intervals = new ArrayList<>();
        double time = 0;
        for (Exercise exercise : exercises) {
            Map<String, Object> interval = new HashMap<>();
            time += 60.0;
            interval.put("time", time);
            interval.put("exercise", exercise.getValue());
            interval.put("incline", 2.0);
            intervals.add(interval);
        }
        data.put("intervals", intervals);
        return WorkoutMapper.INSTANCE.fromMap(data);
    }

    private static List<Integer> ids(List<FitnessClass> classes) {
        List<Integer> ids = new ArrayList<>();
        for (FitnessClass c : classes) {
            ids.add(c.getClassId());
        }
        return ids;
    }

    // Room refuses queries on the main thread, where Robolectric runs the test.
    private static <T> T get(Single<T> single) {
        // Runs the query on an IO thread and blocks until it is done; any error is rethrown to the
        // test.
        return single.subscribeOn(Schedulers.io()).blockingGet();
    }

    private static void run(Completable completable) {
        completable.subscribeOn(Schedulers.io()).blockingAwait();
    }
}
