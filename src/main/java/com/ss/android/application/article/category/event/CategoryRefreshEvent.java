package com.ss.android.application.article.category.event;

/** Posted when a category feed has been refreshed. */
public class CategoryRefreshEvent {
}
