/*
 * Static fields, with no locking, through which screens and services share the current station and
 * the playback flags. HomeActivity.onItemClick writes the station fields before it starts the
 * service. The values last until the process ends.
 */
package com.belnolix.radioding.state;

/**
 * Playback state shared by the screens and services: the current station's index in the list the
 * player shows, the artist and album now playing, the station's name, artwork URL and stream URL.
 */
public class AppState {
    public static int stationIndex = 0;
    public static String artistName = "";
    public static String albumName = "";
    public static String stationName = "";
    public static String imageUrl = "";
    public static String currentUrl = "";
    /** Key of the album-info service; none is shipped. */
    public static String apiKey = "";
    public static boolean isPlaying;
    public static boolean isMuted;
    public static boolean notificationsEnabled;
    public static boolean isLoading;
    public static boolean isRunning;
}
