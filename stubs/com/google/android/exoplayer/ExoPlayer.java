package com.google.android.exoplayer;

import java.io.IOException;

/**
 * Stand-in for the media engine's player. It decodes nothing and makes no sound, but playing opens
 * each renderer's stream and keeps reading it on a worker thread until stop() or a new prepare.
 */
public class ExoPlayer {
    private TrackRenderer[] renderers = new TrackRenderer[0];
    private boolean playWhenReady;
    private Thread reader;

    /** The factory. */
    public static class Factory {
        /**
         * rendererCount is ignored here.
         */
        public static ExoPlayer newInstance(int rendererCount) {
            return new ExoPlayer();
        }
    }

    /** Prepares with these renderers, stopping the ones read so far. */
    public synchronized void prepare(TrackRenderer... renderers) {
        stopReading();
        this.renderers = renderers;
    }

    /** Sets whether to play; playing starts reading the prepared renderers. */
    public synchronized void setPlayWhenReady(boolean play) {
        playWhenReady = play;
        // Here, false stops reading and closes the streams, whereas the real player only pauses
        // and keeps its sources open.
        if (!play) {
            stopReading();
        } else if (reader == null) {
            final TrackRenderer[] current = renderers;
            reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (TrackRenderer renderer : current) {
                        try {
                            renderer.readInput();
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
    public synchronized boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Stops. */
    public synchronized void stop() {
        playWhenReady = false;
        stopReading();
    }

    private void stopReading() {
        for (TrackRenderer renderer : renderers) {
            renderer.stopInput();
        }
        reader = null;
    }
}
