/*
 * Builds the rows of a comment menu, one TextView per MenuItem, with the icon to the left of the
 * label. The dialog that uses it picks a row by position, so a row's position in the array is its
 * meaning.
 */
package com.ss.android.application.article.comment;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The rows of a comment's long-press menu: an icon and a label each.
 */
public class CommentMenuAdapter extends BaseAdapter {
    /**
     * The caller's array is kept as given, and positions index straight into it.
     */
    private final MenuItem[] items;

    public CommentMenuAdapter(MenuItem[] items) {
        this.items = items;
    }

    public static class MenuItem {
        public final Drawable icon;
        public final int textRes;

        public MenuItem(Drawable icon, int textRes) {
            this.icon = icon;
            this.textRes = textRes;
        }
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public MenuItem getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; anything else gets a new one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        // 16 dp is turned into pixels, which gives 32 px at density 2.0. The same value pads every
        // side and separates the icon from the label.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                parent.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setCompoundDrawablePadding(padding);
        MenuItem item = items[position];
        // A null icon leaves the row with text only.
        row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        row.setText(item.textRes);
        return row;
    }
}
