/*
 * Shows a comment list as a full-window dialog for one group of comments, rebuilt from its
 * argument Bundle so it survives recreation. showCommentList writes the config into the arguments,
 * and onCreate reads and checks them, dismissing at once if they are invalid. onViewCreated hosts
 * a CommentListFragment in a child container, wires the bottom comment bar, posts a show event and
 * then registers with EventBus. The display type picks which write dialog each bar button opens,
 * and dragging the CommentRootView closed ends the dialog. On detach a dismiss event is posted
 * with the same three values as the show event.
 */
package com.ss.android.application.article.comment.list.list.view

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.ss.android.application.article.comment.CommentListConfig
import com.ss.android.application.article.comment.updateMediaIcons
import com.ss.android.application.article.comment.compose.view.WriteCommentDialog
import com.ss.android.application.article.comment.list.CommentListCountUpdatedEvent
import com.ss.android.application.article.comment.list.CommentListDisplayProvider
import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.detail.CommentDetailHelper
import com.ss.android.application.article.detail.newdetail.comment.SimpleTextWriteCommentDialog
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentRootView
import com.ss.android.article.pagenewark.R
import com.ss.android.uilib.base.page.DialogBaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentListDialogFragment: DialogBaseFragment(), CommentDetailHelper.CommentDetailHost,
    CommentListConfig.CommentListConfigProvider, CommentRootView.CommentDragListener {

    /**
     * Returns the type read in onCreate; before that it is the BUBBLE default.
     */
    override fun getDisplayType(): CommentListDisplayType? {
        return displayType
    }

    /**
     * Null until onCreate reads valid arguments, and stays null when they are invalid; every force
     * unwrap below relies on onCreate having succeeded.
     */
    private var commentContext: CommentListConfig? = null
    private lateinit var commentRootView: CommentRootView
    /**
     * Set by applyTheme from the window_fullscreen argument and reported by isDialogMode.
     */
    private var isFullscreen = false
    /**
     * Makes onListUpdate act on the first matching count event only, for the lifetime of this
     * instance.
     */
    private var hasHandledUpdate = false
    private var displayType = CommentListDisplayType.BUBBLE

    companion object

    /**
     * The only supported way to show this dialog, since the plain show overloads below throw.
     */
    fun showCommentList(
        manager: FragmentManager,
        commentContext: CommentListConfig,
        fullscreen: Boolean = false
    ) {
        // super.show commits a fragment transaction that runs later, so arguments set right after
        // it are present when onCreate reads them.
        super.show(manager, "comment_list")
        val args = Bundle()
        writeArguments(args, commentContext)
        args.putBoolean("window_fullscreen", fullscreen)
        // Merges into existing arguments instead of replacing them, so keys set earlier survive
        // unless overwritten here.
        if (arguments == null) {
            arguments = args
        } else {
            arguments!!.putAll(args)
        }
    }

    /**
     * Detail screens opened through CommentDetailHelper are nested in this dialog's child fragment
     * manager.
     */
    override fun getDetailFragmentManager(): FragmentManager {
        return childFragmentManager
    }

    override fun isDialogMode(): Boolean {
        return isFullscreen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        commentContext = readArguments(arguments)
        // With no valid config the dialog still calls super.onCreate, which the framework
        // requires, then dismisses itself; onCreateView returns null for the same case.
        if (commentContext == null) {
            super.onCreate(savedInstanceState)
            dismiss()
            return
        }
        // The force unwrap holds because readArguments already rejected an empty or unknown
        // display_type.
        displayType = CommentListDisplayType.valueOf(arguments!!.getString("display_type")!!)
        super.onCreate(savedInstanceState)
        applyTheme()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (commentContext == null) {
            return null
        } else {
            return inflater.inflate(
                R.layout.fragment_standalone_comment_list, container, false
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.commentRootView = view.findViewById(R.id.comment_root_view)
        // The root view reports drag start and close back through canStartDrag and onDragClosed.
        commentRootView.setOnDragListener(this)

        // Close
        view.findViewById<View>(R.id.btn_close)
            .setOnClickListener {
                // Close does not dismiss directly; it starts the drag, and the dialog ends through
                // onDragClosed.
                commentRootView.startDrag()
            }

        view.findViewById<View>(R.id.comment_bar_comment)
            .setOnClickListener {
                // In NORMAL mode all three bar buttons open the same SimpleTextWriteCommentDialog.
                if (displayType == CommentListDisplayType.NORMAL) {
                    SimpleTextWriteCommentDialog().show(
                        childFragmentManager,
                        "bottom_bar"
                    )
                } else {
                    WriteCommentDialog().show(
                        childFragmentManager,
                        "bottom_bar"
                    )
                }
            }

        view.findViewById<View>(R.id.comment_bar_picture)
            .setOnClickListener {
                if (displayType == CommentListDisplayType.NORMAL) {
                    SimpleTextWriteCommentDialog().show(
                        childFragmentManager,
                        "bottom_bar"
                    )
                } else {
                    // showAt gets 1 here and 2 for the gif button, so each button opens the write
                    // dialog with a different position value.
                    WriteCommentDialog().showAt(
                        childFragmentManager,
                        "bottom_bar",
                        1
                    )
                }
            }

        view.findViewById<View>(R.id.comment_bar_gif)
            .setOnClickListener {
                if (displayType == CommentListDisplayType.NORMAL) {
                    SimpleTextWriteCommentDialog().show(
                        childFragmentManager,
                        "bottom_bar"
                    )
                } else {
                    WriteCommentDialog().showAt(
                        childFragmentManager,
                        "bottom_bar",
                        2
                    )
                }
            }

        view.findViewById<View>(R.id.edit_comment_view).updateMediaIcons()
        // The list fragment is added before the show event is posted and before registering for
        // events.
        addCommentListFragment()
        EventBus.getDefault().run {
            post(CommentListShowEvent(commentContext!!.getMinId(), commentContext!!.getMaxId(), commentContext!!.getPageSize()))
            // Guarded because EventBus throws when the same subscriber registers twice, and this
            // method can run again if the view is recreated.
            if (!isRegistered(this@CommentListDialogFragment)) {
                register(this@CommentListDialogFragment)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Makes the dialog window fill the screen in both directions each time the fragment
        // resumes.
        dialog.window!!.run {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().run {
            // Pairs with the registration in onViewCreated; the check covers a dialog whose config
            // was invalid, where onViewCreated never ran.
            if (isRegistered(this@CommentListDialogFragment)) {
                unregister(this@CommentListDialogFragment)
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // No dismiss event is posted when no config was read, so show and dismiss events pair up
        // for valid dialogs only.
        if (commentContext != null) {
            EventBus.getDefault().post(
                CommentListDismissEvent(commentContext!!.getMinId(), commentContext!!.getMaxId(), commentContext!!.getPageSize())
            )
        }
    }

    // The plain show methods are not supported; showCommentList must be used instead
    override fun show(transaction: FragmentTransaction?, tag: String?): Int {
        throw RuntimeException()
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        throw RuntimeException()
    }

    override fun showNow(manager: FragmentManager?, tag: String?) {
        throw RuntimeException()
    }

    private fun applyTheme() {
        // Missing arguments or a missing key fall back to the non-fullscreen theme.
        isFullscreen = arguments?.getBoolean("window_fullscreen", false) ?: false
        if (isFullscreen) {
            // Both branches use STYLE_NO_FRAME; only the theme differs.
            setStyle(
                DialogFragment.STYLE_NO_FRAME,
                R.style.AppTheme_Dialog_CommentList_Fullscreen
            )
        } else {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_Dialog_CommentList)
        }
    }

    private fun addCommentListFragment() {
        val f = CommentListFragment()
        // replace rather than add, so a recreated view does not put a second list under the tag
        // that findCommentListFragment looks up.
        childFragmentManager.beginTransaction()
            .replace(R.id.comment_list_fragment_container, f, "comment_list_fragment")
            .commit()
    }

    private fun findCommentListFragment(): AbsCommentListFragment? {
        // Yields null when the child is absent or is not an AbsCommentListFragment.
        return childFragmentManager.findFragmentByTag("comment_list_fragment")
            as? AbsCommentListFragment
    }

    // CommentDragListener
    override fun canStartDrag(view: View): Boolean {
        val commentListFragment = findCommentListFragment()
        // Dragging is allowed only when the list is at its top, so an upward scroll is not taken
        // as a drag; with no list fragment, dragging is always allowed.
        return commentListFragment == null || !commentListFragment.canScrollUp()
    }

    override fun onDragClosed(view: View) {
        dismiss()
    }

    // CommentListConfigProvider
    override fun getConfig(): CommentListConfig {
        // Valid only after onCreate has read a valid config; otherwise the force unwrap throws.
        return commentContext!!
    }

    override fun dismiss() {
        // Skips dismissal when no manager holds the fragment, and allows state loss so a dismiss
        // after onSaveInstanceState does not throw.
        if (fragmentManager != null) {
            dismissAllowingStateLoss()
        }
    }

    private fun writeArguments(
        args: Bundle,
        config: CommentListConfig
    ) {
        // Min id goes under group_id, max id under item_id and page size under aggr_type;
        // readArguments reads the same keys back.
        val commentArgs = Bundle()
        commentArgs.putLong("group_id", config.getMinId())
        commentArgs.putLong("group_id", config.getMinId())
        commentArgs.putLong("item_id", config.getMaxId())
        commentArgs.putInt("aggr_type", config.getPageSize())

        // A config without a display type is stored as BUBBLE, matching the field default.
        if (config is CommentListDisplayProvider) {
            commentArgs.putString("display_type", config.getDisplayType().name)
        } else {
            commentArgs.putString("display_type", CommentListDisplayType.BUBBLE.name)
        }

        args.putAll(commentArgs)
    }

    private fun readArguments(args: Bundle?): CommentListConfig? {
        if (args != null) {
            val gId = args.getLong("group_id", 0)
            val iId = args.getLong("item_id", 0)
            val aType = args.getInt("aggr_type", 0)
            val displayTypeName = args.getString("display_type")

            // Rejects non-positive ids, a negative page size and a missing type name; for example
            // group_id 5 with item_id 0 returns null, while aggr_type 0 is accepted.
            if (gId <= 0 || iId <= 0 || aType < 0 || TextUtils.isEmpty(displayTypeName)) {
                return null
            } else {
                var displayType: CommentListDisplayType
                try {
                    // An unknown name makes valueOf throw, which is treated as invalid arguments.
                    displayType = CommentListDisplayType.valueOf(displayTypeName!!)
                } catch (e: Exception) {
                    return null
                }
                return CommentListArguments(
                    minId = gId, maxId = iId, pageSize = aType,
                    displayType = displayType
                )
            }
        } else {
            return null
        }
    }

    /**
     * 数据加载完成后
     * 空评论列表显示底部评论弹窗
     * 打开评论弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onListUpdate(event: CommentListCountUpdatedEvent) {
        val currentId = event.groupId
        // Events for other groups are ignored; the event's group id is compared with the min id
        // that was stored as group_id.
        if (currentId == commentContext?.getMinId()) {
            if (hasHandledUpdate) {
                return
            }
            hasHandledUpdate = true

            // When the first matching update reports no comments, a write dialog opens
            // automatically; for example changeCount 0 and newCount 0 open it once, and a later
            // identical event is dropped by hasHandledUpdate.
            if (event.changeCount == 0 && event.newCount == 0) {
                if (displayType == CommentListDisplayType.NORMAL) {
                    SimpleTextWriteCommentDialog().show(
                        childFragmentManager,
                        "topic_comment_detail"
                    )
                } else {
                    WriteCommentDialog().show(
                        childFragmentManager,
                        "auto"
                    )
                }
            }
        }
    }

    /**
     * Carries min id, max id and page size under the names of their argument keys; posted from
     * onViewCreated.
     */
    data class CommentListShowEvent(val groupId: Long, val itemId: Long, val aggrType: Int)

    /**
     * Same payload as the show event, posted from onDetach.
     */
    data class CommentListDismissEvent(val groupId: Long, val itemId: Long, val aggrType: Int)
}
