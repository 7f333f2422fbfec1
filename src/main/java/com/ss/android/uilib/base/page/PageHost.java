package com.ss.android.uilib.base.page;

/**
 * A page (activity or fragment) that others check before touching it.
 */
public interface PageHost {
    /** True while the page is resumed. */
    boolean isActive();

    /** True while the page's views exist and may be touched. */
    boolean isViewValid();
}
