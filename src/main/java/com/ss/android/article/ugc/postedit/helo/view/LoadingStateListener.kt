package com.ss.android.article.ugc.postedit.helo.view

import com.ss.android.article.ugc.postedit.helo.PostEditEvent

/**
 * The post page's side of a loading step: told when one starts and when it is done, and asked
 * whether it is ready for the next user action.
 */
interface LoadingStateListener {
    fun onLoadingEvent(loadingState: PostEditEvent)

    fun onLoadingEventDone(loadingState: PostEditEvent)

    val isReady: Boolean
}
