/*
 * Contract for views that render a CellRef and report taps to a CommentCardListener.
 */
package com.ss.android.article.community.feed.card.common.comment

import com.ss.android.application.article.article.CellRef

interface CommentCardView {
    fun bindData(cellRef: CellRef?)

    fun setListener(listener: CommentCardListener?)
}
