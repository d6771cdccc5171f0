package com.ixmevel.asicsstudio.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.ixmevel.asicsstudio.LazyValue;
import com.ixmevel.asicsstudio.managers.database.ClassRepository;
import com.ixmevel.asicsstudio.managers.database.PersistenceManager;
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
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;
import stubserver.StubServer;

/** Each sync job through SyncManager / SyncManager2 as the app builds them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {
    private StubServer server;
    private Application app;
    private UserPreferences prefs;
    private SyncManager sync;
    private ClassRepository db;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty("app.server", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // The singletons outlive a test in Robolectric's shared class loader: build them anew for this test's app.
        Field database = PersistenceManager.class.getDeclaredField("instance");
        database.setAccessible(true);
        if (database.get(null) != null) ((PersistenceManager) database.get(null)).close();
        database.set(null, null);
        for (Class<?> owner : Arrays.asList(UserPreferences.class, RetrofitWebClient.class, ClassRepository.class, ExerciseVideoDownloader.class, SyncManager.class, SyncManager2.class)) {
            renew(owner);
        }
        prefs = UserPreferences.Companion.getInstance(app);
        sync = SyncManager.Companion.getInstance(app);
        db = ClassRepository.Companion.getInstance(app);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("app.server");
    }

    @Test
    public void classCatalogueSyncStoresInstructorsClassesIntervalsAndEquipment() throws Exception {
        signIn();
        await(sync.fetchProgress(false, false));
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
        signIn();
        await(sync.fetchCompleted(false));
        List<SimpleCollectionResult> collections = await(db.getCollections());
        assertEquals(3, collections.size());
        int classes = 0;
        for (SimpleCollectionResult c : collections) classes += c.getCollection().getClassIds().size();
        assertEquals(7, classes);
    }

    @Test
    public void recommendationsSyncStoresTheServersClassesByGoal() throws Exception {
        signIn(Goal.GET_STRONGER.ordinal());
        await(sync.fetchProgress(false, false));
        await(sync.fetchByStatus(false));
        Map<Goal, List<FitnessClass>> grouped = await(db.getRecommendedClassesGrouped());
        assertEquals(Collections.singleton(Goal.GET_STRONGER), grouped.keySet());
        assertEquals(5, grouped.get(Goal.GET_STRONGER).size());
    }

    @Test
    public void workoutSyncUploadsStoresTheServersItemsAndAppliesMetadata() throws Exception {
        signIn();
        Workout workout = new Workout(UUID.randomUUID(), new Date(1_700_000_000_000L), 101, 1320.0, false, new Date(), new Date(0L), false);
        sync.saveItem(workout);
        idleUntil(() -> !await(db.getWorkouts(true)).isEmpty());
        await(sync.fetchAll());
        assertEquals(101, ((Number) server.item("workout", workout.getId().toString()).get("classId")).intValue());
        assertTrue(await(db.getWorkouts(true)).get(0).isSynced());
        // a new device (empty database) gets it back from the server
        await(db.clearWorkouts());
        await(sync.fetchAll());
        Workout back = await(db.getWorkouts(true)).get(0);
        assertEquals(workout.getId(), back.getId());
        assertEquals(1320.0, back.getTimeCompleted(), 0.001);
    }

    @Test
    public void ratingSyncUploadsRatingsAndAppliesMetadata() throws Exception {
        signIn();
        await(sync.fetchProgress(false, false));
        sync.saveEntry(await(db.getClassById(103)), 4, "Tough one");
        idleUntil(() -> !await(db.getClassRatings()).isEmpty());
        await(sync.clearProgress());
        ExerciseFeedback rating = await(db.getClassRatings()).get(0);
        assertTrue(rating.isSynced());
        assertEquals("Tough one", server.item("ratings", rating.getId().toString()).get("feedback"));
    }

    @Test
    public void goalsSyncSendsChangedGoalsAndStoresTheServersTime() throws Exception {
        signIn();
        prefs.setIds(Collections.singletonList(Goal.RUN_FASTER.getIndex()));
        SyncManager2 goals = SyncManager2.Companion.getInstance(app);
        goals.markClientUpdated();
        goals.syncIfNeeded();
        idleUntil(() -> PreferenceManager.getDefaultSharedPreferences(app).getLong("syncLastUpdatedOnServer", 0L) > 0L);
        // the server now recommends for the synced goal
        await(sync.fetchProgress(false, false));
        await(sync.fetchByStatus(false));
        assertEquals(Collections.singleton(Goal.RUN_FASTER), await(db.getRecommendedClassesGrouped()).keySet());
        // unchanged since: nothing is sent
        int sent = server.requests().size();
        goals.syncIfNeeded();
        assertEquals(sent, server.requests().size());
    }

    @Test
    public void withoutTokenNothingIsSentAndA401ReachesTheCaller() throws Exception {
        Throwable noToken = error(sync.fetchAll());
        assertEquals("No auth token found.", noToken.getMessage());
        assertTrue(server.requests().isEmpty());

        setToken("not-a-token-the-server-issued");
        Throwable unauthorized = error(sync.fetchProgress(false, false));
        assertEquals(401, ((HttpException) unauthorized).code());
    }

    @Test
    public void secondSyncWithinItsLimitSendsNothing() throws Exception {
        signIn();
        await(sync.fetchProgress(false, false));
        await(sync.fetchCompleted(false));
        await(sync.fetchByStatus(false));
        int sent = server.requests().size();
        assertNotNull(error(sync.fetchProgress(true, false)));
        assertNotNull(error(sync.fetchCompleted(true)));
        assertNotNull(error(sync.fetchByStatus(true)));
        assertEquals(sent, server.requests().size());
    }

    @Test
    public void classSyncAsksOnlyForItemsNewerThanTheNewestStored() throws Exception {
        signIn();
        await(sync.fetchProgress(false, false));
        await(sync.fetchCompleted(false));
        await(sync.fetchProgress(false, false));
        await(sync.fetchCompleted(false));
        // newest stored instructor (id 3), class (id 112, retired) and collection
        assertEquals(1.7000003E9, lastUpdatedSince("GET /instructor?"), 0.001);
        assertEquals(1.700012E9, lastUpdatedSince("GET /class?"), 0.001);
        assertEquals(1.700022E9, lastUpdatedSince("GET /collections?"), 0.001);
        assertEquals(3, await(db.getCollections()).size());
    }

    @Test
    public void workoutDeletedOnTheDeviceReachesTheServerAndStaysDeleted() throws Exception {
        signIn();
        Workout workout = new Workout(UUID.randomUUID(), new Date(1_700_000_000_000L), 102, 900.0, false, new Date(), new Date(0L), false);
        sync.saveItem(workout);
        idleUntil(() -> !await(db.getWorkouts(true)).isEmpty());
        await(sync.fetchAll());
        Workout stored = await(db.getWorkouts(true)).get(0);
        stored.setDeleted(true);
        stored.setSynced(false);
        stored.setLastUpdatedOnClient(new Date());
        sync.saveItem(stored);
        idleUntil(() -> await(db.getWorkouts(false)).isEmpty());
        await(sync.fetchAll());
        await(sync.fetchAll());
        assertEquals(Boolean.TRUE, server.item("workout", workout.getId().toString()).get("deleted"));
        assertTrue(await(db.getWorkouts(false)).isEmpty());
        assertTrue(await(db.getWorkouts(true)).get(0).isDeleted());
    }

    // ---------------------------------------------------------------- helpers

    private void signIn(int... goals) throws Exception {
        setToken(server.signUp(UUID.randomUUID() + "@example.com", goals));
    }

    private void setToken(String token) {
        prefs.setState(token);
    }

    private double lastUpdatedSince(String prefix) {
        String last = null;
        for (String request : server.requests()) if (request.startsWith(prefix)) last = request;
        for (String pair : last.substring(last.indexOf('?') + 1).split("&")) {
            if (pair.startsWith("updatedSince=")) return Double.parseDouble(pair.substring("updatedSince=".length()));
        }
        throw new AssertionError("no updatedSince in " + last);
    }

    private static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static <T> T await(Single<T> single) {
        List<Object> result = new ArrayList<>();
        single.subscribeOn(Schedulers.io()).subscribe(result::add, result::add);
        idleUntil(() -> !result.isEmpty());
        if (result.get(0) instanceof Throwable) throw new AssertionError((Throwable) result.get(0));
        @SuppressWarnings("unchecked") T value = (T) result.get(0);
        return value;
    }

    private static void await(Completable completable) {
        Throwable error = error(completable);
        if (error != null) throw new AssertionError(error);
    }

    /** The Completable's error, or null when it completes (subscribed off the main thread, as the app does). */
    private static Throwable error(Completable completable) {
        List<Object> result = new ArrayList<>();
        completable.subscribeOn(Schedulers.io()).subscribe(() -> result.add("done"), result::add);
        idleUntil(() -> !result.isEmpty());
        return result.get(0) instanceof Throwable ? (Throwable) result.get(0) : null;
    }

    /** Gives the class's LazyValue companion a new instance built for this test's application. */
    private void renew(Class<?> owner) throws Exception {
        for (Field field : owner.getDeclaredFields()) {
            if (!LazyValue.class.isAssignableFrom(field.getType())) continue;
            field.setAccessible(true);
            Constructor<?> constructor = owner.getDeclaredConstructor(android.content.Context.class);
            constructor.setAccessible(true);
            Field value = LazyValue.class.getDeclaredField("value");
            value.setAccessible(true);
            value.set(field.get(null), constructor.newInstance(app));
        }
    }
}
