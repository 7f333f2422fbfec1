package com.ss.android.application.app.mainpage;

/**
 * A screen whose current video can go on playing after a dialog over it closes.
 */
public interface VideoContinueHost {

    void setVideoContinue(boolean videoContinue);
}
