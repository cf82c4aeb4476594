package com.google.android.exoplayer.d;

/** Stand-in for the media engine's buffer allocator; a is the size of one buffer. */
public class g {
    public final int a;

    public g(int individualAllocationSize) {
        a = individualAllocationSize;
    }
}
