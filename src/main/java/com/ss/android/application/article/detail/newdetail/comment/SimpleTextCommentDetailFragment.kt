/*
 * Shows a comment's detail as plain text. The fragment inflates its simple layout only when the
 * comment has text, tags the event params with the write position, and clears its own view cache
 * when the view is destroyed.
 */
package com.ss.android.application.article.detail.newdetail.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ss.android.article.pagenewark.R
import com.ss.android.utils.kit.string.StringUtils

open class SimpleTextCommentDetailFragment : com.ss.android.application.article.comment.list.detail.view.CommentDetailFragment2() {
    private var viewCache3: HashMap<Any, Any>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): android.view.View? {
        if (StringUtils.isEmpty(getComment().text)) {
            // When the comment text is empty, returning null leaves the fragment with no view.
            return null
        }
        eventParams?.putString("comment_write_position" ,"topic_comment_detail")
        return inflater.inflate(R.layout.simple_text_comment_detail_fragment, container, false)
    }

    override fun clearViewCache() {
        viewCache3?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
