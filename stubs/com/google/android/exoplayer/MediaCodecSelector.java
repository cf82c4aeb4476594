package com.google.android.exoplayer;

/** Stand-in for the media engine's codec selector. */
public class MediaCodecSelector {
    /**
     * Selects nothing, while the library's selector looks up decoders.
     */
    public static final MediaCodecSelector DEFAULT = new MediaCodecSelector();
}
