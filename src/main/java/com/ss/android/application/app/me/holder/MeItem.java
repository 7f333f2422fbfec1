/*
 * Describes one row of the Me tab: title and subtitle resource ids, an icon given as a drawable or
 * a drawable id, and display fields such as label, count, highlight, enabled flag and tag. The two
 * static fields hold expand items that all code shares; MeExpandViewHolder writes a scroll
 * position to them.
 */
package com.ss.android.application.app.me.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class MeItem {
    public final int titleRes;

    protected final int iconRes;
    public final int subtitleRes;
    protected Drawable icon;
    public boolean highlighted;
    public String label;
    public int count;
    public boolean enabled = true;
    public String tag;

    public static MeExpandItem primaryItem;
    public static MeExpandItem secondaryItem;

    /**
     * The icon is left null, so resolveIcon loads it from iconRes on each call.
     */
    public MeItem(int iconRes, int titleRes, int subtitleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.icon = null;
    }

    /**
     * iconRes is 0 here, so resolveIcon returns the given drawable or null.
     */
    public MeItem(Drawable icon, int titleRes, int subtitleRes, String subtitle) {
        this.iconRes = 0;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.icon = icon;
        this.label = subtitle;
    }

    /**
     * Same as the four-argument form, but also stores styleTag in tag and keeps count.
     */
    public MeItem(Drawable icon, int titleRes, int subtitleRes, String subtitle, String styleTag, int count) {
        this.iconRes = 0;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.icon = icon;
        this.label = subtitle;
        this.count = count;
        this.tag = styleTag;
    }

    public Drawable resolveIcon(Context context) {
        if (icon != null) {
            return icon;
        }

        // iconRes is a drawable id, and 0 or below means no icon. Context.getDrawable
        // needs Lollipop, so older versions use Resources.getDrawable.
        if (iconRes > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return context.getDrawable(iconRes);
            } else {
                return context.getResources().getDrawable(iconRes);
            }
        }

        return null;
    }
}
