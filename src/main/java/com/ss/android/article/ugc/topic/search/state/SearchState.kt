/*
 * Sealed root of the search states, so a when over them can be exhaustive.
 */
package com.ss.android.article.ugc.topic.search.state

sealed class SearchState
