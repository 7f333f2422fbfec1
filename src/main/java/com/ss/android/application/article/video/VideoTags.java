package com.ss.android.application.article.video;

/** The log tag of video playback. */
public class VideoTags {
    public static final String TAG = "Video";
}
