package com.c.a;

/** The user agents the stream-metadata reader can present itself as. */
public enum e {
    WINDOWS_MEDIA_PLAYER("Windows-Media-Player/12.0");

    final String userAgent;

    e(String userAgent) {
        this.userAgent = userAgent;
    }
}
