/*
 * Search state holding the exception from a failed search, kept private.
 */
package com.ss.android.article.ugc.topic.search.state

class Failure(private val error: Exception) : SearchState()
