/*
 * Drives the class details screen and the exercise demo under Robolectric, on classes that a real
 * catalogue sync stored from a StubServer. setUp must run in this order: start the server (setting
 * app.server), renew the singletons for this test's application, sign a new user in, then await
 * the sync so ClassRepository can return classes by id. Each test opens ClassDetailsActivity from
 * an ActivityIntentFactory intent and checks its views, the intent it starts, or the presenter's
 * cells. The video tests place empty files where ExerciseVideoDownloader looks for videos and read
 * the download requests through DownloadManager's shadow.
 */
package com.ixmevel.asicsstudio.classDetails;

import static com.ixmevel.asicsstudio.TestSupport.await;
import static com.ixmevel.asicsstudio.TestSupport.idleUntil;
import static com.ixmevel.asicsstudio.TestSupport.renew;
import static com.ixmevel.asicsstudio.TestSupport.signIn;
import static com.ixmevel.asicsstudio.TestSupport.startServer;
import static com.ixmevel.asicsstudio.TestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.billing.SubscriptionStatus;
import com.ixmevel.asicsstudio.challengelist.ActivityIntentFactory;
import com.ixmevel.asicsstudio.managers.AnalyticsManagerFactory;
import com.ixmevel.asicsstudio.managers.ExerciseVideoDownloader;
import com.ixmevel.asicsstudio.managers.SyncManager;
import com.ixmevel.asicsstudio.managers.UserPreferences;
import com.ixmevel.asicsstudio.managers.database.ClassRepository;
import com.ixmevel.asicsstudio.model.Exercise;
import com.ixmevel.asicsstudio.model.FitnessClass;
import com.ixmevel.asicsstudio.network.RetrofitWebClient;
import com.ixmevel.asicsstudio.paywall.PaywallActivity;
import com.ixmevel.asicsstudio.workout.WorkoutViewPagerActivity;
import com.squareup.picasso.PicassoProvider;
import com.yqritc.scalablevideoview.ScalableVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import stubserver.StubServer;

/** Class details, the exercise demo and the exercise videos, with classes from the catalogue sync. */
@RunWith(RobolectricTestRunner.class)
public class ClassDetailsTest {
    /**
     * Started anew in each setUp and stopped in tearDown, so every test signs up its own user on
     * its own server.
     */
    private StubServer server;
    private Application app;
    /**
     * Kept from setUp so tests can save a rating or run the catalogue sync a second time on the
     * same instance.
     */
    private SyncManager sync;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        // Robolectric creates manifest providers only on demand: Picasso.get() needs its provider's context
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Each singleton the screens reach is rebuilt for this application after app.server is
        // set; otherwise an instance built in an earlier test, for that test's context, would be
        // reused.
        renew(app, UserPreferences.class, RetrofitWebClient.class, ClassRepository.class,
                SyncManager.class, ExerciseVideoDownloader.class, AnalyticsManagerFactory.class);
        // No goal indices, and no subscription status is set here; the locked-class test relies on
        // the latter.
        signIn(server, app);
        sync = SyncManager.Companion.getInstance(app);
        // Awaited so the classes are in the database before any test looks one up by id; this sync
        // also enqueues the video downloads that the download test counts.
        await(sync.syncClasses(false, false));
    }

    @After
    public void tearDown() {
        // Also clears app.server, so the next test's setUp points the app at its own server.
        stopServer(server);
    }

    @Test
    public void lockedClassShowsItsLockAndStartOpensTheHardPaywall() throws Exception {
        // Class 103 with requireSubscription true and no subscription: the lock icon shows and
        // start leads to the paywall.
        ClassDetailsActivity activity = open(new ActivityIntentFactory(app).classDetailsIntent(fitnessClass(103), true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lockedIcon).getVisibility());

        activity.findViewById(R.id.startClassButton).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each started intent
        // is checked once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaywallActivity.class.getName(), next.getComponent().getClassName());
        // The default false makes an intent without the extra fail the check.
        assertTrue(next.getBooleanExtra("IS_HARD_PAYWALL", false));
    }

    @Test
    public void unlockedClassShowsItsHeaderAndStartOpensTheWorkout() throws Exception {
        // a subscriber, and a class that needs no subscription (the 21-day challenge's)
        UserPreferences.Companion.getInstance(app).onProgress(SubscriptionStatus.ACTIVE_NO_TRIAL);
        FitnessClass hills = fitnessClass(101);
        // Both requireSubscription values must give the same unlocked screen, since the
        // subscription set above unlocks the class either way.
        for (boolean requireSubscription : new boolean[] {true, false}) {
            ClassDetailsActivity activity = open(new ActivityIntentFactory(app).classDetailsIntent(hills, requireSubscription));
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.lockedIcon).getVisibility());
            assertEquals("Hill Intervals", text(activity, R.id.className));
            assertEquals("21 min", text(activity, R.id.classDuration));
            // The instructor's name and city are joined by a newline into one text.
            assertEquals("Maya Lind\nPortland", text(activity, R.id.instructorInfo));

            activity.findViewById(R.id.startClassButton).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(WorkoutViewPagerActivity.class.getName(), next.getComponent().getClassName());
            // Compared by equals with the class read from the repository, so the workout receives
            // the same class data the details screen showed.
            assertEquals(hills, next.getParcelableExtra("classObj"));
        }
    }

    @Test
    public void earlierRatingIsShownAndWithoutOneTheBarIsHidden() throws Exception {
        FitnessClass rated = fitnessClass(103);
        // The screen loads the rating asynchronously, so the check below idles until the bar shows
        // 4 rather than reading it at once.
        sync.saveClassRating(rated, 4, "Tough one");
        RatingBar ratingBar = open(new ActivityIntentFactory(app).classDetailsIntent(rated, true)).findViewById(R.id.ratingBar);
        idleUntil(() -> ratingBar.getRating() == 4f);
        assertEquals(View.VISIBLE, ratingBar.getVisibility());

        // Class 104 has no saved rating for this user, so the bar must end GONE, not merely
        // invisible.
        RatingBar unrated = open(new ActivityIntentFactory(app).classDetailsIntent(fitnessClass(104), true)).findViewById(R.id.ratingBar);
        idleUntil(() -> unrated.getVisibility() == View.GONE);
    }

    @Test
    public void exerciseWithItsVideoOpensTheDemoWhichPlaysTheVideoOnALoop() throws Exception {
        ClassDetailsActivity details = open(new ActivityIntentFactory(app).classDetailsIntent(fitnessClass(103), true));
        // The exercise of the first cell in the EXERCISES list, read from the presenter rather
        // than from the view.
        Exercise exercise = exerciseCellExercise(details, 0);
        String path = ExerciseVideoDownloader.getInstance(app).getVideoPath(exercise);
        // An empty file at the downloader's path is enough for the exercise to count as having its
        // video; the next test, without the file, gets no demo.
        new File(path).getParentFile().mkdirs();
        assertTrue(new File(path).createNewFile());
        // ShadowMediaPlayer needs media info registered for each data source it plays; this one
        // lasts 5000 ms and has no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));

        exerciseCell(details, 0).performClick();
        Intent demo = shadowOf(details).getNextStartedActivity();
        // The exercise travels as a Serializable extra and must compare equal to the one behind
        // the cell.
        assertEquals(exercise, demo.getSerializableExtra("exerciseObj"));

        ExercisePreviewActivity preview = Robolectric.buildActivity(ExercisePreviewActivity.class, demo).setup().get();
        // Runs the preview's posted work, such as preparing and starting the player, before the
        // player is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(exercise.getNameResId()), text(preview, R.id.exerciseName));
        // The still image is hidden while the video is shown.
        assertEquals(View.INVISIBLE, preview.findViewById(R.id.imageView).getVisibility());
        // ScalableVideoView keeps its MediaPlayer in a private field, which mediaPlayer() reads by
        // reflection.
        MediaPlayer player = mediaPlayer(preview.findViewById(R.id.videoView));
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());

        preview.findViewById(R.id.closeButton).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void exerciseWithoutItsVideoOpensNoDemoAndTheDemoShowsTheStill() throws Exception {
        ClassDetailsActivity details = open(new ActivityIntentFactory(app).classDetailsIntent(fitnessClass(103), true));
        Exercise exercise = exerciseCellExercise(details, 0);
        exerciseCell(details, 0).performClick();
        // No video file at the path, so the click starts nothing.
        assertNull(shadowOf(details).getNextStartedActivity());

        // the demo the details screen builds for that exercise
        details.openExerciseDetails(exercise);
        ExercisePreviewActivity preview = Robolectric.buildActivity(ExercisePreviewActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        ImageView still = preview.findViewById(R.id.imageView);
        assertEquals(View.VISIBLE, still.getVisibility());
        // The cast unboxes the resource id so both sides compare as numbers; the still must come
        // from the exercise's own drawable.
        assertEquals((int) exercise.getDrawableResId(), shadowOf(still.getDrawable()).getCreatedFromResId());
        // Without a video there is nothing to play, so the play/pause control is gone.
        assertEquals(View.GONE, preview.findViewById(R.id.playPauseButton).getVisibility());
    }

    @Test
    public void cellsAreTheClassesEquipmentAndOneCellPerExerciseIntervalSortedByTitle() throws Exception {
        ClassDetailsActivity dumbbells = open(new ActivityIntentFactory(app).classDetailsIntent(fitnessClass(104), true));
        // Fails unless the equipment grid is visible, with a height that fits inside the pager's,
        // as the screen first lays out.
        assertTrue(shownOnEquipmentTab(dumbbells, ViewIds.breakdownRecyclerView) instanceof RecyclerView);
        // loadCells(0) gives the equipment cells and loadCells(1) the exercise cells; both are
        // sorted by title.
        List<ClassDetailsAdapter.CellModel> equipment = dumbbells.presenter.loadCells(0);
        assertEquals(Arrays.asList("BENCH", "DUMBBELLS"), titles(equipment));
        // Each equipment cell carries its equipment's drawable; BENCH sorts first, so its image is
        // the bench one.
        assertEquals(R.drawable.equipment_bench, equipment.get(0).getImageResId());
        // rest intervals make no cell
        assertEquals(Arrays.asList("LUNGE", "PUSH-UP", "SQUAT"), titles(dumbbells.presenter.loadCells(1)));
        assertEquals((int) Exercise.LUNGE.getDrawableResId(), dumbbells.presenter.loadCells(1).get(0).getImageResId());

        // an exercise in several intervals makes one cell each; no equipment shows the blank slate
        ClassDetailsActivity tempo = open(new ActivityIntentFactory(app).classDetailsIntent(fitnessClass(102), true));
        // JOG appears twice because two intervals use it, and the sort keeps both copies.
        assertEquals(Arrays.asList("JOG", "JOG", "RUN", "WALK"), titles(tempo.presenter.loadCells(1)));
        assertTrue(tempo.presenter.loadCells(0).isEmpty());
        // With no equipment cells, the page shows the blank-slate label instead of the grid, and
        // that label too must be laid out visibly.
        TextView blankSlate = (TextView) shownOnEquipmentTab(tempo, ViewIds.blankSlateLabel);
        assertEquals(app.getString(R.string.noEquipment), blankSlate.getText().toString());

        // choosing the EXERCISES tab marks it, not EQUIPMENT, as the selected one
        TabLayout tabs = tempo.findViewById(R.id.breakdownTabs);
        // Selecting tab 1 (EXERCISES) must recolour both tabs' custom text views: blue for the
        // selected tab, dark grey for the other.
        tabs.getTabAt(1).select();
        assertEquals(app.getColor(R.color.blue), tabText(tabs, 1).getCurrentTextColor());
        assertEquals(app.getColor(R.color.darkGrey), tabText(tabs, 0).getCurrentTextColor());
    }

    @Test
    public void catalogueSyncDownloadsTheVideosNotOnTheDevice() throws Exception {
        // the bundled database lists a video of each exercise but rest; squat's is already on the device
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // the sync in setUp enqueues its downloads in the background: let it end first
        int before = Exercise.values().length - 1;
        idleUntil(() -> downloads.getRequestCount() == before);
        ExerciseVideoDownloader videos = ExerciseVideoDownloader.getInstance(app);
        File squat = new File(videos.getVideoPath(Exercise.SQUAT));
        squat.getParentFile().mkdirs();
        assertTrue(squat.createNewFile());

        // The second sync skips rest and squat, whose file now exists: with 10 exercises it adds
        // 8, for 17 requests in all.
        await(sync.syncClasses(false, false));
        idleUntil(() -> downloads.getRequestCount() == before + Exercise.values().length - 2);
        ShadowDownloadManager.ShadowRequest lunge = null;
        // Scans request ids from before up to 1000, skipping ids that have no request; no request
        // may target the squat file, and the lunge request is kept for the checks below.
        for (long id = before; id < 1000; id++) {
            if (downloads.getRequest(id) == null) continue;
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            assertNotEquals(squat.getPath(), new File(request.getDestination().getPath()).getPath());
            if (request.getUri().toString().endsWith("/lunge.mov")) lunge = request;
        }
        // Lunge's request comes from the server's videos path and writes to the very path the
        // downloader reads from, hidden from the system's downloads list.
        assertEquals("https://api-production.example/videos/lunge.mov", lunge.getUri().toString());
        assertEquals(videos.getVideoPath(Exercise.LUNGE), new File(lunge.getDestination().getPath()).getPath());
        assertFalse(lunge.getVisibleInDownloadsUi());
    }

    // ---------------------------------------------------------------- helpers

    private ClassDetailsActivity open(Intent intent) {
        // setup() runs create, start and resume; the idle then runs what they posted to the main
        // looper.
        ActivityController<ClassDetailsActivity> controller = Robolectric.buildActivity(ClassDetailsActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private FitnessClass fitnessClass(int id) {
        // Subscribed on io and then awaited, so the database query runs off the main thread while
        // the main looper keeps idling.
        return await(ClassRepository.Companion.getInstance(app).getClassById(id).subscribeOn(Schedulers.io()));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static TextView tabText(TabLayout tabs, int position) {
        // Each tab has a custom view whose text sits in android.R.id.text1.
        return tabs.getTabAt(position).getCustomView().findViewById(android.R.id.text1);
    }

    private static List<String> titles(List<ClassDetailsAdapter.CellModel> cells) {
        List<String> titles = new ArrayList<>();
        for (ClassDetailsAdapter.CellModel cell : cells) titles.add(cell.getTitle());
        return titles;
    }

    private static View breakdownPage(ClassDetailsActivity activity, ClassBreakdownFragment.ClassBreakdownCellType type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments are told apart by their ARGUMENT_CELL_TYPE argument, compared by identity
            // since it is an enum; a missing page fails the test.
            if (fragment.getArguments().get("ARGUMENT_CELL_TYPE") == type) return fragment.getView();
        }
        throw new AssertionError("no page " + type);
    }

    /** The view with this id on the EQUIPMENT page, checked to show on the screen as it opened: within a pager of some height. */
    private static View shownOnEquipmentTab(ClassDetailsActivity activity, int id) {
        View pager = activity.findViewById(R.id.breakdownViewPager);
        View shown = breakdownPage(activity, ClassBreakdownFragment.ClassBreakdownCellType.EQUIPMENT).findViewById(id);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertTrue(shown.getHeight() > 0 && pager.getHeight() >= shown.getHeight());
        return shown;
    }

    private static View exerciseCell(ClassDetailsActivity activity, int position) {
        RecyclerView grid = breakdownPage(activity, ClassBreakdownFragment.ClassBreakdownCellType.EXERCISES)
                .findViewById(ViewIds.breakdownRecyclerView);
        // Exactly 1080 wide with unspecified height, so the grid is measured tall enough to create
        // a holder for the asked position.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Exercise exerciseCellExercise(ClassDetailsActivity activity, int position) {
        // Uses the presenter's exercise cells, in the order the grid shows them, so a position
        // here matches exerciseCell's.
        return ((ClassDetailsAdapter.ExerciseCellModel) activity.presenter.loadCells(1).get(position)).getExercise();
    }

    private static MediaPlayer mediaPlayer(ScalableVideoView view) throws Exception {
        // The name must match ScalableVideoView's private member; if that member is renamed, this
        // lookup fails.
        Field field = ScalableVideoView.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(view);
    }
}
