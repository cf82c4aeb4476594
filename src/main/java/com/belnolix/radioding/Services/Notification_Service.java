/*
 * Shows the ongoing player notification, id 2, with a custom layout: a play/pause icon that
 * follows AppState.isPlaying, station and artist text, and a station image loaded by Picasso.
 * onCreate reads the current station from RadiophonyService and loads the station list, but
 * showNotification takes its texts and image URL from AppState. Each intent posts showNotification
 * to the main thread, where OutOfMemoryError and other exceptions are caught and printed.
 * RadiophonyService.onTaskRemoved cancels the same id 2.
 */
package com.belnolix.radioding.Services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.belnolix.radioding.Activities.PlayerActivity;
import com.belnolix.radioding.Utility.StationDatabase;
import com.belnolix.radioding.model.MediaRecord;
import com.belnolix.radioding.state.AppState;
import com.squareup.picasso.Picasso;
import com.sudanese.radionews.R;

import java.util.List;

public class Notification_Service extends IntentService {


	RemoteViews remoteViews;

	String label="";
	String stationName="";
	String imageUrl="";
	int imageViewId=0;
    NotificationManager notificationManager;
	Notification notification;
	NotificationCompat.Builder builder;

	public Notification_Service() {
		super("NotificationService");
	}
	/**
	 * Static, and overwritten in every onCreate with RadiophonyService's station, which can be
	 * null; hence the check before reading its title and image URL.
	 */
	public static MediaRecord currentStation=new MediaRecord();
	List<MediaRecord> stations;

	@Override
	public void onCreate() {
		super.onCreate();


		currentStation= RadiophonyService.getInstance().getStation();
		stations= StationDatabase.getInstance(this).getStations(this);


		if(currentStation!=null) {
			stationName = currentStation.getTitle();
			imageUrl = currentStation.getImageUrl();
		}
	}

	@Override
    protected void onHandleIntent(Intent arg0) {

		// onHandleIntent runs on a worker thread, and Picasso's into() must be called on the main
		// thread, so the whole build is posted to the main looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {

				try{
					System.out.println("----noti send-----");
					showNotification();

				}catch (OutOfMemoryError e) {
					System.out.println("---bitmap exception----"+e);
				}catch (Exception e) {
					System.out.println("---Service exception----"+e);
				}
			}
		});

    }

	public void showNotification() {

		remoteViews = new RemoteViews(getPackageName(), R.layout.player_noti_layout);


		Intent notificationIntent = new Intent(PlayerActivity.PLAY_PAUSE_ACTION);

		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The play/pause button sends a broadcast rather than opening a screen;
		// FLAG_UPDATE_CURRENT with request code 0 refreshes any matching pending intent that
		// already exists.
		PendingIntent pendingintent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent playIntent=new Intent(this, PlayerActivity.class);
		playIntent.putExtra("from","play");
		// Tapping the station image opens PlayerActivity with the extra from=play.
		PendingIntent playPendingIntent=PendingIntent.getActivity(this,0,playIntent,PendingIntent.FLAG_UPDATE_CURRENT);


		// The icon reflects the playing state at the moment this runs, so the notification must be
		// posted again whenever that state changes.
		if (AppState.isPlaying){
			remoteViews.setImageViewResource(R.id.iv_playpause,R.drawable.pause_btn);
		}else{
			remoteViews.setImageViewResource(R.id.iv_playpause,R.drawable.play_btn);
		}
		AppState.isRunning=true;
		remoteViews.setTextViewText(R.id.tv_title,AppState.stationName);
		remoteViews.setTextViewText(R.id.tv_radiostationname,AppState.artistName);
		builder = new NotificationCompat.Builder(this);
		// setOngoing(true) keeps the notification from being swiped away while the player runs.
		notification = builder.setSmallIcon(R.drawable.ic_radio)
				.setTicker(getResources().getString(R.string.app_name)).setAutoCancel(true).setOngoing(true)
				.setContent(remoteViews)
				.setPriority(Notification.PRIORITY_HIGH)
				.setStyle(new NotificationCompat.BigPictureStyle())
				.build();

		remoteViews.setOnClickPendingIntent(R.id.iv_station_img,playPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.iv_playpause,pendingintent);

		// The expanded form uses the same layout, so the click handlers above work in both sizes.
		notification.bigContentView=remoteViews;

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(2,notification);

		imageViewId=R.id.iv_station_img;


		// Picasso fills iv_station_img and then posts the notification again under id 2, so this
		// id must match the one passed to notify above.
		Picasso.with(this).load(AppState.imageUrl).into(remoteViews, imageViewId, 2, notification);





	}



	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
