/*
 * Robolectric tests that drive the main screen's history tab and the settings screen it opens,
 * against a stub server started for each test. Each test starts with a signed-in user named Robin
 * and the server's classes synced into the local repository. Workouts are saved through
 * SyncManager, and the tests wait until the repository returns them before building screens.
 * Helpers select the history tab, fake completed swipes through the list's ItemTouchHelper
 * callback, lay views out at a fixed size so RecyclerView rows exist, and find settings cells by
 * title. The tests then check view visibility, started intents, server items and stored workouts.
 */
package com.ixmevel.asicsstudio.history;

import static com.ixmevel.asicsstudio.TestSupport.await;
import static com.ixmevel.asicsstudio.TestSupport.closeDatabase;
import static com.ixmevel.asicsstudio.TestSupport.idle;
import static com.ixmevel.asicsstudio.TestSupport.idleUntil;
import static com.ixmevel.asicsstudio.TestSupport.renew;
import static com.ixmevel.asicsstudio.TestSupport.signIn;
import static com.ixmevel.asicsstudio.TestSupport.startServer;
import static com.ixmevel.asicsstudio.TestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixmevel.asicsstudio.LandingActivity;
import com.ixmevel.asicsstudio.MainActivity;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.challengelist.ActivityIntentFactory;
import com.ixmevel.asicsstudio.classDetails.ClassDetailsActivity;
import com.ixmevel.asicsstudio.managers.ActivityDependencyProvider;
import com.ixmevel.asicsstudio.managers.SyncManager;
import com.ixmevel.asicsstudio.managers.UserPreferences;
import com.ixmevel.asicsstudio.managers.database.ClassRepository;
import com.ixmevel.asicsstudio.model.FitnessClass;
import com.ixmevel.asicsstudio.model.Workout;
import com.ixmevel.asicsstudio.network.RetrofitWebClient;
import com.ixmevel.asicsstudio.onboarding.EntryPoint;
import com.ixmevel.asicsstudio.onboarding.WorkoutReminder;
import com.ixmevel.asicsstudio.onboarding.WorkoutReminderActivity;
import com.ixmevel.asicsstudio.settings.SettingsActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import stubserver.StubServer;

/**
 * The history tab as the main screen hosts it, on classes synced from the server's stand-in and workouts saved as
 * the workout screen saves them; then the settings screen opened from it.
 */
@RunWith(RobolectricTestRunner.class)
public class HistorySettingsTest {
    /**
     * Started fresh in setUp and stopped in tearDown; tests read its stored items by type and id,
     * such as a workout's deleted flag.
     */
    private StubServer server;
    private Application app;
    private UserPreferences prefs;
    private ClassRepository db;
    private SyncManager sync;

    @Before
    public void setUp() throws Exception {
        // The server must run before signIn and the class sync below reach it.
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // prefs, db and sync are fetched after closeDatabase and renew, so the fields hold the
        // instances obtained after that reset for this test.
        closeDatabase();
        renew(app, UserPreferences.class, RetrofitWebClient.class, ClassRepository.class, SyncManager.class);
        prefs = UserPreferences.Companion.getInstance(app);
        db = ClassRepository.Companion.getInstance(app);
        sync = SyncManager.Companion.getInstance(app);
        // Signing in comes before the sync, and await blocks until the classes are stored, so
        // class ids 101, 102 and 103 resolve to names in every test's history rows.
        signIn(server, app);
        prefs.setUserName("Robin");
        await(sync.syncClasses(false, false));
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    @Test
    public void historyShowsTheEmptyTextThenWorkoutsNewestFirstAndOpensTheirClass() {
        // The tab is opened before any workout exists, so the empty text shows and the list has
        // nothing to load.
        HistoryFragment history = historyTab(main());
        assertEquals("Robin", text(history.getView(), ViewIds.nameTextView));
        assertEquals(View.GONE, history.getView().findViewById(ViewIds.progressBar).getVisibility());
        assertEquals(View.VISIBLE, history.getView().findViewById(ViewIds.noWorkoutsTextView).getVisibility());

        // Workout 102 starts 100,000,000 ms after 101, so newest-first puts 102 (Tempo Run) in row
        // 0 and 101 (Hill Intervals) in row 1.
        saveWorkout(101, 1_700_000_000_000L);
        saveWorkout(102, 1_700_100_000_000L);
        // A new main activity is built so that the history tab loads the two workouts saved after
        // the first one was opened.
        MainActivity main = main();
        RecyclerView list = list(historyTab(main));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Tempo Run", text(row(list, 0), ViewIds.className));
        assertEquals("Hill Intervals", text(row(list, 1), ViewIds.className));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(ViewIds.dateLabel).getVisibility());

        // Row 1 holds workout 101, so its class, id 101, must arrive as the FitnessClass parcel in
        // EXTRA_CLASS.
        row(list, 1).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(101, ((FitnessClass) details.getParcelableExtra("EXTRA_CLASS")).getClassId());
    }

    @Test
    public void swipeDeletesAtOnceAndEachUndoPutsItsOwnWorkoutBack() {
        // Newest first, the rows are 103 (Kettlebell Power), 102 (Tempo Run), then 101 (Hill
        // Intervals).
        Workout oldest = saveWorkout(101, 1_700_000_000_000L);
        saveWorkout(102, 1_700_100_000_000L);
        Workout newest = saveWorkout(103, 1_700_200_000_000L);
        HistoryFragment history = historyTab(main());
        RecyclerView list = list(history);

        // Swiping row 0 removes the newest workout, leaving 102 and 101; the second swipe at row 1
        // then removes the oldest, leaving only Tempo Run.
        swipe(list, 0);
        // Each undo button is captured right after its own swipe, because undoButton returns the
        // newest snackbar and a later swipe adds another one.
        View firstUndo = undoButton(history);
        assertEquals("Workout deleted", ((TextView) ((ViewGroup) firstUndo.getParent()).findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        swipe(list, 1);
        View secondUndo = undoButton(history);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Tempo Run", text(row(list, 0), ViewIds.className));
        // The list updates at once, but the repository delete is waited for before checking that a
        // single workout remains.
        idleUntil(() -> await(db.getWorkouts(false)).size() == 1);

        // The first undo must restore only the newest workout: the store goes back to 2, holding
        // the newest but not the oldest, and Kettlebell Power is row 0 again.
        firstUndo.performClick();
        idleUntil(() -> await(db.getWorkouts(false)).size() == 2);
        assertFalse(ids(await(db.getWorkouts(false))).contains(oldest.getId()));
        assertTrue(ids(await(db.getWorkouts(false))).contains(newest.getId()));
        assertEquals("Kettlebell Power", text(row(list, 0), ViewIds.className));
        // The second undo then restores the oldest, bringing the store and the list back to 3.
        secondUndo.performClick();
        idleUntil(() -> await(db.getWorkouts(false)).size() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aSwipedWorkoutIsDeletedOnTheServerAtTheNextSync() {
        Workout workout = saveWorkout(101, 1_700_000_000_000L);
        // Syncing first puts the workout on the server with deleted false, so the later change to
        // true can only come from the sync that follows the swipe.
        await(sync.syncWorkouts());
        assertEquals(Boolean.FALSE, server.item("workout", workout.getId().toString()).get("deleted"));

        swipe(list(historyTab(main())), 0);
        // With false as argument the repository query no longer returns the swiped workout, even
        // though the server still has it.
        idleUntil(() -> await(db.getWorkouts(false)).isEmpty());
        // the main screen, opened again, syncs the workout history
        HistoryFragment again = historyTab(main());
        // Opening a new main screen triggers the history sync; the test polls until the server
        // marks the workout deleted.
        idleUntil(() -> Boolean.TRUE.equals(server.item("workout", workout.getId().toString()).get("deleted")));
        assertEquals(View.VISIBLE, again.getView().findViewById(ViewIds.noWorkoutsTextView).getVisibility());
    }

    @Test
    public void settingsCellsOpenTheReminderScreenTheFeedbackDialogAndTheirPages() {
        SettingsActivity settings = settings();
        RecyclerView cells = settings.findViewById(ViewIds.settingsRecyclerView);
        // The settings list is expected to hold exactly six cells; tapCell finds each one by its
        // title.
        assertEquals(6, cells.getAdapter().getItemCount());

        tapCell(cells, "Workout reminders");
        Intent reminder = shadowOf(settings).getNextStartedActivity();
        assertEquals(WorkoutReminderActivity.class.getName(), reminder.getComponent().getClassName());
        // The reminder screen is told it was opened from settings through
        // EXTRA_WORKOUT_REMINDER_CONTEXT.
        assertEquals(EntryPoint.SETTINGS, reminder.getSerializableExtra("EXTRA_WORKOUT_REMINDER_CONTEXT"));
        tapCell(cells, "Support");
        assertEquals("https://app.example/support", shadowOf(settings).getNextStartedActivity().getDataString());
        tapCell(cells, "Terms of use");
        assertEquals("https://app.example/terms", shadowOf(settings).getNextStartedActivity().getDataString());
        tapCell(cells, "Privacy policy");
        assertEquals("https://app.example/privacy", shadowOf(settings).getNextStartedActivity().getDataString());

        // each answer in the feedback dialog opens its page and closes the dialog; cancel closes it too
        assertEquals("https://app.example/feedback", answerFeedback(settings, cells, ViewIds.thumbsDownButton).getDataString());
        assertEquals("market://details?id=" + app.getPackageName(), answerFeedback(settings, cells, ViewIds.thumbsUpButton).getDataString());
        assertNull(answerFeedback(settings, cells, ViewIds.cancelButton));
    }

    /** Opens the feedback dialog, taps the button, checks the dialog is gone; the page that opened, if any. */
    private Intent answerFeedback(SettingsActivity settings, RecyclerView cells, int button) {
        tapCell(cells, "Feedback");
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing());
        feedback.findViewById(button).performClick();
        assertFalse(feedback.isShowing());
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call sees
        // only activities started since the previous one.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void versionLineTogglesBetweenVersionAndUserId() {
        // The user id is set before the settings screen is built, so the version line can show it
        // when tapped.
        prefs.setUserId("user-42");
        SettingsActivity settings = settings();
        TextView version = settings.findViewById(ViewIds.versionView);
        assertEquals("Version 1.0 (1)", version.getText().toString());
        // Each tap switches the text, so two taps bring back the version line.
        version.performClick();
        assertEquals("User ID: user-42", version.getText().toString());
        version.performClick();
        assertEquals("Version 1.0 (1)", version.getText().toString());
    }

    @Test
    public void logOutSendsPendingWorkoutsThenClearsTheSessionAndOpensLanding() {
        Workout workout = saveWorkout(101, 1_700_000_000_000L);
        SettingsActivity settings = settings();
        // A reminder for day 2 at 7:30 is both stored in preferences and scheduled as an alarm, so
        // the logout can be shown to clear both.
        HashSet<Integer> days = new HashSet<>(Collections.singletonList(2));
        prefs.setWorkoutReminder(new WorkoutReminder(7, 30, days));
        new ActivityDependencyProvider(settings).scheduleReminder("workoutReminder", "Time to train", 2, 7, 30);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        tapCell(settings.findViewById(ViewIds.settingsRecyclerView), "Log out");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the confirmation, and after idling the user is still
        // logged in.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(prefs.isLoggedIn());
        logOutToLanding(settings);
        // the overlay shown while it worked covers a blurred copy of the screen
        assertNotNull(((ImageView) settings.findViewById(ViewIds.blurView)).getDrawable());
        assertFalse(prefs.isLoggedIn());
        assertNull(prefs.getWorkoutReminder());
        assertNull(prefs.getUserName());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        // The workout saved before logging out reaches the server, so the logout sends pending
        // workouts before clearing the session.
        assertNotNull(server.item("workout", workout.getId().toString()));
        // After logout, the repository query with true returns nothing, so the stored workouts are
        // cleared.
        idleUntil(() -> await(db.getWorkouts(true)).isEmpty());
    }

    @Test
    public void logOutStillLogsOutWhenTheSyncFails() {
        saveWorkout(101, 1_700_000_000_000L);
        SettingsActivity settings = settings();
        // With the server stopped the pending-workout sync fails, yet the logout must still finish
        // and clear the stored workouts.
        server.stop();
        logOutToLanding(settings);
        assertFalse(prefs.isLoggedIn());
        idleUntil(() -> await(db.getWorkouts(true)).isEmpty());
    }

    /** Taps Log out, confirms it, and waits for the landing screen to open. */
    private static void logOutToLanding(SettingsActivity settings) {
        tapCell(settings.findViewById(ViewIds.settingsRecyclerView), "Log out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Started intents are collected while polling, because getNextStartedActivity consumes
        // each one and the landing intent may arrive on a later idle round.
        List<Intent> started = new ArrayList<>();
        idleUntil(() -> {
            Intent next = shadowOf(settings).getNextStartedActivity();
            if (next != null) started.add(next);
            return !started.isEmpty();
        });
        assertEquals(LandingActivity.class.getName(), started.get(0).getComponent().getClassName());
    }

    private Workout saveWorkout(int classId, long start) {
        // A random UUID makes each call a distinct workout; only the class id and start time
        // change between calls.
        Workout workout = new Workout(UUID.randomUUID(), new Date(start), classId, 1200.0, false, new Date(), new Date(0), false);
        sync.saveWorkout(workout);
        // Saving is asynchronous, so the method waits until the repository returns an equal
        // workout before the caller builds any screen.
        idleUntil(() -> await(db.getWorkouts(false)).contains(workout));
        return workout;
    }

    private static List<UUID> ids(List<Workout> workouts) {
        List<UUID> ids = new ArrayList<>();
        for (Workout workout : workouts) ids.add(workout.getId());
        return ids;
    }

    private MainActivity main() {
        // setup runs the activity through its start-up lifecycle; each call builds a new activity,
        // which reloads history from the repository.
        return Robolectric.buildActivity(MainActivity.class, new ActivityIntentFactory(app).mainActivityIntent()).setup().get();
    }

    private HistoryFragment historyTab(MainActivity main) {
        ((BottomNavigationView) main.findViewById(ViewIds.bottomNavigation)).setSelectedItemId(ViewIds.action_history);
        idle();
        HistoryFragment history = (HistoryFragment) main.getSupportFragmentManager().findFragmentById(ViewIds.container);
        // A hidden progress bar marks the end of loading, and layout then gives the list a size so
        // its rows get view holders.
        idleUntil(() -> history.getView().findViewById(ViewIds.progressBar).getVisibility() == View.GONE);
        layout(history.getView());
        return history;
    }

    private SettingsActivity settings() {
        MainActivity main = main();
        // Robolectric records the intent from the settings button instead of launching it, so the
        // settings activity is built from that intent here.
        historyTab(main).getView().findViewById(ViewIds.settingsButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        layout(settings.findViewById(ViewIds.settingsRecyclerView));
        return settings;
    }

    private static RecyclerView list(HistoryFragment history) {
        return history.getView().findViewById(ViewIds.historyListRecyclerView);
    }

    /** A completed swipe, as the list's ItemTouchHelper reports it to the fragment's callback. */
    private static void swipe(RecyclerView list, int position) {
        // The fragment's swipe callback is not exposed, so it is read from ItemTouchHelper's
        // private mCallback field on whichever decoration is the helper.
        ItemTouchHelper.Callback callback = null;
        try {
            for (int i = 0; i < list.getItemDecorationCount(); i++) {
                if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                    Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
                    field.setAccessible(true);
                    callback = (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Calling onSwiped directly stands for a completed left swipe; idle and layout then let
        // the adapter removal and snackbar take effect.
        callback.onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
        idle();
        layout(list);
    }

    private static View undoButton(HistoryFragment history) {
        ViewGroup anchor = history.getView().findViewById(ViewIds.placeSnackBar);
        // The newest snackbar is the last child added to the anchor view, which is why callers
        // fetch it straight after each swipe.
        View snackbar = anchor.getChildAt(anchor.getChildCount() - 1);
        return snackbar.findViewById(com.google.android.material.R.id.snackbar_action);
    }

    private static void tapCell(RecyclerView cells, String title) {
        // Each row is laid out and compared by its cellTitle text; the first match is clicked, and
        // a missing title fails the test.
        for (int i = 0; i < cells.getAdapter().getItemCount(); i++) {
            View cell = row(cells, i);
            if (text(cell, ViewIds.cellTitle).equals(title)) {
                cell.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no cell " + title);
    }

    private static View row(RecyclerView list, int position) {
        // View holders exist only for laid-out rows, so layout runs before the lookup; a row that
        // gets no holder fails with its position.
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void layout(View view) {
        // An exact 1080 by 4000 size is used, tall enough that every row in these tests is laid
        // out.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }
}
