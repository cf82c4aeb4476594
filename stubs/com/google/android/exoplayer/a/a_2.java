package com.google.android.exoplayer.a;

import android.content.Context;

/** Stand-in for the media engine's audio capabilities of a device. */
public class a_2 {
    public static a_2 a(Context context) {
        return new a_2();
    }
}
