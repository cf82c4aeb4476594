package com.google.android.exoplayer.upstream;

import android.net.Uri;

import java.io.IOException;

/** Stand-in for the media engine's data-source type. */
public interface DataSource {
    /** Opens the URI; returns its length, or -1 when unknown. */
    long open(Uri uri) throws IOException;

    /** Reads up to length bytes; -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    /**
     * Throws nothing here, while the library's close may throw IOException.
     */
    void close();
}
