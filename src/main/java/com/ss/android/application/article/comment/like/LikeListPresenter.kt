/*
 * Shows the users who liked a comment. If the host gives a positive container id, a
 * CommentLikeListFragment is swapped into that container. Otherwise the presenter opens a
 * LikeListDialog, which in turn hosts the fragment. The fragment is found later by its tag in the
 * host's fragment manager. Dismissing it removes the fragment with a slide animation and then
 * posts LikeListDismissEvent through EventBus, so a listener such as the dialog can close
 * afterwards.
 */
package com.ss.android.application.article.comment.like

import android.os.Message
import androidx.fragment.app.FragmentManager
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.toCommentItem
import com.ss.android.application.article.comment.like.dialog.LikeListDialog
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentLikeListFragment
import com.ss.android.framework.handler.MessageHandler2
import com.ss.android.media.R
import org.greenrobot.eventbus.EventBus

class LikeListPresenter(private val host: Host) : MessageHandler2.MessageCallback {

    private lateinit var comment: Comment
    private val handler = MessageHandler2(this)

    fun show(comment: Comment) {
        // Without a fragment manager, nothing is shown and comment stays unset.
        host.hostFragmentManager?.let { fm ->
            if (host.hostContainerId > 0) {
                showLikedUserList(fm, host.hostContainerId, comment)
            } else {
                showLikeList(fm, comment, host.isFullscreen)
            }
            // dismissLikedUserList reads this field in its delayed event, so show must have run
            // before then.
            this.comment = comment
        }
    }

    private fun showLikeList(fm: FragmentManager, comment: Comment, fullscreen: Boolean) {
        LikeListDialog().show2(fm, comment, fullscreen)
    }

    /**
     * replace drops whatever the container held, and the tag lets findLikedUserList locate the
     * fragment later.
     */
    private fun showLikedUserList(fm: FragmentManager, containerId: Int, comment: Comment) {
        val fragment = CommentLikeListFragment.newInstance(comment.toCommentItem())
        fm.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right,
                R.anim.slide_in_right, R.anim.slide_out_right)
            .replace(containerId, fragment, TAG_LIKED_LIST)
            .commitAllowingStateLoss()
    }

    private fun findLikedUserList(): CommentLikeListFragment? {
        val fragment = host.hostFragmentManager?.findFragmentByTag(TAG_LIKED_LIST)
        return if (fragment is CommentLikeListFragment) {
            fragment
        } else {
            null
        }
    }

    /**
     * True only while a CommentLikeListFragment with the tag is present in the host's manager.
     */
    fun isShowing(): Boolean {
        return findLikedUserList() != null
    }

    fun dismissLikedUserList() {
        findLikedUserList()?.let { list ->
            host.hostFragmentManager?.beginTransaction()?.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right,
                R.anim.slide_in_right, R.anim.slide_out_right)?.remove(list)?.commitAllowingStateLoss()
            // Notify once the slide-out animation has had time to finish
            handler.postDelayed({ EventBus.getDefault().post(LikeListDismissEvent(comment)) }, 300)
        }
    }

    /**
     * Left empty; the handler is used only for the delayed event post.
     */
    override fun handleMsg(msg: Message?) {

    }

    class LikeListDismissEvent(val comment: Comment)
    class CommentEvent(private val comment: Comment)

    interface Host {
        val hostFragmentManager: FragmentManager?
        val hostContainerId: Int
        val isFullscreen: Boolean
    }

    companion object {
        private const val TAG_LIKED_LIST = "comment_liked_list_fragment_tag"
    }
}
