package com.ss.android.application.app.mainpage;

/**
 * The GIF tab, page id 4.
 */
public class GifTab extends DefaultAddTab {
    public GifTab() {
        super(4, "Gif", "gif");
    }
}
