/*
 * Runs sign-in end to end under Robolectric against a StubServer that serves the ID pages and the
 * token endpoint. openPage starts AuthenticationActivity and builds the ID page activity it
 * launches. submitForm posts the page's carried fields plus an account straight to the server and
 * returns the 302 Location. redirect feeds that location to the page's WebViewClient and follows
 * the deep-link activity back to the AuthenticationActivity callback. submit runs that callback
 * until a token or a dialog appears.
 */
package com.ixmevel.asicsstudio.onboarding;

import static com.ixmevel.asicsstudio.TestSupport.closeDatabase;
import static com.ixmevel.asicsstudio.TestSupport.idle;
import static com.ixmevel.asicsstudio.TestSupport.idleUntil;
import static com.ixmevel.asicsstudio.TestSupport.renew;
import static com.ixmevel.asicsstudio.TestSupport.startServer;
import static com.ixmevel.asicsstudio.TestSupport.started;
import static com.ixmevel.asicsstudio.TestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixmevel.asicsstudio.LandingActivity;
import com.ixmevel.asicsstudio.MainActivity;
import com.ixmevel.asicsstudio.billing.SubscriptionStatus;
import com.ixmevel.asicsstudio.managers.SyncManager;
import com.ixmevel.asicsstudio.managers.UserPreferences;
import com.ixmevel.asicsstudio.managers.database.ClassRepository;
import com.ixmevel.asicsstudio.model.FitnessClass;
import com.ixmevel.asicsstudio.network.RetrofitWebClient;
import com.ixmevel.asicsstudio.paywall.PaywallActivity;
import com.ixmevel.asicsstudio.util.LinkDispatcherActivity;
import com.telvedex.id.AsicsIdDeepLink;
import com.telvedex.id.AuthClient;
import com.telvedex.id.ViewIds;
import com.telvedex.id.activity.AsicsIdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import stubserver.StubServer;

/**
 * Sign-in through the ID service's pages on the server stand-in: AuthenticationActivity opens
 * AsicsIdActivity, the page's form answers with the redirect the WebView hands on to
 * AsicsIdDeepLink, which restarts AuthenticationActivity with the code.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {
    private Application app;
    private StubServer server;
    private UserPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        closeDatabase();
        renew(app, UserPreferences.class, RetrofitWebClient.class, ClassRepository.class, SyncManager.class);
        prefs = UserPreferences.Companion.getInstance(app);
        // Preferences are cleared so no token from an earlier test is present when sign-in starts.
        prefs.clear();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    @Test
    public void logInStoresTheTokenAndGoesOnToTheLinkKeptBefore() throws Exception {
        server.signUp("runner@example.com");
        // a link handed while signed out opens the log-in over the welcome screen
        Robolectric.buildActivity(LinkDispatcherActivity.class, new DefaultIntentFactory(app).linkIntent("workoutapp://class/101?continueAs=true")).setup();
        // started returns the two intents launched; the ID page comes first in the list and
        // SignupActivity second.
        List<Intent> linked = started(app, 2);
        assertEquals(SignupActivity.class.getName(), linked.get(1).getComponent().getClassName());
        AsicsIdActivity page = openPage(linked.get(0));
        String url = page.getIntent().getStringExtra("URL_EXTRA");
        assertTrue(url, url.startsWith(server.baseUrl() + "/login?"));
        // The challenge sent is the S256 digest of the verifier the client keeps for this state.
        Uri sent = Uri.parse(url);
        // The page URL carries the state the client holds right now, which the deep-link side
        // later checks.
        assertEquals(AuthClient.Companion.getClientState().getState(), sent.getQueryParameter("state"));
        assertEquals(s256(AuthClient.Companion.getClientState().getCodeVerifier()), sent.getQueryParameter("code_challenge"));

        Intent callback = redirect(page, submitForm(url, "runner@example.com"));
        assertNotNull(callback.getStringExtra("code"));
        ActivityController<AuthenticationActivity> auth = submit(callback);

        assertNotNull(prefs.getAuthToken());
        // No active subscription: the paywall first; back from it, the landing screen.
        assertEquals(PaywallActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Pausing and restarting the screen plays the return from the paywall, after which it
        // moves on to the landing screen and finishes.
        auth.pause().stop().restart().resume();
        Intent landing = nextStarted();
        assertEquals(LandingActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(auth.get().isFinishing());

        // the kept link opens once, over the main screen, on the catalogue synced first
        Robolectric.buildActivity(LandingActivity.class, landing).setup();
        // The first landing launch starts two activities: the class screen for the kept link, with
        // class 101 parcelled in EXTRA_CLASS, and MainActivity.
        List<Intent> started = started(app, 2);
        assertEquals(MainActivity.class.getName(), started.get(1).getComponent().getClassName());
        assertEquals(101, started.get(0).<FitnessClass>getParcelableExtra("EXTRA_CLASS").getClassId());
        // A second landing launch starts only MainActivity and nothing after it, so the kept link
        // has been used up.
        Robolectric.buildActivity(LandingActivity.class, landing).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
    }

    @Test
    public void leavingAndComingBackBeforeTheAnswerSendsTheCodeOnce() throws Exception {
        server.signUp("runner@example.com");
        AsicsIdActivity page = openPage(new DefaultIntentFactory(app).authIntent(true, true));
        Intent callback = redirect(page, submitForm(page.getIntent().getStringExtra("URL_EXTRA"), "runner@example.com"));
        int sent = server.requests().size();
        // The stand-in answers nothing while its lock is held: the user leaves and comes back before the answer.
        synchronized (server) {
            // While this block holds the server's lock, the code trade cannot be answered, so the
            // whole pause, stop and resume cycle happens before any answer arrives.
            Robolectric.buildActivity(AuthenticationActivity.class, callback).setup().pause().stop().restart().start().resume();
        }
        idleUntil(() -> prefs.getAuthToken() != null);
        idle();

        List<String> requests = server.requests();
        // Only requests made after the form was sent are counted, and exactly one of them trades
        // the code.
        assertEquals(1, requests.subList(sent, requests.size()).stream().filter(r -> r.startsWith("POST /token")).count());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void signUpSendsTheChosenGoals() throws Exception {
        // Goal ids 0 and 3 are chosen before sign-up so the account the server creates carries
        // them.
        prefs.setIds(Arrays.asList(0, 3));
        AsicsIdActivity page = openPage(new DefaultIntentFactory(app).authIntent(false, true));
        String url = page.getIntent().getStringExtra("URL_EXTRA");
        // With false as the first argument the page is the sign-up /lander, whereas the log-in
        // intents here open /login.
        assertTrue(url, url.startsWith(server.baseUrl() + "/lander?"));

        submit(redirect(page, submitForm(url, "new@example.com")));

        String token = prefs.getAuthToken();
        assertNotNull(token);
        // Reads the recommendations with the new token and checks that both chosen goals appear in
        // the JSON.
        String goals = get("/recommendedForYou", token);
        assertTrue(goals, goals.contains("\"fitnessGoal\":0") && goals.contains("\"fitnessGoal\":3"));
    }

    @Test
    public void refusedCodeShowsTheDialogAndStoresNoToken() throws Exception {
        AsicsIdActivity page = openPage(new DefaultIntentFactory(app).authIntent(true, true));
        String state = AuthClient.Companion.getClientState().getState();
        // The state is the current one, so the forged code passes the state check and is refused
        // by the server instead.
        submit(redirect(page, "https://api-production.example/redirect?code=forged&state=" + state));

        assertNull(prefs.getAuthToken());
        assertFailureDialog();
    }

    @Test
    public void errorOnTheRedirectShowsTheDialog() throws Exception {
        AsicsIdActivity page = openPage(new DefaultIntentFactory(app).authIntent(true, true));
        Intent callback = redirect(page, "https://api-production.example/redirect?error=access_denied");
        // The error query parameter is passed on to the sign-in screen as the "error" extra.
        assertEquals("access_denied", callback.getStringExtra("error"));
        Robolectric.buildActivity(AuthenticationActivity.class, callback).setup();
        idle();

        assertNull(prefs.getAuthToken());
        assertFailureDialog();
    }

    @Test
    public void leavingThePageWithoutAnswerShowsTheDialogOnlyAfterwards() {
        // A log-in from a link, outside onboarding: the page opens at once, and leaving it unanswered is reported.
        ActivityController<AuthenticationActivity> auth =
                Robolectric.buildActivity(AuthenticationActivity.class, new DefaultIntentFactory(app).authIntent(true, false)).setup();
        // Runs the start-up tasks so the page launch is recorded; no dialog is shown while the
        // page is still open.
        idle();
        assertEquals(AsicsIdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());

        // Coming back without any callback counts as an unanswered page and brings up the failure
        // dialog.
        auth.pause().stop().restart().start().resume();
        idle();
        assertNull(prefs.getAuthToken());
        assertFailureDialog();
    }

    @Test
    public void stateThatIsNotTheCurrentOneIsForwardedAsError() throws Exception {
        AsicsIdActivity page = openPage(new DefaultIntentFactory(app).authIntent(true, true));
        // The state does not match the client's current one, so the code is dropped and an error
        // with a stack trace is passed on instead.
        Intent callback = redirect(page, "https://api-production.example/redirect?code=abc&state=other");
        assertNull(callback.getStringExtra("code"));
        assertNotNull(callback.getStringExtra("error"));
        assertNotNull(callback.getStringExtra("stacktrace"));
    }

    @Test
    public void facebookAndGoogleButtonsReachTheirHandlers() throws Exception {
        AsicsIdActivity page = openPage(new DefaultIntentFactory(app).authIntent(true, true));
        WebView webView = page.findViewById(ViewIds.webView);
        String url = page.getIntent().getStringExtra("URL_EXTRA");

        // Both trigger parameters are consumed by the WebViewClient, which returns true instead of
        // letting the WebView load the URL.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url + "&triggerFbLogin=true"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url + "&triggerGoogleLogin=true"));
        idle();
        // Both hand-offs stay on the page: nothing else is opened and the page stays.
        assertFalse(page.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ordinaryLinkOnThePageOpensInItWithABrowserInstalled() throws Exception {
        // Registers a browser activity that handles http and https VIEW intents, so the device
        // appears to have a browser installed.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addCategory(Intent.CATEGORY_BROWSABLE);
        links.addDataScheme("http");
        links.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, links);
        AsicsIdActivity page = openPage(new DefaultIntentFactory(app).authIntent(true, true));
        WebView webView = page.findViewById(ViewIds.webView);

        // false lets the WebView load the page itself; no activity is started and the ID page
        // stays open.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server.baseUrl() + "/lander"));
        assertFalse(page.isFinishing());
        assertNull(nextStarted());
        // The ID service's redirect still comes back to the app.
        assertEquals("access_denied", redirect(page, "https://api-production.example/redirect?error=access_denied").getStringExtra("error"));
    }

    @Test
    public void activeSubscriptionGoesStraightToTheLandingScreen() throws Exception {
        server.signUp("member@example.com");
        // An active subscription is reported before sign-in so the flow can skip the paywall.
        prefs.onProgress(SubscriptionStatus.ACTIVE_NO_TRIAL);
        AsicsIdActivity page = openPage(new DefaultIntentFactory(app).authIntent(true, true));
        submit(redirect(page, submitForm(page.getIntent().getStringExtra("URL_EXTRA"), "member@example.com")));

        assertNotNull(prefs.getAuthToken());
        assertEquals(LandingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Nothing is started after the landing screen, so the paywall never opens.
        assertNull(nextStarted());
    }

    /** AuthenticationActivity as the app starts it, and the ID page it opens. */
    private AsicsIdActivity openPage(Intent authIntent) {
        // setup runs the screen's start-up, and nextStarted then yields the page launch it made.
        Robolectric.buildActivity(AuthenticationActivity.class, authIntent).setup();
        Intent pageIntent = nextStarted();
        assertEquals(AsicsIdActivity.class.getName(), pageIntent.getComponent().getClassName());
        return Robolectric.buildActivity(AsicsIdActivity.class, pageIntent).setup().get();
    }

    /** What the page's form does: posts the carried fields with an account, answers with the redirect. */
    private String submitForm(String pageUrl, String email) throws IOException {
        Uri page = Uri.parse(pageUrl);
        // The page is first fetched to confirm that the server serves it.
        assertEquals(200, ((HttpURLConnection) new URL(pageUrl).openConnection()).getResponseCode());
        StringBuilder form = new StringBuilder("email=" + enc(email) + "&password=secret");
        // Copies the OAuth fields the page URL carries so the server can tie the posted account to
        // this state and challenge.
        for (String name : new String[]{"client_id", "redirect_uri", "state", "code_challenge", "code_challenge_method", "locale"}) {
            form.append('&').append(name).append('=').append(enc(page.getQueryParameter(name)));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + page.getPath()).openConnection();
        // Redirects are not followed, so the Location of the 302 answer can be read and handed to
        // the WebView.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    /** The WebView meets the redirect: the page hands it to AsicsIdDeepLink, which starts the callback. */
    private Intent redirect(AsicsIdActivity page, String location) {
        WebView webView = page.findViewById(ViewIds.webView);
        // A true result means the page took the redirect over from the WebView, and it then
        // finishes.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location));
        assertTrue(page.isFinishing());
        Intent view = nextStarted();
        // The VIEW intent names no component, so it is resolved through the package manager to
        // confirm that the deep-link activity is the one that receives it.
        assertEquals(AsicsIdDeepLink.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Robolectric.buildActivity(AsicsIdDeepLink.class, view).setup();
        Intent callback = nextStarted();
        assertEquals(AuthenticationActivity.class.getName(), callback.getComponent().getClassName());
        return callback;
    }

    /** The restarted sign-in screen trades the code at the stand-in. */
    private ActivityController<AuthenticationActivity> submit(Intent callback) throws InterruptedException {
        ActivityController<AuthenticationActivity> auth = Robolectric.buildActivity(AuthenticationActivity.class, callback).setup();
        // Waits up to 10 s for a token or a dialog, running main-looper tasks and sleeping 5 ms
        // each round so the network thread can answer. On timeout it returns without failing and
        // leaves the verdict to the caller's assertions.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (prefs.getAuthToken() == null && ShadowDialog.getLatestDialog() == null && System.nanoTime() < deadline) {
            idle();
            Thread.sleep(5);
        }
        // One last idle runs the tasks posted with the answer, such as the next activity launch.
        idle();
        return auth;
    }

    private void assertFailureDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Something went wrong. Check your connection and try again.", message.getText().toString());
    }

    private Intent nextStarted() {
        // Idles first so launches posted to the main looper are recorded; the result is null when
        // nothing was started.
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private String get(String path, String token) throws IOException {
        HttpURLConnection get = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // The token is sent as a bearer Authorization header, as the app's requests carry it.
        get.setRequestProperty("Authorization", "bearer " + token);
        try (InputStream in = get.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /**
     * Builds the S256 code challenge: the SHA-256 digest of the ASCII verifier, base64url-encoded
     * without padding.
     */
    private static String s256(String verifier) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
    }
}
