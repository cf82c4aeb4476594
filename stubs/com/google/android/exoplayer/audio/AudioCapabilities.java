package com.google.android.exoplayer.audio;

import android.content.Context;

/** Stand-in for the media engine's audio capabilities of a device. */
public class AudioCapabilities {
    public static AudioCapabilities getCapabilities(Context context) {
        // Reads no device state, unlike the library, which checks HDMI audio.
        return new AudioCapabilities();
    }
}
