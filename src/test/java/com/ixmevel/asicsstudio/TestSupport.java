package com.ixmevel.asicsstudio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ixmevel.asicsstudio.managers.UserPreferences;
import com.ixmevel.asicsstudio.managers.database.PersistenceManager;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import stubserver.StubServer;

/** What the Robolectric tests share: the main looper, Rx results, the app's singletons and the server's stand-in. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper's tasks that are due. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper until done holds; fails after 10 s of real time. */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screens the app starts next, as many as count, the latest first: idles the main looper until they come. */
    public static List<Intent> started(Application app, int count) {
        List<Intent> started = new ArrayList<>();
        idleUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) started.add(next);
            return started.size() == count;
        });
        return started;
    }

    /** The value or the error the Single ends with, subscribed on the io scheduler. */
    public static Object outcome(Single<?> single) {
        List<Object> result = new ArrayList<>();
        single.subscribeOn(Schedulers.io()).subscribe(result::add, result::add);
        idleUntil(() -> !result.isEmpty());
        return result.get(0);
    }

    /** The Single's value, subscribed on the io scheduler; fails with its error. */
    public static <T> T await(Single<T> single) {
        Object result = outcome(single);
        if (result instanceof Throwable) throw new AssertionError((Throwable) result);
        @SuppressWarnings("unchecked") T value = (T) result;
        return value;
    }

    /** The Completable's error, or null when it completes (subscribed off the main thread, as the app does). */
    public static Throwable error(Completable completable) {
        List<Object> result = new ArrayList<>();
        completable.subscribeOn(Schedulers.io()).subscribe(() -> result.add("done"), result::add);
        idleUntil(() -> !result.isEmpty());
        return result.get(0) instanceof Throwable ? (Throwable) result.get(0) : null;
    }

    /** Waits for the Completable; fails with its error. */
    public static void await(Completable completable) {
        Throwable error = error(completable);
        if (error != null) throw new AssertionError(error);
    }

    /**
     * Gives each class's LazyValue companion a new instance built for context: the singletons outlive a test in
     * Robolectric's shared class loader.
     */
    public static void renew(Context context, Class<?>... owners) throws Exception {
        Field value = LazyValue.class.getDeclaredField("value");
        value.setAccessible(true);
        for (Class<?> owner : owners) {
            for (Field field : owner.getDeclaredFields()) {
                if (!LazyValue.class.isAssignableFrom(field.getType())) continue;
                field.setAccessible(true);
                Constructor<?> constructor = owner.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                value.set(field.get(null), constructor.newInstance(context));
            }
        }
    }

    /** Closes and forgets PersistenceManager's database, so that the next use opens a new one. */
    public static void closeDatabase() throws Exception {
        Field database = PersistenceManager.class.getDeclaredField("instance");
        database.setAccessible(true);
        if (database.get(null) != null) ((PersistenceManager) database.get(null)).close();
        database.set(null, null);
    }

    /** Starts the server's stand-in and points the app at it (system property app.server). */
    public static StubServer startServer() throws IOException {
        StubServer server = StubServer.start();
        System.setProperty("app.server", server.baseUrl());
        return server;
    }

    /** Stops the server's stand-in and clears app.server. */
    public static void stopServer(StubServer server) {
        server.stop();
        System.clearProperty("app.server");
    }

    /** Signs a new user up on the stand-in with the given goal indices and stores the token as the app's state. */
    public static void signIn(StubServer server, Context context, int... goals) throws IOException {
        UserPreferences.Companion.getInstance(context).setAuthToken(server.signUp(UUID.randomUUID() + "@example.com", goals));
    }
}
