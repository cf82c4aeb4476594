package com.google.android.exoplayer.upstream;

/** Stand-in for the media engine's buffer allocator. */
public class DefaultAllocator {
    public final int individualAllocationSize;

    public DefaultAllocator(int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }
}
