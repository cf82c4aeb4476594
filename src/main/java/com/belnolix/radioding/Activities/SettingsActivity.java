/*
 * Settings screen with a switch that stores a push state of 1 or 0 through AppSettings, and two
 * text entries that open the equalizer and sleep-timer screens. bindViews sets the switch from the
 * stored value before setupListeners attaches its listener, so showing the saved state does not
 * write it back. PlayerActivity.onResume checks the same value to decide whether to listen for the
 * end of the sleep timer.
 */
package com.belnolix.radioding.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.belnolix.radioding.Utility.AppSettings;
import com.sudanese.radionews.R;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds this activity so that the anonymous switch listener can pass it to AppSettings as the
     * context.
     */
    FragmentActivity activity;
    Switch pushSwitch;
    TextView equalizerText;
    TextView sleepTimerText;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(R.layout.fragment_settings);
        bindViews();
        loadAds();
        setupListeners();

    }
    public void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pushSwitch = (Switch) findViewById(R.id.switch_push);
        // Only a stored value of 1 shows the switch as on; any other value shows it off.
        if ( (AppSettings.getInstance(activity).getPushState()) == 1) {
            pushSwitch.setChecked(true);
        }else {
            pushSwitch.setChecked(false);
        }

        equalizerText = (TextView) findViewById(R.id.tv_equalizer);
        sleepTimerText = (TextView) findViewById(R.id.tv_sleep_timer);
    }

    public void loadAds() {
        MobileAds.initialize(this.getApplicationContext(), this.getResources().getString(R.string.banner_ad_unit_id));
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
    }

    public void setupListeners() {
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The state is written on every toggle, so nothing has to be saved when the
                    // screen closes.
                    AppSettings.getInstance(activity).setPushState(1);
                }else {
                    AppSettings.getInstance(activity).setPushState(0);
                }
            }
        });

        equalizerText.setOnClickListener(this);
        sleepTimerText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The views are compared by reference with the bound fields. Both checks run, but one
        // click can match at most one of them.
        if ( v == equalizerText ) {
            startActivity(new Intent(this, EqualizerActivity.class));
        }

        if ( v == sleepTimerText ) {
            startActivity(new Intent(this, SleeperActivity.class));
        }
    }
}
