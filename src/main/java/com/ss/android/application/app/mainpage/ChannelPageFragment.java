package com.ss.android.application.app.mainpage;

/**
 * A channel page inside a main page's pager that can be asked to refresh. what is the main page's
 * message code (13 refresh channel, 15 back key).
 */
public interface ChannelPageFragment {

    void requestRefresh(boolean arg1, int what);
}
