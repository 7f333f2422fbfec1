/*
 * Dialog fragment that shows the detail of a host comment through a CommentDetailHelper, inside
 * its fragment_container layout. showCommentDialog shows the dialog and stores the comment and
 * fullscreen flag in its arguments. onCreate reads them back, dismisses when no comment is
 * present, picks the window style and registers on EventBus, and onViewCreated hands the comment
 * to the helper. Dismiss requests first close the helper's content if it is showing; the dialog
 * itself closes on a CommentHolder event that matches its comment. It also serves as the like-list
 * host, using its child fragment manager.
 */
package com.ss.android.application.article.comment.list.detail.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.like.LikeListPresenter
import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.detail.CommentDetailHelper
import com.ss.android.media.R
import com.ss.android.uilib.base.page.DialogBaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CommentDetailDialogFragment : DialogBaseFragment(), LikeListPresenter.Host,
    CommentDetailHelper.CommentDetailHost {

    /**
     * Read from the arguments in onCreate and exposed through isFullscreen.
     */
    private var fullscreen = false
    private var hostComment: Comment? = null
    /**
     * Stays BUBBLE unless setDisplayType is called before the detail is shown.
     */
    private var displayType = CommentListDisplayType.BUBBLE
    val detailController = CommentDetailHelper(this)

    /**
     * Two-stage close: a showing detail is dismissed first, and only a later call closes the
     * dialog itself.
     */
    override fun dismissAllowingStateLoss() {
        if (detailController.isShowing()) {
            detailController.dismiss()
        } else {
            super.dismissAllowingStateLoss()
        }
    }

    fun setDisplayType(displayType: CommentListDisplayType) {
        this.displayType = displayType
    }

    override fun getDisplayType(): CommentListDisplayType? {
        return displayType
    }

    override fun getDetailFragmentManager(): FragmentManager {
        return childFragmentManager
    }

    override val hostFragmentManager: FragmentManager?
        get() = childFragmentManager

    override val hostContainerId: Int
        get() = 0

    /**
     * All standard show entry points throw, so callers must use showCommentDialog, which supplies
     * the arguments onCreate depends on.
     */
    override fun show(manager: FragmentManager?, tag: String?) {
        throw RuntimeException()
    }

    override fun show(fragmentTransaction: FragmentTransaction?, tag: String?): Int {
        throw RuntimeException()
    }

    override fun showNow(manager: FragmentManager?, tag: String?) {
        throw RuntimeException()
    }

    override val isFullscreen: Boolean
        get() = fullscreen

    fun showCommentDialog(manager: FragmentManager, hostComment: Comment,
                          fullscreen: Boolean) {
        // Committing after the state is saved would throw, so the request is dropped silently.
        if (manager.isDestroyed() || manager.isStateSaved()) return
        super.show(manager, "comment_detail_dialog")
        // The arguments are filled after show because show only schedules its transaction, and
        // onCreate reads them later.
        val bundle = Bundle()
        bundle.putParcelable("host_comment", hostComment)
        bundle.putBoolean("window_fullscreen", fullscreen)
        // Merging keeps any arguments that were already set.
        if (arguments == null) {
            setArguments(bundle)
        } else {
            arguments!!.putAll(bundle)
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostComment = getHostComment()
        // Without a host comment the dialog dismisses itself; onCreateView then returns null, so
        // onViewCreated is not reached.
        if (hostComment == null) {
            dismiss()
            return
        }
        readWindowArguments()
        // Registration lasts from onCreate to onDestroy, not just the view's lifetime.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return if (hostComment == null)
            null
        else
            inflater.inflate(R.layout.fragment_container, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses go through dismiss, so an open detail closes before the dialog does.
        return object : Dialog(activity!!, theme) {
            override fun onBackPressed() {
                this@CommentDetailDialogFragment.dismiss()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Non-null here, because onCreateView returned a view only when a host comment was
        // present.
        detailController.show(hostComment!!)
    }

    override fun onResume() {
        super.onResume()
        // Applied in onResume, once the dialog window exists, to stretch it to the full screen in
        // both directions.
        val window = dialog!!.window
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override val containerId: Int
        get() = R.id.fragment_container

    private fun getHostComment(): Comment? {
        val arguments = this.arguments
        val extra = arguments?.getParcelable<Comment>("host_comment")
        // Missing arguments, a missing key or a value of another type all yield null.
        return if (extra !is Comment) null else extra
    }

    private fun readWindowArguments() {
        val arguments = this.arguments
        // Missing arguments or a missing key default to not fullscreen.
        fullscreen = arguments?.getBoolean("window_fullscreen", false) ?: false
        if (fullscreen) {
            setStyle(2,
                com.ss.android.article.pagenewark.R.style.AppTheme_Dialog_CommentDetail_Fullscreen)
        } else {
            setStyle(2, com.ss.android.article.pagenewark.R.style.AppTheme_Dialog_CommentDetail)
        }
    }

    override fun dismiss() {
        // Acts only while attached to a manager and goes through the two-stage close above.
        if (fragmentManager != null) {
            dismissAllowingStateLoss()
        }
    }

    @Subscribe
    fun onCommentDetailDismiss(event: CommentDetailHelper.CommentHolder) {
        // Both the group and item ids must match; super.dismiss skips the two-stage override and
        // closes the dialog. With no thread mode given, this runs on the posting thread.
        if (hostComment?.groupId == event.hostComment.groupId &&
            hostComment?.itemId == event.hostComment.itemId) {
            super.dismiss()
        }
    }

    companion object
}
