package com.ss.android.uilib.base.page;

/**
 * An activity that starts pages.
 */
public interface ActivityLauncher extends PageLauncher {
}
