/*
 * Search state for a search in progress; it carries no data.
 */
package com.ss.android.article.ugc.topic.search.state

class Loading : SearchState()
