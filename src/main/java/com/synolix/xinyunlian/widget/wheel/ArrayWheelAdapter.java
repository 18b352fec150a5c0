package com.synolix.xinyunlian.widget.wheel;

import android.content.Context;

/**
 * The items a WheelView shows: an array, each item shown as its text.
 */
public class ArrayWheelAdapter<T> {

    private T[] mItems;

    /**
     * The context is not stored; only the array is kept.
     */
    public ArrayWheelAdapter(Context context, T[] items) {
        mItems = items;
    }

    public int getItemsCount() {
        return mItems.length;
    }

    /**
     * A null item shows as the text "null". The index must be in 0..count-1.
     */
    public CharSequence getItemText(int index) {
        return String.valueOf(mItems[index]);
    }
}
