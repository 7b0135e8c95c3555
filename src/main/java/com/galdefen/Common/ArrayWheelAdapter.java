/*
 * Adapts an array to WheelAdapter: the count is its length, item text is String.valueOf of each
 * element, and out-of-range indexes give null.
 */
package com.galdefen.Common;

/**
 * Wheel adapter over an array: item i is the text of items[i].
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private final T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= items.length) {
            return null;
        }
        return String.valueOf(items[index]);
    }

    @Override
    public int getMaximumLength() {
        // Length of the longest item text: 0 for an empty array, and a null element counts as
        // "null", four characters.
        int max = 0;
        for (T item : items) {
            max = Math.max(max, String.valueOf(item).length());
        }
        return max;
    }
}
