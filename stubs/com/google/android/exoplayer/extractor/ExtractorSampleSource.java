package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;

import java.io.IOException;

/** Stand-in for the media engine's sample source: reads the URI's bytes through the data source. */
public class ExtractorSampleSource {
    private final Uri uri;
    private final DataSource source;
    private final byte[] buffer;
    private volatile boolean stopped;

    public ExtractorSampleSource(Uri uri, DataSource source, DefaultAllocator allocator, int bufferSize) {
        this.uri = uri;
        this.source = source;
        // bufferSize is ignored, and one allocation-sized array is the only buffer, where the
        // library buffers up to bufferSize bytes.
        this.buffer = new byte[allocator.individualAllocationSize];
    }

    /** Opens the stream and reads it until it ends, fails or stop() is called. */
    public void read() throws IOException {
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
    public void stop() {
        stopped = true;
        source.close();
    }
}
