/*
 * Wraps a long or an int id; getId returns only the int, which is 0 when built from a long.
 */
package com.ss.android.application.article.detail;

public class ItemId {
    private long longId;
    private int intId;

    public ItemId(long longId) {
        this.longId = longId;
    }

    public ItemId(int intId) {
        this.intId = intId;
    }

    public int getId() {
        return intId;
    }
}
