/*
 * Plain holder for one station, whose getters return its public fields unchanged; StationDatabase
 * fills the fields and writes them out.
 */
package com.belnolix.radioding.model;

/** One radio station: its name, its artwork URL and its stream URL. */
public class MediaRecord {
    public String name;
    public String imageUrl;
    public String streamUrl;

    public String getTitle() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }
}
