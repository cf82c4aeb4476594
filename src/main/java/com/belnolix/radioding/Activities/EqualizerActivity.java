/*
 * Builds a screen in code with one labelled slider per band of an Equalizer on audio session 0,
 * the output mix, and writes every slider move straight to its band. Each slider's scale is
 * shifted so that its zero is the lowest band level. onDestroy releases the effect when the screen
 * goes.
 */
package com.belnolix.radioding.Activities;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/** One slider per band of an equalizer on the app's audio output; moving one sets that band's level. */
public class EqualizerActivity extends AppCompatActivity {
    Equalizer equalizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);

        // Priority 0 on session 0; the same object is kept in the field so that the listeners and
        // onDestroy reach it.
        equalizer = new Equalizer(0, 0);
        equalizer.setEnabled(true);
        final short minLevel = equalizer.getBandLevelRange()[0];
        short maxLevel = equalizer.getBandLevelRange()[1];

        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            TextView label = new TextView(this);
            // getCenterFreq reports milliHertz, so dividing by 1000 gives Hz, with integer
            // division dropping any fraction.
            label.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
            layout.addView(label);

            final short bandIndex = band;
            SeekBar slider = new SeekBar(this);
            // Band levels are millibels; a range of -1500 to 1500 gives a slider of 0 to 3000,
            // whose middle, 1500, stands for level 0.
            slider.setMax(maxLevel - minLevel);
            slider.setProgress(equalizer.getBandLevel(band) - minLevel);
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Shifts back to a band level: progress 1500 with minLevel -1500 sets the band
                    // to 0.
                    equalizer.setBandLevel(bandIndex, (short) (progress + minLevel));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
            layout.addView(slider);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the native effect; the field is not used after this.
        equalizer.release();
    }
}
