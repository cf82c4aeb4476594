package com.belnolix.radioding;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.belnolix.radioding.Services.RadiophonyService;
import com.belnolix.radioding.Utility.AppSettings;
import com.belnolix.radioding.Utility.StationDatabase;
import com.belnolix.radioding.Utility.TimerState;
import com.belnolix.radioding.state.AppState;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.RadioServer;

/**
 * The host's part in the tests: the server stand-in as the HTTP proxy, services started as Android
 * starts them, and the app's process-wide state cleared between tests as a new process would.
 */
public class Host {
    static HttpServer server;
    static final Map<Class<?>, ServiceController<?>> services = new HashMap<>();

    public static void start() throws Exception {
        if (server == null) {
            server = RadioServer.start(0);
            System.setProperty("http.proxyHost", server.getAddress().getHostString());
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }
        if (RadiophonyService.player != null) {
            RadiophonyService.player.b();
        }
        services.clear();
        RadioServer.log.clear();
        for (Class<?> type : new Class<?>[] {AppState.class, TimerState.class, RadiophonyService.class,
                AppSettings.class, StationDatabase.class, LocalBroadcastManager.class, Picasso.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == String.class ? "" : field.getType() == int.class ? 0
                            : field.getType() == boolean.class ? false : null);
                }
            }
        }
    }

    /** Runs the services the app has started: a service is created once, an IntentService per intent. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type, intent).create().handleIntent().destroy();
            } else {
                if (!services.containsKey(type)) {
                    services.put(type, Robolectric.buildService(type, intent).create());
                }
                services.get(type).withIntent(intent).startCommand(0, 1);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> type) {
        return (T) services.get(type).get();
    }

    /** Lets the main thread, the services and the app's worker threads run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; server saw " + RadioServer.log);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            runServices();
        }
    }
}
