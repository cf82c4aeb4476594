package com.vodyasov.amr;

/** The user agents the stream-metadata reader can present itself as. */
public enum UserAgent {
    WINDOWS_MEDIA_PLAYER("Windows-Media-Player/12.0");

    final String userAgent;

    UserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
