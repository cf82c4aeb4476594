package com.google.android.exoplayer;

import java.io.IOException;

/**
 * Stand-in for the media engine's player. It decodes nothing and makes no sound, but playing opens
 * each renderer's stream and keeps reading it on a worker thread until b() or a new a(u[]).
 */
public class f {
    private u[] renderers = new u[0];
    private boolean playWhenReady;
    private Thread reader;

    /** The factory. */
    public static class b_2 {
        public static f a(int rendererCount) {
            return new f();
        }
    }

    /** Prepares with these renderers, stopping the ones read so far. */
    public synchronized void a(u[] renderers) {
        stopReading();
        this.renderers = renderers;
    }

    /** Sets whether to play; playing starts reading the prepared renderers. */
    public synchronized void a(boolean play) {
        playWhenReady = play;
        if (!play) {
            stopReading();
        } else if (reader == null) {
            final u[] current = renderers;
            reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (u renderer : current) {
                        try {
                            renderer.a();
                        } catch (IOException e) {
                            // A reading error ends this playback quietly.
                        }
                    }
                }
            }, "player");
            reader.start();
        }
    }

    /** Whether the player is set to play. */
    public synchronized boolean a() {
        return playWhenReady;
    }

    /** Stops. */
    public synchronized void b() {
        playWhenReady = false;
        stopReading();
    }

    private void stopReading() {
        for (u renderer : renderers) {
            renderer.b();
        }
        reader = null;
    }
}
