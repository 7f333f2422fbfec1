package com.ss.android.application.article.category.event;

/** Posted when the user's categories changed (gender, language or interests), so the category list is fetched again. */
public class CategoryChangeEvent {
}
