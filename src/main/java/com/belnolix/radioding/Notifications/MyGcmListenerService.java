/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification, but only while
 * the app's push setting in AppSettings reads 1. onMessageReceived takes the notification body and
 * passes it to showNotification with a fixed title, which builds a notification that opens
 * HomeActivity when tapped.
 */
package com.belnolix.radioding.Notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belnolix.radioding.Activities.HomeActivity;
import com.belnolix.radioding.Utility.AppSettings;
import com.sudanese.radionews.R;

public class MyGcmListenerService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        String message = remoteMessage.getNotification().getBody();
        if(AppSettings.getInstance(this).getPushState()==1) {
            showNotification(message, "Radio Ding");
        }


    }



    private void showNotification(String message, String title) {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP reuses a HomeActivity already on the back stack and removes the activities
        // above it, rather than stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent fire only once, so only the first tap opens the
        // activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSmallIcon(R.drawable.appicon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.appicon))
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The fixed id 1 makes each new message replace the previous one instead of adding another
        // notification.
        notificationManager.notify(1, notificationBuilder.build());
    }
}
