/*
 * Runs the player screen for one list of radio stations and keeps its controls in step with
 * RadiophonyService. onCreate binds the views, loads an ad, registers a play/pause broadcast
 * receiver and picks the station list from the "from" extra. It then shows the station the service
 * currently holds. Playback and display state (isPlaying, stationIndex, currentUrl, imageUrl,
 * artist, album and station names) lives in static AppState fields, which the buttons, both
 * receivers and Notification_Service read and write. A stream title received while playing is
 * split into artist and album, which starts an HTTP lookup for album art. A local sleep-timer
 * broadcast can end the whole process.
 */
package com.belnolix.radioding.Activities;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.belnolix.radioding.Services.Notification_Service;
import com.belnolix.radioding.Services.RadiophonyService;
import com.belnolix.radioding.Utility.AppSettings;
import com.belnolix.radioding.Utility.BlurTransformation;
import com.belnolix.radioding.Utility.StationDatabase;
import com.belnolix.radioding.Utility.TimerState;
import com.belnolix.radioding.model.MediaRecord;
import com.belnolix.radioding.state.AppState;
import com.squareup.picasso.Picasso;
import com.sudanese.radionews.R;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the station at index AppState.stationIndex in stations. Playback state lives in static
 * AppState fields shared with the services, so this screen reads them when it opens and writes
 * them back on every change.
 */
public class PlayerActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView stationImage;
    ImageView favButton;
    ImageView playPauseButton;
    ImageView forwardButton;
    ImageView backwardButton;
    ImageView backgroundImage;
    ImageView alarmButton;
    TextView stationName;
    TextView artistText;
    TextView albumText;
    Toolbar toolbar;

    /**
     * Intent action for the receiver registered in registerPlayPauseReceiver; a broadcast with
     * this action toggles playback through PlayPause. It is public and static, so a sender
     * elsewhere can build a matching Intent from it.
     */
    public static String PLAY_PAUSE_ACTION = "hello1";
    PlayPause playPauseReceiver;
    ExitReceiver exitReceiver;
    MediaRecord currentStation;
    /**
     * Read once when the activity is created; loadStreamMetadata compares it with KitKat to choose
     * between live metadata and the plain station title.
     */
    int sdkVersion = Build.VERSION.SDK_INT;

    public static String PLAYER_SOURCE = "player";
    /**
     * Filled once by loadStations and indexed by AppState.stationIndex everywhere in this screen;
     * playNext and playPrevious wrap within its size.
     */
    List<MediaRecord> stations;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // bindViews and setupListeners switch notifications off while this screen is open, so
        // leaving it switches them back on and starts Notification_Service to show the current
        // state.
        AppState.notificationsEnabled = true;

        Intent intent = new Intent(this, Notification_Service.class);
        startService(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.music_player);

        // Order matters: bindViews fills the fields that setupToolbar, loadStations and
        // setupListeners use, and loadStations must fill stations before updatePlayback indexes
        // it.
        bindViews();
        setupAds();
        setupToolbar();
        registerPlayPauseReceiver();
        loadStations();
        setupListeners();
        updatePlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Notifications are switched back on even if the screen closes without the back button.
        AppState.notificationsEnabled = true;
        // Each receiver is removed from the registry it was added to: PlayPause from the context,
        // ExitReceiver from LocalBroadcastManager.
        unregisterReceiver(playPauseReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(exitReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver stays registered while paused, so the timer can end the app from the
        // background; the one from the last resume is replaced, and the last one goes at destroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(exitReceiver);
        exitReceiver = new ExitReceiver();
        AppState.isLoading = false;

        // ExitReceiver is registered only when the stored push state is 1, which is the switch in
        // SettingsActivity; otherwise this screen ignores the sleep-timer broadcast.
        if (AppSettings.getInstance(this).getPushState() == 1) {
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(exitReceiver, new IntentFilter("sleeper_time_broadcast"));
        }
    }

    public void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        stationImage = (ImageView) findViewById(R.id.iv_station);
        backgroundImage = (ImageView) findViewById(R.id.iv_background);

        stationName = (TextView) findViewById(R.id.tv_station_name);
        artistText = (TextView) findViewById(R.id.tv_artist);
        albumText = (TextView) findViewById(R.id.tv_album);

        playPauseButton = (ImageView) findViewById(R.id.iv_playupause);
        forwardButton = (ImageView) findViewById(R.id.iv_forward);
        backwardButton = (ImageView) findViewById(R.id.iv_backward);

        alarmButton = (ImageView) findViewById(R.id.iv_alarm);
        favButton = (ImageView) findViewById(R.id.iv_fav);


        // Notifications stay off while the player screen is shown; onBackPressed and onDestroy
        // turn them back on.
        AppState.notificationsEnabled = false;
    }

    public void setupToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // getSupportActionBar returns the toolbar only after setSupportActionBar has been called
        // above.
        getSupportActionBar().setTitle("Music Player");
    }

    public void loadStations() {
        Intent intent = getIntent();
        // The "from" extra must be present. "play" reloads the full list and restores the last
        // artist, album and station texts from AppState. "fav" navigates only the stored
        // favorites. Any other value uses the full list.
        String from = intent.getStringExtra("from");
        if (from.equalsIgnoreCase("play") ) {
            stations = StationDatabase.getInstance(this).getStations(this);
            artistText.setText(AppState.artistName);
            albumText.setText(AppState.albumName);
            stationName.setText(AppState.stationName);
            AppState.isMuted = true;
        }else if ( from.equalsIgnoreCase("fav")) {
            stations = AppSettings.getInstance(this).getFavorites(this);

        }else {
            stations = StationDatabase.getInstance(this).getStations(this);
        }

    }

    public void setupListeners() {
        playPauseButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        favButton.setOnClickListener(this);


        AppState.notificationsEnabled = false;
    }

    /**
     * While a stream plays (AppState.isPlaying) the first branch shows the pause icon, and
     * the other shows play and stops the service. Both branches refresh the artwork, the favorite
     * star and the stream metadata. Nothing happens when the service has no current station.
     */
    public void updatePlayback() {
        // The station comes from the service singleton, not from stations. stations is still used
        // for the favorite star, so AppState.stationIndex has to match the list that loadStations
        // picked.
        currentStation = RadiophonyService.getInstance().getStation();

        if (currentStation != null) {

            if (AppState.isPlaying) {
                playPauseButton.setImageResource(R.drawable.pause_btn);
                Picasso.with(this).load(AppState.imageUrl).into(stationImage);

                // The same image is loaded twice: sharp into the station view, and blurred with
                // radius 25 into the background.
                BlurTransformation transformation = new BlurTransformation(this, 25);
                Picasso.with(this).load(AppState.imageUrl).transform(transformation).into(backgroundImage);

                // stationIndex is the index into stations and must be in range for the list loaded
                // by loadStations.
                if (AppSettings.getInstance(this).isFavorite(stations.get(AppState.stationIndex))) {
                    favButton.setImageResource(R.drawable.star_fill);
                }else {
                    favButton.setImageResource(R.drawable.star);
                }
                // This only attaches the metadata listener. The artist and album texts change
                // later, when a stream title arrives.
                loadStreamMetadata(AppState.currentUrl);
            } else {
                playPauseButton.setImageResource(R.drawable.play_btn);
                // In the not-playing branch pause() is called even if the stream is already
                // paused, so the service follows AppState.isPlaying whenever the screen refreshes.
                RadiophonyService.getInstance().pause();

                Picasso.with(this).load(AppState.imageUrl).into(stationImage);

                BlurTransformation transformation = new BlurTransformation(this, 25);
                Picasso.with(this).load(AppState.imageUrl).transform(transformation).into(backgroundImage);

                if (AppSettings.getInstance(this).isFavorite(stations.get(AppState.stationIndex))) {
                    favButton.setImageResource(R.drawable.star_fill);
                }else {
                    favButton.setImageResource(R.drawable.star);
                }

                loadStreamMetadata(AppState.currentUrl);
            }
        }
    }

    public void registerPlayPauseReceiver() {
        playPauseReceiver = new PlayPause();
        // The receiver is registered on the context rather than with LocalBroadcastManager, so it
        // gets broadcasts with this action sent through the context, not only local ones.
        IntentFilter intentFilter = new IntentFilter(PLAY_PAUSE_ACTION);
        registerReceiver(playPauseReceiver, intentFilter);
    }

    public void loadStreamMetadata(String url) {
        // Stream metadata is only read above API level 19; older devices just show the station name
        if (sdkVersion > Build.VERSION_CODES.KITKAT) {
            Uri streamURI = Uri.parse(url);
            // A new listener is built on each call and handed to the AudiostreamMetadataManager
            // singleton at the end of this branch.
            OnNewMetadataListener mdListener = new OnNewMetadataListener() {
                @Override
                public void onNewHeaders(String uri, List<String> names, List<String> descriptions, List<String> bitrates, List<String> genres, List<String> infos) {}

                @Override
                public void onNewStreamTitle(String uri, String streamTitle) {

                    // Strip links and the "StreamUrl=" marker from the stream title
                    streamTitle = streamTitle.contains("http") ? streamTitle.replaceAll("https?://\\S+\\s?", "") : streamTitle;
                    // Example: a title of "A-B StreamUrl=" followed by an http URL becomes "A-B
                    // StreamUrl=" after the regex and "A-B " after this replace.
                    streamTitle = streamTitle.contains("StreamUrl=") ? streamTitle.replace("StreamUrl=", "") : streamTitle;

                    // Titles that arrive while paused are ignored, so the texts keep the last
                    // values shown while playing.
                    if (AppState.isPlaying) {
                        stationName.setText(AppState.stationName);
                        // Notification_Service is started again for each title, so it can read the
                        // updated AppState.
                        Intent intent = new Intent(PlayerActivity.this, Notification_Service.class);
                        startService(intent);

                        // Titles are expected as "artist-album"
                        if (streamTitle.contains("-")) {
                            // The split is at the first hyphen only: "Foo - Bar-Baz" gives artist
                            // "Foo " and album " Bar-Baz". The surrounding spaces are shown here
                            // and trimmed only in fetchAlbumArt.
                            final String artistName = streamTitle.substring(0, streamTitle.indexOf('-'));
                            final String albumName = streamTitle.substring(streamTitle.indexOf('-') + 1, streamTitle.length());

                            // They are kept in AppState so that loadStations can restore them when
                            // the screen is reopened with from="play".
                            AppState.artistName = artistName;
                            AppState.albumName = albumName;

                            artistText.setText(artistName);
                            albumText.setText(albumName);

                            try {
                                fetchAlbumArt(artistName, albumName);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // A title with no hyphen clears both texts and starts no artwork
                            // lookup.
                            artistText.setText("");
                            albumText.setText("");
                        }
                    }

                }
            };

            // The user agent is set on the builder chain before start() begins reading the stream.
            AudiostreamMetadataManager.getInstance().setUri(streamURI).setOnNewMetadataListener(mdListener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER).start();
        } else {
            // Before KitKat the name comes from the station list at stationIndex rather than from
            // AppState.stationName.
            stationName.setText(stations.get(AppState.stationIndex).getTitle());
            artistText.setText("");
            albumText.setText("");
        }
    }

    /**
     * Looks up artwork for the parsed artist and album. On success it replaces the image in both
     * views and in AppState.imageUrl, then starts Notification_Service again.
     */
    private void fetchAlbumArt(String artistname, String albumname) throws UnsupportedEncodingException {
        // Trimming removes the spaces that the hyphen split leaves around the artist and album
        // names.
        artistname = artistname.trim();
        albumname = albumname.trim();

        String artistNameEncoded = URLEncoder.encode(artistname, "UTF-8"); // to avoid issues with special characters
        String albumNameEncoded = URLEncoder.encode(albumname, "UTF-8");

        // Example: artist "A B" becomes "A+B" after URLEncoder. format=json makes the response
        // parsable by JSONObject in onSuccess.
        String url = "http://ws.audioscrobbler.com/2.0/?method=album.getinfo&api_key=" + AppState.apiKey + "&artist=" + artistNameEncoded + "&album=" + albumNameEncoded + "&format=json";
        // A new client is made per lookup. Both callbacks run after fetchAlbumArt has returned, so
        // a response can arrive after a newer title has been shown.
        AsyncHttpClient client = new AsyncHttpClient();

        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Takes the entry at position 2 (the third) of album.image. A missing "album",
                    // a shorter array or a missing "#text" throws JSONException, which is handled
                    // below.
                    String imageUrl = obj.getJSONObject("album").getJSONArray("image").getJSONObject(2).getString("#text");

                    // An empty URL means no artwork, so the previous image is kept. The update is
                    // also skipped when updatePlayback found no current station.
                    if (currentStation != null && !imageUrl.isEmpty()) {
                        AppState.imageUrl = imageUrl;
                        Picasso.with(PlayerActivity.this).load(AppState.imageUrl).into(stationImage);
                        BlurTransformation transformation = new BlurTransformation(PlayerActivity.this, 25);
                        Picasso.with(PlayerActivity.this).load(AppState.imageUrl).transform(transformation).into(backgroundImage);

                        startService(new Intent(PlayerActivity.this, Notification_Service.class));
                    }

                } catch (JSONException e) {
                    // On a parse error the existing AppState.imageUrl is reloaded and the
                    // notification service restarted, as on success but with the image unchanged.
                    Picasso.with(PlayerActivity.this).load(AppState.imageUrl).into(stationImage);
                    BlurTransformation transformation = new BlurTransformation(PlayerActivity.this, 25);
                    Picasso.with(PlayerActivity.this).load(AppState.imageUrl).transform(transformation).into(backgroundImage);

                    startService(new Intent(PlayerActivity.this, Notification_Service.class));
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case matches one of the views given this listener in setupListeners; clicks on
        // other views do nothing.
        switch ( v.getId() ) {
            case R.id.iv_alarm:
                openSleepTimer();
                break;

            case R.id.iv_fav:
                toggleFavorite();
                break;

            case R.id.iv_playupause:
                togglePlayPause();
                break;

            case R.id.iv_backward:
                playPrevious();
                break;

            case R.id.iv_forward:
                playNext();
                break;


        }
    }

    public void setupAds() {
        // Initializes the ads SDK with the banner unit string resource before the banner in this
        // layout loads its request.
        MobileAds.initialize(this.getApplicationContext(), this.getResources().getString(R.string.banner_ad_unit_id));
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
    }

    public void togglePlayPause() {
        // Flips AppState.isPlaying and the icon together. In both branches Notification_Service is
        // started only after the flag has been written.
        if (AppState.isPlaying) {
            RadiophonyService.getInstance().pause();
            playPauseButton.setImageResource(R.drawable.play_btn);

            AppState.isPlaying = false;
            Intent intent = new Intent(this, Notification_Service.class);
            startService(intent);
        } else {
            RadiophonyService.getInstance().resume();
            playPauseButton.setImageResource(R.drawable.pause_btn);
            // Only the resume path restarts the metadata listener, so the artist and album texts
            // pick up again after playback resumes.
            loadStreamMetadata(AppState.currentUrl);

            AppState.isPlaying = true;
            Intent intent = new Intent(this, Notification_Service.class);
            startService(intent);
        }
    }

    public void openSleepTimer() {
        Intent intent = new Intent(this, SleeperActivity.class);
        startActivity(intent);
    }

    public void playNext() {
        // Example: with 5 stations and stationIndex 4, index becomes 5, which is not below the
        // size, so playback wraps to station 0.
        int index = AppState.stationIndex + 1;

        if (index >= stations.size() ) {
            index = 0;
            AppState.stationIndex = 0;
        }

        // currentUrl is written before resume() is called, so anything resume() reads from
        // AppState already sees the new stream.
        AppState.currentUrl = stations.get(index).getStreamUrl();
        RadiophonyService.getInstance().resume();

        // stationIndex is updated before updatePlayback so that the favorite star reads the new
        // station.
        AppState.stationIndex = index;
        AppState.imageUrl = stations.get(index).getImageUrl();
        AppState.stationName = stations.get(index).name;

        stationName.setText(AppState.stationName);
        updatePlayback();
    }

    public void playPrevious() {
        // Example: with 5 stations and stationIndex 0, index becomes -1 and wraps to 4, the last
        // station.
        int index = AppState.stationIndex - 1;

        if ( index < 0 ) {
            index = stations.size() - 1;
            AppState.stationIndex = index;
        }

        AppState.currentUrl = stations.get(index).getStreamUrl();
        RadiophonyService.getInstance().resume();

        AppState.stationIndex = index;
        AppState.imageUrl = stations.get(index).getImageUrl();
        AppState.stationName = stations.get(index).name;

        stationName.setText(AppState.stationName);
        updatePlayback();
    }

    public void toggleFavorite() {
        // The icon and the stored favorite change together, keyed by the station at stationIndex.
        if (AppSettings.getInstance(this).isFavorite(stations.get(AppState.stationIndex)) ) {
            favButton.setImageResource(R.drawable.star);
            AppSettings.getInstance(this).removeFavorite(this, stations.get(AppState.stationIndex));
        }else {
            favButton.setImageResource(R.drawable.star_fill);
            AppSettings.getInstance(this).addFavorite(this, stations.get(AppState.stationIndex));
        }
    }
    public void cancelNotification() {
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted with ID 2, so it does not stay visible after
        // ExitReceiver ends the process.
        nMgr.cancel(2);
    }

    // Shuts the app down once the sleep timer has finished
    private class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Timer broadcasts sent before the end are ignored here. At the end the notification
            // is cancelled first, then every activity in the task is finished, then the process is
            // killed.
            if (TimerState.isFinished) {
                cancelNotification();
                finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    }

    /**
     * Lets code outside this screen toggle playback. The printed isPlaying value is the state
     * before the toggle.
     */
    public class PlayPause extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("----playpause Event-----");
            System.out.println("----playpause value-----" + AppState.isPlaying);

            // Goes through the same path as the on-screen button, so the icon, AppState and the
            // notification all change together.
            togglePlayPause();
        }
    }
}
