package com.ss.android.iconfont;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Builds drawables of icon-font glyphs. A glyph is a string resource (the "if_" strings); the
 * colour is a colour resource id or an ARGB value; the size is given in any TypedValue unit, a
 * negative width meaning "as tall as wide".
 * <p>
 * The static build methods read a FontIcon style: android:text (the glyph), android:textColor and
 * android:textSize (also the width and height, unless android:width / android:height are given).
 * The glyphs are drawn with the typeface in assets/iconfont.ttf, or the default one when the app
 * ships none.
 */
public class IconFontBuilder {

    private static final String FONT_ASSET = "iconfont.ttf";
    private static final int DEFAULT_SIZE_DIP = 24;
    private static Typeface typeface;

    /** Sorted by attribute id, as obtainStyledAttributes needs. */
    private static final int[] STYLE_ATTRS = new int[]{
        android.R.attr.textSize,
        android.R.attr.textColor,
        android.R.attr.text,
        android.R.attr.height,
        android.R.attr.width,
    };

    private final Context context;
    private CharSequence glyph;
    private int color = Color.BLACK;
    private int width = -1;
    private int height = -1;

    public IconFontBuilder(Context context) {
        this.context = context;
    }

    public IconFontBuilder setIcon(int stringRes) {
        this.glyph = context.getResources().getText(stringRes);
        return this;
    }

    public IconFontBuilder setText(int stringRes) {
        return setIcon(stringRes);
    }

    public IconFontBuilder setText(CharSequence text) {
        this.glyph = text;
        return this;
    }

    /** A colour resource id, or an ARGB colour when no such resource exists. */
    public IconFontBuilder setColor(int colorResOrValue) {
        this.color = resolveColor(context, colorResOrValue);
        return this;
    }

    /** Width and height in the given unit; a negative width takes the height. */
    public IconFontBuilder setSize(int unit, float width, float height) {
        Resources res = context.getResources();
        int h = Math.round(TypedValue.applyDimension(unit, height, res.getDisplayMetrics()));
        int w = width < 0 ? h : Math.round(TypedValue.applyDimension(unit, width, res.getDisplayMetrics()));
        this.width = w;
        this.height = h;
        return this;
    }

    public Drawable build() {
        int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_DIP,
            context.getResources().getDisplayMetrics()));
        int w = width > 0 ? width : size;
        int h = height > 0 ? height : w;
        IconFontDrawable drawable = new IconFontDrawable(glyph == null ? null : glyph.toString(),
            getTypeface(context), color, w, h);
        drawable.setBounds(0, 0, w, h);
        return drawable;
    }

    // Short names used by some callers: a(icon), c(color), a(unit, width, height), a() builds.

    public IconFontBuilder a(int stringRes) {
        return setIcon(stringRes);
    }

    public IconFontBuilder c(int colorResOrValue) {
        return setColor(colorResOrValue);
    }

    public IconFontBuilder a(int unit, float width, float height) {
        return setSize(unit, width, height);
    }

    public Drawable a() {
        return build();
    }

    /** The drawable a FontIcon style describes. */
    public static Drawable build(Context context, int styleRes) {
        TypedArray a = context.obtainStyledAttributes(styleRes, STYLE_ATTRS);
        try {
            IconFontBuilder builder = new IconFontBuilder(context);
            int textSize = a.getDimensionPixelSize(0, -1);
            builder.color = a.getColor(1, Color.BLACK);
            builder.glyph = a.getText(2);
            int h = a.getDimensionPixelSize(3, textSize);
            int w = a.getDimensionPixelSize(4, textSize);
            builder.width = w;
            builder.height = h > 0 ? h : w;
            return builder.build();
        } finally {
            a.recycle();
        }
    }

    /** The drawable of a FontIcon style, drawn at the given size in pixels. */
    public static Drawable getSizedDrawable(Context context, int styleRes, int width, int height) {
        TypedArray a = context.obtainStyledAttributes(styleRes, STYLE_ATTRS);
        try {
            IconFontBuilder builder = new IconFontBuilder(context);
            builder.color = a.getColor(1, Color.BLACK);
            builder.glyph = a.getText(2);
            builder.width = width;
            builder.height = height;
            return builder.build();
        } finally {
            a.recycle();
        }
    }

    public static Drawable create(Context context, int styleRes) {
        return build(context, styleRes);
    }

    public static Drawable createDrawable(Context context, int styleRes) {
        return build(context, styleRes);
    }

    public static Drawable getDrawable(Context context, int styleRes) {
        return build(context, styleRes);
    }

    public static Drawable buildDrawable(Context context, int styleRes) {
        return build(context, styleRes);
    }

    public static Drawable createIcon(Context context, int styleRes) {
        return build(context, styleRes);
    }

    /** The icon typeface, loaded once; the default typeface when the app has no icon font. */
    public static synchronized Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_ASSET);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }

    static int resolveColor(Context context, int colorResOrValue) {
        try {
            return context.getResources().getColor(colorResOrValue);
        } catch (Resources.NotFoundException e) {
            return colorResOrValue;
        }
    }
}
