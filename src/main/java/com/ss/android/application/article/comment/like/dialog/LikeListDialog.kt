/*
 * A dialog that hosts the liked-user list and acts as the presenter's Host. Its child fragment
 * manager and fragment_container are handed to the presenter, which then swaps the list fragment
 * into that container. The dialog can be opened only through show2, which stores the comment and
 * fullscreen flag as arguments. onCreate reads those arguments, and onViewCreated passes the
 * comment to the presenter. A dismiss first slides out the inner list; the dialog itself closes
 * when a LikeListDismissEvent for the same comment id arrives over EventBus.
 */
package com.ss.android.application.article.comment.like.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.like.LikeListPresenter
import com.ss.android.article.pagenewark.R
import com.ss.android.uilib.base.page.DialogBaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LikeListDialog : DialogBaseFragment(), LikeListPresenter.Host {
    private var comment: Comment? = null
    private val presenter = LikeListPresenter(this)
    private var fullscreen: Boolean = false

    override val hostFragmentManager: FragmentManager?
        get() = childFragmentManager

    override val hostContainerId: Int
        get() = com.ss.android.media.R.id.fragment_container

    override val isFullscreen: Boolean
        get() = fullscreen

    /**
     * The standard show overloads throw, which forces callers through show2 so the required
     * arguments are always supplied.
     */
    override fun show(tx: FragmentTransaction?, tag: String?): Int {
        throw RuntimeException()
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        throw RuntimeException()
    }

    override fun showNow(manager: FragmentManager?, tag: String?) {
        throw RuntimeException()
    }
    fun show2(manager: FragmentManager, comment: Comment, fullscreen: Boolean) {
        // show commits its transaction rather than running it at once, so onCreate runs after the
        // arguments below are set.
        super.show(manager, "like_list")
        val args = Bundle()
        args.putParcelable("arg_comment", comment)
        args.putBoolean("arg_fullscreen", fullscreen)
        // Existing arguments are kept, and only these two keys are overwritten.
        if (arguments == null) {
            arguments = args
        } else {
            arguments!!.putAll(args)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        comment = arguments?.getParcelable("arg_comment")
        // With no comment, the dialog dismisses itself and onCreateView returns null, so no list
        // is shown.
        if (comment == null) dismiss()
        // Must run in onCreate, before the dialog is built, for setStyle to take effect. It also
        // sets the value isFullscreen reports.
        applyStyle()
        // Guarded against double registration and paired with the unregister in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun applyStyle() {
        fullscreen = arguments?.getBoolean("arg_fullscreen", false) ?: false
        if (fullscreen) {
            setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_Dialog_CommentDetail_Fullscreen)
        } else {
            setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_Dialog_CommentDetail)
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        if (comment == null) {
            return null
        }
        return inflater.inflate(com.ss.android.media.R.layout.fragment_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        comment?.let { presenter.show(it) }
    }

    override fun onResume() {
        super.onResume()
        // Both styles are stretched to fill the screen, and this is reapplied on every resume.
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    override fun dismiss() {
        // Only acts while the dialog is attached to a fragment manager.
        if (fragmentManager != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun dismissAllowingStateLoss() {
        // While the inner list is shown, a dismiss only slides the list out. The dialog waits for
        // the dismiss event, and once the list is gone a later dismiss closes it directly.
        if (presenter.isShowing()) {
            presenter.dismissLikedUserList()
        } else {
            super.dismissAllowingStateLoss()
        }
    }

    @Subscribe
    fun onLikedUserListDismiss(evt: LikeListPresenter.LikeListDismissEvent) {
        comment?.let {
            // The event is global, so matching the comment id ignores events from lists opened for
            // other comments.
            if (it.id == evt.comment.id) {
                // Calls the base dismiss, bypassing the overrides above and their isShowing check,
                // so the dialog closes.
                super.dismiss()
            }
        }
    }

    companion object
}
