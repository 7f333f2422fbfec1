package com.ss.android.application.article.ad.view.videoend;

/**
 * Define control methods for the video end container
 */
public interface VideoEndControl {

    // Set the countdown number to be displayed
    void onCountdownTick(long second);

    // Set if the close icon is visible and if the close icon with number is visible
    void setCloseVisible(boolean visible);
}
