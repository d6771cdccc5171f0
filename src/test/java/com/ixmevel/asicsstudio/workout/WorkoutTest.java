/*
 * Runs WorkoutViewPagerActivity and WorkoutSummaryActivity under Robolectric on one fixed class of
 * three exercises. openWorkout creates WorkoutAudioService itself, registers its binder with the
 * shadow application and only then sets up the activity, so the activity's service binding
 * receives that binder and the tests drive and inspect its player. ShadowMediaPlayer gives every
 * track 90 s and, unless a test changes it, no preparation delay. Stored workouts and ratings are
 * read back through ClassRepository and filtered to this class's id.
 */
package com.ixmevel.asicsstudio.workout;

import static com.ixmevel.asicsstudio.TestSupport.await;
import static com.ixmevel.asicsstudio.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.tabs.TabLayout;

import com.ixmevel.asicsstudio.AudioSessionPlayer;
import com.ixmevel.asicsstudio.MainActivity;
import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.managers.ManagerProvider;
import com.ixmevel.asicsstudio.managers.SoundManager;
import com.ixmevel.asicsstudio.managers.database.ClassRepository;
import com.ixmevel.asicsstudio.model.ClassCategory;
import com.ixmevel.asicsstudio.model.ClassType;
import com.ixmevel.asicsstudio.model.ContentStatus;
import com.ixmevel.asicsstudio.model.Equipment;
import com.ixmevel.asicsstudio.model.Exercise;
import com.ixmevel.asicsstudio.model.ExerciseEntry;
import com.ixmevel.asicsstudio.model.ExerciseFeedback;
import com.ixmevel.asicsstudio.model.ExerciseLevel;
import com.ixmevel.asicsstudio.model.FitnessClass;
import com.ixmevel.asicsstudio.model.Instructor;
import com.ixmevel.asicsstudio.model.Workout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import fm.feed.android.playersdk.FeedAudioPlayer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The workout as class details open it, with WorkoutAudioService bound the way Robolectric binds services. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {
    /**
     * Workouts and ratings are filtered by this id, so records of other classes in the repository
     * do not change the counts.
     */
    private static final int CLASS_ID = 8801;
    /** The instructor's track: three intervals of 30 s. */
    private static final int TRACK_MS = 90_000;

    private Application app;
    private FitnessClass fitnessClass;
    private AudioServiceBinder binder;
    private ActivityController<WorkoutViewPagerActivity> controller;

    /**
     * One test swaps the computation scheduler for a TestScheduler; resetting the plugins keeps
     * that virtual clock out of later tests.
     */
    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every media source reports a 90 000 ms duration and a preparation delay of 0, so the
        // track prepares without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        Instructor instructor = new Instructor(1, "Maya", "Stone", Uri.EMPTY, "", "", "", "Boston", new Date());
        // The entries' second values 30, 60 and 90 act as the end of each 30 s interval: the scrub
        // test expects 45 s to show JOG, and the countdown test expects RUN with 0:30 left.
        fitnessClass = new FitnessClass(CLASS_ID, ContentStatus.PUBLISHED, "Hill Intervals", "", ExerciseLevel.ALL_LEVELS, 1,
                instructor, ClassCategory.TREADMILL, Uri.parse("https://media.example/classes/8801/instructions.mp4"), "Uphill Mix",
                new Equipment[0], new ExerciseEntry[]{
                        new ExerciseEntry(0, 30.0, Exercise.RUN, null),
                        new ExerciseEntry(0, 60.0, Exercise.JOG, 2.0),
                        new ExerciseEntry(0, 90.0, Exercise.SPRINT, null)},
                new Date(), new Date(), ClassType.REGULAR, null);
    }

    /** Opens the workout as ClassDetailsActivity.startWorkout does; the service is the one Robolectric hands to bindService. */
    private WorkoutViewPagerActivity openWorkout() {
        // The class goes into both intents, so a test that edits fitnessClass, as the instructor
        // test does, must do so before calling this.
        Intent serviceIntent = new Intent(app, WorkoutAudioService.class).putExtra("classObj", fitnessClass);
        WorkoutAudioService service = Robolectric.buildService(WorkoutAudioService.class, serviceIntent).create().get();
        binder = (AudioServiceBinder) service.onBind(serviceIntent);
        // Registered before setup, so any bindService the activity makes while being set up is
        // answered with this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WorkoutAudioService.class), binder);
        Intent intent = new Intent(app, WorkoutViewPagerActivity.class).putExtra("classObj", fitnessClass);
        controller = Robolectric.buildActivity(WorkoutViewPagerActivity.class, intent).setup();
        return controller.get();
    }

    private WorkoutViewPagerActivity startedClass() {
        WorkoutViewPagerActivity activity = openWorkout();
        // The player starts only after the countdown, so this returns once the class itself is
        // running.
        idleUntil(() -> binder.getPlayer().isPlaying());
        return activity;
    }

    @Test
    public void countdownReachesTheClass() {
        ShadowSoundPool sounds = shadowOf(soundPool());
        // Plays recorded earlier on the pool are cleared, so the checks below see only this
        // workout's countdown sounds.
        sounds.clearPlayed();
        WorkoutViewPagerActivity activity = openWorkout();
        TextView countdown = activity.findViewById(R.id.countdown);
        idleUntil(() -> "3".contentEquals(countdown.getText()));
        // With "3" on screen the countdown is still running and the audio has not started.
        assertFalse(binder.getPlayer().isPlaying());
        idleUntil(() -> binder.getPlayer().isPlaying());
        assertTrue(sounds.wasResourcePlayed(R.raw.countdown_ding));
        assertTrue(sounds.wasResourcePlayed(R.raw.countdown_go));
        // Once playing, the blur overlay no longer takes clicks, and the interval timer then shows
        // 0:30 for the first 30 s exercise, RUN.
        assertFalse(activity.findViewById(R.id.blurView).isClickable());
        idleUntil(() -> "0:30".contentEquals(((TextView) activity.findViewById(ViewIds.intervalTimer)).getText()));
        assertEquals(app.getString(R.string.exercise_run), videoPageText(activity, R.id.exerciseName));
    }

    @Test
    public void leavingDuringTheCountdownNeverStartsTheAudio() {
        WorkoutViewPagerActivity activity = openWorkout();
        idleUntil(() -> "3".contentEquals(((TextView) activity.findViewById(R.id.countdown)).getText()));
        controller.pause().stop().destroy();
        // Waiting 4 s covers the three counts left after "3", so a countdown that went on to start
        // playback after destroy would show here.
        long countdownOver = System.currentTimeMillis() + 4000;
        idleUntil(() -> System.currentTimeMillis() > countdownOver);
        assertFalse(binder.getPlayer().isPlaying());
    }

    @Test
    public void audioServiceEndedBeforeTheMusicIsAvailableEndsQuietly() {
        Intent serviceIntent = new Intent(app, WorkoutAudioService.class).putExtra("classObj", fitnessClass);
        WorkoutAudioService service = Robolectric.buildService(WorkoutAudioService.class, serviceIntent).create().get();
        // The service is started and destroyed at once, before its music is available; idling then
        // runs whatever it left queued, and the test passes if none of that throws.
        service.onStartCommand(serviceIntent, 0, 1);
        service.onDestroy();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void audioThatNeverGetsReadyEndsWithTheTimeoutDialog() {
        // A preparation delay of -1 means the shadow player never finishes preparing, so playback
        // can never start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, -1));
        TestScheduler clock = new TestScheduler();
        // Computation-scheduler work now runs on this virtual clock, which the loop below moves on
        // 1 s per step until a dialog appears.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        WorkoutViewPagerActivity activity = openWorkout();
        idleUntil(() -> {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            return ShadowDialog.getLatestDialog() != null;
        });
        // The empty countdown shows the count never began before the timeout dialog.
        assertEquals("", ((TextView) activity.findViewById(R.id.countdown)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertNull(binder.getPlayer().getPosition());
    }

    @Test
    public void pauseAndResume() {
        WorkoutViewPagerActivity activity = startedClass();
        activity.findViewById(ViewIds.buttonPlay).performClick();
        assertFalse(binder.getPlayer().isPlaying());
        // Pausing shows the paused text on the video page in place of the interval time.
        assertEquals(app.getString(R.string.paused), videoPageText(activity, R.id.intervalTime));
        // on the Video tab (now styled as the selected one) the page's button resumes
        TabLayout.Tab videoTab = ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1);
        videoTab.select();
        // Index 1 is the Video tab; its selected style is checked on the text1 view inside the
        // tab's custom view.
        assertEquals(app.getColor(R.color.blue), ((TextView) videoTab.getCustomView().findViewById(android.R.id.text1)).getCurrentTextColor());
        activity.findViewById(R.id.playPauseButton).performClick();
        assertTrue(binder.getPlayer().isPlaying());
    }

    @Test
    public void classWithoutAnInstructorStartsPausesAndResumes() {
        // The instructor is dropped before openWorkout puts the class into its intents, so the
        // screens are built without one.
        fitnessClass.setInstructor(null);
        WorkoutViewPagerActivity activity = startedClass();
        activity.findViewById(ViewIds.buttonPlay).performClick();
        assertFalse(binder.getPlayer().isPlaying());
        activity.findViewById(ViewIds.buttonPlay).performClick();
        assertTrue(binder.getPlayer().isPlaying());
    }

    @Test
    public void skipGoesToTheStationsNextSongWhileTheClassPlays() {
        WorkoutViewPagerActivity activity = startedClass();
        TextView title = activity.findViewById(ViewIds.marquee);
        // The marquee shows the station's current song; skipping moves to the next song while the
        // class plays, and pausing disables the skip button.
        idleUntil(() -> "Grade Nine - Climb".contentEquals(title.getText()));
        android.view.View skip = activity.findViewById(ViewIds.skipButton);
        assertTrue(skip.isEnabled());
        skip.performClick();
        idleUntil(() -> "The Switchbacks - Summit Fever".contentEquals(title.getText()));
        activity.findViewById(ViewIds.buttonPlay).performClick();
        assertFalse(skip.isEnabled());
    }

    @Test
    public void scrubMovesThePosition() {
        WorkoutViewPagerActivity activity = startedClass();
        SeekBar scrub = activity.findViewById(ViewIds.seekbarWorkoutAudio);
        // The scrub bar runs 0 to 1000, so progress 500 is half of the 90 000 ms track: 45 000 ms,
        // checked to within 500 ms.
        assertEquals(1000, scrub.getMax());
        SeekBar.OnSeekBarChangeListener listener = shadowOf(scrub).getOnSeekBarChangeListener();
        // The start, change and stop calls imitate a user drag; afterwards playback goes on, the
        // elapsed time shows 0:45 and the video page shows JOG, the 30 to 60 s exercise.
        listener.onStartTrackingTouch(scrub);
        listener.onProgressChanged(scrub, 500, true);
        listener.onStopTrackingTouch(scrub);
        ShadowLooper.idleMainLooper();
        assertEquals(45_000L, binder.getPlayer().getPosition(), 500);
        assertTrue(binder.getPlayer().isPlaying());
        assertEquals("0:45", ((TextView) activity.findViewById(ViewIds.workoutElapsedTime)).getText().toString());
        assertEquals(app.getString(R.string.exercise_jog), videoPageText(activity, R.id.exerciseName));
    }

    @Test
    public void musicSliderAtItsEndPlaysTheMusicAtFullVolume() throws Exception {
        WorkoutViewPagerActivity activity = startedClass();
        SeekBar music = activity.findViewById(ViewIds.seekbarMusicVolume);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(music).getOnSeekBarChangeListener();
        // The slider is moved to 0 and then to its maximum, which must give the music player a
        // volume of exactly 1.
        listener.onProgressChanged(music, 0, true);
        listener.onProgressChanged(music, music.getMax(), true);
        assertEquals(1f, ((FeedAudioPlayer) playerPart("feedPlayer")).getVolume(), 0f);
    }

    @Test
    public void instructorSliderSetsTheTracksVolumeWhileSpeedAndStopReachTheTrack() throws Exception {
        WorkoutViewPagerActivity activity = startedClass();
        SeekBar instructor = activity.findViewById(ViewIds.seekbarInstructorVolume);
        // Progress 500 sets the instructor track to volume 0.5, which a later speed change to 1.5
        // leaves as it is; stop then halts both the track and the music player.
        shadowOf(instructor).getOnSeekBarChangeListener().onProgressChanged(instructor, 500, true);
        SimpleExoPlayer track = (SimpleExoPlayer) playerPart("exoPlayer");
        assertEquals(0.5f, track.getVolume(), 0f);
        binder.getPlayer().setSpeed(1.5f);
        assertEquals(1.5f, track.getPlaybackParameters().speed, 0f);
        assertEquals(0.5f, track.getVolume(), 0f);
        binder.getPlayer().stop();
        assertFalse(binder.getPlayer().isPlaying());
        assertFalse(((FeedAudioPlayer) playerPart("feedPlayer")).isPlaying());
    }

    /** One of the two players inside the session's AudioSessionPlayer. */
    private Object playerPart(String name) throws ReflectiveOperationException {
        // Reads AudioSessionPlayer's private field of that name by reflection, so renaming
        // feedPlayer or exoPlayer breaks these tests.
        Field field = AudioSessionPlayer.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(binder.getPlayer());
    }

    @Test
    public void leavingStoresTheWorkoutAndOpensTheSummary() {
        WorkoutViewPagerActivity activity = startedClass();
        int before = workouts().size();
        // Twenty seconds of main-looper time are run, then the test waits for the elapsed display
        // to reach 0:20 before leaving.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        idleUntil(() -> "0:20".contentEquals(((TextView) activity.findViewById(ViewIds.workoutElapsedTime)).getText()));
        Date leaving = new Date();
        // Back pauses the audio and asks for confirmation; the dialog's positive button ends the
        // workout.
        activity.onBackPressed();
        assertFalse(binder.getPlayer().isPlaying());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> workouts().size() == before + 1);
        Workout workout = latest(workouts());
        assertEquals(CLASS_ID, workout.getClassId());
        // About 20 s of class time are expected, to within 1 s, and the record is stored unsynced.
        assertEquals(20.5, workout.getTimeCompleted(), 1.0);
        assertFalse(workout.isSynced());
        // the start date is the class's start, not the moment it was left
        assertTrue(workout.getStartDate().getTime() <= leaving.getTime());
        assertTrue(workout.getUpdatedAt().getTime() >= leaving.getTime());
        // The summary receives the same completion time that was stored, and the workout screen
        // finishes.
        Intent summary = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkoutSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(workout.getTimeCompleted(), summary.getDoubleExtra("CLASS_COMPLETIONTIME", -1), 0.001);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void endOfTrackEndsTheClass() {
        WorkoutViewPagerActivity activity = startedClass();
        int before = workouts().size();
        // Idling one second past the 90 s track lets the track end, which finishes the class with
        // about 90 s completed and opens the summary.
        ShadowLooper.idleMainLooper(TRACK_MS + 1000, TimeUnit.MILLISECONDS);
        idleUntil(activity::isFinishing);
        idleUntil(() -> workouts().size() == before + 1);
        assertEquals(90.0, latest(workouts()).getTimeCompleted(), 1.0);
        assertEquals(WorkoutSummaryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void summaryStoresARatingAndAZeroStarDoneStoresNone() {
        int before = ratings().size();
        WorkoutSummaryActivity summary = openSummary();
        // Done with no stars set returns to MainActivity and stores no rating.
        summary.findViewById(R.id.doneButton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        ShadowLooper.idleMainLooper();
        assertEquals(before, ratings().size());

        // A second summary with four stars and feedback text stores exactly one new rating holding
        // both.
        summary = openSummary();
        ((RatingBar) summary.findViewById(R.id.ratingBar)).setRating(4f);
        ((TextView) summary.findViewById(R.id.feedbackEditText)).setText("Tough one");
        summary.findViewById(R.id.doneButton).performClick();
        idleUntil(() -> ratings().size() == before + 1);
        ExerciseFeedback rating = ratings().get(ratings().size() - 1);
        assertEquals(4, rating.getStars());
        assertEquals("Tough one", rating.getFeedback());
        assertNotNull(shadowOf(summary).getNextStartedActivity());
    }

    /** A text of the video page (ExercisePreviewFragment); the list's rows use some of the same ids. */
    private static String videoPageText(WorkoutViewPagerActivity activity, int id) {
        return ((TextView) ((Fragment) activity.getExercisePreviewFragment()).requireView().findViewById(id)).getText().toString();
    }

    private WorkoutSummaryActivity openSummary() {
        // A completion time of 95.0 s is shown as 1:35, one minute and 35 seconds.
        Intent intent = new Intent(app, WorkoutSummaryActivity.class).putExtra("classObj", fitnessClass).putExtra("CLASS_COMPLETIONTIME", 95.0);
        WorkoutSummaryActivity summary = Robolectric.buildActivity(WorkoutSummaryActivity.class, intent).setup().get();
        // Waits until the rating bar has its listener, so setRating in the test reaches the
        // activity's handler.
        idleUntil(() -> summary.findViewById(R.id.ratingBar) != null && ((RatingBar) summary.findViewById(R.id.ratingBar)).getOnRatingBarChangeListener() != null);
        assertEquals("1:35", ((TextView) summary.findViewById(R.id.completionTime)).getText().toString());
        return summary;
    }

    /** The pool the app's SoundManager plays through. */
    private SoundPool soundPool() {
        try {
            // Reads SoundManager's private pool field; if the field is renamed, the reflection
            // error becomes an AssertionError that fails the test.
            java.lang.reflect.Field pool = SoundManager.class.getDeclaredField("pool");
            pool.setAccessible(true);
            return (SoundPool) pool.get(ManagerProvider.getSoundManager(app));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private List<Workout> workouts() {
        // All stored workouts are fetched and only this class's are kept.
        List<Workout> all = await(ClassRepository.Companion.getInstance(app).getWorkouts(false));
        List<Workout> mine = new ArrayList<>();
        for (Workout w : all) if (w.getClassId() == CLASS_ID) mine.add(w);
        return mine;
    }

    private static Workout latest(List<Workout> workouts) {
        // Picks the workout with the latest updatedAt; on a tie the one listed first wins, and an
        // empty list throws, so callers wait for a new record first.
        Workout latest = workouts.get(0);
        for (Workout w : workouts) if (w.getUpdatedAt().after(latest.getUpdatedAt())) latest = w;
        return latest;
    }

    private List<ExerciseFeedback> ratings() {
        List<ExerciseFeedback> mine = new ArrayList<>();
        for (ExerciseFeedback f : await(ClassRepository.Companion.getInstance(app).getClassRatings())) {
            if (f.getClassId() == CLASS_ID) mine.add(f);
        }
        return mine;
    }
}
