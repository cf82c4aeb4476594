package com.vodyasov.amr;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;

/**
 * Stand-in for the ICY (Shoutcast) stream-metadata reader: asks the stream for metadata, hands
 * its icy-* headers and then the first StreamTitle to the listener on the main thread, and
 * closes the stream.
 */
public class AudiostreamMetadataManager {
    private static final OkHttpClient client = new OkHttpClient();
    private static AudiostreamMetadataManager instance;
    private Uri uri;
    private OnNewMetadataListener listener;
    private UserAgent userAgent = UserAgent.WINDOWS_MEDIA_PLAYER;

    public static synchronized AudiostreamMetadataManager getInstance() {
        if (instance == null) {
            instance = new AudiostreamMetadataManager();
        }
        return instance;
    }

    public AudiostreamMetadataManager setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public AudiostreamMetadataManager setOnNewMetadataListener(OnNewMetadataListener listener) {
        this.listener = listener;
        return this;
    }

    public AudiostreamMetadataManager setUserAgent(UserAgent userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /** Reads the metadata of the stream set now once, on a worker thread. */
    public void start() {
        final String url = uri.toString();
        final OnNewMetadataListener listener = this.listener;
        final String userAgent = this.userAgent.userAgent;
        new Thread(new Runnable() {
            @Override
            public void run() {
                read(url, listener, userAgent);
            }
        }, "icy-metadata").start();
    }

    private void read(final String url, final OnNewMetadataListener listener, String userAgent) {
        Request request = new Request.Builder().url(url).header("Icy-MetaData", "1")
                .header("User-Agent", userAgent).build();
        Handler mainThread = new Handler(Looper.getMainLooper());
        try (final Response response = client.newCall(request).execute()) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNewHeaders(url, response.headers("icy-name"), response.headers("icy-description"),
                            response.headers("icy-br"), response.headers("icy-genre"), response.headers("icy-url"));
                }
            });
            int interval = Integer.parseInt(response.header("icy-metaint", "0"));
            if (interval <= 0) {
                return;
            }
            BufferedSource body = response.body().source();
            String metadata = "";
            // Blocks of length 0 repeat the last metadata: read on to the first one that has some.
            while (metadata.isEmpty()) {
                body.skip(interval);
                metadata = body.readString((body.readByte() & 0xff) * 16, StandardCharsets.UTF_8);
            }
            int start = metadata.indexOf("StreamTitle='");
            if (start >= 0) {
                start += "StreamTitle='".length();
                final String title = metadata.substring(start, metadata.indexOf("';", start));
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNewStreamTitle(url, title);
                    }
                });
            }
        } catch (IOException | NumberFormatException | StringIndexOutOfBoundsException e) {
            // Without readable metadata the listener hears nothing more.
        }
    }
}
