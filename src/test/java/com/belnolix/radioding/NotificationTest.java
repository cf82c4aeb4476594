/*
 * Tests the player notification (id 2), the push notification (id 1) and the token refresh, using
 * Host to play against RadioServer. The player test reads the notification the way the system
 * would show it and clicks its views. It checks that the player screen follows and that the reopen
 * intent rebuilds the player from shared state.
 */
package com.belnolix.radioding;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnolix.radioding.Activities.HomeActivity;
import com.belnolix.radioding.Activities.PlayerActivity;
import com.belnolix.radioding.Notifications.MyGcmListenerService;
import com.belnolix.radioding.Notifications.MyInstanceIDListenerService;
import com.belnolix.radioding.Utility.AppSettings;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.sudanese.radionews.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationTest extends Host {
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** A view of the player notification as the system shows it. */
    View shown(int id) {
        // Applies the current notification's RemoteViews into a fresh layout on every call, so the
        // result always reflects the latest update.
        return shadowOf(notifications).getNotification(2).contentView.apply(app, new FrameLayout(app)).findViewById(id);
    }

    @Test
    public void playerNotificationShowsTheStationTogglesAndReopensThePlayer() throws Exception {
        PlayerActivity player = play(0, false);
        // The artist comes from the album-info lookup, so this wait covers that network round trip
        // as well as the first notification.
        waitFor(() -> shadowOf(notifications).getNotification(2) != null
                && ((TextView) shown(R.id.tv_radiostationname)).getText().toString().equals("Amal Nour"));
        assertEquals("Nile FM", ((TextView) shown(R.id.tv_title)).getText().toString());
        // A pause icon means playback is on.
        assertEquals(R.drawable.pause_btn, image(shown(R.id.iv_playpause)));
        // The artwork replaces the placeholder once loaded.
        waitFor(() -> image(shown(R.id.iv_station_img)) != R.drawable.ic_radio);

        shown(R.id.iv_playpause).performClick();
        // The toggle goes through the service, and afterwards the player screen's own button must
        // show play as well.
        waitFor(() -> image(shown(R.id.iv_playpause)) == R.drawable.play_btn);
        assertEquals(R.drawable.play_btn, image(player.findViewById(R.id.iv_playupause)));

        shown(R.id.iv_station_img).performClick();
        // The tap sends an intent, and reading the next started activity from the application
        // catches it.
        Intent reopen = shadowOf(app).getNextStartedActivity();
        // "play" marks a reopen, as opposed to "home" or "fav" from the list.
        assertEquals("play", reopen.getStringExtra("from"));
        PlayerActivity reopened = Robolectric.buildActivity(PlayerActivity.class, reopen).setup().get();
        // The new player shows the station, artist and album without any new tap, so it reads what
        // playback left in shared state.
        assertEquals("Nile FM", text(reopened, R.id.tv_station_name));
        assertEquals("Amal Nour", text(reopened, R.id.tv_artist));
        assertEquals("Desert Songs", text(reopened, R.id.tv_album));
    }

    @Test
    public void pushMessageShowsOnlyWhilePushIsOn() {
        // Push is on because setPushState has not been called since Host dropped the AppSettings
        // singleton.
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage("hello"));
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("hello", shown.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the push notification opens Home.
        assertEquals(HomeActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // Cleared so that the null check below can only see a notification posted after push was
        // switched off.
        notifications.cancelAll();
        AppSettings.getInstance(app).setPushState(0);
        service.onMessageReceived(new RemoteMessage("hello"));
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void tokenRefreshStoresTheTokenAndTellsListeners() throws Exception {
        List<Intent> heard = new ArrayList<>();
        // Host dropped the LocalBroadcastManager singleton, so this receiver is registered on this
        // test's application.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("registrationComplete"));

        Robolectric.buildService(MyInstanceIDListenerService.class).create().get().onTokenRefresh();
        // waitFor keeps the looper and the services running until the broadcast arrives.
        waitFor(() -> !heard.isEmpty());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // The stored id must equal the current Firebase token, and the sent flag must be set.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), preferences.getString("registrationid", null));
        assertTrue(preferences.getBoolean("sentTokenToServer", false));
    }
}
