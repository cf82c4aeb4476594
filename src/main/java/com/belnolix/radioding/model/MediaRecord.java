package com.belnolix.radioding.model;

/** One radio station: its name, its artwork URL and its stream URL. */
public class MediaRecord {
    public String name;
    public String imageUrl;
    public String streamUrl;

    public String getTitle() {
        return name;
    }

    /** The station's artwork URL. */
    public String getUrl() {
        return imageUrl;
    }

    /** The station's stream URL. */
    public String getArtist() {
        return streamUrl;
    }
}
