package com.google.android.exoplayer;

import com.google.android.exoplayer.a.a_2;
import com.google.android.exoplayer.c.h;

import java.io.IOException;

/** Stand-in for the media engine's audio renderer: reads its sample source, plays nothing. */
public class j extends u {
    private final h source;

    public j(h source, k codecSelector, Object drmSessionManager, boolean playClearSamples,
             Object eventHandler, Object eventListener, a_2 audioCapabilities, int streamType) {
        this.source = source;
    }

    @Override
    void a() throws IOException {
        source.a();
    }

    @Override
    void b() {
        source.b();
    }
}
