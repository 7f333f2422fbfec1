/*
 * Shows the detail page for one host comment passed in the arguments under HOST_COMMENT. onCreate
 * reads it, removes the fragment when it is missing, and posts it on the EventBus; onDestroy posts
 * it again in a different holder. Views are bound before the base class's onViewCreated and
 * listeners after it, and a comment with no replies opens a write dialog after 500 ms. bindData
 * closes the page on an empty list or takes a new host and title from the first main-comment item.
 * Closing runs through the root view's drag: the close button and dismiss start it, and
 * onDragClosed removes the fragment.
 */
package com.ss.android.application.article.comment.list.detail.view

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.article.ArticleUtils
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentListConfig
import com.ss.android.application.article.comment.CommentListConfig.CommentListConfigProvider
import com.ss.android.application.article.comment.updateMediaIcons
import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.detail.CommentDetailHelper
import com.ss.android.application.article.comment.list.item.CommentListItem
import com.ss.android.application.article.comment.list.item.CommentListMainCommentItem
import com.ss.android.application.article.comment.compose.view.WriteCommentDialog
import com.ss.android.application.article.detail.newdetail.comment.SimpleTextWriteCommentDialog
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentRootView
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentRootView.CommentDragListener
import com.ss.android.article.pagenewark.R
import org.greenrobot.eventbus.EventBus

open class CommentDetailFragment2 : CommentDetailBaseFragment(), CommentListConfigProvider, CommentDragListener {

    companion object {
        const val HOST_COMMENT = "host_comment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null both when the argument is absent and when it is not a Comment,
        // and both cases take the removal path.
        val host = arguments?.getParcelable<Parcelable>(HOST_COMMENT) as? Comment
        if (host == null) {
            // The removal is only committed here, so onCreateView can still run afterwards; that
            // is why it checks hostComment for null.
            fragmentManager?.beginTransaction()?.remove(this)?.commit()
            return
        }
        hostComment = host
        // onDestroy later posts a CommentHolder for the same comment, so the two events bracket
        // this page's life.
        EventBus.getDefault().post(CommentDetailHelper.HostCommentHolder(host))
    }

    private lateinit var recyclerView: RecyclerView
    private var displayType: CommentListDisplayType? = null
    /**
     * Set in onCreate and replaced in bindData by the first main-comment item; it stays null only
     * when onCreate removed the fragment.
     */
    private var hostComment: Comment? = null
    private lateinit var rootView: CommentRootView
    private lateinit var commentBarView: View
    private var pictureButton: View? = null
    private var gifButton: View? = null
    private var titleText: TextView? = null
    private lateinit var closeButton: View

    override fun getRecyclerView(): RecyclerView {
        return recyclerView
    }

    open fun setDisplayType(displayType: CommentListDisplayType?) {
        this.displayType = displayType
    }

    override fun getDisplayType(): CommentListDisplayType? {
        return displayType
    }

    /**
     * Falls back to an empty Comment so that callers such as getConfig never receive null.
     */
    override fun getComment(): Comment {
        return hostComment ?: Comment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (hostComment == null) {
            // The Fragment has been removed at onCreate
            return null
        }
        val view = inflater.inflate(R.layout.fragment_comment_detail, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before the base class so that the lateinit fields are assigned before anything
        // there reads them; reading an unassigned lateinit field throws.
        bindViews(view)
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        // onCreateView returned no view when hostComment was null, so this method is reached only
        // with it set.
        val comment = hostComment!!
        if (comment.replyCount == 0) {
            view.postDelayed({
                // The delayed dialog is skipped if the fragment has left or its state is saved,
                // since committing a fragment after state is saved throws.
                if (isAdded && !isStateSaved()) {
                    when (getDisplayType()) {
                        // NORMAL display gets the simple text dialog; any other type, including
                        // null, gets WriteCommentDialog tagged "auto".
                        CommentListDisplayType.NORMAL -> { SimpleTextWriteCommentDialog().showWithComment(childFragmentManager, "topic_comment_detail", hostComment) }
                        else -> { WriteCommentDialog().showWithComment(childFragmentManager, "auto", hostComment) }
                    }
                }

            }, 500)
        }
    }

    private fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.comment_list)
        rootView = view.findViewById(R.id.root)
        commentBarView = view.findViewById(R.id.edit_comment_view)
        pictureButton = commentBarView.findViewById(R.id.comment_bar_picture)
        gifButton = commentBarView.findViewById(R.id.comment_bar_gif)
        titleText = view.findViewById(R.id.title_text)
        closeButton = view.findViewById(R.id.btn_close)
    }

    private fun bindListeners() {
        rootView.setOnDragListener(this)

        closeButton!!.setOnClickListener {
            pressCloseButton()
        }

        updateTitle()

        commentBarView!!.setOnClickListener {
            when (getDisplayType()) {
                CommentListDisplayType.NORMAL -> { SimpleTextWriteCommentDialog().showWithComment(childFragmentManager, "topic_comment_detail", hostComment) }
                else -> { WriteCommentDialog().showWithComment(childFragmentManager, "bottom_bar", hostComment) }
            }
        }
        // The picture and gif buttons always open WriteCommentDialog, whatever the display type,
        // unlike a tap on the bar itself.
        pictureButton?.setOnClickListener {
            WriteCommentDialog().showWithComment(childFragmentManager, "bottom_bar", hostComment, 1)
        }
        gifButton?.setOnClickListener {
            WriteCommentDialog().showWithComment(childFragmentManager, "bottom_bar", hostComment, 2)
        }

        commentBarView.updateMediaIcons()
    }

    /**
     * A fragment removed in onCreate has no host and posts nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        val commentHolder = hostComment
        if (commentHolder != null) {
            EventBus.getDefault().post(CommentDetailHelper.CommentHolder(commentHolder))
        }
    }

    private fun updateTitle() {
        // Returns quietly when the layout has no title_text. With replyCount 3, the plural form
        // for 3 is chosen and filled with formatCount's text for 3.
        val textView = titleText ?: return
        val replyCount = hostComment!!.replyCount
        textView.text = resources.getQuantityString(
            R.plurals.replies_with_param,
            replyCount,
            ArticleUtils.formatCount(context, replyCount.toLong())
        )
    }

    override fun canStartDrag(view: View?): Boolean {
        if (!isAdded) {
            return false
        }
        // A drag may start only while the fragment is attached, the liked-user list is hidden and
        // canScrollUp is false, so a gesture over a scrolled list moves the list instead.
        return !commentLikedUserListLauncher.isShowing() && !canScrollUp()
    }

    override fun onDragClosed(view: View?) {
        // commitAllowingStateLoss lets the removal go through even when the drag ends after state
        // was saved.
        fragmentManager?.beginTransaction()?.setTransition(androidx.fragment.app.FragmentTransaction.TRANSIT_NONE)?.remove(
            this
        )?.commitAllowingStateLoss()
    }

    override fun getConfig(): CommentListConfig {
        // The comment is captured when getConfig is called, so a host replaced later in bindData
        // is not seen by this config, while the display type is read again on each call and
        // defaults to BUBBLE.
        val comment = getComment()
        return object : CommentListConfig {
            override fun getDisplayType(): CommentListDisplayType {
                return this@CommentDetailFragment2.getDisplayType() ?: CommentListDisplayType.BUBBLE
            }

            override fun getMinId(): Long {
                return comment.groupId
            }

            override fun getMaxId(): Long {
                return comment.itemId
            }

            override fun getPageSize(): Int {
                return comment.aggrType
            }
        }
    }

    // Closes one level, as the close button does.
    fun dismiss() = pressCloseButton()

    open fun pressCloseButton() {
        // The liked-user list is closed first; only when it is hidden does the root view start the
        // drag that closes the page.
        if (commentLikedUserListLauncher.isShowing()) {
            commentLikedUserListLauncher.dismissLikedUserList()
        } else {
            rootView!!.startDrag()
        }
    }

    override fun bindData(data: Collection<CommentListItem>, index: Int) {
        // Detached fragments ignore updates. An empty collection closes the page, or only hides
        // the liked-user list if it is showing.
        if (!isAdded) {
            return
        }
        if (data.isEmpty()) {
            pressCloseButton()
        } else {
            super.bindData(data, index)
            if (data.isNotEmpty()) {
                val headComment = data.first()
                // For example, a first item that is a main comment with replyCount 5 replaces
                // hostComment and sets the title from 5.
                if (headComment is CommentListMainCommentItem) {
                    hostComment = headComment.comment
                    updateTitle()
                }
            }
        }
    }

    override fun getEnterFrom(): String {
        return ""
    }
}
