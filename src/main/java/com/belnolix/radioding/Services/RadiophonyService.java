/*
 * Streams a radio station with ExoPlayer as a started Android service. Callers first call the
 * static init with a context, a station and a type; onStartCommand then runs LoadStreamTask, which
 * builds an OkHttp-backed extractor pipeline for the station's stream URL in the background,
 * prepares the shared player, and on the main thread takes a Wi-Fi lock and starts playback. pause
 * and resume are called on getInstance(), which can be an object the framework never started, so
 * the player, Wi-Fi lock, station and context are static fields. A loss of audio focus pauses
 * playback, and a gain resumes it while AppState.isPlaying is true.
 */
package com.belnolix.radioding.Services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.IBinder;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.Util;
import com.belnolix.radioding.Utility.OkHttpDataSource;
import com.belnolix.radioding.model.MediaRecord;
import com.belnolix.radioding.state.AppState;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;

/**
 * Plays a radio stream in background as Android service
 */

public class RadiophonyService extends Service implements AudioManager.OnAudioFocusChangeListener {


    /**
     * Created in onCreate, and replaced each time Android creates the service.
     */
    public static ExoPlayer player;
    /**
     * Set to 1 by onStartCommand and by pause, and 0 until then.
     */
    public static int playState = 0;

    static LoadStreamTask loadTask;
    public static String streamUrl = "";

    /**
     * Set only by init; used for the user agent, audio capabilities and the Wi-Fi manager, so init
     * must run before any load or resume.
     */
    private static Context appContext = null;
    private static int playerType = 0;
    private static MediaRecord station = null;

    /**
     * Assigned only by getInstance, never to the service object Android starts.
     */
    private static RadiophonyService instance;

    /** Shared like player: pause() runs on getInstance(), not on the instance Android starts. */
    private static WifiManager.WifiLock wifiLock;

    /** Releases the Wi-Fi lock the last load or resume took, if it is still held. */
    private static void releaseWifiLock() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * Must be called before starting the service: while station is null, both stream tasks return
     * false and nothing plays.
     */
    public static void init(Context context, MediaRecord stationRecord, int type) {
        appContext = context;

        station = stationRecord;

        playerType = type;

    }

    /**
     * Creates the object lazily through the constructor, so pause, resume and getStation act only
     * through the static fields.
     */
    public static RadiophonyService getInstance() {


        if (instance == null) {
            instance = new RadiophonyService();
        }
        return instance;
    }


    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    private AudioManager audioManager;


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes the player notification, id 2, posted by Notification_Service when the user
        // swipes the app's task away.
        notificationManager.cancel(2);

        audioManager.abandonAudioFocus(this);


    }


    @Override
    public void onCreate() {

        // A renderer count of 1 matches the single audio renderer passed to prepare.
        player = ExoPlayer.Factory.newInstance(1);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Registers this service as the focus listener, so onAudioFocusChange receives later focus
        // losses and gains for the music stream.
        audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);


    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        playState = 1;
        loadTask = new LoadStreamTask();
        loadTask.execute();

        // START_NOT_STICKY means Android does not restart the service after killing its process;
        // playback resumes only on a new start command.
        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        // Stops playback and drops the Wi-Fi lock; the static player object itself stays assigned.
        player.stop();
        releaseWifiLock();

    }


    public void pause() {
        // Acts only while playWhenReady is true, so a second pause does nothing. stop() drops the
        // loaded stream, which is why resume rebuilds the whole pipeline.
        if (player != null && player.getPlayWhenReady()) {
            player.stop();
            playState = 1;
            releaseWifiLock();
        }
    }

    public void resume() {

        // A new task is made on every call because an AsyncTask can be executed only once.
        ResumeStreamTask task = new ResumeStreamTask();
        task.execute();

    }


    private class LoadStreamTask extends AsyncTask<String, Void, Boolean> {

        protected void onPreExecute() {
        }

        protected Boolean doInBackground(String... args) {
            boolean prepared = false;
            if (station != null) {
                try {
                    streamUrl = station.getStreamUrl();

                    if (streamUrl != null) {

                        // Saved so that ResumeStreamTask rebuilds the same stream after a pause.
                        AppState.currentUrl=streamUrl;


                        Uri contentUri = Uri.parse(streamUrl);
                        // Each buffer segment is 65536 bytes (64 KiB); with the 16 * 1024 * 1024 =
                        // 16,777,216-byte limit below, the source buffers at most 256 such
                        // segments.
                        DefaultAllocator allocator = new DefaultAllocator(65536);
                        OkHttpClient httpClient = new OkHttpClient();

                        String userAgent =
                                Util.getUserAgent(appContext, "ExoPlayerDemo");

                        // FORCE_NETWORK makes OkHttp always fetch from the network and never
                        // answer from its cache, which suits a live stream.
                        DefaultUriDataSource dataSource = new DefaultUriDataSource(appContext, null, new OkHttpDataSource(httpClient, userAgent, null, null, CacheControl.FORCE_NETWORK));


                        ExtractorSampleSource sampleSource = new ExtractorSampleSource(contentUri, dataSource, allocator, 16 * 1024 * 1024);
                        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                                MediaCodecSelector.DEFAULT, null, true, null, null, AudioCapabilities.getCapabilities(appContext), AudioManager.STREAM_MUSIC);

                        player.prepare(audioRenderer);


                        prepared = true;

                    }
                } catch (IllegalArgumentException e) {
                } catch (IllegalStateException e) {
                } catch (SecurityException e) {
                }
            }
            // Any of the three caught exceptions leaves prepared false, so onPostExecute neither
            // takes the Wi-Fi lock nor starts playback.
            return prepared;
        }

        protected void onPostExecute(Boolean prepared) {
            // onPostExecute runs on the main thread, after doInBackground has finished preparing
            // the player.
            if (prepared) {

                WifiManager wifiMgr = (WifiManager) (appContext.getSystemService(Context.WIFI_SERVICE));
                // WIFI_MODE_FULL keeps Wi-Fi active while streaming, even with the screen off; every
                // successful load releases the last lock and takes a new one.
                releaseWifiLock();
                wifiLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL, "RadiophonyLock");
                wifiLock.acquire();

                // Playback starts once the renderer has buffered enough data.
                player.setPlayWhenReady(true);


                if (playerType == 2) {
                } else if (playerType == 3) {
                }


            }
        }
    }


    private class ResumeStreamTask extends AsyncTask<String, Void, Boolean> {

        protected void onPreExecute() {
        }

        protected Boolean doInBackground(String... args) {
            boolean prepared = false;
            if (station != null) {
                try {
                    // Rebuilds from the URL saved by the last load rather than from the station,
                    // although the station must still be non-null to get here.
                    streamUrl =  AppState.currentUrl;

                    Uri contentUri = Uri.parse(streamUrl);
                    DefaultAllocator allocator = new DefaultAllocator(65536);
                    OkHttpClient httpClient = new OkHttpClient();

                    String userAgent =
                            Util.getUserAgent(appContext, "ExoPlayerDemo");

                    DefaultUriDataSource dataSource = new DefaultUriDataSource(appContext, null, new OkHttpDataSource(httpClient, userAgent, null, null, CacheControl.FORCE_NETWORK));


                    ExtractorSampleSource sampleSource = new ExtractorSampleSource(contentUri, dataSource, allocator, 16 * 1024 * 1024);
                    MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                            MediaCodecSelector.DEFAULT, null, true, null, null, AudioCapabilities.getCapabilities(appContext), AudioManager.STREAM_MUSIC);

                    if (player != null) {
                        player.prepare(audioRenderer);
                    }

                    prepared = true;
                } catch (IllegalArgumentException e) {
                } catch (IllegalStateException e) {
                } catch (SecurityException e) {
                }
            }
            return prepared;
        }

        protected void onPostExecute(Boolean prepared) {
            if (prepared) {
                WifiManager wifiMgr = (WifiManager) (appContext.getSystemService(Context.WIFI_SERVICE));
                // Releasing first means at most one lock is held, however many times resume runs.
                releaseWifiLock();
                wifiLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL, "RadiophonyLock");
                wifiLock.acquire();
                if (player != null) {
                    player.setPlayWhenReady(true);
                }
                if (playerType == 2) {
                } else if (playerType == 3) {
                }
            }
        }
    }


    @Override
    public void onAudioFocusChange(int focusChange) {

        // Every AUDIOFOCUS_LOSS constant is negative (-1, -2, -3), so "<= 0" covers all losses; a
        // gain resumes only while AppState.isPlaying is true.
        if (focusChange <= 0) {
            //LOSS -> PAUSE
            instance.pause();
        } else if (AppState.isPlaying) {
            //GAIN -> PLAY
            instance.resume();
        }
    }

    /**
     * Returns the station passed to init, so it works on the object from getInstance() as well;
     * Notification_Service.onCreate reads it this way.
     */
    public MediaRecord getStation() {
        return station;
    }
}
