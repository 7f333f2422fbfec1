/*
 * Operations a search screen exposes: run a query with a source, manage history, read the input.
 */
package com.ss.android.application.app.search.view;

public interface SearchInputView {
    void setQueryAndSearch(String query, String source);
    void onSearchDismissed();
    void saveHistory(String query);
    void clearHistory();
    String getQueryText();
}
