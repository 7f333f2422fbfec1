package com.ss.android.application.app.me.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Row model for the Me tab. primaryItem and secondaryItem are static and shared by all items.
 * MeExpandViewHolder writes scroll positions into them.
 */
public class MeItem {
    protected final int titleRes;

    public final int iconRes;
    public final int subtitleRes;
    protected Drawable icon;
    public boolean highlighted;
    public String label;
    public int count;
    public boolean enabled = true;
    public String tag;

    public static MeExpandItem primaryItem;
    public static MeExpandItem secondaryItem;

    public MeItem(int titleRes, int iconRes, int subtitleRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.subtitleRes = subtitleRes;
        this.icon = null;
    }

    /**
     * titleRes is 0 here, so resolveIcon returns the given drawable or null.
     */
    public MeItem(Drawable icon, int iconRes, int subtitleRes, String subtitle) {
        this.titleRes = 0;
        this.iconRes = iconRes;
        this.subtitleRes = subtitleRes;
        this.icon = icon;
        this.label = subtitle;
    }

    public MeItem(Drawable icon, int iconRes, int subtitleRes, String subtitle, String styleTag, int count) {
        this.titleRes = 0;
        this.iconRes = iconRes;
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

        // titleRes is loaded as a drawable id, and 0 or below means no icon. Context.getDrawable
        // needs Lollipop, so older versions use Resources.getDrawable.
        if (titleRes > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return context.getDrawable(titleRes);
            } else {
                return context.getResources().getDrawable(titleRes);
            }
        }

        return null;
    }
}
