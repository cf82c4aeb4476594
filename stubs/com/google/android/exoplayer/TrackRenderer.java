package com.google.android.exoplayer;

import java.io.IOException;

/** Stand-in for the media engine's renderer type. */
public abstract class TrackRenderer {
    /** Reads the renderer's input until it ends, fails or is stopped. */
    abstract void readInput() throws IOException;

    /** Stops reading. */
    abstract void stopInput();
}
