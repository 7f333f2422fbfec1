/*
 * Builds the app's icon-font drawables, each from a fresh IconFontBuilder chain that receives a
 * glyph string resource, a colour, TypedValue.COMPLEX_UNIT_DIP with a second value and a size, and
 * returns the chain's last result. Base factories take colour and size from the caller; wrappers
 * fix them for common spots and pass colour resource ids such as R.color.c3. Three factories join
 * two drawables into a StateListDrawable keyed by the checked or selected state.
 */
package com.ss.android.application.app.icon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;

import androidx.annotation.StringRes;

import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.media.R;

public class IconDrawables {
    /**
     * Generic form of the factories below: any glyph, with the second value fixed at -1 as in most
     * of them; the size goes with COMPLEX_UNIT_DIP, so callers give dip, not pixels.
     */
    public static Drawable iconWithColorAndSize(Context context, @StringRes int icon, int color, int size) {
        return  new IconFontBuilder(context).a(icon)
                .c(color)
                .a(TypedValue.COMPLEX_UNIT_DIP, -1, size).a();
    }

    /**
     * The if_more glyph; commonIcon and whiteIcon use it at 16 dip, the toolbar and getMoreIcon
     * helpers at 18, differing otherwise only in colour.
     */
    public static Drawable moreIcon(Context context, int color, int size) {
        return new IconFontBuilder(context).a(R.string.if_more)
            .a(TypedValue.COMPLEX_UNIT_DIP, -1, size)
            .c(color)
            .a()
        ;
    }

    public static Drawable commonIcon(Context context) {
        return moreIcon(context, R.color.common_s6, 16);
    }

    public static Drawable whiteIcon(Context context) {
        return moreIcon(context, com.ss.milevik.image.R.color.white, 16);
    }

    /**
     * The if_close glyph; smallCloseIcon and smallWhiteCloseIcon pass 14, getCloseIcon and
     * getCloseIconLight pass 18, each in c1 or white.
     */
    public static Drawable closeIcon(Context context, int color, int size) {
        return new IconFontBuilder(context).a(R.string.if_close)
            .a(TypedValue.COMPLEX_UNIT_DIP, -1, size)
            .c(color)
            .a();
    }

    public static Drawable smallCloseIcon(Context context) {
        return closeIcon(context, R.color.c1, 14);
    }

    public static Drawable smallWhiteCloseIcon(Context context) {
        return closeIcon(context, com.ss.milevik.image.R.color.white, 14);
    }

    /**
     * Takes a float size, unlike the int-sized factories, so fractional dip values pass through;
     * blackIcon is its only caller here.
     */
    public static Drawable addIcon(Context context, int color, float size) {
        return new IconFontBuilder(context).a(R.string.if_add)
                .a(TypedValue.COMPLEX_UNIT_DIP, -1, size)
                .c(color)
                .a();
    }

    /**
     * Returns the if_add glyph in R.color.black at 15 dip.
     */
    public static Drawable blackIcon(Context context) {
        return addIcon(context, R.color.black, 15);
    }

    /**
     * This glyph id comes from com.ss.android.iconfont.R rather than the media module's R used
     * elsewhere; searchIconDefault passes c1 at 18, smallSearchIcon c3 at 14.
     */
    public static Drawable searchIcon(Context context, int color, float size) {
        return new IconFontBuilder(context).a(com.ss.android.iconfont.R.string.if_search)
            .a(TypedValue.COMPLEX_UNIT_DIP, -1, size)
            .c(color)
            .a();
    }

    public static Drawable searchIconDefault(Context context) {
        return searchIcon(context, R.color.c1, 18);
    }

    public static Drawable smallSearchIcon(Context context) {
        return searchIcon(context, R.color.c3, 14);
    }

    public static Drawable commentIcon(Context context, int color, float size) {
        return new IconFontBuilder(context).a(R.string.if_comment)
                .a(TypedValue.COMPLEX_UNIT_DIP, -1, size)
                .c(color)
                .a();
    }

    public static Drawable commentToggleIcon(Context context) {
        // A StateListDrawable uses the first entry whose state set matches, so the checked entry
        // must be added before the empty set, which matches any state; in the other order the
        // active drawable would never show.
        StateListDrawable drawable = new StateListDrawable();
        // Context.getDrawable(int) exists only from API 21; older devices load the same resource
        // through Resources.getDrawable(int).
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.addState(
                    new int[]{android.R.attr.state_checked}, context.getDrawable(com.ss.android.article.pagenewark.R.drawable.ic_comment_toolbar_active));
        } else {
            drawable.addState(
                    new int[]{android.R.attr.state_checked}, context.getResources().getDrawable(com.ss.android.article.pagenewark.R.drawable.ic_comment_toolbar_active));

        }
        // Unchecked fallback: the comment glyph from the font in c3 at 18 dip, while the checked
        // state uses a drawable resource.
        drawable.addState(new int[]{}, commentIcon(context, R.color.c3, 18));
        return drawable;
    }

    public static Drawable whiteCommentToggleIcon(Context context) {
        // Same as commentToggleIcon except the unchecked glyph is white.
        StateListDrawable drawable = new StateListDrawable();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.addState(
                    new int[]{android.R.attr.state_checked}, context.getDrawable(com.ss.android.article.pagenewark.R.drawable.ic_comment_toolbar_active));
        } else {
            drawable.addState(
                    new int[]{android.R.attr.state_checked}, context.getResources().getDrawable(com.ss.android.article.pagenewark.R.drawable.ic_comment_toolbar_active));

        }
        drawable.addState(new int[]{}, commentIcon(context, com.ss.milevik.image.R.color.white, 18));
        return drawable;
    }

    /**
     * Unlike most factories here, the value passed after the dip unit is the caller's dimenY
     * instead of -1; feedAdDownloadIcon passes 13 for it and 14 as the size.
     */
    public static Drawable adDownloadIcon(Context context, int color, int dimenY, int size) {
        return new IconFontBuilder(context).a(R.string.if_ad_download)
            .c(color)
            .a(TypedValue.COMPLEX_UNIT_DIP, dimenY, size).a();
    }

    /**
     * The video page's save-video icon: a check once the video is in the library, else a down
     * arrow; 20 dip, as the save icons of the video list.
     */
    public static Drawable downloadIcon(Context context, boolean inLibrary, int color) {
        return new IconFontBuilder(context).a(inLibrary ? R.string.if_saved_video : R.string.if_save_video)
            .c(color)
            .a(TypedValue.COMPLEX_UNIT_DIP, -1, 20).a();
    }

    public static Drawable feedAdDownloadIcon(Context context) {
        return adDownloadIcon(context, com.ss.android.article.pagenewark.R.color.feed_info_ad_icon, 13, 14);
    }

    /**
     * Takes dimenY like adDownloadIcon; feedViewNumberIcon passes 16 for it and 11 as the size, in
     * the same feed_info_ad_icon colour.
     */
    public static Drawable viewNumberIcon(Context context, int color, int dimenY, int size) {
        return new IconFontBuilder(context).a(R.string.if_view_number)
                .c(color)
                .a(TypedValue.COMPLEX_UNIT_DIP, dimenY, size).a();
    }

    public static Drawable feedViewNumberIcon(Context context) {
        return viewNumberIcon(context, com.ss.android.article.pagenewark.R.color.feed_info_ad_icon, 16, 11);
    }

    public static Drawable shareIcon(Context context, int color, int size) {
        return new IconFontBuilder(context).a(R.string.if_share)
                .c(color)
                .a(TypedValue.COMPLEX_UNIT_DIP, -1, size).a();
    }

    public static Drawable defaultShareIcon(Context context) {
        return shareIcon(context, R.color.c3, 18);
    }

    public static Drawable copyLinkIcon(Context context, int color, int size) {
        return new IconFontBuilder(context).a(R.string.if_copylink)
            .c(color)
            .a(TypedValue.COMPLEX_UNIT_DIP, -1, size).a();
    }

    public static Drawable reportIcon(Context context, int color, int size) {
        return new IconFontBuilder(context).a(R.string.if_report)
            .c(color)
            .a(TypedValue.COMPLEX_UNIT_DIP, -1, size).a();
    }

    /**
     * Only the colour comes from the caller: selected picks if_checkon, otherwise if_checkbox_off,
     * and the size is fixed at the float 20.4 dip.
     */
    public static Drawable checkIcon(Context context, boolean selected, int color) {
        return new IconFontBuilder(context).a(selected ? R.string.if_checkon : R.string.if_checkbox_off)
                .a(TypedValue.COMPLEX_UNIT_DIP, -1, 20.4F)
                .c(color)
                .a();
    }

    public static Drawable deleteIcon(Context context, int color, int size) {
        return new IconFontBuilder(context).a(R.string.if_delete)
                .c(color)
                .a(TypedValue.COMPLEX_UNIT_DIP, -1, size).a();
    }

    public static Drawable bottomTabIcon(Context context, int resId) {
        // Two drawables are built from the same glyph at 20 dip, one in bottom_tab_selected and
        // one in bottom_tab_normal; the selected entry goes first, since the empty state set added
        // last matches any state and would hide it otherwise.
        StateListDrawable selectors = new StateListDrawable();

        Drawable selectedIcon = new IconFontBuilder(context).a(resId)
                .c(com.ss.android.article.pagenewark.R.color.bottom_tab_selected)
                .a(TypedValue.COMPLEX_UNIT_DIP, -1, 20)
                .a();

        Drawable defaultIcon = new IconFontBuilder(context).a(resId)
                .c(com.ss.android.article.pagenewark.R.color.bottom_tab_normal)
                .a(TypedValue.COMPLEX_UNIT_DIP, -1, 20)
                .a();

        selectors.addState(new int[] {android.R.attr.state_selected}, selectedIcon);
        selectors.addState(new int[] {}, defaultIcon);
        return selectors;
    }

    /**
     * Copy-link uses 22 dip, while the report and delete defaults below use 18, all in c3.
     */
    public static Drawable defaultCopyLinkIcon(Context context) {
        return copyLinkIcon(context, R.color.c3, 22);
    }

    public static Drawable defaultReportIcon(Context context) {
        return reportIcon(context, R.color.c3, 18);
    }

    public static Drawable defaultDeleteIcon(Context context) {
        return deleteIcon(context, R.color.c3, 18);
    }

    /**
     * A bottom tab glyph that changes colour when selected.
     */
    public static Drawable create(Context context, @StringRes int icon) {
        return bottomTabIcon(context, icon);
    }

    /** The toolbar's more icon for a light (transparent, over dark content) toolbar. */
    public static Drawable createLightDrawable(Context context) {
        // Gives the same white more glyph at 18 as getMoreIconLight; whiteIcon differs by using
        // 16.
        return moreIcon(context, com.ss.milevik.image.R.color.white, 18);
    }

    /** The toolbar's more icon for the dark-on-light toolbar. */
    public static Drawable createDarkDrawable(Context context) {
        return moreIcon(context, R.color.c3, 18);
    }

    /**
     * The 18-dip counterpart of smallCloseIcon, in the same c1 colour.
     */
    public static Drawable getCloseIcon(Context context) {
        return closeIcon(context, R.color.c1, 18);
    }

    public static Drawable getCloseIconLight(Context context) {
        return closeIcon(context, com.ss.milevik.image.R.color.white, 18);
    }

    public static Drawable getMoreIcon(Context context) {
        return moreIcon(context, R.color.c1, 18);
    }

    public static Drawable getMoreIconLight(Context context) {
        return moreIcon(context, com.ss.milevik.image.R.color.white, 18);
    }

    /**
     * The get helpers from here down only forward to the default wrappers, so changing a default
     * also changes them.
     */
    public static Drawable getCopyIcon(Context context) {
        return defaultCopyLinkIcon(context);
    }

    public static Drawable getDeleteIcon(Context context) {
        return defaultDeleteIcon(context);
    }

    public static Drawable getReportIcon(Context context) {
        return defaultReportIcon(context);
    }

    /**
     * Returns the share glyph in c3 at 18 dip through defaultShareIcon.
     */
    public static Drawable getRepostDrawable(Context context) {
        return defaultShareIcon(context);
    }
}
