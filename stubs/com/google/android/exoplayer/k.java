package com.google.android.exoplayer;

/** Stand-in for the media engine's codec selector; a is the default one. */
public class k {
    public static final k a = new k();
}
