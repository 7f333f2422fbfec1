package com.ss.android.application.article.myposts.event;

/** The post action dialog's refresh request (a RefreshEvent). */
public class MyPostsEvent extends RefreshEvent {
}
