/*
 * Reacts to a refreshed Firebase instance ID token by starting RegistrationIntentService, which
 * fetches and stores the new token.
 */
package com.belnolix.radioding.Notifications;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }

}
