/*
 * Drives LinkDispatcherActivity with link intents from DefaultIntentFactory and checks which
 * screens it starts. setUp starts the stub server, passes the preference, web client, repository
 * and sync classes to renew, then clears the preferences, so each test begins with no token or
 * saved link. The signed-in test first signs in and waits for the class and collection syncs,
 * because the detail and list screens are asserted on data from that catalogue. The follow helper
 * opens one link, checks the two screens it started and returns the intent of the upper one.
 */
package com.ixmevel.asicsstudio.util;

import static com.ixmevel.asicsstudio.TestSupport.await;
import static com.ixmevel.asicsstudio.TestSupport.renew;
import static com.ixmevel.asicsstudio.TestSupport.signIn;
import static com.ixmevel.asicsstudio.TestSupport.startServer;
import static com.ixmevel.asicsstudio.TestSupport.started;
import static com.ixmevel.asicsstudio.TestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixmevel.asicsstudio.MainActivity;
import com.ixmevel.asicsstudio.classDetails.ClassDetailsActivity;
import com.ixmevel.asicsstudio.classList.ClassListActivity;
import com.ixmevel.asicsstudio.classList.FilterOption;
import com.ixmevel.asicsstudio.managers.SyncManager;
import com.ixmevel.asicsstudio.managers.UserPreferences;
import com.ixmevel.asicsstudio.managers.database.ClassRepository;
import com.ixmevel.asicsstudio.model.ClassCategory;
import com.ixmevel.asicsstudio.network.RetrofitWebClient;
import com.ixmevel.asicsstudio.onboarding.AuthenticationActivity;
import com.ixmevel.asicsstudio.onboarding.DefaultIntentFactory;
import com.ixmevel.asicsstudio.onboarding.SignupActivity;
import com.ixmevel.asicsstudio.paywall.PaywallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/**
 * Links handed to the app through the intent it builds for them (DefaultIntentFactory.linkIntent), on
 * the catalogue the sync stores from the server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeeplinkTest {
    private Application app;
    private StubServer server;
    private UserPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        renew(app, UserPreferences.class, RetrofitWebClient.class, ClassRepository.class, SyncManager.class);
        // The preferences are fetched only after renew and then cleared, so no token or pending
        // link from an earlier test reaches this one.
        prefs = UserPreferences.Companion.getInstance(app);
        prefs.clear();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    @Test
    public void eachLinkTypeOpensItsScreenOverTheHomeScreen() throws Exception {
        signIn(server, app);
        SyncManager sync = SyncManager.Companion.getInstance(app);
        // Both syncs are awaited before any link is followed, so the class and collection extras
        // asserted below can be built from stored data.
        await(sync.syncClasses(false, false));
        await(sync.syncCollections(false));

        Intent details = follow("workoutapp://class/101", MainActivity.class, ClassDetailsActivity.class);
        assertNotNull(details.getParcelableExtra("EXTRA_CLASS"));

        Intent collection = follow("https://links.example/collection/8e2d6a7b-3c4f-4a5b-8c6d-7e8f9a0b1c22", MainActivity.class, ClassListActivity.class);
        FilterOption.CollectionFilterOption option = collection.getParcelableExtra("EXTRA_CLASS_LIST_TYPE");
        assertEquals("Strength at Home", option.getCollection().getName());

        // Category 0 in the link is expected to arrive as ClassCategory.STRENGTH in the list's
        // filter option.
        Intent category = follow("workoutapp://category/0", MainActivity.class, ClassListActivity.class);
        FilterOption.CategoryFilterOption categoryOption = category.getParcelableExtra("EXTRA_CLASS_LIST_TYPE");
        assertEquals(ClassCategory.STRENGTH, categoryOption.getCategory());

        follow("https://links.example/paywall/offer", MainActivity.class, PaywallActivity.class);
        // After four links opened while signed in, nothing is left pending; only signed-out links
        // are saved, as the next test shows.
        assertNull(prefs.getPendingDeeplink());
    }

    @Test
    public void aSignedOutLinkIsKeptForLaterApartFromTheAuthToken() {
        String link = "workoutapp://class/101?continueAs=true";
        // Signed out, the link opens AuthenticationActivity over SignupActivity instead of its
        // target screen.
        Intent signIn = follow(link, SignupActivity.class, AuthenticationActivity.class);
        assertTrue(signIn.getBooleanExtra("EXTRA_IS_LOGIN_FLOW", false));
        // The whole link, query included, is saved for after sign-in, while continueAs leaves the
        // auth token unset.
        assertEquals(link, prefs.getPendingDeeplink());
        assertNull(prefs.getAuthToken());

        // without continueAs, the welcome screen alone
        Robolectric.buildActivity(LinkDispatcherActivity.class, new DefaultIntentFactory(app).linkIntent("workoutapp://class/102")).setup();
        // getNextStartedActivity removes each intent it returns, so the null from the second call
        // shows SignupActivity was the only screen started.
        assertEquals(SignupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Opens the link and returns the screen it starts together with the given one beneath it. */
    private Intent follow(String link, Class<?> beneath, Class<?> screen) {
        Robolectric.buildActivity(LinkDispatcherActivity.class, new DefaultIntentFactory(app).linkIntent(link)).setup();
        // started is expected to list the new screen first and the one beneath it second.
        List<Intent> started = started(app, 2);
        assertEquals(screen.getName(), started.get(0).getComponent().getClassName());
        assertEquals(beneath.getName(), started.get(1).getComponent().getClassName());
        return started.get(0);
    }
}
