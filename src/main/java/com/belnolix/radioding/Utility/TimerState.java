/*
 * CountDownTimer whose state lives in static fields that the screens read, with a local broadcast
 * as its only signal. The broadcast carries no extras, so receivers read remainingText and the
 * flags themselves.
 */
package com.belnolix.radioding.Utility;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;

import com.belnolix.radioding.RadioApp;

import java.util.Locale;

/**
 * The sleep timer. It starts when constructed and broadcasts "sleeper_time_broadcast" locally on
 * every tick and at the end, when isFinished turns true and isRunning false.
 */
public class TimerState extends CountDownTimer {
    public static boolean isRunning;
    public static boolean isFinished;
    /** Time left as HH:MM:SS. */
    public static String remainingText = "00:00:00";

    public TimerState(long millis, long interval) {
        super(millis, interval);
        isRunning = true;
        isFinished = false;
        // Set before start, so the text is right before the first tick arrives.
        remainingText = format(millis);
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        remainingText = format(millisUntilFinished);
        broadcast();
    }

    @Override
    public void onFinish() {
        isRunning = false;
        isFinished = true;
        remainingText = format(0);
        broadcast();
    }

    /** Whole seconds left, rounded up, as HH:MM:SS. */
    static String format(long millis) {
        // Rounds up: 61500 ms gives 62 s, shown as 00:01:02, and 0 gives 00:00:00. Hours are not
        // capped, so 100 hours prints three digits.
        long seconds = (millis + 999) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private void broadcast() {
        // Uses the context from RadioApp, so RadioApp.onCreate must have run first.
        LocalBroadcastManager.getInstance(RadioApp.context).sendBroadcast(new Intent("sleeper_time_broadcast"));
    }
}
