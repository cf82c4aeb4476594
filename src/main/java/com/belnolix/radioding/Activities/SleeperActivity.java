/*
 * Sleep-timer screen. Three wheels choose hours (0–23), minutes and seconds (0–59), and one button
 * either sets or cancels the timer. The button's own text is its mode: "Set" builds a TimerState
 * from the chosen duration in milliseconds and keeps it in the static countDownTimer, so it
 * outlives this screen; any other text cancels it. The chosen values are copied into hours,
 * minutes and seconds only when a wheel finishes changing. TimerReceiver listens on the local
 * "sleeper_time_broadcast" action, shows TimerState.remainingText and ends the process once
 * TimerState.isFinished.
 */
package com.belnolix.radioding.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.belnolix.radioding.Utility.TimerState;
import com.belnolix.radioding.Wheel.ArrayWheelAdapter;
import com.belnolix.radioding.Wheel.WheelChangeListener;
import com.belnolix.radioding.Wheel.WheelView;
import com.sudanese.radionews.R;

public class SleeperActivity extends AppCompatActivity implements View.OnClickListener {

    private Button actionButton;
    private int hours;
    private int minutes;
    private int seconds;
    private TextView timerText;
    /**
     * Each label is its own index as text ("0" to "23"), so parsing a label in readWheelValues
     * gives the same number as the wheel position.
     */
    private String[] hourLabels = new String[24];
    private final String[] minuteLabels = new String[60];
    private final String[] secondLabels = new String[60];
    private TextView topTimerText;
    private TimerReceiver receiver;
    /**
     * Static so that a timer set here stays reachable for Cancel after this screen is closed and
     * opened again.
     */
    public static TimerState countDownTimer;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleeper);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Sleep Timer");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        topTimerText = (TextView) findViewById(R.id.txt_timer_top);
        // The text fades from transparent to opaque over 1000 ms, then reverses. A repeat count of
        // 5 gives six runs in all.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000);
        anim.setStartOffset(5);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(5);
        topTimerText.startAnimation(anim);

        loadAds();

        actionButton = (Button) findViewById(R.id.btnSetCancel);
        timerText = (TextView) findViewById(R.id.tvSleeperTime);

        for(int i=0;i<=23;i++)
            hourLabels[i] = (i+"");

        for(int i = 0 ; i< minuteLabels.length ; i++)
            minuteLabels[i] = (i+"");

        for(int i = 0 ; i< secondLabels.length ; i++)
            secondLabels[i] = (i+"");

        setupHourWheel(R.id.p1);
        setupMinuteWheel(R.id.p2);
        setupSecondWheel(R.id.p3);

        // Every wheel starts at 0 on each create. hours, minutes and seconds stay 0 until a wheel
        // finishes changing, so pressing Set without moving a wheel shows the "Please select
        // duration" toast.
        findWheel(R.id.p1).setCurrentItem(0);
        findWheel(R.id.p2).setCurrentItem(0);
        findWheel(R.id.p3).setCurrentItem(0);

        actionButton.setOnClickListener(this);

        // When a timer is already running the button shows Cancel, so the next click takes the
        // cancel branch of onClick.
        if (TimerState.isRunning) {
            actionButton.setText("Cancel");
        }

        receiver = new TimerReceiver();
        // Registered here and removed in onDestroy, so remaining-time updates reach this screen
        // only while it exists.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, new IntentFilter("sleeper_time_broadcast"));
    }

    public void loadAds() {
        MobileAds.initialize(this.getApplicationContext(), this.getResources().getString(R.string.banner_ad_unit_id));
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
    }

    WheelChangeListener wheelListener =new WheelChangeListener() {

        @Override
        public void onChangeStarted(WheelView wheel) {}

        @Override
        public void onChangeFinished(WheelView wheel) {
            // The fields are read only at the end of a change, not on every step of the scroll.
            readWheelValues();
        }
    };

    private void setupHourWheel(int resId) {
        WheelView wheel = (WheelView) findViewById(resId);
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(this, hourLabels));
        wheel.setCurrentItem(0);
        wheel.addChangeListener(wheelListener);
    }

    private void setupMinuteWheel(int resId) {
        WheelView wheel = (WheelView) findViewById(resId);
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(this, minuteLabels));
        wheel.setCurrentItem(0);
        wheel.addChangeListener(wheelListener);
    }

    private void setupSecondWheel(int resId) {
        WheelView wheel = (WheelView) findViewById(resId);
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(this, secondLabels));
        wheel.setCurrentItem(0);
        wheel.addChangeListener(wheelListener);
    }

    private void readWheelValues() {
        // Example: with the hour wheel at position 7, the label is "7" and hours becomes 7.
        hours = Integer.parseInt(hourLabels[findWheel(R.id.p1).getCurrentItem()]);
        minutes = Integer.parseInt(minuteLabels[findWheel(R.id.p2).getCurrentItem()]);
        seconds = Integer.parseInt(secondLabels[findWheel(R.id.p3).getCurrentItem()]);
    }

    private WheelView findWheel(int id){
        return (WheelView) findViewById(id);
    }

    // Shows the remaining time, or shuts the app down once the timer has finished
    private class TimerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TimerState.isFinished) {
                actionButton.setText("Set");
                // The static reference is cleared and the button reset before the process is
                // killed.
                countDownTimer = null;
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else {
                timerText.setText(TimerState.remainingText);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(actionButton)) {
            // The button text works as its state; "Set" is compared without regard to case, and
            // any other text means Cancel.
            if (actionButton.getText().toString().equalsIgnoreCase("set")) {
                if (hours == 0 && minutes == 0 && seconds == 0) {
                    Toast.makeText(getApplicationContext(), "Please select duration", Toast.LENGTH_SHORT).show();
                } else {
                    actionButton.setText("Cancel");
                    // Example: 1 h 30 m 15 s gives 3,600,000 + 1,800,000 + 15,000 = 5,415,000 ms.
                    // The largest choice, 23:59:59, is 86,399,000 ms, which fits in an int.
                    countDownTimer = new TimerState(((hours*60*60*1000) + (minutes*60*1000) + (seconds*1000)), 500);
                    Toast.makeText(getApplicationContext(), "Timer has been Set", Toast.LENGTH_SHORT).show();
                    // The screen closes right after setting; the timer lives on in the static
                    // countDownTimer.
                    onBackPressed();
                }
            } else {
                // The cancel branch relies on countDownTimer having been set by an earlier Set,
                // since it is cleared only here and when the timer finishes.
                countDownTimer.cancel();
                TimerState.isRunning = false;
                countDownTimer = null;
                timerText.setText("00:00:00");
                actionButton.setText("Set");
            }
        }
    }
}
