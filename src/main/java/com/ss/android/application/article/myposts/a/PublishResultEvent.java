package com.ss.android.application.article.myposts.a;

import com.ss.android.application.article.myposts.event.DeleteActionEvent;

/** The server's answer to hiding a post: the end of its removal (a DeleteActionEvent). */
public class PublishResultEvent extends DeleteActionEvent {
}
