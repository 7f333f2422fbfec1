package com.ss.android.application.app.mine;

/**
 * Posted on the EventBus when a setting of the Me tab that changes how lists look has changed;
 * type 1 is the font size.
 */
public class MineState {

    public static final int TYPE_FONT_SIZE = 1;

    public final int type;

    public MineState(int type) {
        this.type = type;
    }

    public boolean hasChanged() {
        return type != 0;
    }

    public boolean isFontSizeChanged() {
        return type == TYPE_FONT_SIZE;
    }

    /** A new font size changes the text's height, so the views lay out again. */
    public boolean needsRelayout() {
        return isFontSizeChanged();
    }
}
