package com.google.android.exoplayer.c;

import android.net.Uri;

import com.google.android.exoplayer.d.DataSource;
import com.google.android.exoplayer.d.g;

import java.io.IOException;

/** Stand-in for the media engine's sample source: reads the URI's bytes through the data source. */
public class h {
    private final Uri uri;
    private final DataSource source;
    private final byte[] buffer;
    private volatile boolean stopped;

    public h(Uri uri, DataSource source, g allocator, int bufferSize) {
        this.uri = uri;
        this.source = source;
        this.buffer = new byte[allocator.a];
    }

    /** Opens the stream and reads it until it ends, fails or b() is called. */
    public void a() throws IOException {
        try {
            source.open(uri);
            while (!stopped && source.read(buffer, 0, buffer.length) != -1) {
                // The bytes are not decoded.
            }
        } finally {
            source.close();
        }
    }

    /** Stops reading and closes the stream. */
    public void b() {
        stopped = true;
        source.close();
    }
}
