/*
 * Shows a bottom-anchored dialog for writing a comment or a reply, with an optional picture or GIF
 * attachment. Callers open it through showWithComment, which stores the position and the reply
 * target in the arguments. onCreate reads them back, resolves the comment context and binds the
 * presenter to the model. The text field starts from a cached draft keyed by the context's id
 * range and reply id, and onPause writes the draft back under the same key. Picture and GIF
 * choices replace each other, and posting runs the presenter's send in a coroutine and clears the
 * draft on success.
 */
package com.ss.android.application.article.comment.compose.view

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.crashlytics.android.Crashlytics
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.application.app.settings.DisplaySettings
import com.ss.android.application.article.comment.ArticleCommentTypedEvent
import com.ss.android.application.article.comment.AttachFileClickEvent
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentAttachGifClickEvent
import com.ss.android.application.article.comment.CommentPostIconClickEvent
import com.ss.android.application.article.comment.CommentListConfig
import com.ss.android.application.article.comment.ImeFrameLayout
import com.ss.android.application.article.comment.WriteCommentEvent
import com.ss.android.application.article.comment.replyPrefix
import com.ss.android.application.article.comment.compose.ComposeContract
import com.ss.android.application.article.comment.compose.ComposeHost
import com.ss.android.application.article.comment.compose.model.WriteCommentModel
import com.ss.android.application.article.comment.compose.presenter.WriteCommentPresenterImpl
import com.ss.android.application.article.comment.gif.view.SearchGifDialog
import com.ss.android.application.article.detail.newdetail.comment.CommentTextCache
import com.ss.android.article.pagenewark.R
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.giphy.model.GiphyImage
import com.ss.android.uilib.base.ActivityScopeProvider
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.page.DialogBaseFragment
import com.ss.android.utils.describe
import com.ss.android.utils.dp2px
import com.ss.android.utils.ui.SimpleTextWatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WriteCommentDialog : DialogBaseFragment(),
    SearchGifDialog.IGifCommentContextProvide,
    ComposeHost,
    PicturePickFragment.PickResultListener {
    /**
     * Set only by selectGif and cleared by a successful picture pick or by clearPicture. It is
     * passed to presenter.send and on its own is enough to enable posting.
     */
    private var selectedGif: GiphyImage? = null

    override fun getHostActivity(): Activity? {
        return activity
    }

    override fun getStatistics(): EventParams {
        return mEventParamHelper
    }

    /**
     * SearchGifDialog gets this listener through getSelectListener, so a chosen GIF comes back
     * through selectGif.
     */
    private val gifListener = object : SearchGifDialog.GifSelectListener {
        override fun onGifSelected(item: GiphyImage) {
            selectGif(item)
        }
    }

    override fun getSelectListener(): SearchGifDialog.GifSelectListener {
        return gifListener
    }

    /**
     * Delegates with pending action 0, so no picker or chooser opens on resume.
     */
    override fun show(manager: FragmentManager?, position: String) {
        showAt(manager, position, 0)
    }

    /**
     * The last argument becomes pendingAction, which onResume reads: 1 opens the picture picker
     * and 2 opens the GIF chooser.
     */
    fun showAt(manager: FragmentManager?, position: String, i: Int) {
        showWithComment(manager, position, null, i)
    }

    fun showWithComment(manager: FragmentManager?, position: String, comment: Comment?, q: Int = 0) {
        // Returns without showing when the manager is missing, destroyed or has saved its state,
        // so no transaction is committed after state saving.
        if (manager == null || manager.isDestroyed() || manager.isStateSaved()) return
        super.show(manager, "WriteComment")
        pendingAction = q
        val arg = Bundle()
        arg.putPosition(position)
        putReplyComment(arg, comment)
        // The arguments are set after super.show and are read back in onCreate. putAll merges into
        // existing arguments, so keys that arg does not contain keep their old values.
        if (arguments == null) {
            this@WriteCommentDialog.arguments = arg
        } else {
            arguments?.putAll(arg)
        }
    }

    /**
     * Both overloads throw, so every show goes through showWithComment, which writes the position
     * that onCreate needs.
     */
    override fun show(transaction: FragmentTransaction?, tag: String?): Int {
        throw RuntimeException("CALL OTHER OVERLOAD METHODS, PLEASE!")
    }

    override fun showNow(manager: FragmentManager?, tag: String?) {
        throw RuntimeException("CALL OTHER OVERLOAD METHODS, PLEASE!")
    }

    private fun Bundle.putPosition(position: String?) {
        putString("write_comment_position", position)
    }

    /**
     * Fragment arguments win, and the receiver bundle is only a fallback. onCreate calls this only
     * when savedInstanceState is null.
     */
    private fun Bundle?.readPosition(): String? {
        return arguments?.getString("write_comment_position") ?: this?.getString(
            "write_comment_position")
    }

    /**
     * A null comment removes the key instead of storing a null Parcelable.
     */
    private fun putReplyComment(bundle: Bundle, comment: Comment?) {
        if (comment == null) bundle.remove("reply_to_comment") else bundle.putParcelable(
            "reply_to_comment", comment)
    }

    /**
     * Reads the arguments first, then the given bundle. A value that is not a Comment counts as
     * absent.
     */
    private fun readReplyComment(bundle: Bundle?): Comment? {
        return arguments?.getParcelable<Parcelable>("reply_to_comment") as? Comment
            ?: bundle?.getParcelable<Parcelable>("reply_to_comment") as? Comment
    }

    // 0: nothing pending, 1: open the picture picker, 2: open the gif chooser
    private var pendingAction: Int = 0
    /**
     * Null means a top-level comment. It decides which cache key is used and whether a reply
     * prefix is inserted.
     */
    private var replyComment: Comment? = null
    private lateinit var writeCommentPosition: String

    private lateinit var imeLayout: ImeFrameLayout
    private lateinit var deleteImgBtn: View
    private lateinit var picThumbnailView: SSImageView
    private lateinit var previewViews: List<View>
    private lateinit var commentEditView: EditText
    private lateinit var albumBtn: View
    private lateinit var gifBtn: View
    private lateinit var postBtn: View

    /**
     * Built on first use and not cancelable, so the user cannot close it while a post is in
     * progress. The presenter toggles it through showLoading and hideLoading.
     */
    private val publishingDialog: ProgressDialog by lazy {
        ProgressDialog(this.context).apply {
            setCancelable(false)
            setMessage(getString(com.ss.android.R.string.publishing))
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // This is the first access to the lazy commentContext. On success, all eight radius values
        // are set to 4dp for the thumbnail's rounded corners.
        if (!hasValidContext(commentContext)) dismiss()
        else cornerRadii.fill(4.dp2px(context!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored instance is dismissed rather than rebuilt. So the saved-state reads below
        // only ever see null and rely on the arguments.
        if (savedInstanceState != null) {
            dismiss()
            return
        }
        // Without a context whose minId is positive, the presenter is never bound, and onAttach
        // has already asked for dismissal.
        if (!hasValidContext(commentContext)) return
        setStyle(STYLE_NORMAL, com.ss.android.media.R.style.AppTheme_Dialog_FullScreen_NoDim)
        replyComment = readReplyComment(savedInstanceState)
        // A missing position dismisses and returns before the write event is sent or the presenter
        // is bound.
        writeCommentPosition = savedInstanceState.readPosition() ?: run {
            dismiss()
            return
        }
        getStatistics().putString("comment_write_position", writeCommentPosition)
        WriteCommentEvent(replyComment, getStatistics()).send()
        presenter.bind(this, model)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        putReplyComment(outState, replyComment)
        outState.putPosition(writeCommentPosition)
    }

    override fun onResume() {
        super.onResume()
        dialog.window!!.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setSoftInputMode((WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE))
            setGravity(Gravity.BOTTOM)
        }
        // The pending action runs once and is reset to 0, so coming back to the dialog does not
        // reopen the picker. For example, showAt(m, p, 2) opens the GIF chooser on the first
        // resume only.
        if (pendingAction == 1) showImageFragment()
        if (pendingAction == 2) showGifChooser()
        pendingAction = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.community_dialog_write_comment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views must be bound first because every later step touches the lateinit view fields.
        view.bindViews()
        setPreviewVisible(false)
        deleteImgBtn.setOnClickListener { clearPicture() }
        albumBtn.setOnClickListener { showImageFragment() }
        gifBtn.setOnClickListener { showGifChooser() }
        postBtn.setOnClickListener(PostClickListener())
        prefillComment()
        setupTextWatcher()
        setupImeListener()
        updateButtonVisibility()

        presenter.reset()
    }

    private fun View.bindViews() {
        imeLayout = findViewById(R.id.ime_layout)
        deleteImgBtn = findViewById(R.id.iv_remove_pic)
        picThumbnailView = findViewById(R.id.iv_preview)
        // The remove button, the thumbnail and the divider are grouped so that setPreviewVisible
        // shows or hides them together.
        previewViews = with(findViewById<View>(com.ss.android.detailaction.R.id.divider)) {
            listOf(deleteImgBtn, picThumbnailView, this)
        }
        commentEditView = findViewById(R.id.et_comment)
        albumBtn = findViewById(R.id.iv_album)
        gifBtn = findViewById(R.id.iv_gif)
        postBtn = findViewById(R.id.tv_send)
    }

    /**
     * With a context, this loads the cached draft, keyed by the reply id when replying. The reply
     * prefix is added only when both the field and the draft are empty. For example, a reply with
     * no draft starts as just the prefix, while a top-level comment with no draft starts empty.
     * The cursor ends up after the text.
     */
    private fun prefillComment() {
        val text = StringBuilder("")
        if (commentContext != null) {
            if (replyComment == null) {
                text.append(CommentTextCache.getInstance().getText(
                    commentContext!!.getMinId(), commentContext!!.getMaxId()))
            } else {
                text.append(CommentTextCache.getInstance().getTextKeyed(
                    commentContext!!.getMinId(), commentContext!!.getMaxId(), replyComment!!.id))
            }
            commentEditView.setText(text)
            updatePostButtonState()
        }
        if (commentEditView.text.isEmpty() && text.isEmpty()) {
            val replyPrefix = replyComment?.replyPrefix() ?: ""
            text.insert(0, replyPrefix)
        }
        commentEditView.setText(text)
        commentEditView.setSelection(commentEditView.text.length)
    }

    private fun setupTextWatcher() {
        // This watcher is added after prefillComment, so prefilled text does not send the typed
        // event. The event fires at most once, the first time the text becomes non-empty.
        commentEditView.addTextChangedListener(object : SimpleTextWatcher() {
            private var notified = false
            override fun afterTextChanged(editable: Editable?) {
                val length = editable?.length ?: 0
                updatePostButtonState()
                if (!notified && length > 0) {
                    notified = true
                    ArticleCommentTypedEvent(replyComment, getStatistics()).send()
                }
            }
        })
    }

    private fun setupImeListener() {
        // Pressing back or hiding the keyboard closes the whole dialog.
        imeLayout.setOnImeEventListener(object : ImeFrameLayout.ImeEventListener {
            override fun onBackPressed() = dismiss()
            override fun onImeHidden() = dismiss()
            override fun onImeShown() = Unit
        })
    }

    private fun updateButtonVisibility() {
        // The album and GIF buttons show only when the matching DisplaySettings flag is on.
        albumBtn.visibility =
            if (DisplaySettings.getInstance().isUploadPicEnabled) View.VISIBLE else View.GONE
        gifBtn.visibility =
            if (DisplaySettings.getInstance().isUploadGifEnabled) View.VISIBLE else View.GONE
    }

    private fun updatePostButtonState() {
        // The text is trimmed, so "   " gives length 0. Posting then stays disabled unless a
        // picture path or a GIF is set.
        val text = commentEditView.text?.trim()
        val textLength = text?.length ?: 0
        postBtn.isEnabled =
            textLength > 0 || !TextUtils.isEmpty(picturePath) || selectedGif != null
    }

    private fun showImageFragment() {
        AttachFileClickEvent().send()
        // The picker goes into the child fragment manager and onto its back stack. It reports back
        // through onPickResult.
        childFragmentManager.beginTransaction()
            .add(PicturePickFragment(), PicturePickFragment::class.java.simpleName)
            .addToBackStack(PicturePickFragment::class.java.simpleName)
            .commitAllowingStateLoss()
    }

    private fun showGifChooser() {
        CommentAttachGifClickEvent().send()
        SearchGifDialog().show(childFragmentManager, "choose gif")
    }

    /**
     * An empty string means no picture is attached, and both updatePostButtonState and
     * presenter.send receive it in that form.
     */
    private var picturePath = ""

    /**
     * This clears both kinds of attachment, the picture and the GIF, not just the picture.
     */
    private fun clearPicture() {
        picturePath = ""
        picThumbnailView.setImageDrawable(null)
        setPreviewVisible(false)
        selectedGif = null
        updatePostButtonState()
    }

    override fun onPickResult(success: Boolean, path: String, errorCode: String) {
        // A result that arrives after the dialog is gone or hidden is dropped.
        if (dialog == null || !dialog!!.isShowing) return
        if (success) {
            picturePath = path
            selectedGif = null
            loadPicture(path)
        } else if ("user_cancel" != errorCode) {
            val toast = Toast.makeText(context, errorCode, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }

    /**
     * This drops any picked picture, then shows the GIF's imageUrl through the same thumbnail
     * loader.
     */
    fun selectGif(item: GiphyImage) {
        selectedGif = item
        picturePath = ""
        loadPicture(item.imageUrl)
    }

    /**
     * Filled in onAttach and passed to GlideImageLoader for every thumbnail.
     */
    private val cornerRadii = FloatArray(8)
    private fun loadPicture(path: String) {
        setPreviewVisible(true)
        GlideImageLoader.load(context, path, picThumbnailView, cornerRadii)
    }

    private fun setPreviewVisible(visible: Boolean) {
        previewViews.forEach { it.visibility = if (visible) View.VISIBLE else View.GONE }
        // Each visibility change also refreshes the post button.
        updatePostButtonState()
    }

    private inner class PostClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // The coroutine runs on the main thread in the scope that ActivityScopeProvider gives
            // for this dialog, and it waits for presenter.send's result before clearing anything.
            GlobalScope.launch(ActivityScopeProvider.getScope(this@WriteCommentDialog) + Dispatchers.Main) {
                val commentText = commentEditView.text.trim().toString()
                val postSuccess = presenter.send(commentText, picturePath, selectedGif)
                if (postSuccess) {
                    commentEditView.setText("")
                    commentEditView.setSelection(0)
                    // On success, the draft is removed under the same key that onPause and
                    // prefillComment use, so the sent text does not come back.
                    if (replyComment == null)
                        CommentTextCache.getInstance().removeText(
                            commentContext!!.getMinId(), commentContext!!.getMaxId())
                    else
                        CommentTextCache.getInstance().removeTextKeyed(
                            commentContext!!.getMinId(), commentContext!!.getMaxId(), replyComment!!.id)
                }
            }
            // This event is sent right after the coroutine is launched, before the post finishes,
            // so it fires whether or not the post succeeds.
            CommentPostIconClickEvent(replyComment, getStatistics()).send()
        }
    }

    // Looks for a comment context on this dialog, its parent fragments or its activity,
    // then falls back to a provider of one found the same way.
    private val commentContext: CommentListConfig? by lazy {
        (this as? CommentListConfig
            ?: generateSequence(parentFragment) { it.parentFragment }
                .filterIsInstance<CommentListConfig>().firstOrNull()
            ?: activity as? CommentListConfig
            ?: (this as? CommentListConfig.CommentListConfigProvider
                ?: generateSequence(parentFragment) { it.parentFragment }
                    .filterIsInstance<CommentListConfig.CommentListConfigProvider>().firstOrNull()
                ?: activity as? CommentListConfig.CommentListConfigProvider)?.getConfig()).apply {
            // The lookup runs once, first in onAttach, and its result is cached. A null result is
            // only logged, with the dialog's describe() output, and the callers then deal with the
            // null.
            if (this == null) {
                Crashlytics.logException(RuntimeException(
                    "no valid comment context provided\n\n${this@WriteCommentDialog.describe()}"))
            }
        }
    }

    /**
     * Needs a non-null comment context; the minId check in onCreate is what guards it.
     */
    private val model: WriteCommentModel by lazy {
        // The page size and replyComment are captured at the first access, which is presenter.bind
        // in onCreate.
        WriteCommentModel(commentContext!!.getMinId(), commentContext!!.getMaxId(),
            commentContext!!.getPageSize(), replyComment)
    }

    /**
     * Bound in onCreate and reset in onViewCreated. It calls back into showLoading and
     * hideLoading.
     */
    private val presenter: ComposeContract = WriteCommentPresenterImpl()

    override fun showLoading() {
        publishingDialog.show()
    }

    override fun hideLoading() {
        publishingDialog.dismiss()
    }

    override fun dismiss() {
        // This does nothing when the dialog is not attached to a manager. It allows state loss so
        // that it can run from onAttach, onCreate and the keyboard callbacks.
        if (fragmentManager != null) dismissAllowingStateLoss()
    }

    override fun onPause() {
        super.onPause()
        // The draft is saved on every pause, so a cleared field after a successful post is stored
        // as an empty draft.
        if (commentContext == null) return
        if (replyComment == null)
            CommentTextCache.getInstance().putText(commentContext!!.getMinId(), commentContext!!.getMaxId(),
                commentEditView.text.toString())
        else
            CommentTextCache.getInstance().putTextKeyed(commentContext!!.getMinId(),
                commentContext!!.getMaxId(), replyComment!!.id, commentEditView.text.toString())
    }

    /**
     * A context counts as valid only when it exists and its minId is above 0. For example, a minId
     * of 0 fails.
     */
    private fun hasValidContext(config: CommentListConfig?) = config != null && config.getMinId() > 0

    companion object
}
