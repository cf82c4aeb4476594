/*
 * NumberPicker subclass that turns scroll-state changes and value changes into WheelChangeListener
 * start and finish calls. It takes its labels from an ArrayWheelAdapter, with values running from
 * 0 to length-1. scrollState keeps the last state so that a start can be told from an end.
 */
package com.belnolix.radioding.Wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel over the items of its adapter. A drag or fling finishes when the wheel comes to
 * rest; a step by the arrows or by typing finishes at once.
 */
public class WheelView extends NumberPicker {
    private final List<WheelChangeListener> listeners = new ArrayList<>();
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int state) {
                int previous = scrollState;
                scrollState = state;
                for (WheelChangeListener listener : listeners) {
                    // Any move out of idle is a start, and a move from fling or touch-scroll to
                    // idle is a finish. Touch-scroll to fling is neither, so a drag followed by a
                    // fling gives one start and one finish.
                    if (previous == SCROLL_STATE_IDLE) {
                        listener.onChangeStarted(WheelView.this);
                    } else if (state == SCROLL_STATE_IDLE) {
                        listener.onChangeFinished(WheelView.this);
                    }
                }
            }
        });
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                // Value changes during a scroll are skipped, since the finish comes when scrolling
                // turns idle. An arrow tap or a typed value happens while idle, so it finishes
                // with no start before it.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    for (WheelChangeListener listener : listeners) {
                        listener.onChangeFinished(WheelView.this);
                    }
                }
            }
        });
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        String[] labels = new String[adapter.items.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(adapter.items[i]);
        }
        // The old labels are cleared before the range changes, and the new ones are set only once
        // the range matches their count.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty adapter gives -1, which NumberPicker rejects, so at least one item is needed.
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
    }

    public void setCurrentItem(int index) {
        // NumberPicker's setValue does not call the value-change listener, so no finish is
        // reported for this change.
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void addChangeListener(WheelChangeListener listener) {
        listeners.add(listener);
    }
}
