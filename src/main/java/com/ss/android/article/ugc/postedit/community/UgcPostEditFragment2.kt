/*
 * A post-editing screen that lets the user write a title, review, reorder, add and remove picked
 * photos or videos, choose topics, and then log in and queue the post for upload. Its state comes
 * from a PostEditData host: onCreate and initPage copy that host's media items and topics into
 * mediaItems and topics, which stay the only lists the UI reads. Every change to mediaItems goes
 * through refreshMediaList, which rebuilds the adapter list and the empty-state tip. Views must be
 * bound in onViewCreated before any refresh runs, and the publish path runs login, then a tracked
 * second login, then publishPost.
 */
package com.ss.android.article.ugc.postedit.community

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.postedit.PicturePreviewActivity
import com.ss.android.article.ugc.postedit.PostEditPage
import com.ss.android.article.ugc.postedit.R
import com.ss.android.article.ugc.postedit.PostEditData
import com.ss.android.article.ugc.postedit.community.imagelist.MediaDiffCallback
import com.ss.android.article.ugc.postedit.community.imagelist.MediaItemTouchCallback
import com.ss.android.article.ugc.postedit.community.imagelist.binder.AddPlaceholderBinder
import com.ss.android.article.ugc.postedit.community.imagelist.binder.MediaItemBinder
import com.ss.android.article.ugc.postedit.community.imagelist.item.AddPlaceholder
import com.ss.android.article.ugc.postedit.community.imagelist.vh.AddViewHolder
import com.ss.android.article.ugc.postedit.community.imagelist.vh.MediaItemListener
import com.ss.android.article.ugc.topic.SelectedTopicAdapter
import com.ss.android.article.ugc.topic.SelectedTopicCallback
import com.ss.android.article.ugc.topic.UgcTopicPicker
import com.ss.android.article.ugc.upload.event.PublishCancelConfirmClickEvent
import com.ss.android.article.ugc.upload.event.PublishCancelConfirmShowEvent
import com.ss.android.article.ugc.upload.event.PublishPostIconClickEvent
import com.ss.android.article.ugc.upload.event.UgcEventUtils
import com.ss.android.article.ugc.upload.event.UgcPostResultEvent
import com.ss.android.article.ugc.upload.model.ImageUgcItemInfo
import com.ss.android.article.ugc.upload.model.UgcItemInfo
import com.ss.android.article.ugc.upload.model.VideoUgcItemInfo
import com.ss.android.article.ugc.upload.service.IUgcMediaPostLaunchService
import com.ss.android.article.ugc.upload.service.LoginAction
import com.ss.android.buzz.BuzzTopic
import com.ss.android.uilib.base.ActivityScopeProvider
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.recyclerview.SpacingItemDecoration
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.JsonUtils
import java.io.File
import java.util.ArrayList
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Fragment that acts as the listener for the title watcher, media items, the add placeholder and
 * the selected-topic chips, and as the result registry the topic picker hooks into.
 */
class UgcPostEditFragment2 : PostEditPage(), TextLimitWatcher.TextLimitListener,
    AddViewHolder.OnAddClickListener, MediaItemListener, SelectedTopicCallback,
    UgcTopicPicker.ActivityResultRegistry {

    companion object {}

    // 依次查找自身、父 Fragment 和 Activity 中的 PostEditData
    private val postEditContext: PostEditData by lazy {
        // Resolved once on first access and then cached, so every later getType, getContent or
        // getExtraJson call reads the same host.
        var responder: Any? = this
        if (responder !is PostEditData) {
            var parent = parentFragment
            // Walks up the parentFragment chain, so the nearest ancestor that implements
            // PostEditData wins; the activity is checked only after the chain runs out.
            while (true) {
                if (parent == null) {
                    responder = activity as? PostEditData
                    break
                }
                if (parent is PostEditData) {
                    responder = parent
                    break
                }
                parent = parent.parentFragment
            }
        }
        // Throws NullPointerException when neither this fragment, any ancestor fragment nor the
        // activity implements PostEditData, so the first access must happen while attached.
        responder as? PostEditData ?: throw NullPointerException()
    }

    /**
     * Built once on first use and reused, which lets onBackPressed test isShowing; it needs the
     * fragment to be attached to an activity.
     */
    private val exitDialog: AlertDialog by lazy {
        AlertDialog.Builder(activity ?: throw NullPointerException())
            .setTitle(R.string.exit_media_edit_dialog_title)
            .setMessage(R.string.exit_media_edit_dialog_message)
            .setNegativeButton(R.string.exit_media_edit_dialog_cancel_btn, null)
            .setPositiveButton(R.string.exit_media_edit_dialog_confirm_btn, object : DialogInterface.OnClickListener {

                // Confirming reports the cancel event and finishes the activity; a null content or
                // type throws before the activity is finished.
                override fun onClick(di: DialogInterface, which: Int) {
                    UgcEventUtils.reportEvent(
                        PublishCancelConfirmClickEvent(
                            postEditContext.getContent() ?: throw NullPointerException(),
                            postEditContext.getType()?.publishType ?: throw NullPointerException(),
                            UgcEventUtils.joinTopicIds(topics),
                        ).also { event ->
                            event.combineJsonObjectV3(postEditContext.getExtraJson())
                        },
                        context
                    )
                    activity?.finish()
                }

            })
            .create()
    }

    /**
     * The limits are read once from settings when the fragment is constructed, so later settings
     * changes do not affect an open editor.
     */
    private val maxTitleLength: Int = UgcManager.getInstance().settings.maxTitleLength

    private val maxImageCount: Int = UgcManager.getInstance().settings.maxImageCount

    private val maxVideoCount: Int = UgcManager.getInstance().settings.maxVideoCount

    /**
     * Remembers the item passed to the preview screen so the result for request code 211 knows
     * which item to delete.
     */
    private var previewItem: IUgcMediaPostLaunchService.MediaItem? = null

    private lateinit var mRootView: View

    private lateinit var actionBarBackView: View

    private lateinit var actionBarPostView: View

    private lateinit var userSectionView: View

    private lateinit var userAvatarIV: SSImageView

    private lateinit var userNameTV: TextView

    private lateinit var ugcTitleET: EditText

    private lateinit var ugcTitleTextCount: TextView

    private lateinit var imagesRV: RecyclerView

    private lateinit var noImageTipView: View

    private lateinit var topic_layout: View

    private lateinit var topicTV: TextView

    /**
     * Holds mediaItems plus at most one trailing AddPlaceholder, as built by refreshMediaList.
     */
    private val imageAdapter = MultiTypeAdapter()

    /**
     * Receives each rebuilt list so DiffUtil can compare it with the previous one and dispatch
     * item-level updates.
     */
    private val imageReorderHelper = MediaDiffCallback()

    /**
     * The list that drives the adapter; its order is the display order and the order of file paths
     * that are published.
     */
    private val mediaItems = ArrayList<IUgcMediaPostLaunchService.MediaItem>()

    // 选择的话题
    private val topics: MutableList<BuzzTopic> = arrayListOf()
    // 话题列表
    private lateinit var topicsRV: RecyclerView
    // 话题适配器
    private lateinit var mTopicAdapter: SelectedTopicAdapter
    // #图标
    private lateinit var topicSharpView: View
    // 话题提示
    private lateinit var addTopicsTipView: View
    // 固定话题view
    private lateinit var fixedTopicView: TextView

    /**
     * Listeners added by the topic picker; onActivityResult offers them every result whose request
     * code is not 211.
     */
    private val topicInterceptors = arrayListOf<UgcTopicPicker.ActivityResultListener>()

    /**
     * ArrayList add, so registering the same listener twice makes it appear twice.
     */
    override fun addResultListener(interceptor: UgcTopicPicker.ActivityResultListener) {
        topicInterceptors.add(interceptor)
    }

    /**
     * Removes only the first matching entry.
     */
    override fun removeResultListener(interceptor: UgcTopicPicker.ActivityResultListener) {
        topicInterceptors.remove(interceptor)
    }

    override fun onItemClick(data: IUgcMediaPostLaunchService.MediaItem) {
        previewMedia(data)
    }

    override fun onDeleteClick(data: IUgcMediaPostLaunchService.MediaItem) {
        removeMedia(data)
    }

    override fun onAddClick() {
        launchPublish()
    }

    // 初始化话题View
    private fun setupTopicViews(){
        // Preselected topics hide the whole topic section, so in that case mTopicAdapter is never
        // created.
        if(topics.size > 0){
            // 如果有预选话题，则隐藏话题组件
            topic_layout.visibility = View.GONE
        }else{
            // #号可以编辑
            topicSharpView.isEnabled = true
            // In this branch topics is empty, so the tip is always shown here.
            addTopicsTipView.visibility = if (topics.isNotEmpty()) View.GONE else View.VISIBLE
            // 隐藏固定区域
            fixedTopicView.visibility = View.GONE
            // 初始化布局
            topicsRV.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            topicsRV.addItemDecoration(
                SpacingItemDecoration(context ?: throw NullPointerException(),
                    leftPadding = 0,
                    interval = 10f
                )
            )
            // 初始化资源 & 适配器
            mTopicAdapter = SelectedTopicAdapter(topics.toTypedArray(), this)
            topicsRV.adapter = mTopicAdapter
            // 设置点击监听
            topicSharpView.setOnClickListener{selectTopics()}
            addTopicsTipView.setOnClickListener {selectTopics()}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no type the lists stay empty, and onCreateView returns no view either.
        if (postEditContext.getType() == null) {
            return
        }
        mediaItems.addAll(postEditContext.getMediaItems())
        topics.addAll(postEditContext.getTopics())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (postEditContext.getType() == null) {
            // Returning null means the fragment has no view, so onViewCreated and all view binding
            // are skipped.
            return null
        }
        mRootView = inflater.inflate(R.layout.ugc_post_edit_fragment_2, container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews must run first, because every later step uses the lateinit views.
        bindViews(view)
        setupEditor()
        refreshMediaList()
        // refreshMediaList has already filled the adapter, so this scrolls to the last entry,
        // which is the add placeholder whenever one was appended.
        imagesRV.scrollToPosition(imageAdapter.items.size - 1)
        refreshTopicText()
        setupTopicViews()
    }

    private fun bindViews(view: View) {
        actionBarBackView = view.findViewById(R.id.post_edit_tool_bar_close_iv)
        actionBarPostView = view.findViewById(R.id.post_edit_tool_bar_post_btn)
        userSectionView = view.findViewById(R.id.post_edit_user_section)
        userAvatarIV = view.findViewById(R.id.post_edit_user_avatar_iv)
        userNameTV = view.findViewById(R.id.post_edit_user_name_tv)
        ugcTitleET = view.findViewById(R.id.post_edit_title_edit_et)
        ugcTitleTextCount = view.findViewById(R.id.post_text_count_notice)
        imagesRV = view.findViewById(R.id.post_edit_images_rv)
        noImageTipView = view.findViewById(R.id.post_edit_no_image_tip_tv)
        topicTV = view.findViewById(R.id.ugc_post_edit_multi_image_topic_tv)
        // These use mRootView, which is the same view passed in, because onCreateView returned
        // mRootView.
        topicsRV = mRootView.findViewById(R.id.topicsRV)
        topicSharpView = mRootView.findViewById(R.id.topicSharpView)
        addTopicsTipView = mRootView.findViewById(R.id.addTopicsTipView)
        fixedTopicView = mRootView.findViewById(R.id.fixedTopicView)
        topic_layout = mRootView.findViewById(R.id.topic_layout)
    }

    private fun setupEditor() {
        actionBarBackView.setOnClickListener { onBackPressed() }
        // The click event is reported before login starts, so it is logged even if login is
        // abandoned.
        actionBarPostView.setOnClickListener {
            reportPublishClick()
            loginAndPublish()
        }

        val userInfo = UgcManager.getInstance().userAccountService.getProfile()
        // Logged-out users see no avatar or name section at all.
        if (userInfo.loggedIn) {
            userSectionView.visibility = View.VISIBLE
            GlideImageLoader.loadImage(context, userInfo.userAvatarUrl, userAvatarIV, R.drawable.headportrait_loading)
            userNameTV.text = userInfo.userName
        } else {
            userSectionView.visibility = View.GONE
        }

        // The fragment is the watcher's listener; its onRemainingCount and onThresholdExceeded
        // callbacks drive the counter text and the post button.
        val watcher = TextLimitWatcher(
            resources.getColor(R.color.C8_test),
            20,
            maxTitleLength
        ).apply {
            setListener(this@UgcPostEditFragment2)
        }
        ugcTitleET.addTextChangedListener(watcher)


        // MediaItemBinder needs the type, so a missing type throws here.
        val type = postEditContext.getType() ?: throw NullPointerException()
        imageAdapter.register(IUgcMediaPostLaunchService.MediaItem::class.java, MediaItemBinder(this, type))
        imageAdapter.register(AddPlaceholder::class.java, AddPlaceholderBinder(this))
        imagesRV.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        imagesRV.adapter = imageAdapter
        // Puts 6dp of spacing on the left and bottom of every item, including the first one.
        imagesRV.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val spacing = JsonUtils.dpToPx(
                6,
                context ?: throw NullPointerException()
            ).roundToInt()

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.set(spacing, 0, 0, spacing)
            }
        })

        JsonUtils.showSoftInput(ugcTitleET)

        // Drag reordering works only on mediaItems; a drop is refused when the target is the add
        // placeholder.
        ItemTouchHelper(object : MediaItemTouchCallback() {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                if (target is AddViewHolder) { // prevent dragging items to replace the add button
                    return false
                }
                // Adapter positions match mediaItems indexes because the placeholder is always
                // appended last.
                val fromPosition = viewHolder.adapterPosition
                val toIndex = target.adapterPosition
                // The two entries are swapped rather than shifted, so with [A, B, C], a direct
                // move from position 0 to position 2 gives [C, B, A]; step-by-step drags between
                // neighbours give a normal move.
                val item = mediaItems[toIndex]
                mediaItems[toIndex] = mediaItems[fromPosition]
                mediaItems[fromPosition] = item
                refreshMediaList()
                return true
            }
        }).apply {
            attachToRecyclerView(imagesRV)
        }

    }

    private fun refreshMediaList() {
        // Builds a fresh list every time, so the adapter never shares mediaItems itself.
        val list = ArrayList<Any>()
        list.addAll(mediaItems)
        addPlaceholderIfNeeded(list)
        imageAdapter.setItems(list)
        imageReorderHelper.submitList(list)
        // setItems has already replaced the adapter contents, and the diff then tells the adapter
        // which rows changed.
        DiffUtil.calculateDiff(imageReorderHelper).dispatchUpdatesTo(imageAdapter)
        if (mediaItems.isEmpty()) {
            noImageTipView.visibility = View.VISIBLE
            actionBarPostView.isEnabled = false
            val tipFormat = resources.getString(R.string.ugc_post_edit_multi_images_no_image_tips)
            (noImageTipView as TextView).text = String.format(tipFormat, if (isVideoMode()) "video" else "photo")
        } else {
            noImageTipView.visibility = View.GONE
            actionBarPostView.isEnabled = true
        }
    }

    /**
     * Only the two local chooser types ever get the add placeholder. For example, with a limit of
     * 9 and 9 pictures, no placeholder is added, so the user cannot pick more.
     */
    private fun addPlaceholderIfNeeded(list: MutableList<Any>) {
        if (postEditContext.getType() == UgcType.LOCAL_MEDIA_CHOOSER_PIC && mediaItems.size < maxImageCount) {
            list.add(AddPlaceholder())
        } else if (postEditContext.getType() == UgcType.LOCAL_MEDIA_CHOOSER_VIDEO && mediaItems.size < maxVideoCount) {
            list.add(AddPlaceholder())
        }
    }

    private fun refreshTopicText(){
        if(topics.isEmpty()) {
            topicTV.setVisibility(View.GONE)
        } else {
            topicTV.setVisibility(View.VISIBLE)
            // Only the first topic is shown. A name of "cats" is displayed as "#cats", and "#cats"
            // is left as it is.
            val topicName = topics[0].name
            topicTV.text = if (!topicName.startsWith("#")) "#$topicName" else topicName
        }
    }

    private fun removeMedia(item: IUgcMediaPostLaunchService.MediaItem) {
        // Removes the first entry that is equal to the item.
        mediaItems.remove(item)
        if (mediaItems.isEmpty()) {
            actionBarPostView.isEnabled = false
        }
        refreshMediaList()
    }


    /**
     * Opened from the add placeholder; it passes the current mediaItems under "media_items" and
     * all topics to the launch service, and returns early when there is no type.
     */
    private fun launchPublish() {
        val type = postEditContext.getType() ?: return
        val attachData = Bundle().also {
            it.putParcelableArrayList("media_items", mediaItems)
        }
        UgcManager.getInstance().ugcService.launch(
            activity ?: throw NullPointerException(), type, postEditContext.getContent().toString(), attachData,
            postEditContext.isPublishable(), *topics.toTypedArray())
    }

    /**
     * Request code 211 is the one onActivityResult checks to handle deletion from preview.
     */
    private fun previewMedia(item: IUgcMediaPostLaunchService.MediaItem) {
        previewItem = item
        File(item.filePath)
        PicturePreviewActivity.launch(this, 211, item)
    }

    private fun loginAndPublish() {
        // login & publish
        val loginService = UgcManager.getInstance().userAccountService
        // Returns silently when there is no ModifyProfileService or the fragment is detached.
        val modifyProfileService = UgcManager.getInstance().modifyProfileService ?: return
        val activity = activity ?: return
        // Only a successful login moves on; a failed or cancelled first login reports nothing.
        loginService.requestLogin(object : LoginAction {
            override fun onLoginResult(success: Boolean) {
                if (success) {
                    loginAndPublishWithTracking()
                }
            }
        }, activity, modifyProfileService)
    }

    /**
     * Requests login a second time and measures the elapsed real time from here, so a failure
     * reports "fail" with "login_fail" and the milliseconds spent. Here the profile service is
     * passed even when it is null.
     */
    private fun loginAndPublishWithTracking() {
        val startTime = SystemClock.elapsedRealtime()
        val loginModifyProfileService = UgcManager.getInstance().modifyProfileService
        val loginService = UgcManager.getInstance().userAccountService
        loginService.requestLogin(object : LoginAction {
            override fun onLoginResult(success: Boolean) {
                if (success) {
                    publishPost()
                } else {
                    val duration = SystemClock.elapsedRealtime() - startTime
                    reportPublishResult("fail", "login_fail", duration)
                }
            }
        }, activity ?: throw NullPointerException(), loginModifyProfileService)
    }

    /**
     * Builds the result event from the current type, the trimmed title and the joined topic ids;
     * it throws if the type is null.
     */
    private fun reportPublishResult(resultType: String, src: String, duration:Long) {
        val type = postEditContext.getType() ?: throw NullPointerException()
        UgcEventUtils.reportEvent(
            UgcPostResultEvent(
                type.publishType, type.postBy, getTitleText(), UgcEventUtils.joinTopicIds(topics),
                1,
                1, resultType, src,
                duration,
                0
            ),
            context
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 判断是否从预览页面回来
        if(211 == requestCode){
            if (Activity.RESULT_OK == resultCode) {
                // Deletion needs RESULT_OK, non-null data, a remembered previewItem and the
                // "image_deleted" extra set to true; anything else leaves the list unchanged.
                if (null != data && null != previewItem && data.getBooleanExtra("image_deleted", false)) {
                    removeMedia(previewItem ?: throw NullPointerException())
                }
            }
        }else{
            var interceptResult = false
            // 判断话题选择页面
            topicInterceptors.toList().forEach { interceptor ->
                if(!interceptResult){
                    interceptResult = interceptor.onActivityResult(requestCode, resultCode, data)
                }
            }
            if(interceptResult){
                return
            }
        }
    }

    /**
     * The first back press shows the confirm dialog and returns true to consume it; while the
     * dialog is showing, it returns false and leaves the press to the caller.
     */
    override fun onBackPressed(): Boolean {
        if (!exitDialog.isShowing) {
            exitDialog.show()
            UgcEventUtils.reportEvent(PublishCancelConfirmShowEvent(
                postEditContext.getContent() ?: throw NullPointerException(),
                postEditContext.getType()?.publishType ?: throw NullPointerException(),
                 UgcEventUtils.joinTopicIds(topics),
            ).also { event ->
                event.combineJsonObjectV3(postEditContext.getExtraJson())
            }, context)
            return true
        }
        return false
    }

    private fun publishPost(){
        val activity = activity ?: return
        // 初始化数据
        val info: UgcItemInfo = if(isVideoMode()) {
            VideoUgcItemInfo(
                getTitleText(),
                listOf(),
                if (mediaItems.size > 0) mediaItems[0].filePath else "",
                if (mediaItems.size > 0) mediaItems[0].mHeight else 0,
                if (mediaItems.size > 0) mediaItems[0].mWidth else 0,
                0L,
                "",
                topics.map { topic -> topic.id }.toLongArray(),
                null,
                postEditContext.getExtraJson()
            )
        } else {
            ImageUgcItemInfo(
                getTitleText(),
                listOf(),
                topics.map { topic -> topic.id }.toLongArray(),
                mediaItems.map { it.filePath },
                null,
                postEditContext.getExtraJson()
            )
        }
        val uploadManager = UgcManager.getInstance().uploadManager
        // The item is queued before the upload starts, and the activity is finished before the
        // upload page opens with that same activity reference.
        uploadManager.addItem(info)
        uploadManager.start(context ?: throw NullPointerException())
        activity.finish()
        val navigator = UgcManager.getInstance().uploadNavigator
        navigator.openUploadPage(postEditContext.getType() ?: throw NullPointerException(), activity)
    }

    private fun reportPublishClick() {
        // Reports 1 or 0 for logged in, along with the current media count.
        val hasUserProfile = UgcManager.getInstance().userAccountService.getProfile().loggedIn
        UgcEventUtils.reportEvent(
            PublishPostIconClickEvent(
                if (hasUserProfile) 1 else 0,
                postEditContext.getType()?.publishType ?: throw NullPointerException(),
                getTitleText(),
                UgcEventUtils.joinTopicIds(topics),
                postEditContext.getType()?.postBy ?: throw NullPointerException(),
                1,
                1,
                mediaItems.size
            ).also { event ->
                event.combineJsonObjectV3(postEditContext.getExtraJson())
            },
            context
        )
    }

    override fun initPage() {
        // A host without a type closes the screen instead of showing an empty editor.
        if(postEditContext.getType() == null) {
            activity?.finish()
            return
        }
        // The lists are cleared first, so calling initPage again replaces the data rather than
        // appending to it.
        mediaItems.clear()
        mediaItems.addAll(postEditContext.getMediaItems())
        topics.clear()
        topics.addAll(postEditContext.getTopics())

        // Views are refreshed only after inflation; before that, onViewCreated shows the reloaded
        // lists.
        if(::mRootView.isInitialized) {
            refreshMediaList()
            refreshTopicText()
            // The topic adapter exists only when setupTopicViews ran with no preselected topics.
            if (::mTopicAdapter.isInitialized) mTopicAdapter.setTopics(topics.toTypedArray())
            addTopicsTipView.visibility = if (topics.isNotEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun isVideoMode(): Boolean {
        // Only LOCAL_MEDIA_CHOOSER_VIDEO counts as video; every other type is handled as images.
        return postEditContext.getType() == UgcType.LOCAL_MEDIA_CHOOSER_VIDEO
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Leading and trailing whitespace is dropped from the title in every event and in the
     * published item.
     */
    private fun getTitleText(): String = ugcTitleET.text.toString().trim()

    /**
     * Hides the counter; the post button then depends only on there being at least one media item.
     */
    override fun onThresholdExceeded() {
        ViewUtils.setVisibility(ugcTitleTextCount, View.INVISIBLE)
        actionBarPostView.isEnabled = mediaItems.isNotEmpty()
    }

    private fun selectTopics(){
        // Runs on the main thread in a scope tied to the activity, so the await can suspend until
        // the picker returns.
        GlobalScope.launch(ActivityScopeProvider.scopeContext(this) + Dispatchers.Main) {
            val selectedTopics: Array<BuzzTopic>?  = UgcTopicPicker.awaitFragmentTopics(this@UgcPostEditFragment2, this@UgcPostEditFragment2, topics.toTypedArray())
            // 更新view
            mTopicAdapter.setTopics(selectedTopics)
            // 更新data
            topics.clear()
            if(selectedTopics != null) {
                topics.addAll(selectedTopics)
                // topic_id in the extra JSON is rewritten only if the key already exists, so hosts
                // without it never gain it.
                if(postEditContext.getExtraJson().has("topic_id")) {
                    postEditContext.getExtraJson().put("topic_id", UgcEventUtils.joinTopicIds(topics))
                }
            }
            addTopicsTipView.visibility = if (topics.isNotEmpty()) View.GONE else View.VISIBLE
        }

    }

    override fun onDeleteClick(adapter: SelectedTopicAdapter, item: BuzzTopic, position: Int) {
        // 这边直接移除
        adapter.removeAt(position)
        topics.remove(item)
        addTopicsTipView.visibility = if (topics.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onRemainingCount(count: Int) {
        ViewUtils.setVisibility(ugcTitleTextCount, View.VISIBLE)
        // A non-negative count enables posting when media exist; a negative count turns the
        // counter to C8 and disables posting regardless of media.
        if (count >= 0) {
            ugcTitleTextCount.setTextColor(resources.getColor(R.color.C9_test))
            actionBarPostView.isEnabled = mediaItems.isNotEmpty()
        } else {
            ugcTitleTextCount.setTextColor(resources.getColor(R.color.C8_test))
            actionBarPostView.isEnabled = false
        }
        // The raw count is shown, so a negative value appears with its minus sign.
        ugcTitleTextCount.text = count.toString()
    }
}
