package com.ss.android.application.article.video.event;

/** Posted when the back button on a video's fullscreen title bar is pressed. */
public class VideoBackEvent {
}
