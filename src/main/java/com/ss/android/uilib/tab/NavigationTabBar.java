/*
 * Draws a row of equal-width tabs from a list of models and selects one on tap or by index. On a
 * finger lift, the tapped tab is found by dividing the x position by the tab width. setModelIndex
 * then tells the listener the selection is starting, stores the index, redraws and reports the
 * selection. modelIndex stays -1 while no tab is selected, and setModels resets it when the new
 * list is too short for it. Each draw fills every tab with its model colour, stacks an optional
 * icon above the title, and adds a count badge and, for the selected tab, an underline.
 */
package com.ss.android.uilib.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal tabs, each with an optional icon, a title and an optional count badge. Tapping a
 * tab or setModelIndex selects it: the selected tab is drawn in bold with its colour underlined,
 * and the listener hears the selection start and then the selection.
 */
public class NavigationTabBar extends View {

    public interface OnTabBarSelectedIndexListener {
        void onTabSelectionStart(Model model, int index);

        void onTabSelected(Model model, int index);
    }

    /**
     * The icon and colour are fixed at build time; the title and badge are set only through the
     * Builder.
     */
    public static class Model {
        private final Drawable icon;
        private final int color;
        private String title;
        private int badge;

        /**
         * Copies the builder's values, so later calls on the builder do not change a model already
         * built.
         */
        Model(Builder builder) {
            this.icon = builder.icon;
            this.color = builder.color;
            this.title = builder.title;
            this.badge = builder.badge;
        }

        public Drawable getIcon() {
            return icon;
        }

        public int getColor() {
            return color;
        }

        public String getTitle() {
            return title;
        }

        public int getBadge() {
            return badge;
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;
            private String title;
            private int badge;

            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            public Builder title(String title) {
                this.title = title;
                return this;
            }

            /** A count shown at the tab's top right; 0 shows none. */
            public Builder badge(int badge) {
                this.badge = badge;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }

    /**
     * The bar's own copy of the tab list. getModels returns this live list, and changes made
     * through it do not trigger a redraw.
     */
    private final List<Model> models = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * -1 means no tab is selected, so no tab is drawn bold or underlined.
     */
    private int modelIndex = -1;
    private OnTabBarSelectedIndexListener listener;

    public NavigationTabBar(Context context) {
        this(context, null);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The density scales every size in this view: 14dp title text, 9dp badge text, 40dp
        // default height, 20dp icon, 7dp badge radius and 2dp underline.
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
        textPaint.setColor(0xFF222222);
        badgePaint.setTextAlign(Paint.Align.CENTER);
        badgePaint.setTextSize(9 * density);
    }

    public void setModels(List<Model> models) {
        this.models.clear();
        if (models != null) {
            this.models.addAll(models);
        }
        // Keeps the selection within the new list. For example, with tab 3 selected and a list of
        // 2 set, the selection becomes -1, and the listener is not told.
        if (modelIndex >= this.models.size()) {
            modelIndex = -1;
        }
        invalidate();
    }

    public List<Model> getModels() {
        return models;
    }

    public int getModelIndex() {
        return modelIndex;
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        this.listener = listener;
    }

    /** Selects the tab at index; an index outside the tabs is ignored. */
    public void setModelIndex(int index) {
        if (index < 0 || index >= models.size()) {
            return;
        }
        // onTabSelectionStart runs while modelIndex still holds the previous tab; onTabSelected
        // runs after the change. Selecting the tab that is already selected still calls both.
        Model model = models.get(index);
        if (listener != null) {
            listener.onTabSelectionStart(model, index);
        }
        modelIndex = index;
        invalidate();
        if (listener != null) {
            listener.onTabSelected(model, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height defaults to 40dp unless the parent's spec fixes or limits it; the width takes
        // the spec's size.
        int height = resolveSize((int) (40 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no tabs, touches go to the default View handling.
        if (models.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // Every event returns true, so the bar keeps getting the gesture up to ACTION_UP, where
        // the selection happens.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A width of 300 with 3 tabs gives 100px per tab, so a lift at x=250 gives index 2. A
            // lift outside the bar is clamped into range below, e.g. x=-150 gives -1, clamped to
            // 0.
            int index = (int) (event.getX() / ((float) getWidth() / models.size()));
            // Tapping the tab that is already selected does not select it again, but performClick
            // still runs.
            if (index != modelIndex) {
                setModelIndex(Math.max(0, Math.min(index, models.size() - 1)));
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = models.size();
        if (count == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / count;
        float height = getHeight();
        for (int i = 0; i < count; i++) {
            Model model = models.get(i);
            float left = i * tabWidth;
            boolean selected = i == modelIndex;
            fillPaint.setColor(model.color);
            canvas.drawRect(left, 0, left + tabWidth, height, fillPaint);
            float cx = left + tabWidth / 2f;
            float textCenter = height / 2f;
            if (model.icon != null) {
                int size = (int) (20 * density);
                int iconLeft = (int) (cx - size / 2f);
                // Puts the icon's bottom edge at the vertical middle: at a height of 80px with a
                // 40px icon, the icon spans 0 to 40.
                int iconTop = (int) (height / 2f - size);
                model.icon.setBounds(iconLeft, iconTop, iconLeft + size, iconTop + size);
                model.icon.draw(canvas);
                // With an icon filling the upper half, the title is centred at three-quarters of
                // the height instead of at the middle.
                textCenter = height * 0.75f;
            }
            if (model.title != null) {
                textPaint.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                // Ascent is negative, so subtracting half of ascent plus descent centres the
                // glyphs vertically on textCenter.
                canvas.drawText(model.title, cx, textCenter - (fm.ascent + fm.descent) / 2f, textPaint);
                if (model.badge > 0) {
                    float textRight = cx + textPaint.measureText(model.title) / 2f;
                    float r = 7 * density;
                    // The badge circle sits half a text size above the title's centre, with its
                    // left edge touching the title's right end, so its centre is textRight + r.
                    float by = textCenter - textPaint.getTextSize() / 2f;
                    badgePaint.setColor(0xFFF5222D);
                    canvas.drawCircle(textRight + r, by, r, badgePaint);
                    badgePaint.setColor(Color.WHITE);
                    Paint.FontMetrics bfm = badgePaint.getFontMetrics();
                    canvas.drawText(String.valueOf(model.badge), textRight + r,
                            by - (bfm.ascent + bfm.descent) / 2f, badgePaint);
                }
            }
            if (selected) {
                fillPaint.setColor(0xFF222222);
                // The underline spans half the tab's width, centred on the tab, and is 2dp tall
                // along the bottom edge.
                canvas.drawRect(cx - tabWidth / 4f, height - 2 * density, cx + tabWidth / 4f, height, fillPaint);
            }
        }
    }
}
