/*
 * Robolectric test of the start screen against the shipped station list. It checks the list
 * contents, the settings button and the favorites toggle. It also checks that a tap starts
 * RadiophonyService and PlayerActivity for the tapped station.
 */
package com.belnolix.radioding;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.belnolix.radioding.Activities.HomeActivity;
import com.belnolix.radioding.Activities.PlayerActivity;
import com.belnolix.radioding.Activities.SettingsActivity;
import com.belnolix.radioding.Services.RadiophonyService;
import com.belnolix.radioding.Utility.AppSettings;
import com.belnolix.radioding.Utility.StationDatabase;
import com.sudanese.radionews.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends Host {
    @Test
    public void listsStationsAndLeadsToSettingsFavoritesAndPlayer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.list_stations);
        // Four stations are shipped, and the first is titled Nile FM.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Nile FM", list.getAdapter().getItem(0));

        home.findViewById(R.id.btn_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Saves the fourth shipped station as a favorite directly, so the favorites list then
        // holds only that station.
        AppSettings.getInstance(home).addFavorite(home, StationDatabase.getInstance(home).getStations(home).get(3));
        home.findViewById(R.id.btn_favorites).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Gold Hits", list.getAdapter().getItem(0));

        // Taps index 0 of the favorites list, so the service must get Gold Hits and the player the
        // extra "fav".
        shadowOf(list).performItemClick(0);
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("fav", player.getStringExtra("from"));
        assertEquals(RadiophonyService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        // init has already set the station, so this holds without running the services.
        assertEquals("Gold Hits", RadiophonyService.getInstance().getStation().getTitle());
    }
}
