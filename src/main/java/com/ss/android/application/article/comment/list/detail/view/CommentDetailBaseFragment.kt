/*
 * Abstract base fragment that shows one comment and its list of related items, with subclasses
 * supplying the RecyclerView, the display type and the comment. onAttach creates a
 * CommentListPresenter. onViewCreated then builds a CommentListDelegate over the RecyclerView,
 * attaches the presenter to a CommentDetailModel data source, starts it and registers on EventBus.
 * The presenter pushes items back through bindData into the delegate. Messages from the shared
 * handler go to a lazily built DetailCommentPresenter, and onDestroyView detaches the presenter
 * and unregisters from EventBus.
 */
package com.ss.android.application.article.comment.list.detail.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Message
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.ImpressionGroup
import com.bytedance.common.utility.HttpClient
import com.ss.android.application.app.batchaction.ItemActionHelper
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.Constants
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.EnterCommentDetailEvent
import com.ss.android.application.article.comment.compose.view.WriteCommentDialog
import com.ss.android.application.article.comment.like.LikeListPresenter
import com.ss.android.application.article.comment.list.CommentListActions
import com.ss.android.application.article.comment.list.CommentListDataSource
import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.CommentListView
import com.ss.android.application.article.comment.list.detail.CommentDetailHelper
import com.ss.android.application.article.comment.list.detail.model.CommentDetailModel
import com.ss.android.application.article.comment.list.item.CommentListItem
import com.ss.android.application.article.comment.list.presenter.CommentListPresenter
import com.ss.android.application.article.detail.DetailCommentPresenter
import com.ss.android.application.article.detail.newdetail.comment.SimpleTextWriteCommentDialog
import com.ss.android.coremodel.ItemType
import com.ss.android.coremodel.SpipeItem
import com.ss.android.framework.handler.MessageHandler
import com.ss.android.framework.impression.ImpressionEventAdapter
import com.ss.android.framework.page.BaseFragment
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.network.AbsNetworkClient
import com.ss.android.uilib.base.page.AbsActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

abstract class CommentDetailBaseFragment : BaseFragment(), CommentListView,
  DetailCommentPresenter.ItemProvider, MessageHandler.MessageCallback {
  /**
   * Assigned only in canStartDrag during onViewCreated, so bindData and the EventBus handlers must
   * not run before the view exists.
   */
  private lateinit var mCommentDetailViewHelper: CommentListDelegate
  private val handler = MessageHandler(this)
  /**
   * Assigned in onAttach, which always precedes onDestroyView, so the detach call there finds it
   * set.
   */
  private lateinit var presenter: CommentListActions

  /**
   * Built on first access and needs the fragment attached, since context!! throws otherwise.
   */
  private val mActionHelper: ItemActionHelper by lazy {
    ItemActionHelper(context!!, AppData.getInstance())
  }

  /**
   * Built on first use in handleMsg, which runs only while isAdded, so requireActivity inside
   * getActivity3 has an activity to return.
   */
  private val detailHelper: DetailCommentPresenter by lazy {
    DetailCommentPresenter(
        getActivity3() as AbsActivity,
        mEventParamHelper, handler, mActionHelper, null, this)
  }

  /**
   * Keyed by the comment's group id; the extra JSON is rebuilt from the comment and the current
   * event params on every call.
   */
  private val mImpressionGroup: ImpressionGroup by lazy {
    object : ImpressionGroup {
      override fun getImpressionKey(): String {
        return getComment().groupId.toString()
      }

      override fun getImpressionExtra(): JSONObject? {
        val params = JSONObject()
        try {
          params.put("group_id", getComment().groupId)
          params.put("item_id", getComment().itemId)
          params.put("aggr_type", getComment().aggrType)
          params.put("impr_id", getStatisticHelper().getStringOr("impr_id", ""))
          params.put("topic_id", getStatisticHelper().getStringOr("topic_id", "0"))
          params.put("comment_click_by", getStatisticHelper().getStringOr("comment_click_by", ""))
        } catch (e: JSONException) {
          e.printStackTrace()
          // On a JSON failure the impression is reported with no extra data rather than partial
          // data.
          return null
        }

        return params
      }

      override fun getImpressionType(): Int {
        return 2
      }
    }
  }

  /**
   * The host is resolved once, on first access in canStartDrag; parent changes after that are not
   * seen.
   */
  protected val commentLikedUserListLauncher: LikeListPresenter by lazy {
    LikeListPresenter(this.findCommentHost())
  }

  override fun getPageHelper(): BaseFragment = this

  protected abstract fun getRecyclerView(): RecyclerView

  protected abstract fun getDisplayType(): CommentListDisplayType?

  protected abstract fun getComment(): Comment

  val categoryId: Long
    get() = 0

  override fun onAttach(context: Context) {
    super.onAttach(context)
    val presenter = CommentListPresenter()
    this.presenter = presenter
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Set before onViewCreated so that the enter event and the delegate created there already
    // carry these positions.
    mEventParamHelper.putString("comment_view_position", "comment_detail")
    mEventParamHelper.putString("report_position", "comment_detail")
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    canStartDrag(view)
    // Sent each time the view is created, so a view recreated from the back stack logs another
    // entry.
    EnterCommentDetailEvent(getComment(), mEventParamHelper).send()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    presenter.detach()
    // Guarded because registration happens in canStartDrag, which only runs after a view is
    // created.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this)
    }
  }

  private fun canStartDrag(view: View) {
    // A null display type renders as NORMAL here, but showCommentEntry still reads the raw null
    // and picks WriteCommentDialog.
    val displayType = getDisplayType() ?: CommentListDisplayType.NORMAL
    mCommentDetailViewHelper = CommentListDelegate(this, getRecyclerView(), displayType,
        ImpressionEventAdapter(),
        mImpressionGroup, "comment_detail", mEventParamHelper,
        commentLikedUserListLauncher)
    // The presenter receives its view and model first, then the delegate receives the presenter,
    // and only then is it started, so items delivered to bindData find the delegate ready.
    presenter.onViewCreated(this, this.createPresenterModel(), mEventParamHelper)
    mCommentDetailViewHelper.setPresenter(presenter)
    presenter.onStart()
    // EventBus throws when an already registered subscriber registers again, so this guard is
    // needed when the view is recreated.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this)
    }
  }

  private fun createPresenterModel(): CommentListDataSource {
    // Requires an attached context; the data source is scoped to the comment returned by
    // getComment.
    return CommentDetailModel(context!!, com.ss.android.framework.config.ApiEndpoints.iHost,
        741, AbsNetworkClient.getDefault() as HttpClient,
        getComment())
  }

  override fun bindData(data: Collection<CommentListItem>, position: Int) {
    mCommentDetailViewHelper.submitData(data, position)
  }

  override fun showComment(comment: Comment) = showCommentEntry("comment_cell", comment)

  override fun showCommentEntry(position: String, item: Comment?) {
    // NORMAL opens the simple text dialog; BUBBLE, any other type or null opens
    // WriteCommentDialog. A null item replies to the host comment.
    when (getDisplayType()) {
      CommentListDisplayType.NORMAL -> {
        SimpleTextWriteCommentDialog().showWithComment(childFragmentManager, position, item ?: getComment())
        return
      }
      else -> {
      }
    }

    WriteCommentDialog().showWithComment(childFragmentManager, position, item ?: getComment())
  }

  protected fun canScrollUp(): Boolean {
    // Direction -1 checks upward, so the result is true whenever the list is not at its top.
    return getRecyclerView().canScrollVertically(-1)
  }

  override fun handleMsg(msg: Message) {
    // Messages can arrive after the fragment is detached; skipping them avoids building
    // detailHelper without an activity.
    if (isAdded) {
      detailHelper.handleMessage(msg)
    }
  }

  override fun getSpipeItem(): SpipeItem {
    return SpipeItem(ItemType.BUZZ, getComment().groupId, getComment().itemId, getComment().aggrType)
  }

  override fun getGroupId(): Long {
    return getComment().groupId
  }

  fun onCommentChanged(comment: Comment) {
    throw RuntimeException()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onLikeListShow(event: CommentDetailHelper.HostCommentHolder) {
    // A HostCommentHolder event restarts the delegate's impressions, and a CommentHolder event
    // (below) stops them.
    mCommentDetailViewHelper.startImpression()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onLikeListDismiss(event: CommentDetailHelper.CommentHolder) {
    mCommentDetailViewHelper.stopImpression()
  }

  // Nearest host among this fragment, its parent fragments and the activity; otherwise a default one.
  private fun findCommentHost(): LikeListPresenter.Host {
    // For example, when this fragment is not a host, its parent is not a host and the grandparent
    // is, the grandparent is used. When no parent is a host, the activity is cast instead.
    val host: LikeListPresenter.Host?
    if (this is LikeListPresenter.Host) {
      host = this
    } else {
      var parent = parentFragment
      host = run {
        while (parent != null) {
          if (parent is LikeListPresenter.Host) {
            break
          }
          parent = parent!!.parentFragment
        }
        (if (parent == null) {
          activity
        } else {
          parent
        }) as? LikeListPresenter.Host
      }
    }
    // Fallback host that uses this fragment's child manager with container id 0 and is never
    // fullscreen.
    return host ?: object : LikeListPresenter.Host {
      override val hostFragmentManager: FragmentManager?
        get() = childFragmentManager

      override val hostContainerId: Int
        get() = 0

      override val isFullscreen: Boolean
        get() = false
    }
  }

  override fun getStatisticHelper(): EventParams = mEventParamHelper

  /**
   * Throws IllegalStateException when the fragment is not attached.
   */
  override fun getActivity3(): Activity = requireActivity()

  companion object
}
