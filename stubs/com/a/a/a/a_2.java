package com.a.a.a;

import android.os.Handler;
import android.os.Looper;

import a.a.a.a.e_2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Stand-in for the async HTTP client: a GET on a worker thread (OkHttp), answered on the main thread. */
public class a_2 {
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    /** GET url, then tell the handler. */
    public void b(String url, final t handler) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.a(0, new e_2[0], null, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int status = response.code();
                final String body = response.body().string();
                Headers headers = response.headers();
                final e_2[] list = new e_2[headers.size()];
                for (int i = 0; i < list.length; i++) {
                    list[i] = new e_2(headers.name(i), headers.value(i));
                }
                final boolean ok = response.isSuccessful();
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            handler.a(status, list, body);
                        } else {
                            handler.a(status, list, body, new IOException("HTTP " + status));
                        }
                    }
                });
            }
        });
    }
}
