package com.google.android.exoplayer;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;

import java.io.IOException;

/** Stand-in for the media engine's audio renderer: reads its sample source, plays nothing. */
public class MediaCodecAudioTrackRenderer extends TrackRenderer {
    private final ExtractorSampleSource source;

    /**
     * Only source is kept; the codec, DRM, event and stream-type arguments are ignored.
     */
    public MediaCodecAudioTrackRenderer(ExtractorSampleSource source, MediaCodecSelector codecSelector, Object drmSessionManager, boolean playClearSamples,
             Object eventHandler, Object eventListener, AudioCapabilities audioCapabilities,
                                        int streamType) {
        this.source = source;
    }

    @Override
    void readInput() throws IOException {
        source.read();
    }

    @Override
    void stopInput() {
        source.stop();
    }
}
