/*
 * Fetches the current Firebase instance ID token on the IntentService worker thread and saves it
 * in default shared preferences together with a success flag. It then sends a local
 * "registrationComplete" broadcast, whether or not the fetch succeeded.
 * MyInstanceIDListenerService starts it on every token refresh.
 */
package com.belnolix.radioding.Notifications;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";
    private static final String[] topics = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        try {
            String token = FirebaseInstanceId.getInstance().getToken();

            Log.i(TAG, "GCM Registration Token: " + token);

            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
            // The key comes from RegistrationKeys.registrationId, so readers of the token must use
            // that same constant.
            sharedPreferences.edit().putString(RegistrationKeys.registrationId,token).apply();
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // On any exception only the flag is set to false, and a token stored by an earlier run
            // stays in preferences.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Notify listeners that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        // This runs after both the success and failure paths, so listeners hear back either way
        // and must read the flag to tell which happened.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
