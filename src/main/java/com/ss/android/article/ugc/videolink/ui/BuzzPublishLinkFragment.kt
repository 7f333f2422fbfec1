/*
 * Runs the screen for posting a shared link with a comment and optional topics. onCreate reads a
 * BuzzPublishData from the arguments. onViewCreated then sets up the topic section and the
 * length-limited comment box, starts loading a preview of the link, and wires the post button so
 * that it asks for login before doPublish runs. publishData is shared state: topic picking, topic
 * deletion and publishing all change it, while previewData, set by loadPreview, feeds both the
 * publish call and the analytics events. The hosting activity has to implement Callback, because
 * publish and preview results are cast to it.
 */
package com.ss.android.article.ugc.videolink.ui

import android.content.Intent
import android.app.ProgressDialog
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.topic.SelectedTopicAdapter
import com.ss.android.article.ugc.topic.SelectedTopicCallback
import com.ss.android.article.ugc.topic.UgcTopicModel
import com.ss.android.article.ugc.topic.UgcTopicPicker
import com.ss.android.article.ugc.upload.event.PublishLinkClickPostEvent
import com.ss.android.article.ugc.upload.event.UgcEventUtils
import com.ss.android.article.ugc.upload.service.LoginAction
import com.ss.android.article.ugc.videolink.NewlineTrimWatcher
import com.ss.android.article.ugc.videolink.R
import com.ss.android.article.ugc.videolink.model.BuzzPublishData
import com.ss.android.article.ugc.videolink.model.BuzzPublishModel
import com.ss.android.article.ugc.videolink.model.LinkPreviewData
import com.ss.android.buzz.BuzzTopic
import com.ss.android.uilib.base.ActivityScopeProvider
import com.ss.android.uilib.base.page.BasePageFragment
import com.ss.android.uilib.recyclerview.SpaceItemDecoration
import com.ss.android.utils.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Also acts as the registry the topic picker uses to hear activity results, forwarding them
 * through the interceptors list.
 */
class BuzzPublishLinkFragment : BasePageFragment(), SelectedTopicCallback, UgcTopicPicker.ActivityResultRegistry {

    companion object {}

    /**
     * Each view is looked up on first access and then cached, so it must first be touched after
     * onCreateView has returned a view; otherwise view!! throws.
     */
    private val backView by lazy { view!!.findViewById<View>(R.id.buzz_publish_back_view) }
    private val postView by lazy { view!!.findViewById<View>(R.id.buzz_publish_post_view) }
    private val previewView by lazy { view!!.findViewById<View>(R.id.buzz_publish_preview) }
    private val addTopicsTipView by lazy { view!!.findViewById<View>(R.id.addTopicsTipView) }
    private val topicSharpView by lazy { view!!.findViewById<View>(R.id.topicSharpView) }
    private val topicLayout by lazy { view!!.findViewById<View>(R.id.topic_layout) }
    private val fixedTopicView by lazy { view!!.findViewById<TextView>(R.id.fixedTopicView) }
    private val exceedText by lazy { view!!.findViewById<TextView>(R.id.buzz_publish_content_exceed_text) }
    private val editView by lazy { view!!.findViewById<EditText>(R.id.buzz_publish_content_edit_view) }
    private val topicsRecyclerView by lazy { view!!.findViewById<RecyclerView>(R.id.topicsRV) }

    /**
     * Set in onCreate before any view work, then changed by topic selection, topic deletion and
     * doPublish.
     */
    private lateinit var publishData: BuzzPublishData
    private lateinit var topicAdapter: SelectedTopicAdapter
    private lateinit var previewHolder: UrlPreviewHolder
    /**
     * True from the start of loadPreview until its result is bound, so onResume does not start a
     * second load on top of a running one.
     */
    private var loadingPreview = false
    private var previewData: LinkPreviewData? = null
    /**
     * True while the publishing dialog exists; the dialog's dismiss listener clears it, and
     * onDestroy reads it to report a cancelled publish.
     */
    private var publishing = false
    private var publishDialog: ProgressDialog? = null
    /**
     * Read once from settings; both the input filter and updateSubmitState rely on this same
     * limit.
     */
    private val maxContentLength = UgcManager.getInstance().settings.maxTitleLength
    /**
     * Filled by UgcTopicPicker through addResultListener; onActivityResult visits the listeners in
     * the order they were added.
     */
    private val interceptors = mutableListOf<UgcTopicPicker.ActivityResultListener>()
    val publishRepository: BuzzPublishModel = BuzzPublishModel
    private val topicRepository: UgcTopicModel = UgcTopicModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to an empty BuzzPublishData when there are no arguments or the key is absent.
        publishData = arguments?.getParcelable("bundle_data") ?: BuzzPublishData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_publish_link, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A publish still in flight when the fragment dies is reported as "cancel"; the dismiss
        // then also clears publishing through the dialog listener.
        if (publishing) {
            sendEvent("cancel", "none")
        }
        publishDialog?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.setupTopicSection()
        editView.setText(publishData.comment)
        // Puts the cursor after any pre-filled comment.
        editView.setSelection(publishData.comment.length)
        // Replaces any existing filters, so typing or pasting past maxContentLength is cut off.
        editView.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxContentLength))
        editView.addTextChangedListener(object : NewlineTrimWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                updateSubmitState()
            }
        })
        JsonUtils.showKeyboard(editView)
        // Must be created before loadPreview, which calls showLoading and bind on it.
        previewHolder = UrlPreviewHolder(previewView, publishData.link)
        loadPreview()
        backView.setOnClickListener {
            activity?.onBackPressed()
        }
        postView.setOnClickListener {
            // Publishing only starts after a successful login; a failed or cancelled login does
            // nothing.
            UgcManager.getInstance().userAccountService.requestLogin(object : LoginAction {
                override fun onLoginResult(success: Boolean) {
                    if (success) {
                        doPublish()
                    }
                }
            }, activity!!, UgcManager.getInstance().modifyProfileService)
        }
        // Sets the post button and the counter for the pre-filled comment before the user types
        // anything.
        updateSubmitState()
    }

    private fun doPublish() {
        // Runs on the main dispatcher, so the publishing check and the UI updates below are
        // serialized with click handling.
        GlobalScope.launch(ActivityScopeProvider.getScope(this) + Dispatchers.Main) {
            // A second tap while a publish is running finds publishing true and exits.
            if (publishing) return@launch
            publishing = true
            val progressDialog = ProgressDialog(this@BuzzPublishLinkFragment.context)
            publishDialog = progressDialog
            progressDialog.setCancelable(false)
            progressDialog.setMessage(getString(R.string.publishing))
            // Clearing the flag here covers every kind of dismissal, including the one in
            // onDestroy.
            progressDialog.setOnDismissListener {
                publishing = false
            }
            progressDialog.show()
            // The trimmed text is stored in publishData, so Callback.onPublished receives the
            // final comment.
            publishData.comment = editView.text.toString().trim()
            // Passes the preview's video info, or null if no preview has loaded yet.
            val result = publishRepository.publish(publishData, previewData?.videoInfo)
            // If the dialog was already dismissed, for example by onDestroy, the result is dropped
            // with no event or toast.
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
                if (result.isSuccess()) {
                    sendEvent("success", "none")
                    val toast = Toast.makeText(context, R.string.publish_success_tip, Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                    (activity as Callback).onPublished(publishData)
                } else {
                    sendEvent("fail", result.getErrorMessage())
                    val toast = Toast.makeText(
                        context,
                        result.getErrorMessage(),
                        Toast.LENGTH_SHORT
                    )
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            }
        }
    }

    private fun sendEvent(action: String, errReason: String) {
        // These fields describe the preview, not the publish result: "success" means the preview
        // has a video, and err is "no_data" when there is no preview or no error message.
        val isSuccess = if (previewData?.hasVideo() == true) "success" else "fail"
        val err = previewData?.getErrorMessage() ?: "no_data"
        UgcEventUtils.reportEvent(
            PublishLinkClickPostEvent(
                action,
                errReason,
                isSuccess,
                err
            ), context
        )
    }

    private fun setupTopicSection() {
        // A fixed topic turns off topic picking and shows only the first topic's name; with no
        // topics at all, the whole topic layout is hidden.
        if (publishData.fixedTopic) {
            topicSharpView.isEnabled = false
            topicsRecyclerView.visibility = View.GONE
            addTopicsTipView.visibility = View.GONE
            if (publishData.topics.size > 0) {
                if (publishData.topics[0].name.isEmpty()) {
                    fixedTopicView.visibility = View.GONE
                    // Only the topic id is known: fetch the full topic to show its name
                    GlobalScope.launch(ActivityScopeProvider.getScope(this@BuzzPublishLinkFragment) + Dispatchers.Main) {
                        try {
                            // Replaces the id-only topic with the fetched one. On any failure the
                            // exception is swallowed and fixedTopicView stays hidden.
                            publishData.topics[0] = topicRepository.getTopicAsync(publishData.topics[0].id).await()
                            fixedTopicView.visibility = View.VISIBLE
                            fixedTopicView.text = publishData.topics[0].name
                        } catch (ignore: Exception) {
                        }
                    }
                } else {
                    fixedTopicView.visibility = View.VISIBLE
                    fixedTopicView.text = publishData.topics[0].name
                }
            } else {
                topicLayout.visibility = View.GONE
            }
        } else {
            topicSharpView.isEnabled = true
            topicsRecyclerView.visibility = View.VISIBLE
            // The add-topics tip shows only when no topics were passed in.
            addTopicsTipView.visibility = if (publishData.topics.size > 0) View.GONE else View.VISIBLE
            fixedTopicView.visibility = View.GONE
            topicsRecyclerView.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            topicsRecyclerView.addItemDecoration(
                SpaceItemDecoration(
                    context!!,
                    0,
                    space = 10.0f
                )
            )
            // The adapter starts from a copy of the current topics; selectTopics and onDeleteClick
            // keep it and publishData.topics in step.
            topicAdapter =
                SelectedTopicAdapter(
                    publishData.topics.toTypedArray(),
                    this
                )
            topicsRecyclerView.adapter = topicAdapter
            topicSharpView.setOnClickListener { selectTopics() }
            addTopicsTipView.setOnClickListener { selectTopics() }
        }
    }

    override fun onResume() {
        super.onResume()
        // Retries the preview on each resume until one with a video arrives. The first resume
        // after onViewCreated is skipped because loadingPreview is still true.
        if (!loadingPreview && previewData?.hasVideo() != true) {
            loadPreview()
        }
    }

    private fun loadPreview() {
        // Set before the coroutine launches, so an onResume that follows at once sees a load in
        // progress.
        loadingPreview = true
        previewHolder.showLoading()
        GlobalScope.launch(ActivityScopeProvider.getScope(this) + Dispatchers.Main) {
            val data = publishRepository.getPreviewData(publishData.link)
            previewData = data
            previewHolder.bind(data)
            loadingPreview = false
            (activity as Callback?)?.onPreviewLoaded(data)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for (interceptor in interceptors) {
            // The first listener that returns true consumes the result, and later listeners are
            // not called.
            if (interceptor.onActivityResult(requestCode, resultCode, data)) {
                break
            }
        }
    }

    private fun selectTopics() {
        GlobalScope.launch(ActivityScopeProvider.getScope(this) + Dispatchers.Main) {
            // Suspends until the picker delivers its result; the fragment is passed twice, once as
            // the fragment and once as the registry the picker adds its listener to.
            val result = UgcTopicPicker.awaitFragmentTopics(
                this@BuzzPublishLinkFragment,
                this@BuzzPublishLinkFragment, publishData.topics.toTypedArray()
            )
            // A null result is passed to the adapter and leaves publishData.topics empty, because
            // the list is cleared before the null check.
            topicAdapter.setTopics(result)
            publishData.topics.clear()
            if (result != null) {
                publishData.topics.addAll(result)
            }
            addTopicsTipView.visibility = if (publishData.topics.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun updateSubmitState() {
        // Posting needs at least one non-blank character, so a comment of only spaces has length 0
        // and disables the button.
        val len = editView.text.trim().length
        postView.isEnabled = 1 <= len && maxContentLength >= len
        // Uses the untrimmed length. With a limit of 100, 95 characters gives left = 5 and shows
        // "5", while 85 characters gives 15 and hides the counter.
        val left = maxContentLength - editView.text.length
        if (left <= 10) {
            exceedText.text = left.toString()
            exceedText.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the counter's space in the layout.
            exceedText.visibility = View.INVISIBLE
        }
    }

    override fun onDeleteClick(adapter: SelectedTopicAdapter, topic: BuzzTopic, position: Int) {
        // Removes the chip from the adapter by position, then the first equal topic from
        // publishData.
        adapter.removeAt(position)
        publishData.topics.remove(topic)
        addTopicsTipView.visibility = if (publishData.topics.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Called by UgcTopicPicker so that the result of the picker activity reaches it through
     * onActivityResult.
     */
    override fun addResultListener(listener: UgcTopicPicker.ActivityResultListener) {
        interceptors.add(listener)
    }

    override fun removeResultListener(listener: UgcTopicPicker.ActivityResultListener) {
        interceptors.remove(listener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the hosting activity; it is told about a successful publish and about each
     * preview load.
     */
    interface Callback {
        fun onPublished(data: BuzzPublishData)
        fun onPreviewLoaded(data: LinkPreviewData)
    }
}
