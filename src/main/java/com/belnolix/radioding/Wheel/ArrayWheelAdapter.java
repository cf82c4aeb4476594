/*
 * Holds an item array for WheelView.setViewAdapter, which labels each item with String.valueOf;
 * the array is stored as given.
 */
package com.belnolix.radioding.Wheel;

import android.content.Context;

/** The items a wheel shows, one label each. */
public class ArrayWheelAdapter<T> {
    final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }
}
