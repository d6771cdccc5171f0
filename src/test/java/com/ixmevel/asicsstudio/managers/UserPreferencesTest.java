package com.ixmevel.asicsstudio.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixmevel.asicsstudio.billing.SubscriptionStatus;
import com.ixmevel.asicsstudio.onboarding.WorkoutReminder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class UserPreferencesTest {
    private UserPreferences prefs;

    @Before
    public void setUp() {
        prefs = UserPreferences.Companion.getInstance(RuntimeEnvironment.getApplication());
        prefs.clear();
    }

    @Test
    public void keepsGoalsReminderAndSubscription() {
        ExerciseIdStore goals = prefs;
        goals.setIds(Arrays.asList(3, 0));
        assertEquals(Arrays.asList(3, 0), ((SyncStore) prefs).getIds());

        WorkoutReminder reminder = new WorkoutReminder(7, 30, new HashSet<>(Arrays.asList(1, 5)));
        prefs.setWorkoutReminder(reminder);
        assertEquals(reminder, prefs.getWorkoutReminder());
        prefs.setWorkoutReminder(null);
        assertNull(prefs.getWorkoutReminder());

        // No subscription until the billing side reports one.
        assertFalse(prefs.isReady());
        prefs.onProgress(SubscriptionStatus.ACTIVE_WITH_TRIAL);
        prefs.onMessage("monthly");
        assertTrue(((UserStore) prefs).isReady());
        assertEquals("monthly", prefs.getProductId());
        assertEquals(prefs.getDeviceInfo(), prefs.getDeviceInfo());
    }

    @Test
    public void keysStayApart() {
        prefs.setState("auth-token");
        prefs.setToken("app://class/5");
        assertEquals("auth-token", prefs.getState());
        assertEquals("app://class/5", prefs.getToken());
        assertTrue(prefs.isLoggedIn());

        prefs.setLastSyncDate(new Date(1000L));
        prefs.setUpdateDate(new Date(2000L));
        prefs.setDate("collectionSyncDate", new Date(3000L));
        assertTrue(prefs.isFirstLaunch());
        prefs.setFirstLaunchDate(new Date(4000L));
        assertEquals(new Date(1000L), prefs.getLastSyncDate());
        assertEquals(new Date(2000L), prefs.getUpdateDate());
        assertEquals(new Date(3000L), prefs.getDate("collectionSyncDate"));
        assertEquals(new Date(4000L), prefs.getFirstLaunchDate());
        assertFalse(prefs.isFirstLaunch());

        prefs.clear();
        assertFalse(prefs.isLoggedIn());
        assertNull(prefs.getLastSyncDate());
    }
}
