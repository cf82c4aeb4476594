/*
 * Drives the player screen and its playback service, then checks what follows outside the screen:
 * which stream requests open and close, whether a Wi-Fi lock is held, which drawable the play
 * button shows and which notification is posted. Streams are read on other threads, so each step
 * waits for a running total of seen request lines rather than asserting at once.
 */
package com.belnolix.radioding;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;

import com.belnolix.radioding.Activities.PlayerActivity;
import com.belnolix.radioding.Services.RadiophonyService;
import com.sudanese.radionews.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowWifiManager;

public class PlaybackTest extends Host {
    /**
     * Text that follows the path in every expected request line, so each count includes only
     * requests carrying it.
     */
    static final String PLAYER = "ExoPlayerDemo/1.0 (Linux;Android ";

    @Test
    public void playsPausesResumesAndWrapsAroundTheStations() throws Exception {
        // Station 3 is Gold Hits. Forward from it lands on Nile FM, the station that play(0) opens
        // in the next test, so the list wraps from its end to its start.
        PlayerActivity player = play(3, false);
        waitFor(() -> seen("GET /live/gold " + PLAYER) == 1);
        ShadowWifiManager wifi = shadowOf((WifiManager) player.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        waitFor(() -> wifi.getActiveLockCount() == 1);
        assertEquals(R.drawable.pause_btn, image(player.findViewById(R.id.iv_playupause)));

        player.findViewById(R.id.iv_playupause).performClick();
        assertEquals(R.drawable.play_btn, image(player.findViewById(R.id.iv_playupause)));
        waitFor(() -> seen("closed /live/gold " + PLAYER) == 1);
        // Pausing releases the Wi-Fi lock as well as closing the stream.
        assertEquals(0, wifi.getActiveLockCount());

        player.findViewById(R.id.iv_playupause).performClick();
        assertEquals(R.drawable.pause_btn, image(player.findViewById(R.id.iv_playupause)));
        waitFor(() -> seen("GET /live/gold " + PLAYER) == 2);

        player.findViewById(R.id.iv_forward).performClick();
        assertEquals("Nile FM", text(player, R.id.tv_station_name));
        waitFor(() -> seen("GET /live/nile " + PLAYER) == 1 && seen("closed /live/gold " + PLAYER) == 2);

        player.findViewById(R.id.iv_backward).performClick();
        assertEquals("Gold Hits", text(player, R.id.tv_station_name));
        waitFor(() -> seen("GET /live/gold " + PLAYER) == 3 && seen("closed /live/nile " + PLAYER) == 1);
        // Two station changes leave exactly one lock held, so a switch neither drops the lock nor
        // takes a second one.
        assertEquals(1, wifi.getActiveLockCount());
    }

    @Test
    public void audioFocusLossPausesGainResumesAndRemovingTheTaskDropsTheNotification() throws Exception {
        play(0, false);
        waitFor(() -> seen("GET /live/nile " + PLAYER) == 1);
        RadiophonyService service = service(RadiophonyService.class);
        // Playback requested audio focus when it began, and the listener is taken from that last
        // request so that focus changes can be faked.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) service.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        waitFor(() -> seen("closed /live/nile " + PLAYER) == 1);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        waitFor(() -> seen("GET /live/nile " + PLAYER) == 2);

        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(2) != null);
        // Passes a null intent, so onTaskRemoved must not depend on it; notification 2 is gone as
        // soon as the call returns.
        service.onTaskRemoved(null);
        assertNull(shadowOf(notifications).getNotification(2));
    }
}
