/*
 * Immutable record of a rank, label and position; the constructor takes the rank first, then the
 * label, then the position.
 */
package com.ss.android.wenda.payload;

public class ItemRef {
    public final String label;
    public final int position;
    public final int rank;

    public ItemRef(int rank, String label, int position) {
        this.rank = rank;
        this.label = label;
        this.position = position;
    }
}
