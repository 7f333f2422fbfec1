/*
 * Hosts the post editor as a RecyclerView list of section items: permission settings, a topic bar,
 * a mention placeholder, topic category rows and a divider used as a loading row. onAttach binds
 * the presenter, and onCreate builds the adapter holder, lets the subclass check its arguments and
 * creates the section items. The first onResume asks the presenter for categories, which come back
 * through showTopics or showError. Topic, mention and permission pickers are opened with
 * startActivityForResult or a target-fragment panel, and their results return through
 * onActivityResult keyed by request code. Subclasses supply adapter registration, argument
 * parsing, posting and mention insertion.
 */
package com.ss.android.article.ugc.postedit.helo.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.postedit.R
import com.ss.android.article.ugc.postedit.helo.PostEditEvent
import com.ss.android.article.ugc.postedit.helo.PostEditView
import com.ss.android.article.ugc.postedit.helo.bean.AdapterUtils
import com.ss.android.article.ugc.postedit.helo.bean.DividerItem
import com.ss.android.article.ugc.postedit.helo.bean.PermissionItem
import com.ss.android.article.ugc.postedit.helo.bean.PlaceholderItem
import com.ss.android.article.ugc.postedit.helo.bean.PostEditAdapterHolder
import com.ss.android.article.ugc.postedit.helo.bean.PostEditItem
import com.ss.android.article.ugc.postedit.helo.bean.SectionItem
import com.ss.android.article.ugc.postedit.helo.bean.TopicCategoryItem
import com.ss.android.article.ugc.postedit.helo.bean.TopicsItem
import com.ss.android.article.ugc.postedit.helo.presenter.UgcPostEditPresenter
import com.ss.android.article.ugc.topic.UgcTopicModel
import com.ss.android.article.ugc.topic.panel.view.UgcTopicCategoryPanelFragment
import com.ss.android.article.ugc.upload.event.AtOtherUserEvent
import com.ss.android.article.ugc.upload.event.PublishCancelConfirmClickEvent
import com.ss.android.article.ugc.upload.event.PublishCancelConfirmShowEvent
import com.ss.android.article.ugc.upload.event.PublishEditPageEnterEvent
import com.ss.android.article.ugc.upload.event.UgcEventUtils
import com.ss.android.article.ugc.upload.publish.picture.PicturePublishModel
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.BuzzUser
import com.ss.android.buzz.TopicCategory
import com.ss.android.uilib.OnSingleTouchListener
import com.ss.android.uilib.base.page.BasePageFragment
import com.ss.android.uilib.dialog.LoadingDialogFragment
import com.ss.android.uilib.toast.ToastUtils
import me.drakeet.multitype.MultiTypeAdapter
import org.json.JSONObject

/**
 * 属于抽象类，定义了发帖的容器View和滚动布局，带标题栏
 * 包含两个topicSection，用于话题浏览，点击跳转到话题选择类
 *
 */
abstract class UgcPostEditFragment : BasePageFragment(),
    PostEditView, TopicBarBinder.TopicBarListener, MentionItemBinder.MentionClickListener,
    PermissionItemBinder.PermissionClickListener, ErrorItemBinder.ErrorItemListener,
    TopicCategoryBinder.TopicCategoryListener, LoadingStateListener {

    companion object {
        /**
         * Bundle keys written in onSaveInstanceState; ARG_TOPIC_ID holds the selected topics as a
         * parcelable array.
         */
        private const val ARG_TOPIC_ID = "arg_topic"
        private const val ARG_CLICK_BY = "arg_click_by"
        private const val ARG_UGC_TYPE = "ugc_type"

        /**
         * Request codes let onActivityResult tell apart the picker that produced a result; the two
         * at-friends codes share one branch and differ only in how the first user is reported.
         */
        private const val REQUEST_CODE_AT_FRIENDS = 300
        private const val REQUEST_CODE_AT_FRIENDS_UPDATE = 301
        private const val REQUEST_CODE_PUBLISH_PERMISSION = 110
        private const val REQUEST_CODE_SELECT_TOPIC_CATEGORY = 212
        private const val REQUEST_CODE_SELECT_TOPIC = 213
    }


    /**
     * Called from onCreate after the adapter exists; returning false finishes the activity and
     * skips initSectionItems, so the lateinit section items stay unset.
     */
    abstract fun checkArguments(context: Context, arguments: Bundle?, savedInstanceState: Bundle?): Boolean
    /**
     * The returned function is run once on the new adapter in onCreate, before any items are
     * shown.
     */
    protected abstract fun createAdapterSetup(): (MultiTypeAdapter) -> Unit

    protected fun setMentionEnabled(enabled: Boolean) {
        // do nothing
    }

    /**
     * Holds the adapter, its item list, layout manager and decoration; assigned in onCreate and
     * read by every list update below.
     */
    protected lateinit var ugcPostEditAdapterBundle: PostEditAdapterHolder

    override val fragment: Fragment
        get() = this

    protected lateinit var permissionSectionItem: PermissionItem
    protected lateinit var topicBarSectionItem: TopicsItem
    protected lateinit var mentionSectionItem: PlaceholderItem
    protected lateinit var loadingSectionItem: DividerItem

    /**
     * Bound to this view with the topic model and uploader in onAttach, before onCreate runs.
     */
    protected val presenter: UgcPostEditPresenter = UgcPostEditPresenter()
    private val pictureUploader = PicturePublishModel

    protected var clickBy: String? = null

    protected var extraJson: JSONObject? = null

    protected var pageSource: String? = null

    override var ugcType: UgcType? = null

    /**
     * True until the first onResume, so categories load once on entry; later loads happen only
     * through onItemClick.
     */
    private var pendingLoad: Boolean = true

    private var content = ""
    protected val selectedTopics = mutableListOf<BuzzTopic>()

    private val diffCalculator = PostEditDiffCalculator()

    /**
     * Built on first use and null when there is no context. Confirming finishes the activity, then
     * reports the cancel-confirm event with the click source, publish type and joined topic ids.
     */
    private val exitDialog: AlertDialog? by lazy {
        context?.let {
            UgcManager.getInstance().serviceInitializer?.initialize(it)
            AlertDialog.Builder(it)
                .setTitle(R.string.exit_pic_post_confirm_title)
                .setMessage(R.string.buzz_exit_word_post_confirm_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            activity?.let { _it ->
                                _it.finish()
                                PublishCancelConfirmClickEvent(clickBy!!, ugcType!!.publishType, UgcEventUtils.joinTopicIds(selectedTopics)).apply {
                                    combineJsonObjectV3(extraJson)
                                    // This it is the context from the outer let, not the activity
                                    // passed into the inner lambda.
                                    UgcEventUtils.reportEvent(this, it.applicationContext)
                                }
                            }
                        }
                    })
                .create()
        }
    }

    /**
     * Reuses a LoadingDialogFragment already registered under the tag "LoadingDialog" in the
     * fragment manager, and creates a new instance only when none is found.
     */
    private val loadingDialog: LoadingDialogFragment by lazy {
        val fragment =
            fragmentManager?.findFragmentByTag("LoadingDialog")
        (fragment as? LoadingDialogFragment) ?: LoadingDialogFragment.newInstance()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter.attach(this, UgcTopicModel, pictureUploader)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the adapter holder is built so that services are ready for the subclass
        // adapter setup.
        UgcManager.getInstance().serviceInitializer?.initialize(context!!)
        ugcPostEditAdapterBundle = PostEditAdapterHolder(context!!).apply {
            createAdapterSetup().invoke(adapter)
        }
        // The adapter is built before this check, so the list objects exist even when the page is
        // about to close.
        if (!checkArguments(context!!, arguments, savedInstanceState)) {
            activity?.finish()
            return
        }
        initSectionItems()
        reportPageView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        ugcType?.let {
            outState.putString(UgcPostEditFragment.ARG_UGC_TYPE, it.name)
        }
        // Saves the fragment's own selectedTopics list, which is not the same field as
        // topicBarTopics.
        outState.putParcelableArray(UgcPostEditFragment.ARG_TOPIC_ID, selectedTopics.toTypedArray())
        outState.putString(UgcPostEditFragment.ARG_CLICK_BY, clickBy)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ugc_post_edit_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatImageView>(R.id.titleBarBackView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })

        view.findViewById<TextView>(R.id.ugcPostEditPostView).setOnClickListener(
            object : OnSingleTouchListener(1000L) {
                override fun onSingleClick(v: View) {
                    onPostClicked()
                }
            })

        view.findViewById<RecyclerView>(R.id.ugcPostEditRecyclerView)
            .layoutManager = ugcPostEditAdapterBundle.layoutManager

        view.findViewById<RecyclerView>(R.id.ugcPostEditRecyclerView)
            .adapter = ugcPostEditAdapterBundle.adapter

        view.findViewById<RecyclerView>(R.id.ugcPostEditRecyclerView)
            .addItemDecoration(ugcPostEditAdapterBundle.itemDecoration)

        // With no item animator, the diff results sent to the adapter are applied without change
        // animations.
        view.findViewById<RecyclerView>(R.id.ugcPostEditRecyclerView).itemAnimator = null
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag after the request stops every later resume from reloading categories.
        if (pendingLoad) {
            presenter.refreshCategories()
            pendingLoad = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The search page and the category panel both return their choice under "selected_topics";
        // each array entry is cast to BuzzTopic, and a missing array clears the bar.
        if (REQUEST_CODE_SELECT_TOPIC == requestCode) {
            if (Activity.RESULT_OK == resultCode && data != null) {
                val topics = data.getParcelableArrayExtra("selected_topics")
                val buzzTopics = topics?.map {
                    it as BuzzTopic
                } ?: emptyList<BuzzTopic>()
                updateTopics(buzzTopics)
            }
        } else if (REQUEST_CODE_SELECT_TOPIC_CATEGORY == requestCode) {
            if (Activity.RESULT_OK == resultCode && data != null) {
                val topics = data.getParcelableArrayExtra("selected_topics")
                val buzzTopics = topics?.map {
                    it as BuzzTopic
                } ?: emptyList<BuzzTopic>()
                updateTopics(buzzTopics)
            }
        } else if (REQUEST_CODE_AT_FRIENDS == requestCode || REQUEST_CODE_AT_FRIENDS_UPDATE == requestCode) {
            if (Activity.RESULT_OK == resultCode && data != null) {
                val users = data.getParcelableArrayExtra("selected_users")
                // Only the first user from REQUEST_CODE_AT_FRIENDS is reported as a mention; every
                // later user is. For example, three users from REQUEST_CODE_AT_FRIENDS_UPDATE are
                // passed with false, true and true.
                var isMention = REQUEST_CODE_AT_FRIENDS == requestCode
                users.forEach {
                    if (it is BuzzUser) {
                        reportAtEvent(isMention)
                        onPublishRequested(it.id, it.name, isMention)
                        isMention = true
                    }
                }
            }
        } else if (REQUEST_CODE_PUBLISH_PERMISSION == requestCode) {
            if (Activity.RESULT_OK == resultCode && data != null) {
                // A missing extra defaults to allowing comments and sharing, then only the
                // permission row is rebound.
                permissionSectionItem.isAllowComment =
                    data.getBooleanExtra("AllowComment", true)
                permissionSectionItem.isAllowShare = data.getBooleanExtra("AllowShare", true)
                AdapterUtils.notifyChanged(ugcPostEditAdapterBundle.adapter, permissionSectionItem)
            }
        }
    }

    private fun updateTopics(buzzTopics: List<BuzzTopic>) {
        // More than ten topics shows a toast and keeps the current bar. Exactly ten replaces the
        // bar's list in place and rebinds that row.
        if (buzzTopics.size > 10) {
            ToastUtils.showText(getString(R.string.buzz_ugc_topic_num_exceed, 10), Toast.LENGTH_SHORT)
        } else {
            topicBarSectionItem.topics.clear()
            topicBarSectionItem.topics.addAll(buzzTopics)
            adapter.apply {
                AdapterUtils.notifyChanged(this, topicBarSectionItem)
            }
        }
    }

    /**
     * Returns true when this call opened the exit dialog and reported the show event. Returns
     * false when the dialog is already showing or no dialog could be built, leaving the back press
     * to the caller.
     */
    fun onBackPressed(): Boolean {
        exitDialog?.let {
            if (!it.isShowing) {
                it.show()
                PublishCancelConfirmShowEvent(clickBy!!, ugcType!!.publishType, UgcEventUtils.joinTopicIds(selectedTopics)).apply {
                    combineJsonObjectV3(extraJson)
                    UgcEventUtils.reportEvent(this, context)
                }
                return true
            } else {
                return false
            }
        }
        return false

    }

    abstract fun onPostClicked()

    abstract fun onPublishRequested(userId: Long, userNick: String, first: Boolean)

    open fun isCommentAllowed(): Boolean {
        return permissionSectionItem.isAllowComment
    }

    open fun isShareAllowed(): Boolean {
        return permissionSectionItem.isAllowShare
    }

    /**
     * Returns extraJson when present, otherwise a new empty JSONObject on each read.
     */
    override val postData: JSONObject
        get() = extraJson ?: JSONObject()

    open val topicBarTopics: List<BuzzTopic>
        get() = topicBarSectionItem.topics

    protected val adapterItems: MutableList<PostEditItem>
        get() = ugcPostEditAdapterBundle.items

    protected val adapter: MultiTypeAdapter
        get() = ugcPostEditAdapterBundle.adapter

    /**
     * Open so subclasses can add or replace rows. The loading DividerItem built here is the one
     * instance that showTopics and showError keep and that onLoadingEventDone removes.
     */
    open fun initSectionItems() {
        permissionSectionItem = PermissionItem(true, true)
        topicBarSectionItem = TopicsItem(selectedTopics)
        mentionSectionItem = PlaceholderItem()
        loadingSectionItem = DividerItem()
    }

    private fun reportPageView() {
        // Missing click source or type are reported as "unknown" here, unlike the dialog events,
        // which use !!.
        PublishEditPageEnterEvent(clickBy ?: "unknown", ugcType?.publishType ?: "unknown").apply {
            combineJsonObjectV3(extraJson)
            UgcEventUtils.reportEvent(this, context)
        }
    }

    private fun reportAtEvent(isMention: Boolean) {
        AtOtherUserEvent(clickBy ?: "unknown", ugcType?.publishType ?: "unknown", if (isMention) "mention" else "text_at")
            .apply {
                combineJsonObjectV3(extraJson)
                UgcEventUtils.reportEvent(this, context)
            }
    }

    /**
     * A DismissEvent shows the loading dialog and disables the post button. A SubmitEvent turns
     * the list into a loading state by dropping dividers and section rows and appending the
     * loading divider.
     */
    override fun onLoadingEvent(loadingState: PostEditEvent) {
        if (loadingState is PostEditEvent.DismissEvent) {
            loadingDialog.showLoadingDialog(fragmentManager)
            view?.findViewById<TextView>(R.id.ugcPostEditPostView)?.isEnabled = false
        } else if (loadingState is PostEditEvent.SubmitEvent) {
            // If the list already ends in a divider, either the loading row or the one added by
            // showError, nothing changes. For example, [topics, divider] returns here, while a
            // one-item list does not.
            if (adapterItems.size > 1 && adapterItems[adapterItems.size - 1] is DividerItem) {
                return
            }

            val newList = adapterItems.filter {
                !(it is DividerItem || it is SectionItem)
            }


            adapterItems.clear()
            adapterItems.addAll(newList)
            adapterItems.add(loadingSectionItem)
            // The adapter gets the trimmed list at once, and the diff calculator then compares it
            // with its previous snapshot and dispatches the changes.
            ugcPostEditAdapterBundle.adapter.setItems(adapterItems)

            diffCalculator.update(adapterItems)
                .calculateDiff().dispatchUpdatesTo(ugcPostEditAdapterBundle.adapter)
        }

    }

    /**
     * Both PostEditView callbacks forward to the LoadingStateListener handlers, so both paths
     * behave the same.
     */
    override fun addListener(listener: PostEditEvent) = onLoadingEvent(listener)

    override fun removeListener(listener: PostEditEvent) = onLoadingEventDone(listener)

    override fun onLoadingEventDone(loadingState: PostEditEvent) {
        if (loadingState is PostEditEvent.DismissEvent) {
            loadingDialog.dismissAllowingStateLoss()
            view?.findViewById<TextView>(R.id.ugcPostEditPostView)?.isEnabled = true

        } else if (loadingState is PostEditEvent.SubmitEvent) {
            // The index is taken before removal, so notifyItemRemoved reports the row's old
            // position. If the row is absent the index is -1, remove returns false and nothing is
            // notified.
            val position = adapterItems.indexOf(loadingSectionItem as PostEditItem)
            if (adapterItems.remove(loadingSectionItem as PostEditItem)) {
                adapter.notifyItemRemoved(position)
            }
        }
    }

    open fun enablePostButton() {
        view?.findViewById<TextView>(R.id.ugcPostEditPostView)?.isEnabled = true
    }

    override fun onAddTopicClick(item: TopicsItem) {
        // isReady is true while the category panel is showing, so the search page is not opened on
        // top of it.
        if (isReady) {
            return
        }
        val postCard = ARouter.getInstance().build("/buzz/search")
            .withInt("style", 1)
        // Fills in the route's destination class so a plain explicit Intent can be started for a
        // result; the route's extras, including style 1, are copied onto it.
        LogisticsCenter.completion(postCard)
        val intent = Intent(activity, postCard.destination)
        intent.putExtras(postCard.extras)
        intent.putParcelableArrayListExtra(
            "selected_topics",
            ArrayList(topicBarTopics)
        )
        startActivityForResult(intent, REQUEST_CODE_SELECT_TOPIC)
    }

    override fun onTopicSelected(item: TopicsItem, topic: BuzzTopic) {
        // Tapping a topic chip removes it; the row is rebound only if the topic was in the list.
        if (item.topics.remove(topic)) {
            AdapterUtils.notifyChanged(ugcPostEditAdapterBundle.adapter, item)
        }
    }

    /**
     * Runs pending fragment transactions first, so a panel whose show() was just committed is
     * already found by its class-name tag. This blocks a second panel from opening on a quick
     * repeat tap.
     */
    override val isReady: Boolean
        get() = fragmentManager?.let {
            it.executePendingTransactions()
            it.findFragmentByTag(UgcTopicCategoryPanelFragment::class.java.name) as? UgcTopicCategoryPanelFragment
        } != null

    override fun onPermissionClick() {
        val permission = ARouter.getInstance().build("/buzz/ugc/permission")
        LogisticsCenter.completion(permission)
        val intent = Intent(activity, permission.destination)
        // Passes the current flags so the permission page starts from them; its result comes back
        // under the same extra names.
        intent.putExtra("AllowComment", permissionSectionItem.isAllowComment)
        intent.putExtra("AllowShare", permissionSectionItem.isAllowShare)
        startActivityForResult(intent, REQUEST_CODE_PUBLISH_PERMISSION)
    }

    /**
     * Retries the category request from the error row.
     */
    override fun onItemClick(item: SectionItem) {
        presenter.refreshCategories()
    }

    override fun onCategoryClick(holder: TopicCategoryViewHolder, category: TopicCategory) {
        if (isReady) {
            return
        }

        val panelFragment = UgcTopicCategoryPanelFragment.newInstance(
            category, topicBarSectionItem.topics.toTypedArray()
        )
        // Makes the panel's result reach onActivityResult under
        // REQUEST_CODE_SELECT_TOPIC_CATEGORY.
        panelFragment.setTargetFragment(this, REQUEST_CODE_SELECT_TOPIC_CATEGORY)
        // A failure to show is swallowed, and the panel simply does not appear.
        try {
            panelFragment.show(fragmentManager, UgcTopicCategoryPanelFragment::class.java.name)
        } catch (e: Exception) {
            //fail to show, not evoke this panel
        }
    }

    override fun showTopics(topicList: List<TopicCategory>) {
        // Clears old category rows and every divider except the loading row before appending the
        // new categories. The diff calculator then compares the result with its last snapshot.
        adapterItems.removeAll { it is TopicCategoryItem || (it is DividerItem && it !== loadingSectionItem) }
        adapterItems.addAll(topicList.map {
            TopicCategoryItem(it)
        })
        diffCalculator.update(adapterItems)
            .calculateDiff().dispatchUpdatesTo(adapter)
    }

    override fun showError(e: Exception) {
        // Drops the category rows the same way showTopics does and appends a new DividerItem. The
        // list then ends in a divider, so a later SubmitEvent returns without changing it.
        ugcPostEditAdapterBundle.items.removeAll { it is TopicCategoryItem || (it is DividerItem && it !== loadingSectionItem) }
        ugcPostEditAdapterBundle.items.add(DividerItem())
        diffCalculator.update(adapterItems)
            .calculateDiff().dispatchUpdatesTo(adapter)
    }

    override fun onMentionClick() {
        setMentionEnabled(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
