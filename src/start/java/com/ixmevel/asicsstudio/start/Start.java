package com.ixmevel.asicsstudio.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixmevel.asicsstudio.Environment;
import com.ixmevel.asicsstudio.managers.UserPreferences;
import com.ixmevel.asicsstudio.workout.WorkoutAudioService;
import com.ixmevel.asicsstudio.workout.WorkoutViewPagerActivity;
import com.squareup.picasso.PicassoProvider;
import com.telvedex.id.activity.AsicsIdActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import keystorestub.AndroidKeyStoreProvider;
import stubserver.StubServer;

/**
 * The start command (README, "Start"): starts the server's stand-in on 127.0.0.1, points the app's
 * server setting (system property app.server) at it, starts the app's LAUNCHER activity under
 * Robolectric with the app's own manifest and resources, follows it to the screen it opens, prints the texts shown
 * there and saves the screen as start-screen.png in the build folder. Not a test.
 * Options (system properties): start.user=EMAIL signs that user up at the stand-in first, so the app starts signed
 * in; start.link=URI then hands the app that link, as another app would; start.taps=A,B,... taps in turn the view
 * with that id, or else the one showing that text (or the row holding it), each on the screen the one before opened
 * (a disabled view is not tapped);
 * start.page=EMAIL fills the ID service's web page in with that account when the app opens it, as its user would
 * (Robolectric's WebView shows no page): the sign-up page makes the account, the log-in page takes one that start.user
 * made (the app then starts signed out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    /** How many of the app's enqueued downloads the device has fetched. */
    private static int downloaded;

    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start();
        System.setProperty("app.server", server.baseUrl());
        System.out.println("Server stand-in: " + server.baseUrl());
        if (!System.getProperty("start.user", "").isEmpty()) {
            System.setProperty("start.token", server.signUp(System.getProperty("start.user")));
        }
        Result result = JUnitCore.runClasses(Start.class);
        server.stop();
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The device's key store provider, as a device has it (keystorestub, README).
        AndroidKeyStoreProvider.install();
        // Robolectric creates the manifest's content providers only when asked; Picasso's gives it its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Robolectric's media player decodes nothing: each track it is given lasts half an hour.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30 * 60 * 1000, 0));
        Application app = RuntimeEnvironment.getApplication();
        if (System.getProperty("start.token") != null && System.getProperty("start.page", "").isEmpty()) {
            UserPreferences.Companion.getInstance(app).setAuthToken(System.getProperty("start.token"));
        }
        Activity activity = open(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        if (!System.getProperty("start.link", "").isEmpty()) {
            activity = open(app, new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("start.link"))));
        }
        String taps = System.getProperty("start.taps", "");
        for (String id : taps.isEmpty() ? new String[0] : taps.split(",")) {
            System.out.println("Screen: " + activity.getClass().getName() + ", tap " + id);
            // an id only when the name is one: findViewById(0) would find any view whose id is 0 (a list row)
            int viewId = app.getResources().getIdentifier(id, "id", app.getPackageName());
            View view = viewId != 0 ? activity.findViewById(viewId) : null;
            // not a view id: the text shown on the view to tap, or on a view inside it (a list row)
            for (view = view != null ? view : find(activity.getWindow().getDecorView(), id); !view.isClickable(); ) {
                view = (View) view.getParent();
            }
            if (!view.isEnabled()) {
                // a finger's tap on a disabled view does nothing: the run goes on from the same screen
                System.out.println("  " + id + " is disabled: nothing happens");
                continue;
            }
            view.performClick();
            settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                activity = open(app, next);
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // on a dark screen: where a video plays, Robolectric's software drawing leaves the window clear
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.BLACK);
        new Canvas(screen).drawBitmap(bitmap, 0, 0, null);
        File png = new File(System.getProperty("start.dir", "target"), "start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Builds the screen the intent names and each screen started after it (the launcher routes and closes, a link
     * opens its screen over the home screen): the last one is on top.
     */
    private static Activity open(Application app, Intent intent) throws ClassNotFoundException, InterruptedException, IOException {
        Activity activity = null;
        while (intent != null) {
            if (intent.getComponent() == null) {
                // a link: the activity whose intent filter takes it
                intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            }
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (screen == WorkoutViewPagerActivity.class) {
                // The workout binds its audio service for the class it shows; Robolectric binds a service only
                // when handed it, as a device would create it.
                Intent audio = new Intent(app, WorkoutAudioService.class).putExtras(intent);
                WorkoutAudioService service = Robolectric.buildService(WorkoutAudioService.class, audio).create().get();
                shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WorkoutAudioService.class),
                        service.onBind(audio));
            }
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            settle();
            // Robolectric hands the newest start first: the screen on top; those started with it stay beneath.
            intent = shadowOf(app).getNextStartedActivity();
            while (shadowOf(app).getNextStartedActivity() != null) {
                continue;
            }
            if (intent == null && activity instanceof AsicsIdActivity && !System.getProperty("start.page", "").isEmpty()) {
                WebView page = activity.findViewById(com.telvedex.id.ViewIds.webView);
                String location = submitForm(shadowOf(page).getLastLoadedUrl(), System.getProperty("start.page"));
                page.getWebViewClient().shouldOverrideUrlLoading(page, location);
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        return activity;
    }

    /**
     * Lets three seconds pass, on the app's clock too: background work (requests to the stand-in, database) posts
     * its results and timers run.
     */
    private static void settle() throws InterruptedException, IOException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        download();
    }

    /**
     * The device's download service, which Robolectric leaves out: fetches each download the app enqueued (the
     * exercise videos) into the file it names. The app's server is reached at app.server, as the app's own calls are.
     */
    private static void download() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        for (; downloaded < downloads.getRequestCount(); downloaded++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(downloaded));
            String url = request.getUri().toString().replace(Environment.PROD.getBaseUrl(), System.getProperty("app.server"));
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, Paths.get(request.getDestination().getPath()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** What the web page's form sends: the fields it carries, with the account; answers the redirect it gets. */
    private static String submitForm(String pageUrl, String email) throws IOException {
        Uri page = Uri.parse(pageUrl);
        StringBuilder form = new StringBuilder("email=" + URLEncoder.encode(email, StandardCharsets.UTF_8) + "&password=secret");
        for (String name : page.getQueryParameterNames()) {
            form.append('&').append(name).append('=').append(URLEncoder.encode(page.getQueryParameter(name), StandardCharsets.UTF_8));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(pageUrl.split("\\?")[0]).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return post.getHeaderField("Location");
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
