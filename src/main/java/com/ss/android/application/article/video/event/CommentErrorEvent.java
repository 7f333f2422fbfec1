package com.ss.android.application.article.video.event;

/** Posted when the comment panel of a video could not be opened. */
public class CommentErrorEvent {
}
