/*
 * Opens the detail view of a comment either as a fragment placed in a host-supplied container or
 * as a dialog fragment, chosen by the host's container id. The host supplies the fragment manager,
 * container id, dialog flag and display type. show picks one of the two paths, and isShowing and
 * dismiss find the detail again through findDetailFragment, which follows the same branch. On the
 * dialog path only a weak reference to the dialog is kept, so the lookup can yield null once that
 * dialog is no longer reachable elsewhere.
 */
package com.ss.android.application.article.comment.list.detail

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.detail.view.CommentDetailDialogFragment
import com.ss.android.application.article.comment.list.detail.view.CommentDetailFragment2
import com.ss.android.application.article.detail.newdetail.comment.SimpleTextCommentDetailFragment
import com.ss.android.media.R
import java.lang.ref.WeakReference

class CommentDetailHelper(private val host: CommentDetailHost) {

    interface CommentDetailHost {

        fun getDetailFragmentManager(): FragmentManager?

        // a value <= 0 shows the detail as a dialog instead of inside a container
        val containerId: Int
            get() = 0

        fun isDialogMode(): Boolean = false

        fun getDisplayType(): CommentListDisplayType?
    }

    class HostCommentHolder(val hostComment: Comment)

    class CommentHolder(val hostComment: Comment)

    companion object

    /**
     * Set only on the dialog path. It is weak so that the helper alone does not keep the dialog
     * reachable.
     */
    private var detailFragmentRef: WeakReference<CommentDetailDialogFragment>? = null

    fun isShowing(): Boolean {
        return findDetailFragment() != null
    }

    fun show(hostComment: Comment) {
        // The host must return a non-null manager here; a null one throws.
        val fragmentMgr = host.getDetailFragmentManager()!!
        val containerId = host.containerId
        // A positive id, such as a real view id, takes the in-container path. The interface
        // default of 0, or any negative value, opens a dialog instead.
        if (containerId > 0) {
            showDetailFragment(hostComment, fragmentMgr, containerId)
        } else {
            val commentDetailDialogFragment = CommentDetailDialogFragment()
            // A null display type falls back to BUBBLE, the same fallback the in-container path
            // uses.
            commentDetailDialogFragment.setDisplayType(host.getDisplayType() ?: CommentListDisplayType.BUBBLE)
            commentDetailDialogFragment.showCommentDialog(fragmentMgr, hostComment, host.isDialogMode())
            this.detailFragmentRef = WeakReference(commentDetailDialogFragment)
        }
    }

    private fun showDetailFragment(comment: Comment, fragmentMgr: FragmentManager, containerId: Int) {
        // Only NORMAL gets SimpleTextCommentDetailFragment; every other display type gets the base
        // CommentDetailFragment2.
        val detailFragment: CommentDetailFragment2 = when (host.getDisplayType()) {
            CommentListDisplayType.NORMAL -> {
                SimpleTextCommentDetailFragment()
            }
            else -> {
                CommentDetailFragment2()
            }
        }
        detailFragment.setDisplayType(host.getDisplayType() ?: CommentListDisplayType.BUBBLE)
        // The host comment is passed through the fragment arguments under "host_comment", so the
        // fragment framework can restore it when the fragment is recreated.
        val args = Bundle()
        args.putParcelable("host_comment", comment)
        detailFragment.arguments = args
        // replace swaps out whatever fragment is already in the container. The tag is set, but
        // findDetailFragment looks the fragment up by container id.
        fragmentMgr.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
            .replace(containerId, detailFragment, "comment_detail_fragment_tag")
            .setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
            .commit()
    }

    fun dismiss() {
        findDetailFragment()?.let {
            it.dismiss()
        }
    }

    fun findDetailFragment(): CommentDetailFragment2? {
        // On the container path, whatever fragment sits in the container is returned only if it is
        // a CommentDetailFragment2. On the dialog path the fragment comes from the dialog's
        // controller, and the result is null if no dialog was ever shown or the reference has been
        // cleared.
        if (host.containerId > 0) {
            return host.getDetailFragmentManager()!!.findFragmentById(host.containerId) as? CommentDetailFragment2
        }
        return detailFragmentRef?.get()?.detailController?.findDetailFragment()
    }
}
