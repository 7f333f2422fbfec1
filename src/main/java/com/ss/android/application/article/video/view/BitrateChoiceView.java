/*
 * Builds a strip of tappable text labels, one per choice, on a translucent black background, and
 * rebuilds it from scratch on each setChoices call. Each label takes the click listener held when
 * it is built, so setClickListener must come before setChoices to reach those labels. Each label's
 * tag holds its BitrateInfo, so the listener can tell which choice was tapped from the clicked
 * view.
 */
package com.ss.android.application.article.video.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.article.video.bitrate.BitrateInfo;

import java.util.List;

/**
 * The list of resolutions a video can be switched to: one label each, tagged with its rendition,
 * the current one highlighted. A row at the bottom in portrait, a column at the side otherwise.
 */
public class BitrateChoiceView extends LinearLayout {
    /**
     * Read only while setChoices builds labels; while it is unset, labels get a null listener.
     */
    private View.OnClickListener clickListener;

    public static class Item {
        public final String label;
        public final BitrateInfo bitrate;

        public Item(String label, BitrateInfo bitrate) {
            this.label = label;
            this.bitrate = bitrate;
        }
    }

    public BitrateChoiceView(Context context) {
        super(context);
        setBackgroundColor(0xCC000000);
        setGravity(Gravity.CENTER);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * selected is an index into items; an index outside 0 to size-1, such as -1, highlights no
     * label, and an empty list leaves the view empty.
     */
    public void setChoices(boolean portrait, List<Item> items, int selected) {
        removeAllViews();
        setOrientation(portrait ? HORIZONTAL : VERTICAL);
        // 12dp is converted to pixels for the current density and truncated by the cast, so a
        // density of 3.0 gives 36 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            TextView label = new TextView(getContext());
            label.setText(item.label);
            label.setTag(item.bitrate);
            label.setPadding(padding, padding, padding, padding);
            label.setGravity(Gravity.CENTER);
            // The chosen index gets the highlight colour and every other label is white.
            label.setTextColor(i == selected ? 0xFFF85959 : Color.WHITE);
            label.setOnClickListener(clickListener);
            addView(label);
        }
    }
}
