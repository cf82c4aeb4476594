/*
 * ExoPlayer DataSource over OkHttp. open sends a blocking GET and keeps both the Call and the
 * successful Response, read pulls bytes from that response's body stream, and close cancels the
 * Call. Both fields are volatile because close may come from a different thread than open and
 * read. open must succeed before read.
 */
package com.belnolix.radioding.Utility;

import android.net.Uri;

import com.google.android.exoplayer.upstream.DataSource;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The player's HTTP data source: a GET for the URI with the given client, user agent and cache
 * rule. contentTypePredicate and listener are taken for the caller's shape and not used.
 */
public class OkHttpDataSource implements DataSource {
    private final OkHttpClient client;
    private final String userAgent;
    private final CacheControl cacheControl;
    private volatile Call call;
    private volatile Response response;

    public OkHttpDataSource(OkHttpClient client, String userAgent, Object contentTypePredicate,
                            Object listener, CacheControl cacheControl) {
        this.client = client;
        this.userAgent = userAgent;
        this.cacheControl = cacheControl;
    }

    @Override
    public long open(Uri uri) throws IOException {
        Request request = new Request.Builder().url(uri.toString())
                .header("User-Agent", userAgent).cacheControl(cacheControl).build();
        Call opening = client.newCall(request);
        // The call is stored before execute blocks, so a close during the connect can cancel it.
        call = opening;
        Response answer = opening.execute();
        if (!answer.isSuccessful()) {
            // A failed response is closed here because it is never stored in response.
            answer.close();
            throw new IOException("HTTP " + answer.code() + " for " + uri);
        }
        response = answer;
        // OkHttp reports -1 when the length is unknown, as for an endless live stream.
        return answer.body().contentLength();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // Read once into a local, so a close on another thread cannot null the field between the
        // check and the read.
        Response current = response;
        if (current == null) {
            throw new IOException("not open");
        }
        // Returns -1 at end of stream, as InputStream.read does.
        return current.body().byteStream().read(buffer, offset, length);
    }

    /** Cancels the request, which closes its connection and ends a read under way on another thread. */
    @Override
    public void close() {
        Call current = call;
        // The fields are cleared before cancelling, so any later read throws "not open".
        call = null;
        response = null;
        if (current != null) {
            current.cancel();
        }
    }
}
