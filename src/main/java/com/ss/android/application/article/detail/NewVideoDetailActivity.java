package com.ss.android.application.article.detail;

/**
 * The detail page for video articles: the same page as NewDetailActivity, under its own class so
 * that video details have their own activity entry.
 */
public class NewVideoDetailActivity extends NewDetailActivity {
}
