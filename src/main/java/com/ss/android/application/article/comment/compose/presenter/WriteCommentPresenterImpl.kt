/*
 * Posts a comment from a compose host: it checks the length, shows loading, makes sure the user is
 * logged in, sends through the model, and reports the outcome with toasts and events. bind must
 * run before send, because both fields are lateinit. The login step turns dialog callbacks into a
 * suspending call through suspendCoroutine. The continuation passes to DismissListener and, when a
 * profile edit is due, on to ModifyProfileCallback, and the first of these to finish resumes send.
 */
package com.ss.android.application.article.comment.compose.presenter

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.Gravity
import android.widget.Toast
import com.ss.android.R
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.AccountManager2 as SpipeData
import com.ss.android.application.app.guide.GuideModel
import com.ss.android.application.article.comment.PostCommentEvent
import com.ss.android.application.article.comment.compose.ComposeContract
import com.ss.android.application.article.comment.compose.ComposeHost
import com.ss.android.application.article.comment.compose.model.WriteCommentModel
import com.ss.android.application.article.comment.list.CommentAddedEvent
import com.ss.android.application.social.LoginListener
import com.ss.android.application.social.ModifyProxyActivity
import com.ss.android.application.social.ProfileModifyRequest
import com.ss.android.application.social.SocialLoginDialog
import com.ss.android.application.social.DialogBuilderHolder
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.giphy.model.GiphyImage
import com.ss.android.iconfont.IconFontBuilder
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.kit.string.StringUtils
import org.greenrobot.eventbus.EventBus
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class WriteCommentPresenterImpl : ComposeContract {
    /**
     * Assigned only in bind. Touching view or model before bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view: ComposeHost

    private lateinit var model: WriteCommentModel

    override fun bind(view: ComposeHost, model: WriteCommentModel) {
        this.view = view
        this.model = model
    }

    override fun reset() {
        // Nothing to reset.
    }

    /**
     * Returns true only when the model reports success. It returns false when there is no host
     * activity, the text is too long, login fails, or posting fails. Loading is shown only after
     * the length check passes, and it is hidden on both the login-failure path and the post path.
     */
    override suspend fun send(text: String?, imageUrl: String?, giphy: GiphyImage?): Boolean {
        val activity = view.getHostActivity() ?: return false
        val context = activity.applicationContext ?: return false
        // Null text becomes empty, and trimming happens before the length check, so "  hi  "
        // counts as length 2.
        val content = (text ?: "").trim().toString()

        // A length exactly equal to MAX_LENGTH is accepted. Only longer text is rejected, with a
        // centered toast and no loading shown.
        if (content.length > model.MAX_LENGTH) {
            val toast = Toast.makeText(context, R.string.detail_comment_too_long, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            return false
        }

        view.showLoading()

        // May suspend while a login dialog is open.
        if (!ensureLogin()) {
            view.hideLoading()
            return false
        }

        // The saved giphy file takes precedence over a picked image.
        val image = giphy?.getLocalPath() ?: imageUrl
        val result = model.send(activity, content, image, giphy)

        view.hideLoading()

        return if (result.isSuccess) {
            ToastUtils.showDrawableText(IconFontBuilder.createIcon(context, com.ss.android.media.R.style.FontIcon_CommentPostOkay), R.string.ss_post_ok, 0)
            // The !! assumes a successful result always carries a comment and throws otherwise.
            EventBus.getDefault().post(CommentAddedEvent(this, result.comment!!))
            view.dismiss()
            // Sent after dismiss, with the same comment, the model's replyTo and the host's
            // statistics.
            PostCommentEvent(result.comment, model.replyTo, view.getStatistics()).send()
            true
        } else {
            ToastUtils.showDrawableText(IconFontBuilder.createIcon(context, com.ss.android.media.R.style.FontIcon_CommentPostFail), R.string.ss_post_fail, 0)
            false
        }
    }

    /**
     * Resumes at once with true when already logged in. Otherwise it suspends until the login
     * dialog's DismissListener resumes it, directly or through the profile screen.
     */
    private suspend fun ensureLogin(): Boolean {
        val activity = view.getHostActivity() ?: return false
        val statistics = view.getStatistics()

        return suspendCoroutine { cont ->
            if (SpipeData.instance().isLoggedIn) {
                cont.resume(true)
            } else {
                val dialog = DialogBuilderHolder.createBuilder(activity)
                        .setEventParams(statistics)
                        .setSource("comment")
                        .build()

                dialog.setDismissListener(DismissListener(cont, this, activity, statistics))
                val appData = AppData.inst()
                // Passes a configured comment login label to the dialog before it is shown. An
                // empty label leaves the dialog unchanged.
                if (!StringUtils.isEmpty(appData.commentLoginLabel)) {
                    dialog.onPlatformSelected(AppData.inst().commentLoginLabel)
                }
                dialog.show()
            }
        }
    }

    /**
     * On dismissal it either hands the continuation to the profile screen, when logged in and the
     * guide asks for it, or resumes with the current login state. Closing the dialog without
     * logging in therefore makes send return false.
     */
    private class DismissListener(
            private val continuation : Continuation<Boolean>,
            private val presenter : WriteCommentPresenterImpl,
            private val activity: Activity,
            private val statistics: EventParams
    ) : SocialLoginDialog.DismissListener {
        override fun onDismiss(di: DialogInterface) {
            if (SpipeData.instance().isLoggedIn && GuideModel.getInstance().shouldShowModifyProfileDialog()) {
                presenter.showModifyProfile(continuation)
            } else {
                continuation.resume(SpipeData.instance().isLoggedIn)
            }
        }
    }

    private class ModifyProfileCallback(private val continuation: Continuation<Boolean>) : LoginListener.Callback {
        /**
         * opSuccess is ignored. The user is already logged in, so the send goes ahead whatever the
         * profile screen reports.
         */
        override fun onResult(opSuccess: Boolean) {
            continuation.resume(true)
        }
    }

    private fun showModifyProfile(continuation: Continuation<Boolean>) {
        // Without a host activity the profile screen cannot start; the user is logged in already.
        val host = view.getHostActivity() ?: return continuation.resume(true)
        val modifyRequest = ProfileModifyRequest()
        val platform = SpipeData.instance().currentPlatform
        // Uses "unKnown" when no current platform is recorded.
        modifyRequest.platform = if (null != platform) platform.name else "unKnown"
        modifyRequest.userid = SpipeData.instance().userId

        // The request is stored in GuideModel before the profile screen starts.
        GuideModel.getInstance().mModifyProfileDialog.setValue(modifyRequest)
        val intent: Intent
        intent = Intent(host, ModifyProxyActivity::class.java)
        // Resumes the pending send once the profile screen reports back.
        ModifyProxyActivity.setResultListener(ModifyProfileCallback(continuation))

        if(null != view.getHostActivity()) {
            view.getHostActivity()!!.startActivity(intent)
        }
    }
}
