/*
 * Search state with no results to show; it carries no data.
 */
package com.ss.android.article.ugc.topic.search.state

class Empty : SearchState()
