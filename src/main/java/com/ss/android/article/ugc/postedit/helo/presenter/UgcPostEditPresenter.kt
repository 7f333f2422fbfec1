/*
 * Drives a post-edit screen. `attach` stores the view and two models. After that,
 * `refreshCategories` loads topic categories, and `postMedia`, `postImage` and `doRepost` each
 * report a click event, request login, and on success hand off to video posting, picture upload or
 * repost. Network work runs in `GlobalScope` coroutines whose context is the fragment's scope
 * context plus the main dispatcher. A listener is added to the view before each request and
 * removed once the result arrives. The UGC type and meta JSON are read from the view each time
 * they are needed.
 */
package com.ss.android.article.ugc.postedit.helo.presenter

import android.view.Gravity
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.bean.MentionRichContent
import com.ss.android.article.ugc.postedit.R
import com.ss.android.article.ugc.postedit.helo.PostEditEvent
import com.ss.android.article.ugc.postedit.helo.PostEditView
import com.ss.android.article.ugc.postedit.postVideo
import com.ss.android.article.ugc.topic.UgcTopicModel
import com.ss.android.article.ugc.upload.UgcPermissionControl
import com.ss.android.article.ugc.upload.event.PublishPostIconClickEvent
import com.ss.android.article.ugc.upload.event.UgcEventUtils
import com.ss.android.article.ugc.upload.event.UgcPostResultEvent
import com.ss.android.article.ugc.upload.publish.picture.PicturePublishModel
import com.ss.android.article.ugc.upload.service.LoginAction
import com.ss.android.buzz.BuzzTopic
import com.ss.android.uilib.base.ActivityScopeProvider
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class UgcPostEditPresenter {
  /**
   * Guards `refreshCategories` so that only one category fetch runs at a time. It is set back to
   * false after the result has been handled, on both success and failure.
   */
  private val loading = AtomicBoolean(false)

  private lateinit var view: PostEditView
  private lateinit var topicModel: UgcTopicModel
  private lateinit var publishModel: PicturePublishModel

  /**
   * Must be called before any other method, because every other method reads these lateinit fields
   * and would otherwise throw `UninitializedPropertyAccessException`.
   */
  fun attach(
    view: PostEditView,
    topicModel: UgcTopicModel,
    publishModel: PicturePublishModel
  ) {
    this.view = view
    this.topicModel = topicModel
    this.publishModel = publishModel
  }

  fun refreshCategories() {
    // Only the caller that flips false to true starts a fetch. A call made while a fetch is
    // running returns without doing anything.
    if (loading.compareAndSet(false, true)) {
      // `SubmitEvent` is registered for the duration of the fetch. It is removed as soon as
      // `getCategories` returns, before topics or an error are shown.
      view.addListener(PostEditEvent.SubmitEvent)
      GlobalScope.launch(
        context = ActivityScopeProvider.fragmentContext(view.fragment) + Dispatchers.Main,
        block = {
          val result = topicModel.getCategories()
          view.removeListener(PostEditEvent.SubmitEvent)
          if (result.isSuccess) {
            view.showTopics(result.categoryList)
          } else {
            // When the result fails with a null error, nothing is shown, but `loading` is still
            // reset below.
            result.error?.let {
              view.showError(it)
            }
          }
          loading.set(false)
        }
      )
    }
  }

  private fun reportPostEvent(
    title: String,
    topics: List<BuzzTopic>,
    allowComment: Boolean,
    allowShare: Boolean
  ) {
    // If the view has no UGC type, no event is reported at all.
    val type = resolveUgcType() ?: return
    // Flags are sent as 1 or 0, and topic ids are comma-joined; for example, topics with ids 3 and
    // 7 give "3,7".
    val event = PublishPostIconClickEvent(
      if (UgcManager.getInstance().userAccountService.getProfile().loggedIn) 1 else 0,
      type.publishType,
      title,
      topics.joinToString(",") { it.id.toString() },
      type.postBy,
      if (allowComment) 1 else 0,
      if (allowShare) 1 else 0
    ).also { it.combineJsonObjectV3(resolveMetaJson()) }
    UgcEventUtils.reportEvent(event, view.fragment.context)
  }

  fun postMedia(
    title: String,
    mentionContents: List<MentionRichContent>,
    mediaFile: File,
    selectedTopics: List<BuzzTopic>,
    allowComment: Boolean,
    allowShare: Boolean
  ): Unit = view.run {
    // Returns at once when the view's `isReady` is true, so in that case no event is reported and
    // no login is requested.
    if (isReady) return
    // The click event is reported before login is requested, so it is sent even if login later
    // fails or the activity is gone.
    reportPostEvent(title, selectedTopics, allowComment, allowShare)
    val act = fragment.activity ?: return
    val loginModifyProfileService = UgcManager.getInstance().modifyProfileService
    val loginActionService = UgcManager.getInstance().userAccountService
    // Posting continues only inside `onLoginResult`, once the login flow reports its outcome.
    loginActionService.requestLogin(
      object : LoginAction {
        override fun onLoginResult(isSuccess: Boolean) {
          if (isSuccess) {
            val control = UgcPermissionControl()
            // Permission keys 1 and 2 both take their value from `allowComment`: 1 when comments
            // are allowed, 3 otherwise.
            control.setPermission(1, if (allowComment) 1 else 3)
            control.setPermission(2, if (allowComment) 1 else 3)
            // These `!!` assertions throw `NullPointerException` if, when the callback runs, the
            // fragment has no activity or the view has no UGC type.
            val activity = fragment.activity!!
            val context = ActivityScopeProvider.fragmentContext(fragment)
            val ugcType = resolveUgcType()!!
            postVideo(
              activity,
              context,
              mediaFile,
              title,
              selectedTopics,
              ugcType,
              mentionContents,
              resolveMetaJson(),
              control
            )
          } else {
            val ugcType = resolveUgcType()!!
            // After a failed login, a result event with status "fail" and reason
            // "login_login_fail" is reported with the application context. The trailing numeric
            // fields are zero.
            val event = UgcPostResultEvent(
              ugcType.publishType,
              ugcType.postBy,
              title,
              selectedTopics.joinToString(",") { it.id.toString() },
              if (allowComment) 1 else 0,
              if (allowShare) 1 else 0,
              "fail",
              "login_login_fail",
              0,
              0
            )
            event.combineJsonObjectV3(resolveMetaJson())
            UgcEventUtils.reportEvent(event, act.application)
          }
        }
      },
      act,
      loginModifyProfileService
    )
  }

  fun postImage(
    title: String,
    mentionContents: List<MentionRichContent>,
    metaData: String,
    mediaFile: File,
    selectedTopics: List<BuzzTopic>,
    allowComment: Boolean,
    allowShare: Boolean
  ): Unit = view.run {
    if (isReady) return
    reportPostEvent(title, selectedTopics, allowComment, allowShare)
    val act = fragment.activity ?: return
    val loginModifyProfileService = UgcManager.getInstance().modifyProfileService
    val loginActionService = UgcManager.getInstance().userAccountService
    loginActionService.requestLogin(
      object : LoginAction {
        override fun onLoginResult(isSuccess: Boolean) {
          if (isSuccess) {
            doPostImageInternal(
              title,
              mentionContents,
              metaData,
              mediaFile,
              selectedTopics,
              allowComment,
              allowShare
            )
          } else {
            resolveUgcType()!!
          }
        }
      },
      act,
      loginModifyProfileService
    )
  }

  /**
   * Runs after a successful login. It registers `DismissEvent`, uploads through `postPic` and
   * awaits the result, then removes the listener before checking for success.
   */
  private fun doPostImageInternal(
    title: String,
    mentionContents: List<MentionRichContent>,
    metaData: String,
    mediaFile: File,
    selectedTopics: List<BuzzTopic>,
    allowComment: Boolean,
    allowShare: Boolean
  ): Unit = view.run {
    val act = fragment.activity ?: return
    addListener(PostEditEvent.DismissEvent)
    val startTime = System.currentTimeMillis()
    GlobalScope.launch(
      context = ActivityScopeProvider.fragmentContext(fragment) + Dispatchers.Main,
      block = {
        val result = publishModel.postPic(
          act,
          mediaFile,
          title,
          mentionContents,
          selectedTopics.toTypedArray(),
          allowComment,
          allowShare,
          metaData = metaData,
          publishType = resolveUgcType()!!.publishType
        ).await()
        removeListener(PostEditEvent.DismissEvent)
        val endTime = System.currentTimeMillis()
        if (!result.success) {
          // On failure, a short network-error toast is shown centred on screen. On success nothing
          // is shown here.
          val toast = Toast.makeText(
            act,
            act.getString(R.string.network_error),
            Toast.LENGTH_SHORT
          )
          toast.setGravity(Gravity.CENTER, 0, 0)
          toast.show()
        }
      }
    )
  }

  /**
   * Unlike `postMedia` and `postImage`, this method has no `isReady` check, so the event is always
   * reported first.
   */
  fun doRepost(
    topicId: Long,
    topicType: Long,
    content: String,
    richContent: List<MentionRichContent>,
    topics: List<BuzzTopic>,
    allowComment: Boolean,
    allowRepost: Boolean,
    action: Int
  ): Unit = view.run {
    reportPostEvent(content, topics, allowComment, allowRepost)
    val act = fragment.activity ?: return
    val loginModifyProfileService = UgcManager.getInstance().modifyProfileService
    val loginActionService = UgcManager.getInstance().userAccountService
    loginActionService.requestLogin(
      RepostLoginCallback(
        topicId,
        topicType,
        content,
        act,
        richContent,
        topics,
        allowComment,
        allowRepost
      ),
      act,
      loginModifyProfileService
    )
  }

  /**
   * An inner class so that it can reach the presenter's `view` and `publishModel`. It carries the
   * repost arguments until login completes.
   */
  private inner class RepostLoginCallback(
    private val topicId: Long,
    private val topicType: Long,
    private val content: String,
    private val act: FragmentActivity,
    private val richContent: List<MentionRichContent>,
    private val topics: List<BuzzTopic>,
    private val allowComment: Boolean,
    private val allowRepost: Boolean
  ) : LoginAction {
    /**
     * On a failed login nothing is done: no event is reported and no listener is added.
     */
    override fun onLoginResult(isSuccess: Boolean) = view.run {
      if (isSuccess) {
        addListener(PostEditEvent.DismissEvent)
        val startTime = System.currentTimeMillis()
        // A blank `content` (empty or only whitespace) is replaced by the repost string resource
        // before it is sent as the title.
        GlobalScope.launch(
          context = ActivityScopeProvider.fragmentContext(fragment) + Dispatchers.Main,
          block = {
            val resultTitle = if (content.isBlank()) act.getString(R.string.buzz_ugc_repost) else content
            val result = publishModel.repost(
              topicId,
              topicType,
              resultTitle,
              richContent,
              topics,
              allowComment,
              allowRepost
            ).await()
            removeListener(PostEditEvent.DismissEvent)
            if (!result.success) {
              val toast = Toast.makeText(
                act,
                act.getString(R.string.network_error),
                Toast.LENGTH_SHORT
              )
              toast.setGravity(Gravity.CENTER, 0, 0)
              toast.show()
            }
          })
      }
    }
  }

  /**
   * Read fresh from the view on each call, so it reflects the view's state at that moment,
   * including inside login callbacks.
   */
  private fun resolveUgcType(): UgcType? = view.ugcType

  /**
   * Also read from the view on every call, so each event and upload gets the view's current post
   * data.
   */
  private fun resolveMetaJson(): JSONObject = view.postData

  companion object
}
