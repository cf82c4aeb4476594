package com.belnolix.radioding.state;

/**
 * Playback state shared by the screens and services. The field names do not say what they hold:
 * retryCount is the index of the current station in the list the player shows, sessionId the
 * artist, deviceId the album, lastError the station name, currentTitle the artwork URL and
 * currentUrl the stream URL. isPaused is true while a stream is playing.
 */
public class AppState {
    public static int retryCount = 0;
    public static String sessionId = "";
    public static String deviceId = "";
    public static String lastError = "";
    public static String currentTitle = "";
    public static String currentUrl = "";
    /** Key of the album-info service; none is shipped. */
    public static String apiKey = "";
    public static boolean isPaused;
    public static boolean isMuted;
    public static boolean notificationsEnabled;
    public static boolean isLoading;
    public static boolean isRunning;
}
