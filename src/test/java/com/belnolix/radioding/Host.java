/*
 * Base class for the app's Robolectric tests. Before each test it starts RadioServer once per JVM
 * and routes HTTP through it as a proxy. It then lets the previous test's playback wind down,
 * clears the server log and resets static state. Tests drive the app with three helpers: play taps
 * a station and opens the player, runServices hands started services their intents, and waitFor
 * keeps the main looper, the services and the worker threads moving until a condition holds.
 */
package com.belnolix.radioding;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnolix.radioding.Activities.HomeActivity;
import com.belnolix.radioding.Activities.PlayerActivity;
import com.belnolix.radioding.Services.RadiophonyService;
import com.belnolix.radioding.Utility.AppSettings;
import com.belnolix.radioding.Utility.TimerState;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.squareup.picasso.Picasso;
import com.sudanese.radionews.R;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import server.RadioServer;

/**
 * The host's part in the tests: the server stand-in as the HTTP proxy, services run as Android
 * runs them, and between tests the singletons that hold the last test's context dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ProxiedAsyncHttpClient.class)
public abstract class Host {
    static HttpServer server;
    /**
     * Non-intent services created by runServices, one per class, kept so that later intents reach
     * the same instance.
     */
    static final Map<Class<?>, ServiceController<?>> services = new HashMap<>();

    @Before
    public void start() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port; server is static, so this runs once for all
            // tests in the JVM.
            server = RadioServer.start(0);
            System.setProperty("http.proxyHost", server.getAddress().getHostString());
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }
        // Playback tasks the last test left under way end before the player stops.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Both checks are needed, because a queued task is not yet counted as active.
        while (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) {
            Thread.sleep(10);
        }
        // Runs whatever those tasks posted to the main thread before the player is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        if (RadiophonyService.player != null) {
            RadiophonyService.player.stop();
        }
        services.clear();
        // Each opened /live/ stream logs a GET line and, once its connection ends, a closed line;
        // equal counts mean no stream from the last test is still open.
        waitFor(() -> seen("GET /live/") == seen("closed /live/"));
        // Cleared only after that wait, so seen counts only this test's requests.
        RadioServer.log.clear();
        TimerState.isRunning = TimerState.isFinished = false;
        // These singletons would otherwise keep the previous test's application along with its
        // preferences, receivers or image cache.
        drop(AppSettings.class, "instance");
        drop(LocalBroadcastManager.class, "instance");
        drop(Picasso.class, "singleton");
    }

    /** The album-info client reads no system proxy: the host hands it the server stand-in's. */
    @Implements(AsyncHttpClient.class)
    public static class ProxiedAsyncHttpClient {
        @RealObject AsyncHttpClient client;

        @Implementation
        protected RequestHandle get(String url, ResponseHandlerInterface handler) {
            // The proxy is set on the real client on every call. The real get then runs through
            // the reflector, where @Direct reaches the unshadowed method, so this shadow does not
            // call itself again.
            client.setProxy(server.getAddress().getHostString(), server.getAddress().getPort());
            return reflector(Unshadowed.class, client).get(url, handler);
        }

        @ForType(AsyncHttpClient.class)
        interface Unshadowed {
            @Direct
            RequestHandle get(String url, ResponseHandlerInterface handler);
        }
    }

    /**
     * Works only for static fields, since the target object passed is null.
     */
    static void drop(Class<?> type, String field) throws Exception {
        Field singleton = type.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Runs the services the app has started: a service is created once, an IntentService per intent. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void runServices() throws Exception {
        Intent intent;
        // getNextStartedService removes each intent it returns, so the loop ends when none are
        // left. Services started while one is being handled are picked up in the same loop.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                // A fresh IntentService for each intent, destroyed after handling, the way Android
                // runs them.
                Robolectric.buildIntentService(type, intent).create().handleIntent().destroy();
            } else {
                if (!services.containsKey(type)) {
                    services.put(type, Robolectric.buildService(type, intent).create());
                }
                // Every intent is delivered with flags 0 and start id 1.
                services.get(type).withIntent(intent).startCommand(0, 1);
            }
        }
    }

    /** Taps the station at this index on Home, on the favorites if asked, and opens the Player it starts. */
    public static PlayerActivity play(int index, boolean favorites) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        if (favorites) {
            // Switches Home to favorites before the tap, so that index refers to that list.
            home.findViewById(R.id.btn_favorites).performClick();
        }
        shadowOf((ListView) home.findViewById(R.id.list_stations)).performItemClick(index);
        runServices();
        // Builds the player from the intent Home started, extras included.
        return Robolectric.buildActivity(PlayerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** How many lines of the server's log start with this text. */
    public static long seen(String start) {
        return RadioServer.log.stream().filter(line -> line.startsWith(start)).count();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The drawable resource an image view shows. */
    static int image(View view) {
        // Robolectric records which resource a drawable was made from, so comparing ids tells a
        // placeholder from loaded artwork.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> type) {
        // Only services that runServices has created are in the map; any other type makes get fail
        // on null.
        return (T) services.get(type).get();
    }

    /** Lets the main thread, the services and the app's worker threads run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        // Gives up after 10 seconds of real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; server saw " + RadioServer.log);
            }
            // The sleep lets worker threads and the server make progress. idleFor then advances
            // the main looper's clock by 50 ms so that posted and delayed work runs, and
            // runServices delivers any intents that work produced.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            runServices();
        }
    }
}
