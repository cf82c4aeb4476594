/*
 * Wraps a SharedPreferences file named "settings" in a process-wide singleton. Favorites are never
 * cached: each read parses the stored JSON through StationDatabase.parse, and each change reads,
 * edits and writes back the whole array. As a result, every call sees the latest saved list.
 */
package com.belnolix.radioding.Utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnolix.radioding.model.MediaRecord;

import java.util.List;

/**
 * The user's settings: the push switch (1 on, 0 off; on until switched off) and the favorite
 * stations, kept in SharedPreferences as a JSON array and told apart by their stream URL.
 */
public class AppSettings {
    private static AppSettings instance;
    private final SharedPreferences preferences;

    private AppSettings(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            // Taking the application context keeps the singleton from holding on to an activity.
            instance = new AppSettings(context.getApplicationContext());
        }
        return instance;
    }

    public int getPushState() {
        // Defaults to 1 when the key was never set, so push starts on.
        return preferences.getInt("push", 1);
    }

    public void setPushState(int state) {
        preferences.edit().putInt("push", state).apply();
    }

    public List<MediaRecord> getFavorites(Context context) {
        // The context is not read; an unset key parses "[]" to an empty list.
        return StationDatabase.parse(preferences.getString("favorites", "[]"));
    }

    public boolean isFavorite(MediaRecord station) {
        // Passes null, since getFavorites does not use its context.
        return indexOf(getFavorites(null), station) >= 0;
    }

    public void addFavorite(Context context, MediaRecord station) {
        List<MediaRecord> favorites = getFavorites(context);
        // Matching is by stream URL alone, so a station with another name but the same URL counts
        // as present and is not added twice.
        if (indexOf(favorites, station) < 0) {
            favorites.add(station);
            save(favorites);
        }
    }

    public void removeFavorite(Context context, MediaRecord station) {
        List<MediaRecord> favorites = getFavorites(context);
        int index = indexOf(favorites, station);
        if (index >= 0) {
            favorites.remove(index);
            save(favorites);
        }
    }

    private void save(List<MediaRecord> favorites) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next getFavorites already sees the change.
        preferences.edit().putString("favorites", StationDatabase.write(favorites)).apply();
    }

    private static int indexOf(List<MediaRecord> favorites, MediaRecord station) {
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).getStreamUrl().equals(station.getStreamUrl())) {
                return i;
            }
        }
        return -1;
    }
}
