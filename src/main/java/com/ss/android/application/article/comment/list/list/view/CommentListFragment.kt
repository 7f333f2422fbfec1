/*
 * A concrete comment list that inflates its own layout and hands its RecyclerView and impression
 * container to AbsCommentListFragment through overridden getters.
 */
package com.ss.android.application.article.comment.list.list.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.ImpressionFrameLayout
import com.bytedance.article.common.impression.ImpressionView
import com.ss.android.article.pagenewark.R

class CommentListFragment: AbsCommentListFragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var commentArea: ImpressionFrameLayout

    override
    protected fun getRecyclerView(): RecyclerView {
        return recyclerView
    }

    override
    protected fun getImpressionProvider(): ImpressionView {
        return commentArea
    }

    /**
     * Reports an empty enter-from value for this list.
     */
    override fun getEnterFrom(): String {
        return ""
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_comment_list, container, false)
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views are looked up before super.onViewCreated, so the lateinit fields are set before
        // the base class can call the getters.
        initList(view)
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initList(view: View) {
        // The RecyclerView id comes from com.ss.android.R, while comment_area comes from the app's
        // R.
        recyclerView = view.findViewById(com.ss.android.R.id.recyclerView)
        commentArea = view.findViewById(R.id.comment_area)
    }
}
