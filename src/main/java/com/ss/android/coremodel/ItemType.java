package com.ss.android.coremodel;

/** What kind of item a SpipeItem is; each kind has its own cache tables. */
public enum ItemType {
    ARTICLE(0),
    BUZZ(1);

    private final int value;

    ItemType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
