package com.ss.android.application.article.detail;

/**
 * The page that owns a DetailStateController.
 */
public interface DetailStateHost {
}
