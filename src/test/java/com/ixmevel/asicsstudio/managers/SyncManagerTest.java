/*
 * Drives each sync job of SyncManager and GoalSyncManager against a StubServer that records every
 * request it gets, then checks what the local database and the server hold afterwards. setUp
 * starts the server, closes the database and hands renew every singleton class the tests touch,
 * and only then fetches the instances kept in the fields. Tests get a token through signIn, start
 * a job, and take its result or failure with await or error. Saves that finish on background work
 * are waited for with idleUntil. Request counts read from server.requests() before and after a
 * call show whether anything went out.
 */
package com.ixmevel.asicsstudio.managers;

import static com.ixmevel.asicsstudio.TestSupport.await;
import static com.ixmevel.asicsstudio.TestSupport.closeDatabase;
import static com.ixmevel.asicsstudio.TestSupport.error;
import static com.ixmevel.asicsstudio.TestSupport.idle;
import static com.ixmevel.asicsstudio.TestSupport.idleUntil;
import static com.ixmevel.asicsstudio.TestSupport.renew;
import static com.ixmevel.asicsstudio.TestSupport.signIn;
import static com.ixmevel.asicsstudio.TestSupport.startServer;
import static com.ixmevel.asicsstudio.TestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ixmevel.asicsstudio.managers.database.ClassRepository;
import com.ixmevel.asicsstudio.managers.database.SimpleCollectionResult;
import com.ixmevel.asicsstudio.model.Equipment;
import com.ixmevel.asicsstudio.model.ExerciseFeedback;
import com.ixmevel.asicsstudio.model.FitnessClass;
import com.ixmevel.asicsstudio.model.Goal;
import com.ixmevel.asicsstudio.model.Workout;
import com.ixmevel.asicsstudio.network.RetrofitWebClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import retrofit2.HttpException;
import stubserver.StubServer;

/** Each sync job through SyncManager / GoalSyncManager as the app builds them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {
    private StubServer server;
    private Application app;
    private UserPreferences prefs;
    private SyncManager sync;
    private ClassRepository db;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        // The database is closed and the singletons renewed before any instance is fetched, so the
        // fields below refer to whatever renew leaves in place for this test.
        closeDatabase();
        renew(app, UserPreferences.class, RetrofitWebClient.class, ClassRepository.class, ExerciseVideoDownloader.class, SyncManager.class, GoalSyncManager.class);
        prefs = UserPreferences.Companion.getInstance(app);
        sync = SyncManager.Companion.getInstance(app);
        db = ClassRepository.Companion.getInstance(app);
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    @Test
    public void classCatalogueSyncStoresInstructorsClassesIntervalsAndEquipment() throws Exception {
        signIn(server, app);
        // A false first argument runs the job without the time limit that
        // secondSyncWithinItsLimitSendsNothing exercises with true. Awaiting the job makes sure
        // the tables are filled before they are read.
        await(sync.syncClasses(false, false));
        FitnessClass hills = await(db.getClassById(101));
        assertEquals("Hill Intervals", hills.getName());
        assertEquals("Maya", hills.getInstructor().getFirstName());
        assertEquals(Collections.singletonList(Equipment.TREADMILL), Arrays.asList(hills.getEquipment()));
        assertEquals(7, hills.getIntervals().length);
        assertEquals(1260.0, hills.getTotalDuration(), 0.001);
        // retired classes come, in-review and editing ones don't (the user is no preview user)
        assertEquals(1, await(db.getClassesByIds(Arrays.asList(112, 113, 114), false)).size());
    }

    @Test
    public void collectionsSyncReplacesCollectionsAndTheirClasses() throws Exception {
        signIn(server, app);
        await(sync.syncCollections(false));
        List<SimpleCollectionResult> collections = await(db.getCollections());
        assertEquals(3, collections.size());
        int classes = 0;
        // Sums the class ids over all collections, so a class listed in two collections counts
        // twice toward the expected 7.
        for (SimpleCollectionResult c : collections) classes += c.getCollection().getClassIds().size();
        assertEquals(7, classes);
    }

    @Test
    public void recommendationsSyncStoresTheServersClassesByGoal() throws Exception {
        // 8: a goal the server knows and this app has no Goal for; its classes are skipped
        signIn(server, app, Goal.GET_STRONGER.ordinal(), 8);
        // Classes are synced before recommendations because the grouped query hands back stored
        // FitnessClass objects for each recommended id.
        await(sync.syncClasses(false, false));
        await(sync.syncRecommendations(false));
        Map<Goal, List<FitnessClass>> grouped = await(db.getRecommendedClassesGrouped());
        assertEquals(Collections.singleton(Goal.GET_STRONGER), grouped.keySet());
        assertEquals(5, grouped.get(Goal.GET_STRONGER).size());
    }

    @Test
    public void workoutSyncUploadsStoresTheServersItemsAndAppliesMetadata() throws Exception {
        signIn(server, app);
        // Built unsynced for class 101 with 1320 s completed. The server copy is later checked for
        // that classId and the restored copy for that time.
        Workout workout = new Workout(UUID.randomUUID(), new Date(1_700_000_000_000L), 101, 1320.0, false, new Date(), new Date(0L), false);
        sync.saveWorkout(workout);
        // saveWorkout returns nothing and stores the workout on background work, so the test waits
        // until the database shows the row before syncing.
        idleUntil(() -> !await(db.getWorkouts(true)).isEmpty());
        await(sync.syncWorkouts());
        // The value is read through Number so the check holds whatever numeric type the server's
        // parsed item uses.
        assertEquals(101, ((Number) server.item("workout", workout.getId().toString()).get("classId")).intValue());
        assertTrue(await(db.getWorkouts(true)).get(0).isSynced());
        // a new device (empty database) gets it back from the server
        await(db.clearWorkouts());
        await(sync.syncWorkouts());
        Workout back = await(db.getWorkouts(true)).get(0);
        assertEquals(workout.getId(), back.getId());
        assertEquals(1320.0, back.getTimeCompleted(), 0.001);
    }

    @Test
    public void ratingSyncUploadsRatingsAndAppliesMetadata() throws Exception {
        signIn(server, app);
        await(sync.syncClasses(false, false));
        // The class catalogue was synced first so that class 103 exists to be rated; the rating
        // has 4 stars and the feedback text checked on the server below.
        sync.saveClassRating(await(db.getClassById(103)), 4, "Tough one");
        idleUntil(() -> !await(db.getClassRatings()).isEmpty());
        await(sync.syncClassRatings());
        ExerciseFeedback rating = await(db.getClassRatings()).get(0);
        assertTrue(rating.isSynced());
        assertEquals("Tough one", server.item("ratings", rating.getId().toString()).get("feedback"));
    }

    @Test
    public void goalsSyncSendsChangedGoalsAndStoresTheServersTime() throws Exception {
        signIn(server, app);
        // The goal ids are stored before markClientUpdated flags the local change, so syncIfNeeded
        // has something to send.
        prefs.setIds(Collections.singletonList(Goal.RUN_FASTER.getIndex()));
        GoalSyncManager goals = GoalSyncManager.Companion.getInstance(app);
        goals.markClientUpdated();
        goals.syncIfNeeded();
        // The server time is written to preferences only once the answer has been handled, so a
        // positive value shows that the round trip completed.
        idleUntil(() -> PreferenceManager.getDefaultSharedPreferences(app).getLong("syncLastUpdatedOnServer", 0L) > 0L);
        // the server now recommends for the synced goal
        await(sync.syncClasses(false, false));
        await(sync.syncRecommendations(false));
        assertEquals(Collections.singleton(Goal.RUN_FASTER), await(db.getRecommendedClassesGrouped()).keySet());
        // unchanged since: nothing is sent
        int sent = server.requests().size();
        goals.syncIfNeeded();
        assertEquals(sent, server.requests().size());
    }

    @Test
    public void goalsChangedWhileTheirSyncIsOutAreSentNext() throws Exception {
        signIn(server, app);
        GoalSyncManager goals = GoalSyncManager.Companion.getInstance(app);
        prefs.setIds(Collections.singletonList(Goal.RUN_FASTER.getIndex()));
        goals.markClientUpdated();
        // Runs the main-looper tasks left by the first change before the sync starts.
        idle();
        goals.syncIfNeeded();
        // the server has the request; the user picks another goal before its answer reaches the main thread
        waitFor(() -> server.requests().contains("POST /user/sync"));
        Thread.sleep(10);
        prefs.setIds(Collections.singletonList(Goal.GET_STRONGER.getIndex()));
        goals.markClientUpdated();
        // Waits until the answer's task is queued on the main looper but has not yet run. idle
        // then runs it after the second change is already marked, which is the ordering this test
        // is about.
        waitFor(() -> !shadowOf(Looper.getMainLooper()).isIdle());
        idle();
        goals.syncIfNeeded();
        idleUntil(() -> PreferenceManager.getDefaultSharedPreferences(app).getLong("syncLastUpdatedOnServer", 0L) > 0L);
        await(sync.syncClasses(false, false));
        await(sync.syncRecommendations(false));
        // Only GET_STRONGER shows, so handling the first answer did not count the later change as
        // sent, and the next syncIfNeeded sent it.
        assertEquals(Collections.singleton(Goal.GET_STRONGER), await(db.getRecommendedClassesGrouped()).keySet());
    }

    @Test
    public void withoutTokenNothingIsSentAndA401ReachesTheCaller() throws Exception {
        // Without any token the job fails before a request is made, which the empty request list
        // below confirms.
        Throwable noToken = error(sync.syncWorkouts());
        assertEquals("No auth token found.", noToken.getMessage());
        assertTrue(server.requests().isEmpty());

        // The server rejects a token it did not issue, and the HttpException reaches the caller
        // unchanged.
        setToken("not-a-token-the-server-issued");
        Throwable unauthorized = error(sync.syncClasses(false, false));
        assertEquals(401, ((HttpException) unauthorized).code());
    }

    @Test
    public void secondSyncWithinItsLimitSendsNothing() throws Exception {
        signIn(server, app);
        await(sync.syncClasses(false, false));
        await(sync.syncCollections(false));
        await(sync.syncRecommendations(false));
        int sent = server.requests().size();
        // With the limit flag set, each job fails right after the earlier run instead of sending.
        // error returns that failure, and the unchanged count proves nothing went out.
        assertNotNull(error(sync.syncClasses(true, false)));
        assertNotNull(error(sync.syncCollections(true)));
        assertNotNull(error(sync.syncRecommendations(true)));
        assertEquals(sent, server.requests().size());
    }

    @Test
    public void classSyncAsksOnlyForItemsNewerThanTheNewestStored() throws Exception {
        signIn(server, app);
        // Two rounds run, so the second round's requests carry updatedSince taken from the items
        // the first round stored.
        await(sync.syncClasses(false, false));
        await(sync.syncCollections(false));
        await(sync.syncClasses(false, false));
        await(sync.syncCollections(false));
        // newest stored instructor (id 3), class (id 112, retired) and collection
        assertEquals(1.7000003E9, lastUpdatedSince("GET /instructor?"), 0.001);
        assertEquals(1.700012E9, lastUpdatedSince("GET /class?"), 0.001);
        assertEquals(1.700022E9, lastUpdatedSince("GET /collections?"), 0.001);
        // The second collections round leaves the three stored collections in place.
        assertEquals(3, await(db.getCollections()).size());
    }

    @Test
    public void workoutDeletedOnTheDeviceReachesTheServerAndStaysDeleted() throws Exception {
        signIn(server, app);
        Workout workout = new Workout(UUID.randomUUID(), new Date(1_700_000_000_000L), 102, 900.0, false, new Date(), new Date(0L), false);
        sync.saveWorkout(workout);
        idleUntil(() -> !await(db.getWorkouts(true)).isEmpty());
        await(sync.syncWorkouts());
        Workout stored = await(db.getWorkouts(true)).get(0);
        // The deletion is made as a client edit: deleted, no longer synced, and with a new client
        // time, so the next sync uploads it.
        stored.setDeleted(true);
        stored.setSynced(false);
        stored.setLastUpdatedOnClient(new Date());
        sync.saveWorkout(stored);
        // getWorkouts(false) leaves deleted rows out while getWorkouts(true) keeps them, so this
        // waits for the deletion to be stored.
        idleUntil(() -> await(db.getWorkouts(false)).isEmpty());
        await(sync.syncWorkouts());
        // The second sync checks that downloading from the server does not bring the deleted
        // workout back.
        await(sync.syncWorkouts());
        assertEquals(Boolean.TRUE, server.item("workout", workout.getId().toString()).get("deleted"));
        assertTrue(await(db.getWorkouts(false)).isEmpty());
        assertTrue(await(db.getWorkouts(true)).get(0).isDeleted());
    }

    // ---------------------------------------------------------------- helpers

    /** Waits, without running the main looper's tasks, until done holds; fails after 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Only Thread.sleep runs between checks, so tasks posted to the main looper stay queued
        // while background threads carry on. Polls every 5 ms.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            Thread.sleep(5);
        }
    }

    private void setToken(String token) {
        // Writes the token straight into preferences without signing in, so the server has never
        // issued it.
        prefs.setAuthToken(token);
    }

    /**
     * Takes the last recorded request that starts with prefix and returns its updatedSince value;
     * for "GET /class?limit=5&updatedSince=12.5" it returns 12.5. At least one recorded request
     * must match prefix.
     */
    private double lastUpdatedSince(String prefix) {
        String last = null;
        for (String request : server.requests()) if (request.startsWith(prefix)) last = request;
        for (String pair : last.substring(last.indexOf('?') + 1).split("&")) {
            if (pair.startsWith("updatedSince=")) return Double.parseDouble(pair.substring("updatedSince=".length()));
        }
        // Reached when the matching request has no updatedSince parameter.
        throw new AssertionError("no updatedSince in " + last);
    }
}
