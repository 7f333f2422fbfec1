package com.ss.android.application.article.video.event;

/** Posted when a comment page shown inside another screen is dismissed. */
public class CommentDismissEvent {
}
