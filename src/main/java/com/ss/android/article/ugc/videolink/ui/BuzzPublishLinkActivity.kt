/*
 * Hosts a two-step flow for publishing a shared link: an edit screen, then a publish screen.
 * onCreate builds a BuzzPublishData from the launching intent and hands it to
 * BuzzPublishLinkEditFragment. That fragment calls onPublishDataReady, which swaps in
 * BuzzPublishLinkFragment on the back stack. The activity tracks the current step and the last
 * loaded link preview. If it is destroyed before onPublished runs, it reports a cancel event built
 * from that state.
 */
package com.ss.android.article.ugc.videolink.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.base.JobActivity
import com.ss.android.article.ugc.topic.UgcTopicModel
import com.ss.android.article.ugc.upload.event.PublishLinkCancelEvent
import com.ss.android.article.ugc.upload.event.UgcEventUtils
import com.ss.android.article.ugc.videolink.R
import com.ss.android.article.ugc.videolink.model.BuzzPublishData
import com.ss.android.article.ugc.videolink.model.LinkPreviewData
import com.ss.android.buzz.BuzzTopic
import com.ss.android.utils.JsonUtils

class BuzzPublishLinkActivity : JobActivity(), BuzzPublishLinkEditFragment.Callback,
    BuzzPublishLinkFragment.Callback {

    companion object

    private val topicRepo = UgcTopicModel

    /**
     * Topics taken from the "arg_topic" extra; when present they replace topic parsing of the
     * text.
     */
    private var topics: Array<BuzzTopic>? = null

    private var sharedContent: String? = null

    // set once the post is published, so no cancel event is reported
    private var publishDone: Boolean = false

    /**
     * Step name reported on cancel: "next" while editing, switched to "post" once the publish
     * screen is shown.
     */
    private var publishStep: String = "next"

    /**
     * Latest preview from onPreviewLoaded; null means no preview has arrived at the current step.
     */
    private var linkInfo: LinkPreviewData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_container)

        val publishData: BuzzPublishData
        // A system share: only text types are read, so a non-text type, or a missing EXTRA_TEXT,
        // yields empty content.
        if (Intent.ACTION_SEND == intent.action) {
            val type = intent.type
            val content =
                if (type != null && !type.startsWith("text/")) "" else (intent.getStringExtra(
                    Intent.EXTRA_TEXT
                )
                    ?: "")
            val trimmedContent = JsonUtils.trimSpaces(content)

            // The raw and trimmed texts are both passed, and topics are parsed from them.
            publishData =
                BuzzPublishData(content, trimmedContent, topicRepo.parseTopics(content, trimmedContent).toMutableList())
        } else {
            if (sharedContent == null) {
                sharedContent = intent.getStringExtra("content")
            }
            val content = (sharedContent ?: "")
            val trimmedContent = JsonUtils.trimSpaces(content)
            // When trimSpaces returns the string unchanged, inputContent is empty, so the raw text
            // is only passed on when trimming altered it.
            val inputContent = if (content == trimmedContent) "" else content
            topics =
                intent.getParcelableArrayExtra("arg_topic")?.map { it as BuzzTopic }?.toTypedArray()
            // With explicit topics, they are used as given and the fourth argument is true;
            // otherwise topics are parsed from the text.
            publishData = topics?.let {
                BuzzPublishData(
                    inputContent,
                    trimmedContent,
                    it.toMutableList(),
                    true
                )
            } ?: BuzzPublishData(inputContent, trimmedContent, topicRepo.parseTopics(inputContent, trimmedContent).toMutableList())
        }

        val fragment = BuzzPublishLinkEditFragment().apply {
            arguments = Bundle().apply {
                putParcelable("bundle_data", publishData)
            }
        }
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and this new one is discarded.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_container,
                fragment,
                BuzzPublishLinkEditFragment::class.java.name
            )
            .commit()

        supportFragmentManager.addOnBackStackChangedListener {
            Log.d("zs_tag", "onBackStackChanged to count: ${supportFragmentManager.backStackEntryCount}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A finished publish sets publishDone first, so only abandoned flows report a cancel.
        if (!publishDone) {
            UgcEventUtils.reportEvent(
            PublishLinkCancelEvent(
                publishStep,
                linkInfo?.let {
                    // The result is "success" only when a preview exists and hasVideo() is true; a
                    // missing preview gives "fail" and the message "no_data".
                    if (it.hasVideo()) {
                        "success"
                    } else
                        "fail"
                } ?: "fail",
                linkInfo?.getErrorMessage() ?: "no_data"
            ),
                applicationContext)
        }
    }


    /**
     * Called by the edit fragment; the back stack entry lets Back return to the edit screen, with
     * the reverse slide animations.
     */
    override fun onPublishDataReady(buzzPublishData: BuzzPublishData) {
        val fragment = BuzzPublishLinkFragment().apply {
            arguments = Bundle().apply {
                putParcelable("bundle_data", buzzPublishData)
            }
        }

        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
            .replace(
                R.id.fragment_container,
                fragment,
                BuzzPublishLinkFragment::class.java.name
            )
            .addToBackStack(BuzzPublishLinkFragment::class.java.name)
            .commit()

        publishStep = "post"
        // Clears the preview so a cancel on the publish screen reports only a preview loaded after
        // this point.
        linkInfo = null
    }

    override fun onPublished(buzzPublishData: BuzzPublishData) {
        // Set before finish() so the onDestroy that follows skips the cancel event.
        publishDone = true
        finish()

        UgcManager.getInstance().uploadNavigator.openUploadPage(UgcType.VIDEO_LINK, this)
    }

    override fun onPreviewLoaded(linkPreviewData: LinkPreviewData) {
        this.linkInfo = linkPreviewData
    }
}
