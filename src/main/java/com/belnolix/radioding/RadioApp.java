/*
 * Stores the Application in a static field at startup so that code without a context, such as
 * TimerState.broadcast, can reach one; the field is null before onCreate runs.
 */
package com.belnolix.radioding;

import android.app.Application;
import android.content.Context;

/** Keeps the application context for parts that are not handed one, such as the sleep timer. */
public class RadioApp extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
