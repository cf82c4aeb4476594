/*
 * Callbacks that WheelView sends to its listeners around a change of its selected value.
 */
package com.belnolix.radioding.Wheel;

/** Told when a wheel starts moving and when it has come to rest on a value. */
public interface WheelChangeListener {
    void onChangeStarted(WheelView wheel);

    void onChangeFinished(WheelView wheel);
}
