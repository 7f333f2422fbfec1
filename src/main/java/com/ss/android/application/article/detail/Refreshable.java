/*
 * Single-method interface for an object that can reload its content on demand.
 */
package com.ss.android.application.article.detail;

public interface Refreshable {
    void refresh();
}
