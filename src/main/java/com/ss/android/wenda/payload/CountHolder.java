/*
 * Immutable wrapper around one int value fixed at construction.
 */
package com.ss.android.wenda.payload;

public class CountHolder {
    public final int value;

    public CountHolder(int value) {
        this.value = value;
    }
}
