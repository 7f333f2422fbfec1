/*
 * Builds icon-font drawables: a checkbox selector that swaps between a checked and an unchecked 16
 * dp icon on the selected state, and a search icon of caller-chosen color and height.
 */
package com.ss.android.media.file2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.media.R;

public class CheckIconDrawables {

    public static Drawable createSelectorDrawable(Context ctx) {
        StateListDrawable listDrawable = new StateListDrawable();
        // Order matters: a StateListDrawable picks the first matching entry, and the empty state
        // set below matches every state, so adding it first would hide the checked icon.
        listDrawable.addState(new int[]{android.R.attr.state_selected}, createCheckedIcon(ctx));
        listDrawable.addState(new int[]{}, createUncheckedIcon(ctx));
        return listDrawable;
    }

    private static Drawable createCheckedIcon(Context ctx) {
        return new IconFontBuilder(ctx)
                .setIcon(R.string.if_doneicon_popup_textp)
                .setSize(TypedValue.COMPLEX_UNIT_DIP, 16, 16)
                .setColor(R.color.yellow)
                .build();
    }

    private static Drawable createUncheckedIcon(Context ctx) {
        return new IconFontBuilder(ctx)
                .setIcon(R.string.if_checkbox_off)
                .setSize(TypedValue.COMPLEX_UNIT_DIP, 16, 16)
                .setColor(R.color.white_24)
                .build();
    }

    public static Drawable createIconDrawable(Context ctx, int color, float sizeDp) {
        return new IconFontBuilder(ctx)
                .setIcon(R.string.if_search)
                .setSize(TypedValue.COMPLEX_UNIT_DIP, -1f, sizeDp)
                .setColor(color)
                .build();
    }
}
