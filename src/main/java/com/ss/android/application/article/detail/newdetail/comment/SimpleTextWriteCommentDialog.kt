/*
 * Shows a full-width dialog pinned to the bottom of the screen for typing a plain-text comment, or
 * a reply to a comment, and hands it to a compose presenter to send. Callers go through
 * showWithComment, which stores the position and the optional reply target in the arguments.
 * onCreate reads them back, sends a write event and binds the presenter to a model built from the
 * comment list config found by the lazy lookup. onViewCreated wires the views, fills in the reply
 * prefix and watches the input to switch the post button and the over-limit counter. A post tap
 * sends on the main dispatcher and, on success, clears the input and the cached text; hiding the
 * keyboard or pressing back closes the dialog.
 */
package com.ss.android.application.article.detail.newdetail.comment

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.crashlytics.android.Crashlytics
import com.ss.android.application.article.comment.ArticleCommentInputEditText
import com.ss.android.application.article.comment.ArticleCommentTypedEvent
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentPostIconClickEvent
import com.ss.android.application.article.comment.CommentListConfig
import com.ss.android.application.article.comment.ImeFrameLayout
import com.ss.android.application.article.comment.WriteCommentEvent
import com.ss.android.application.article.comment.replyPrefix
import com.ss.android.application.article.comment.compose.ComposeHost
import com.ss.android.application.article.comment.compose.ComposeContract
import com.ss.android.application.article.comment.compose.model.WriteCommentModel
import com.ss.android.application.article.comment.compose.presenter.WriteCommentPresenterImpl
import com.ss.android.article.pagenewark.R
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.giphy.model.GiphyImage
import com.ss.android.uilib.base.getScopeContext
import com.ss.android.uilib.base.page.DialogBaseFragment
import com.ss.android.utils.dpToPx
import com.ss.android.utils.peekStructure
import com.ss.android.utils.ui.SimpleTextWatcher
import java.util.Arrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements ComposeHost and is passed as the host to presenter.bind in onCreate.
 */
open class SimpleTextWriteCommentDialog : DialogBaseFragment(),
    ComposeHost {

  /**
   * Built lazily on the first showLoading, when the fragment already has a context; not
   * cancelable, so the user cannot close it while a send is in progress.
   */
  private val publishingDialog by lazy {
    val dialog = ProgressDialog(context)
    dialog.setCancelable(false)
    dialog.setMessage(getString(com.ss.android.R.string.publishing))
    return@lazy dialog
  }

  private lateinit var imeLayout: ImeFrameLayout
  private lateinit var commentEditView: ArticleCommentInputEditText
  private lateinit var limitTextView: TextView
  private lateinit var postBtn: View

  override fun getHostActivity(): Activity? {
    return super.getActivity()
  }

  override fun getStatistics(): EventParams {
    return this.mEventParamHelper
  }

  private var giphyInfo: GiphyImage? = null

  /**
   * Eight floats, all filled with 4 dp converted to pixels in onAttach.
   */
  private val cornerRadii = FloatArray(8)

  private var replyComment: Comment? = null
  private lateinit var writeCommentPosition: String
  /**
   * Passed to presenter.send with the typed text, and a non-empty value enables the post button
   * even when the input is blank.
   */
  private var commentText: String = ""

  /**
   * commentContext!! throws if no config was found, so this is first read in onCreate only after
   * hasValidContext passed; it also captures replyComment when created, which is why onCreate sets
   * replyComment before presenter.bind.
   */
  private val model: WriteCommentModel by lazy {
    WriteCommentModel(
      commentContext!!.getMinId(),
      commentContext!!.getMaxId(),
      commentContext!!.getPageSize(),
      replyComment
    )
  }
  private val presenter: ComposeContract = WriteCommentPresenterImpl()

  // Looks for the comment context on this fragment, its ancestors or the activity, then through a provider.
  private val commentContext: CommentListConfig? by lazy {
    // Checks this fragment first, then each parentFragment upward, and the activity only once the
    // chain runs out.
    var contextHost: Any? = this
    if (contextHost !is CommentListConfig) {
      var parent = parentFragment
      while (true) {
        if (parent == null) {
          contextHost = activity as? CommentListConfig
          break
        }
        if (parent is CommentListConfig) {
          contextHost = parent
          break
        }
        parent = parent.parentFragment
      }
    }
    // When no config was found, the same walk runs again looking for a provider and asks it for
    // the config.
    var resultContext = contextHost as? CommentListConfig
    if (resultContext == null) {
      var providerHost: Any? = this
      if (providerHost !is CommentListConfig.CommentListConfigProvider) {
        var parent = parentFragment
        while (true) {
          if (parent == null) {
            providerHost = activity as? CommentListConfig.CommentListConfigProvider
            break
          }
          if (parent is CommentListConfig.CommentListConfigProvider) {
            providerHost = parent
            break
          }
          parent = parent.parentFragment
        }
      }
      resultContext = (providerHost as? CommentListConfig.CommentListConfigProvider)
          ?.getConfig()
    }
    // A missing config is logged with the fragment structure and null is still returned; onAttach
    // then dismisses.
    if (resultContext == null) {
      Crashlytics.logException(
          RuntimeException("no valid comment context provided\n\n" + this.peekStructure())
      )
    }
    return@lazy resultContext
  }

  override fun show(manager: FragmentManager?, position: String) {
    showWithComment(manager, position, null)
  }

  fun showWithComment(
    manager: FragmentManager?,
    position: String,
    comment: Comment?
  ) {
    // A null manager, or one that has saved its state or is destroyed, makes this a silent no-op,
    // since committing then would throw.
    if (manager == null) return
    if (manager.isStateSaved || manager.isDestroyed) return

    // show only commits the transaction, and onCreate runs later when it executes, so the
    // arguments set below are in place by then.
    super.show(manager, "WriteComment")
    val bundle = Bundle()
    savePosition(bundle, position)
    saveReplyComment(bundle, comment)
    // putAll only adds or overwrites keys, so a reply_to_comment already in the arguments stays
    // when comment is null.
    if (arguments == null) {
      arguments = bundle
    } else {
      arguments?.putAll(bundle)
    }
  }

  override fun show(
    transaction: FragmentTransaction?,
    tag: String?
  ): Int {
    // Both overloads throw, so every show must go through a method that also stores the position.
    throw RuntimeException("CALL OTHER OVERLOAD METHODS, PLEASE!")
  }

  override fun showNow(
    manager: FragmentManager?,
    tag: String?
  ) {
    throw RuntimeException("CALL OTHER OVERLOAD METHODS, PLEASE!")
  }

  private fun savePosition(
    bundle: Bundle,
    position: String
  ) {
    bundle.putString("write_comment_position", position)
  }

  /**
   * Arguments win over saved state; null from both makes onCreate dismiss.
   */
  private fun readPosition(savedInstanceState: Bundle?): String? {
    arguments?.let { args ->
      val position = args.getString("write_comment_position")
      if (position != null) {
        return position
      }
    }

    return savedInstanceState?.getString("write_comment_position")
  }

  private fun saveReplyComment(
    bundle: Bundle,
    comment: Comment?
  ) {
    // A null comment is stored as an absent key, which readReplyComment reads back as null.
    if (comment == null) {
      bundle.remove("reply_to_comment")
    } else {
      bundle.putParcelable("reply_to_comment", comment)
    }
  }

  private fun readReplyComment(savedInstanceState: Bundle?): Comment? {
    val firstComment = arguments?.getParcelable<Comment>("reply_to_comment")
    if (firstComment is Comment) {
      return firstComment
    }
    return savedInstanceState?.getParcelable<Comment>("reply_to_comment") as? Comment
  }

  override fun onAttach(context: Context?) {
    super.onAttach(context)
    // The lazy lookup first runs here, after super.onAttach, when parentFragment and activity are
    // available; with no usable config the dialog closes before any view or presenter exists.
    if (!hasValidContext(commentContext)) {
      dismiss()
      return
    }
    Arrays.fill(cornerRadii, dpToPx(4, context!!))
  }

  private fun hasValidContext(config: CommentListConfig?): Boolean {
    config ?: return false

    // Only a positive min id counts as valid; a config with min id 0 is rejected.
    return config.getMinId() > 0
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Any recreation from saved state closes the dialog, so past this check savedInstanceState is
    // null and both read helpers below take their values only from the arguments.
    if (savedInstanceState != null) {
      dismiss()
      return
    }
    // onAttach has already dismissed the dialog when the comment context is missing or invalid.
    if (!hasValidContext(commentContext)) {
      return
    }
    // setStyle has to run before the dialog is created, which happens after onCreate.
    setStyle(DialogFragment.STYLE_NORMAL, com.ss.android.media.R.style.AppTheme_Dialog_FullScreen_NoDim)
    replyComment = readReplyComment(savedInstanceState)
    // Without a position, onCreate returns before statistics, the write event and binding, and
    // writeCommentPosition stays uninitialized.
    writeCommentPosition = readPosition(savedInstanceState) ?: run {
      this.dismiss(); return
    }
    getStatistics().putString("comment_write_position", writeCommentPosition)
    WriteCommentEvent(replyComment, getStatistics()).send()
    presenter.bind(this, model)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    saveReplyComment(outState, replyComment)
    // Stored under the same keys that readReplyComment and readPosition look up.
    savePosition(outState, writeCommentPosition)
  }

  override fun onResume() {
    super.onResume()
    val dlg = dialog
    // Each resume makes the window full width and wrap height at the bottom, with the soft
    // keyboard forced visible so the input sits above it.
    val window = dlg.window!!
    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    window.setGravity(Gravity.BOTTOM)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.article_comment_dialog_420_1, container, false)
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    bindViews(view)
    postBtn.setOnClickListener(PostButtonClickListener())
    prefillInput()
    watchInputText()
    setImeListener()
    presenter.reset()
  }

  private fun bindViews(view: View) {
    imeLayout = view.findViewById(R.id.ime_layout)
    commentEditView = view.findViewById(R.id.ss_share_text)
    limitTextView = view.findViewById(R.id.ss_limit_text)
    postBtn = view.findViewById(R.id.publish_btn)
  }

  private fun prefillInput() {
    // Only a reply gets a prefix; a new comment starts empty.
    val replyPrefixText = if (replyComment == null) "" else replyComment?.replyPrefix() ?: ""
    val editable = commentEditView.text
    if (editable != null) {
      // The prefix is written only into an empty field so any text already there is kept; the
      // cursor moves to the end in both cases.
      if (editable.isEmpty()) {
        commentEditView.setText(replyPrefixText)
      }
      commentEditView.setSelection(commentEditView.length())
    }
  }

  private fun watchInputText() {
    commentEditView.addTextChangedListener(object : SimpleTextWatcher() {
      // Kept per watcher, so the typed event is sent at most once per view creation.
      private var hasReported = false

      override fun afterTextChanged(s: Editable?) {
        val inputText = s?.length ?: 0
        updatePostButton()
        if (!hasReported && inputText > 0) {
          hasReported = true
          ArticleCommentTypedEvent(replyComment, getStatistics()).send()
        }
        // Counts the untrimmed length, prefix included; if MAX_LENGTH were 200, 205 characters
        // would give -5 and show "-5", while 200 or fewer hide the counter.
        val remainText = model.MAX_LENGTH - inputText
        if (remainText < 0) {
          limitTextView.visibility = View.VISIBLE
          limitTextView.text = "$remainText"
        } else {
          limitTextView.visibility = View.GONE
        }
      }
    })
  }

  private fun setImeListener() {
    imeLayout.setOnImeEventListener(object : ImeFrameLayout.ImeEventListener {
      override fun onImeShown() {
      }

      // The window forces the keyboard open, so a hidden keyboard is taken as the user leaving and
      // closes the dialog.
      override fun onImeHidden() {
        dismiss()
      }

      override fun onImeBackPressed() {
        dismiss()
      }
    })
  }

  private fun updatePostButton() {
    // Trimmed, so whitespace-only input does not enable posting; a non-empty commentText or a
    // chosen giphy also enables it.
    val input = commentEditView.text?.trim()?.length ?: 0
    postBtn.isEnabled = input > 0 || !commentText.isEmpty() || giphyInfo != null
  }

  override fun showLoading() {
    publishingDialog.show()
  }

  override fun hideLoading() {
    publishingDialog.dismiss()
  }

  override fun dismiss() {
    // Does nothing when not attached to a manager; allowing state loss lets it run from onAttach,
    // onCreate or IME callbacks without a state check.
    if (this.fragmentManager == null) {
      return
    }
    dismissAllowingStateLoss()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  private inner class PostButtonClickListener : View.OnClickListener {

    override fun onClick(v: View) {
      // Runs in the fragment's scope context on the main dispatcher, so the view updates after
      // send happen on the UI thread.
      GlobalScope.launch(this@SimpleTextWriteCommentDialog.getScopeContext().plus(Dispatchers.Main)) {
        val macroAtDestroyView = commentEditView
        val commentTxt = macroAtDestroyView.text?.trim().toString()
        // Only a successful send clears the field and the cached text; the cache entry is keyed by
        // min and max id, plus the reply comment id when replying.
        if (presenter.send(commentTxt, commentText, giphyInfo)) {
          // clear input
          commentEditView.setText("")
          commentEditView.setSelection(0)

          if (replyComment == null) {
            CommentTextCache.getInstance()
                .removeText(commentContext!!.getMinId(), commentContext!!.getMaxId())
          } else {
            CommentTextCache.getInstance()
                .removeTextKeyed(commentContext!!.getMinId(), commentContext!!.getMaxId(), replyComment!!.id)
          }
        }
      }
      // Sent on every tap, right after launch returns and whether or not the send later succeeds.
      CommentPostIconClickEvent(replyComment, getStatistics()).send()
    }
  }

  companion object
}
