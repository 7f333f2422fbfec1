/*
 * Shows a comment list inside a fragment, and takes the list's identity (two ids, a page size and
 * optionally a display type) from whichever source supplies one first. Lifecycle callbacks drive
 * the flow: onCreate and onViewCreated resolve and check that config, removing the fragment when
 * it is invalid; otherwise initList wires a CommentListController to a CommentListPresenter and a
 * CommentListModel, and the presenter pushes rows back through bindData. The resolved config is
 * cached in commentContext and written to the saved state as a ParcelableCommentContext, so a
 * recreated fragment can rebuild it. EventBus events pause and resume the controller while a
 * detail view is open, and onDestroyView detaches the presenter and unregisters.
 */
package com.ss.android.application.article.comment.list.list.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Message
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.ImpressionGroup
import com.bytedance.article.common.impression.ImpressionView
import com.crashlytics.android.Crashlytics
import com.ss.android.R
import com.ss.android.application.app.batchaction.ItemActionHelper
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.Constants
import com.ss.android.application.article.comment.ArticleCommentAreaStayEvent
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentListConfig
import com.ss.android.application.article.comment.compose.view.WriteCommentDialog
import com.ss.android.application.article.comment.list.CommentListActions
import com.ss.android.application.article.comment.list.CommentListDisplayProvider
import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.CommentListView
import com.ss.android.application.article.comment.list.SortType
import com.ss.android.application.article.comment.list.detail.CommentDetailHelper
import com.ss.android.application.article.comment.list.item.CommentListItem
import com.ss.android.application.article.comment.list.list.model.CommentListModel
import com.ss.android.application.article.comment.list.presenter.CommentListPresenter
import com.ss.android.application.article.detail.DetailCommentPresenter
import com.ss.android.application.article.detail.newdetail.comment.SimpleTextWriteCommentDialog
import com.ss.android.application.article.video.VideoCenter
import com.ss.android.coremodel.ItemType
import com.ss.android.coremodel.SpipeItem
import com.ss.android.framework.handler.MessageHandler2
import com.ss.android.framework.impression.ImpressionEventAdapter
import com.ss.android.framework.page.BaseFragment
import com.ss.android.network.AbsNetworkClient
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.JsonUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Subclasses supply only the RecyclerView, the impression layer and optionally the tracking
 * source; all other list behaviour lives here.
 */
abstract class AbsCommentListFragment : BaseFragment(), CommentListView, DetailCommentPresenter.ItemProvider,
    MessageHandler2.MessageCallback {

    /**
     * Handler whose messages come back through handleMsg; it is also passed to detailHelper, so
     * that helper's messages reach this fragment.
     */
    private val impressionHelper = MessageHandler2(this)

    /**
     * Created only in initList, so it stays null (and every listController?. call does nothing)
     * until a valid view is set up.
     */
    private var listController: CommentListController? = null

    /**
     * Assigned in onAttach, so it is non-null by the time initList dereferences it with !!.
     */
    private var presenter: CommentListActions? = null

    override fun getActivity3(): Activity = requireActivity()

    override fun getPageHelper() = this

    override fun getStatisticHelper() = mEventParamHelper

    companion object {

        /**
         * Fallback used when neither the resolved config nor the parcelled one supplies a display
         * type.
         */
        private val defaultDisplayType: CommentListDisplayType = CommentListDisplayType.BUBBLE
    }

    /**
     * Created lazily on first use and resolves the config on every call, so it relies on
     * resolveCommentContext already having succeeded; a null config would throw at the !! calls.
     */
    private val impressionGroup: ImpressionGroup by lazy {
        object : ImpressionGroup {
            /**
             * Builds the impression extras from the config's ids and page size plus tracking
             * values; missing tracking keys fall back to "" (or "0" for topic_id), and a
             * JSONException yields null instead of partial data.
             */
            override fun getExtra(): JSONObject? {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("group_id", resolveCommentContext()!!.getMinId())
                    jsonObject.put("item_id", resolveCommentContext()!!.getMaxId())
                    jsonObject.put("aggr_type", resolveCommentContext()!!.getPageSize())
                    jsonObject.put("impr_id", getStatisticHelper().getStringOr("impr_id", ""))
                    jsonObject.put("topic_id", getStatisticHelper().getStringOr("topic_id", "0"))
                    jsonObject.put("comment_click_by", getStatisticHelper().getStringOr("comment_click_by", ""))
                    jsonObject.put("view_tab", getStatisticHelper().getStringOr("view_tab", ""))
                    jsonObject.put("category_name", getStatisticHelper().getStringOr("category_name", ""))
                    jsonObject.put("enter_from", getStatisticHelper().getStringOr("enter_from", ""))
                    return jsonObject
                } catch (e: JSONException) {
                    e.printStackTrace()
                    return null
                }
            }

            override fun getListType(): Int {
                return 2
            }

            /**
             * Groups impressions by the config's min id as a string, so two lists with the same
             * min id share one key.
             */
            override fun getKeyName(): String {
                return resolveCommentContext()!!.getMinId().toString()
            }
        }
    }

    /**
     * Cache for resolveCommentContext; once it is non-null it is never looked up again, even if
     * the arguments change later.
     */
    private var commentContext: CommentListConfig? = null

    /**
     * Tries sources in a fixed order and stops at the first non-null one: the fragment's
     * arguments, then the passed Bundle (saved state in onCreate and onViewCreated), then this
     * fragment, the nearest parent fragment or the activity as a CommentListConfig, and finally
     * the first CommentListConfigProvider found the same way. Because each step checks for null
     * first, earlier sources win. For example, arguments holding "comment_context" shadow a parent
     * that implements CommentListConfig.
     */
    private fun resolveCommentContext(arguments: Bundle? = null): CommentListConfig? {
        if (commentContext == null) commentContext = restoreCommentContext(getArguments())
        if (commentContext == null) commentContext = restoreCommentContext(arguments)
        if (commentContext == null) commentContext = this as? CommentListConfig ?: findParentFragment<CommentListConfig>() ?: activity as? CommentListConfig
        if (commentContext == null) commentContext = (this as? CommentListConfig.CommentListConfigProvider ?: findParentFragment<CommentListConfig.CommentListConfigProvider>() ?: activity as? CommentListConfig.CommentListConfigProvider)?.getConfig()
        return commentContext
    }

    /**
     * 沿父 Fragment 链向上查找第一个实现了 T 的 Fragment
     */
    private inline fun <reified T> findParentFragment(): T? {
        // Starts at the direct parent, so this fragment itself is never matched here; the caller
        // checks `this` separately.
        var fragment = parentFragment
        while (fragment != null) {
            if (fragment is T) return fragment
            fragment = fragment.parentFragment
        }
        return null
    }

    /**
     * 创建列表的 presenter
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created at attach time, before onCreate, so initList can rely on it being present.
        presenter = CommentListPresenter()
    }

    /**
     * 列表的数据模型
     */
    private fun createListModel() = CommentListModel(
        context!!,
        com.ss.android.framework.config.ApiEndpoints.iHost,
        741,
        AbsNetworkClient.getDefault(),
        resolveCommentContext()!!.getMinId(),
        resolveCommentContext()!!.getMaxId(),
        resolveCommentContext()!!.getPageSize(),
        SortType.TOP
    )

    /**
     * 检查网络
     */
    private fun checkNetwork() : Boolean {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showResText(R.string.no_network, Toast.LENGTH_SHORT)
            return false
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // savedInstanceState serves as the second source, so after process death the parcelled
        // config is found even when the arguments lack it.
        if (!hasValidContext(resolveCommentContext(savedInstanceState))) {
            // Removes the fragment and stops, so the event parameters below are set only for a
            // valid config; commitAllowingStateLoss lets the removal proceed even after state has
            // been saved.
            fragmentManager!!.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        } else {
            // Fixed tracking values for every event this list sends; is_fullscreen records 1 or 0
            // from VideoCenter at creation time only.
            mEventParamHelper.putString("comment_view_position", "comment_area")
            mEventParamHelper.putString("report_position", "comment_area")
            val videoCenter = VideoCenter.getInstance()
            mEventParamHelper.putInt("is_fullscreen", if (videoCenter.isFullscreen()) 1 else 0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Checked again because onCreate's removal is asynchronous and the view can still be
        // created. An invalid config is logged to Crashlytics with the fragment serialized to
        // JSON, and the fragment is removed without building the list.
        if (hasValidContext(resolveCommentContext(savedInstanceState))) {
            initList(view)
        } else {
            Crashlytics.logException(
                IllegalStateException(
                    "no valid comment list context. restore state: " + (savedInstanceState != null) + ". " + JsonUtils.toJson(
                        this
                    )
                )
            )
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveCommentContext(outState)
    }

    /**
     * A config is valid only when it is non-null and its min id is positive; a min id of 0 or -1
     * makes the whole fragment remove itself. Subclasses may override this.
     */
    open fun hasValidContext(context: CommentListConfig?): Boolean {
        return context != null && context.getMinId() > 0
    }

    private fun initList(view: View) {
        // The display type comes from the config only when it also implements
        // CommentListDisplayProvider; otherwise BUBBLE applies.
        val displayType = (resolveCommentContext() as? CommentListDisplayProvider)?.getDisplayType()
            ?: defaultDisplayType
        listController = CommentListController(
            this,
            getImpressionProvider(),
            getRecyclerView(),
            displayType,
            ImpressionEventAdapter(),
            impressionGroup,
            getTrackingSource(),
            mEventParamHelper
        )

        // Order matters: the controller must exist before setPresenter, and the presenter receives
        // its view and model before onStart starts loading.
        presenter!!.let {
            it.onViewCreated(this, createListModel(), getStatisticHelper())
            listController?.setPresenter(it)
            it.onStart()
        }
        // Guarded because EventBus refuses to register the same subscriber twice, which would
        // happen if the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 获取新列表数据
     */
    override fun bindData(data: Collection<CommentListItem>, totalNum: Int) {
        // Called by the presenter; totalNum is passed through unchanged to the controller
        // alongside the rows.
        listController?.submitData(data, totalNum)
    }

    /**
     * 添加一条评论
     */
    override fun showCommentEntry(position: String, comment: Comment?) {
        // Without a network it shows a toast and opens nothing. NORMAL display uses the plain-text
        // dialog, and any other type, including a null config, uses WriteCommentDialog.
        if (checkNetwork() == false) return
        when (commentContext?.getDisplayType()) {
            CommentListDisplayType.NORMAL ->
                SimpleTextWriteCommentDialog().showWithComment(childFragmentManager, position, comment)
            else -> {
                WriteCommentDialog().showWithComment(childFragmentManager, position, comment)
            }
        }

    }

    /**
     * 打开评论的详情列表
     */
    override fun showComment(comment: Comment) {
        if (checkNetwork() == false) return
        // Does nothing if initList never ran, because listController is still null.
        listController?.openCommentDetail(comment, this)
    }

    /**
     * 判断列表是否还能向上滚动
     */
    fun canScrollUp() = getRecyclerView().canScrollVertically(-1)

    override fun onStop() {
        super.onStop()
        // Skips the stay event when no view exists. When a duration is available, it is sent with
        // the current tracking parameters.
        if(view == null) {
            return
        }
        listController?.getImpressionDuration()?.let {
            ArticleCommentAreaStayEvent(it, getStatisticHelper()).send()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if(view == null) {
            return
        }
        // The presenter is detached only when a view is present; EventBus is unregistered at the
        // same point, mirroring the registration in initList.
        presenter?.run {
            detach()
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentDetailShow(event: CommentDetailHelper.HostCommentHolder) {
        listController?.onStart()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentDetailDismiss(event: CommentDetailHelper.CommentHolder) {
        listController?.onStop()
    }

    /**
     * Builds a BUZZ item from the config's min id, max id and page size in that order; throws if
     * no config was resolved.
     */
    override fun getSpipeItem(): SpipeItem {
        val context = resolveCommentContext()!!
        return SpipeItem(ItemType.BUZZ, context.getMinId(), context.getMaxId(), context.getPageSize())
    }

    override fun getGroupId(): Long {
        return 0
    }

    override fun handleMsg(msg: Message) {
        // Messages that arrive after the fragment is detached are dropped rather than passed to
        // detailHelper.
        if (!isAdded) return
        detailHelper.handleMessage(msg)
    }

    // region oprations

    private fun restoreCommentContext(arguments: Bundle?) = arguments?.getParcelable<ParcelableCommentContext>("comment_context")

    /**
     * Writes nothing when no config was resolved, so a later restore falls through to the parent
     * or activity lookups.
     */
    private fun saveCommentContext(outState: Bundle) {
        val context = resolveCommentContext()
        if (context != null) {
            outState.putParcelable("comment_context", ParcelableCommentContext(context))
        }
    }

    /**
     * 辅助类
     */

    private val detailHelper: DetailCommentPresenter by lazy {
        // Created lazily, which requires the host activity to be an AbsActivity, or the cast
        // throws. Creating it also creates actionHelper.
        DetailCommentPresenter(
            getActivity3() as AbsActivity,
            getStatisticHelper(),
            impressionHelper,
            actionHelper,
            null,
            this
        )
    }

    private val actionHelper: ItemActionHelper by lazy {
        ItemActionHelper(context!!, AppData.getInstance())
    }

    // endregion

    // region sub class

    class ParcelableCommentContext(
        private val groupId: Long,
        private val itemId: Long,
        private val aggrType: Int,
        private val displayType: CommentListDisplayType
    ) : Parcelable, CommentListDisplayProvider {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ParcelableCommentContext> {
                override fun createFromParcel(source: Parcel) = ParcelableCommentContext(source)

                override fun newArray(size: Int): Array<ParcelableCommentContext?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Snapshots any config into a parcelable form, keeping its display type or falling back to
         * BUBBLE.
         */
        constructor(source: CommentListConfig) :
            this(source.getMinId(), source.getMaxId(), source.getPageSize(),
                (source as? CommentListDisplayProvider)?.getDisplayType() ?: defaultDisplayType)

        /**
         * Reads fields in exactly the order writeToParcel writes them: long, long, int, then the
         * display type's ordinal. Reordering the enum would remap saved ordinals to different
         * types.
         */
        constructor(source: Parcel) :
            this(source.readLong(), source.readLong(), source.readInt(), CommentListDisplayType.values()[source.readInt()])

        /**
         * Exposes groupId, itemId and aggrType through the CommentListConfig getters, so getMinId
         * returns groupId.
         */
        override fun getMinId() = groupId

        override fun getMaxId() = itemId

        override fun getPageSize() = aggrType

        override fun getDisplayType() = displayType

        /**
         * Field order here must stay in step with the Parcel constructor above.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(getMinId())
            dest.writeLong(getMaxId())
            dest.writeInt(getPageSize())
            dest.writeInt(getDisplayType().ordinal)
        }

        override fun describeContents() = 0

        /**
         * Equal only when all four fields match, the same fields hashCode combines.
         */
        override fun equals(other: Any?): Boolean {
            return this === other || (other is ParcelableCommentContext &&
                getMinId() == other.getMinId() &&
                getMaxId() == other.getMaxId() &&
                getPageSize() == other.getPageSize() &&
                getDisplayType() == other.getDisplayType())
        }

        /**
         * Standard 31-based combination. For ids 1 and 2 with page size 3, the first three steps
         * give (31*1+2)*31+3 = 1026, before the display type's hash is mixed in.
         */
        override fun hashCode(): Int {
            var result = getMinId().hashCode()
            result = 31 * result + getMaxId().hashCode()
            result = 31 * result + getPageSize()
            result = 31 * result + getDisplayType().hashCode()
            return result
        }

        override fun toString() =
            "ParcelableCommentContext(groupId=${getMinId()}, itemId=${getMaxId()}, aggrType=${getPageSize()}, displayType=${getDisplayType()})"
    }
    // endregion

    /**
     * 统计埋点中的位置
     */
    protected open fun getTrackingSource() = "comment_area"

    /**
     * 获取可视区域的recycleView
     */
    protected abstract fun getRecyclerView(): RecyclerView

    /**
     * 获取曝光图层
     */
    protected abstract fun getImpressionProvider(): ImpressionView
}
