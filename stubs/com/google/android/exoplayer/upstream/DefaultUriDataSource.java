package com.google.android.exoplayer.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

/** Stand-in for the media engine's URI data source: http(s) goes to the data source it is given. */
public class DefaultUriDataSource implements DataSource {
    private final DataSource httpSource;

    public DefaultUriDataSource(Context context, Object listener, DataSource httpSource) {
        this.httpSource = httpSource;
    }

    @Override
    public long open(Uri uri) throws IOException {
        // Other schemes throw here, whereas ExoPlayer's class itself opens file, asset and content
        // URIs.
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            throw new IOException("unsupported URI: " + uri);
        }
        return httpSource.open(uri);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return httpSource.read(buffer, offset, length);
    }

    @Override
    public void close() {
        httpSource.close();
    }
}
