package com.ss.android.application.article.detail.layout;

/**
 * Sizes of the detail page's layout in pixels, shared by every detail page: the header image's
 * width (headerLeftPadding) and height (headerTopPadding), the width of an ad and of the content.
 * The detail fragment writes them each time it creates its view.
 */
public class DetailLayoutConfig {
    public static int headerLeftPadding;
    public static int headerTopPadding;
    public static int adWidth;
    public static int contentWidth;
}
