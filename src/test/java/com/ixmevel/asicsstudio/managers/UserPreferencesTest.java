/*
 * Checks UserPreferences on a cleared store: setUp fetches the app-wide instance and calls clear,
 * so values from earlier tests do not carry over. One test covers subscription readiness and the
 * device id. The other checks that each value is read back under its own key, and that clear drops
 * the login and the sync date.
 */
package com.ixmevel.asicsstudio.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixmevel.asicsstudio.billing.SubscriptionStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UserPreferencesTest {
    private UserPreferences prefs;

    @Before
    public void setUp() {
        prefs = UserPreferences.Companion.getInstance(RuntimeEnvironment.getApplication());
        prefs.clear();
    }

    @Test
    public void aSubscriptionCountsOnlyOnceReportedAndTheDeviceIdIsKept() {
        // No subscription until the billing side reports one.
        assertFalse(prefs.isReady());
        // isReady turns true only after the billing status is reported through onProgress.
        prefs.onProgress(SubscriptionStatus.ACTIVE_WITH_TRIAL);
        assertTrue(prefs.isReady());

        // made on first use, then the same one
        String device = prefs.getDeviceInfo();
        assertEquals(device, prefs.getDeviceInfo());
    }

    @Test
    public void keysStayApart() {
        prefs.setAuthToken("auth-token");
        prefs.setPendingDeeplink("app://class/5");
        assertEquals("auth-token", prefs.getAuthToken());
        assertEquals("app://class/5", prefs.getPendingDeeplink());
        assertTrue(prefs.isLoggedIn());

        prefs.setLastSyncDate(new Date(1000L));
        prefs.setUpdateDate(new Date(2000L));
        // setDate and getDate take a free-form key, here the one used for collection syncs, and it
        // must not collide with the dedicated date setters.
        prefs.setDate("collectionSyncDate", new Date(3000L));
        // isFirstLaunch is still true after the other dates are stored, so only the first-launch
        // date ends it.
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
