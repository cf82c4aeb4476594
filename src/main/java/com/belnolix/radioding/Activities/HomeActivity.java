/*
 * Shows a list of station names, either the shipped list from StationDatabase or the favorites
 * from AppSettings, and refills it on every resume. A tap copies the chosen station into AppState,
 * starts RadiophonyService on it and opens PlayerActivity, telling it which list was shown. The
 * stations field keeps the list that filled the adapter, so a tapped position indexes the same
 * station.
 */
package com.belnolix.radioding.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.belnolix.radioding.Services.RadiophonyService;
import com.belnolix.radioding.Utility.AppSettings;
import com.belnolix.radioding.Utility.StationDatabase;
import com.belnolix.radioding.model.MediaRecord;
import com.belnolix.radioding.state.AppState;
import com.sudanese.radionews.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Start screen: the shipped stations, or the favorites, in a list. Tapping one starts the radio
 * service on it and opens the player on the same list.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    ListView stationList;
    Button favoritesButton;
    Button settingsButton;
    List<MediaRecord> stations;
    /**
     * False until the favorites button flips it, so the shipped list shows first.
     */
    boolean showingFavorites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        stationList = (ListView) findViewById(R.id.list_stations);
        favoritesButton = (Button) findViewById(R.id.btn_favorites);
        settingsButton = (Button) findViewById(R.id.btn_settings);

        stationList.setOnItemClickListener(this);
        favoritesButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Favorites may have changed on the player.
        showStations();
    }

    /**
     * Rereads the chosen source every time instead of caching it, so favorites changed elsewhere
     * show up. Names are added in list order, so adapter position i is stations.get(i), and the
     * button then names the other list.
     */
    public void showStations() {
        if (showingFavorites) {
            stations = AppSettings.getInstance(this).getFavorites(this);
        } else {
            stations = StationDatabase.getInstance(this).getStations(this);
        }
        List<String> names = new ArrayList<>();
        for (MediaRecord station : stations) {
            names.add(station.getTitle());
        }
        stationList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        favoritesButton.setText(showingFavorites ? "All stations" : "Favorites");
    }

    @Override
    public void onClick(View v) {
        if (v == favoritesButton) {
            // The choice lives only in this field, so it goes back to the shipped list when the
            // activity is created anew.
            showingFavorites = !showingFavorites;
            showStations();
        } else if (v == settingsButton) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the adapter that showStations built from this same list.
        MediaRecord station = stations.get(position);

        // The same state PlayerActivity.playNext writes for the station it picks.
        AppState.stationIndex = position;
        AppState.currentUrl = station.getStreamUrl();
        AppState.imageUrl = station.getImageUrl();
        AppState.stationName = station.name;

        // init runs before startService, so the station is handed over before the start intent
        // goes out; the test reads it back from the service right after the tap.
        RadiophonyService.init(this, station, 1);
        startService(new Intent(this, RadiophonyService.class));
        // Marked as playing here, before the stream has started.
        AppState.isPlaying = true;

        Intent intent = new Intent(this, PlayerActivity.class);
        // "fav" or "home" tells the player which list stationIndex refers to.
        intent.putExtra("from", showingFavorites ? "fav" : "home");
        startActivity(intent);
    }
}
