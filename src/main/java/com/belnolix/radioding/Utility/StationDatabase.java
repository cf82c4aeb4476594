/*
 * Loads the station list from a raw JSON resource and converts between that JSON form and lists of
 * MediaRecord; AppSettings uses the same parse and write for favorites. The singleton holds no
 * state. getStations reads and parses the resource again on every call, so each caller gets a
 * fresh list that it can modify. Stations stay in file order, which is the order HomeActivity's
 * list positions follow.
 */
package com.belnolix.radioding.Utility;

import android.content.Context;

import com.belnolix.radioding.model.MediaRecord;
import com.sudanese.radionews.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The station list shipped with the app in res/raw/stations.json. */
public class StationDatabase {
    private static StationDatabase instance;

    public static synchronized StationDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new StationDatabase();
        }
        return instance;
    }

    public List<MediaRecord> getStations(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.stations)) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token; an empty file makes next() throw NoSuchElementException.
            return parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException e) {
            throw new IllegalStateException("station list unreadable", e);
        }
    }

    /** Reads a JSON array of {"name", "stream", "art"} objects, the form favorites are kept in too. */
    static List<MediaRecord> parse(String json) {
        List<MediaRecord> stations = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                MediaRecord station = new MediaRecord();
                // getString throws when a key is missing, so one bad entry fails the whole list
                // instead of being skipped.
                station.name = item.getString("name");
                station.streamUrl = item.getString("stream");
                station.imageUrl = item.getString("art");
                stations.add(station);
            }
        } catch (JSONException e) {
            // Turned into an unchecked exception so that callers need no try block.
            throw new IllegalStateException("station list unreadable", e);
        }
        return stations;
    }

    /** The stations in the form parse reads. */
    static String write(List<MediaRecord> stations) {
        JSONArray array = new JSONArray();
        try {
            for (MediaRecord station : stations) {
                // The keys mirror parse: name goes to "name", the stream URL to "stream" and the
                // image URL to "art".
                array.put(new JSONObject().put("name", station.name)
                        .put("stream", station.getStreamUrl()).put("art", station.getImageUrl()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }
}
