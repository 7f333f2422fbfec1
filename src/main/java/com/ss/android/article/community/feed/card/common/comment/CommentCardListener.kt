/*
 * Receives a comment card's taps on its dig control and on the card itself.
 */
package com.ss.android.article.community.feed.card.common.comment

import android.view.View

interface CommentCardListener {
    fun onDigClick(v: View)

    fun onCardClick(v: View)
}
