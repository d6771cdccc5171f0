/*
 * These tests drive onboarding under Robolectric: the launch intent through LandingActivity to the
 * welcome screen or the main screen, the welcome screen's buttons, the goals questionnaire, and
 * the workout reminder screen with its alarms and notifications. Each test builds activities from
 * intents the app produces, either the manifest's launcher intent, one returned by a screen, or
 * one from DefaultIntentFactory. The helpers idle the main looper after every click, so started
 * activities, dialogs and stored preferences can be checked at once. setUp installs a trampoline
 * io scheduler and tearDown resets RxJavaPlugins, pairing that static change with its undo.
 */
package com.ixmevel.asicsstudio.onboarding;

import static com.ixmevel.asicsstudio.TestSupport.idle;
import static com.ixmevel.asicsstudio.TestSupport.renew;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevel.asicsstudio.LandingActivity;
import com.ixmevel.asicsstudio.MainActivity;
import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.managers.GoalSyncManager;
import com.ixmevel.asicsstudio.managers.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The start, the welcome screen, the goals questionnaire and workout reminders, as the manifest declares them. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * Fetched again in setUp for every test; used for string lookups, system services and shadows.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before any test code reaches UserPreferences or GoalSyncManager, and the first
        // launch test needs no auth token at this point, since it expects the welcome screen.
        renew(app, UserPreferences.class, GoalSyncManager.class);
        // The presenters subscribe on the io scheduler; run that inline so taps reach them at once.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // RxJavaPlugins holds its handlers statically, so without this reset the trampoline io
        // scheduler would stay installed for later tests in the same JVM.
        RxJavaPlugins.reset();
    }

    /**
     * Asks the package manager for the launcher intent the manifest declares; the start test
     * asserts that it targets LandingActivity.
     */
    private Intent launchIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Idles first so posted work runs, then pops one intent from the shadow's queue of started
     * activities, so each call consumes it and returns null when nothing new was started.
     */
    private Intent nextStarted() {
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * performClick runs the listener synchronously; idling afterwards flushes whatever the
     * listener posted to the main looper.
     */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so only
     * positions visible after setup and idle can be used here.
     */
    private static View cell(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The tap target is the cellContainer view inside the row, not the row's itemView itself.
     */
    private static View day(WorkoutReminderActivity screen, int position) {
        return cell(screen.findViewById(ViewIds.dayOfWeekRecyclerView), position).findViewById(ViewIds.cellContainer);
    }

    /**
     * Acts on the most recently shown dialog, cast to the androidx AlertDialog; which is one of
     * the DialogInterface.BUTTON_ constants.
     */
    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    @Test
    public void start_newUserLandsOnWelcome_signedInUserOnMainScreen() {
        // The same launch intent is used for both launches, so only the saved auth token decides
        // whether the welcome screen or the main screen follows.
        Intent launch = launchIntent();
        assertEquals(LandingActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(LandingActivity.class, launch).setup();
        assertEquals(SignupActivity.class.getName(), nextStarted().getComponent().getClassName());

        UserPreferences.Companion.getInstance(app).setAuthToken("token");
        Robolectric.buildActivity(LandingActivity.class, launch).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void welcome_signUpOpensGoals_logInOpensSignIn() {
        Robolectric.buildActivity(LandingActivity.class, launchIntent()).setup();
        // The welcome screen is built from the exact intent LandingActivity started, so it sees
        // whatever extras that screen put on it.
        SignupActivity welcome = Robolectric.buildActivity(SignupActivity.class, nextStarted()).setup().get();
        // No partner app installed: Sign Up on top.
        Button top = welcome.findViewById(ViewIds.topButton);
        Button bottom = welcome.findViewById(ViewIds.bottomButton);
        assertEquals(app.getString(R.string.signup), top.getText().toString());
        assertEquals(app.getString(R.string.logIn), bottom.getText().toString());

        click(top);
        Intent goals = nextStarted();
        assertEquals(GoalsQuestionnaireActivity.class.getName(), goals.getComponent().getClassName());
        // The goals screen opened from the welcome screen is told it runs as part of onboarding.
        assertEquals(GoalsContext.ONBOARDING, goals.getSerializableExtra("EXTRA_GOALS_QUESTIONNAIRE_CONTEXT"));

        // The goals intent was already taken from the queue, so the next started intent can only
        // come from this tap.
        click(bottom);
        Intent signIn = nextStarted();
        assertEquals(AuthenticationActivity.class.getName(), signIn.getComponent().getClassName());
        // getBooleanExtra defaults to false here, so a missing extra fails just as a false one
        // would.
        assertTrue(signIn.getBooleanExtra("EXTRA_IS_LOGIN_FLOW", false));
        assertTrue(signIn.getBooleanExtra("EXTRA_ONBOARDING", false));
    }

    @Test
    public void welcome_partnerAppInstalled_logInOnTop_signUpAsksInADialog() {
        // Registering a package with this name in the shadow package manager is what makes the
        // welcome screen swap its two buttons.
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.example.partner.running";
        shadowOf(app.getPackageManager()).installPackage(partner);
        Robolectric.buildActivity(LandingActivity.class, launchIntent()).setup();
        SignupActivity welcome = Robolectric.buildActivity(SignupActivity.class, nextStarted()).setup().get();
        Button top = welcome.findViewById(ViewIds.topButton);
        Button bottom = welcome.findViewById(ViewIds.bottomButton);
        assertEquals(app.getString(R.string.logIn), top.getText().toString());
        assertEquals(app.getString(R.string.signup), bottom.getText().toString());

        // Sign Up passes shouldShowLoginFirst on: the partner dialog instead of the goals.
        click(bottom);
        // Null proves that tapping Sign Up started no activity and only showed the dialog checked
        // below.
        assertNull(nextStarted());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.runkeeperInstalledMessage), message.getText().toString());
        assertEquals(app.getString(R.string.logIn), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(app.getString(R.string.signup), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // The positive button carries the Log In label, so it leads to authentication in the login
        // flow.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent signIn = nextStarted();
        assertEquals(AuthenticationActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(signIn.getBooleanExtra("EXTRA_IS_LOGIN_FLOW", false));
    }

    @Test
    public void goals_chosenGoalsAreStoredAndMarkedForSync() {
        Intent intent = new DefaultIntentFactory(app).goalsIntent(GoalsContext.ONBOARDING);
        GoalsQuestionnaireActivity goals = Robolectric.buildActivity(GoalsQuestionnaireActivity.class, intent).setup().get();
        // Lets the presenter deliver the goal list before the adapter's count is read.
        idle();
        RecyclerView list = goals.findViewById(ViewIds.goalsRecyclerView);
        Button next = goals.findViewById(ViewIds.nextButton);
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.next), next.getText().toString());
        assertFalse(next.isEnabled());

        // Taps on positions 1, 3, 5 and 5 again: the second tap on 5 deselects it, leaving {1, 3},
        // which is what the stored ids must equal.
        click(cell(list, 1));
        click(cell(list, 3));
        click(cell(list, 5));
        click(cell(list, 5));
        assertTrue(next.isEnabled());
        click(next);

        // Compared as sets, so the order in which ids were stored does not matter.
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), new HashSet<>(UserPreferences.Companion.getInstance(app).getIds()));
        // With 0 as the default, the check passes only if a timestamp was written, which marks the
        // goals as changed on the client for the next sync.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("syncLastUpdatedOnClient", 0) > 0);
        Intent reminder = nextStarted();
        assertEquals(WorkoutReminderActivity.class.getName(), reminder.getComponent().getClassName());
        assertEquals(EntryPoint.ONBOARDING, reminder.getSerializableExtra("EXTRA_WORKOUT_REMINDER_CONTEXT"));
    }

    @Test
    public void reminder_setSchedulesOneAlarmPerDay_receiverPostsIt_disableCancels() throws Exception {
        Intent intent = new DefaultIntentFactory(app).workoutReminderIntent(EntryPoint.ONBOARDING);
        WorkoutReminderActivity screen = Robolectric.buildActivity(WorkoutReminderActivity.class, intent).setup().get();
        idle();
        // Positions 1 and 3 are stored as days 2 and 4, which equal Calendar.MONDAY and
        // Calendar.WEDNESDAY, the weekdays the alarm may fall on.
        click(day(screen, 1));
        click(day(screen, 3));
        click(screen.findViewById(ViewIds.finishButton));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // One alarm per chosen day, so two taps give two alarms.
        assertEquals(2, scheduled.size());
        // Weekly, next on the chosen weekday at the default 7:30.
        Calendar next = Calendar.getInstance();
        // Only the first alarm is inspected, and the list order is not asserted, so its weekday
        // may be either chosen day.
        next.setTimeInMillis(scheduled.get(0).triggerAtTime);
        assertTrue(new HashSet<>(Arrays.asList(Calendar.MONDAY, Calendar.WEDNESDAY)).contains(next.get(Calendar.DAY_OF_WEEK)));
        assertEquals(7, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, next.get(Calendar.MINUTE));
        // The trigger must lie ahead of now, so it is the next occurrence of that weekday at 7:30
        // rather than one already passed.
        assertTrue(next.getTimeInMillis() > System.currentTimeMillis());
        // The alarm repeats every 7 times INTERVAL_DAY, that is once a week.
        assertEquals(AlarmManager.INTERVAL_DAY * 7, scheduled.get(0).interval);
        assertEquals(new HashSet<>(Arrays.asList(2, 4)), UserPreferences.Companion.getInstance(app).getWorkoutReminder().getDaysOfWeek());
        // OK on the confirmation goes on to sign-up.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent signUp = nextStarted();
        assertEquals(AuthenticationActivity.class.getName(), signUp.getComponent().getClassName());
        // The default of true means only an explicit false passes, so this is sign-up rather than
        // the login flow.
        assertFalse(signUp.getBooleanExtra("EXTRA_IS_LOGIN_FLOW", true));

        // The alarm fires: the manifest's receiver posts the notification.
        scheduled.get(0).operation.send();
        idle();
        android.app.NotificationManager notifications = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // From settings the saved reminder can be disabled, which cancels its alarms.
        Intent fromSettings = new Intent(app, WorkoutReminderActivity.class).putExtra("EXTRA_WORKOUT_REMINDER_CONTEXT", EntryPoint.SETTINGS);
        WorkoutReminderActivity settings = Robolectric.buildActivity(WorkoutReminderActivity.class, fromSettings).setup().get();
        idle();
        Button finish = settings.findViewById(ViewIds.finishButton);
        assertEquals(app.getString(R.string.workoutRemindersDisableReminder), finish.getText().toString());
        click(finish);
        // Disabling cancels both weekly alarms and clears the stored reminder.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(UserPreferences.Companion.getInstance(app).getWorkoutReminder());
    }

    @Test
    public void reminder_setButtonStaysDisabledWhileNoDayIsChosen() {
        Intent intent = new DefaultIntentFactory(app).workoutReminderIntent(EntryPoint.ONBOARDING);
        WorkoutReminderActivity screen = Robolectric.buildActivity(WorkoutReminderActivity.class, intent).setup().get();
        idle();
        Button finish = screen.findViewById(ViewIds.finishButton);
        // Finish is enabled only while at least one day is chosen: tapping the same day twice
        // returns to none.
        assertFalse(finish.isEnabled());
        click(day(screen, 0));
        assertTrue(finish.isEnabled());
        click(day(screen, 0));
        assertFalse(finish.isEnabled());
    }

    @Test
    public void reminder_notificationsOff_asksForThemAndSchedulesNothing() {
        android.app.NotificationManager notifications = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are turned off before the screen is built, so choosing a day and tapping
        // finish must schedule and store nothing.
        shadowOf(notifications).setNotificationsEnabled(false);
        Intent intent = new DefaultIntentFactory(app).workoutReminderIntent(EntryPoint.ONBOARDING);
        WorkoutReminderActivity screen = Robolectric.buildActivity(WorkoutReminderActivity.class, intent).setup().get();
        idle();
        click(day(screen, 2));
        click(screen.findViewById(ViewIds.finishButton));

        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        assertNull(UserPreferences.Companion.getInstance(app).getWorkoutReminder());
        // The latest dialog is the one asking the user to allow notifications.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.workoutRemindersNeedPermissionsMessage), message.getText().toString());
    }
}
