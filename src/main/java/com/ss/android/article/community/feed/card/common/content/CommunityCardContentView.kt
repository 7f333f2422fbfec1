/*
 * Shows a community card's title text and, optionally, a horizontal row of topic tags, and sends
 * clicks on them to one OnCardClickListener. bindData uses the rich title if there is one, else
 * the plain title, else hides the text. The tag row appears only when topics are enabled and the
 * article has a non-empty topic list. Each bind wraps the link, tag and body clicks anew, so every
 * callback carries the article bound last. The tags are drawn by a TopicTagAdapter in a
 * RecyclerView set up once in init.
 */
package com.ss.android.article.community.feed.card.common.content

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.article.Article
import com.ss.android.article.pagenewark.R
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.feed.component.listener.ClickListener
import com.ss.android.buzz.richspan.CustomRichSpanView
import com.ss.android.uilib.utils.ViewUtils
import kotlinx.android.extensions.LayoutContainer

class CommunityCardContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), LayoutContainer {

    /**
     * Receives the three kinds of click a bound card reports, each paired with the article the
     * card was bound to.
     */
    interface OnCardClickListener {
        fun onContentClick(article: Article)
        fun onTopicClick(article: Article, topic: BuzzTopic)
        fun onLinkClick(article: Article, link: String)
    }

    companion object {
        private val spanCount = 1
    }

    /**
     * Pads each tag by spacing pixels on top, right and bottom, and on the left unless its adapter
     * position is a multiple of spanCount. With spanCount 1 every position qualifies, so left is 0
     * for each tag.
     */
    inner class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.top = spacing
            // The first column gets no left spacing
            outRect.left =
                if (parent.getChildAdapterPosition(view) % spanCount == 0) 0 else spacing
            outRect.right = spacing
            outRect.bottom = spacing
        }
    }

    /**
     * Looked up lazily, so the first use must come after initView has inflated the layout.
     */
    private val recyclerView by lazy {
        findViewById<RecyclerView>(com.ss.android.detailaction.R.id.recycler_view)
    }

    private val content by lazy {
        findViewById<CustomRichSpanView>(com.ss.android.R.id.content)
    }

    private var topicsEnabled = false
    private var linkClickListener: OnCardClickListener? = null
    private val topicAdapter by lazy { TopicTagAdapter(context) }

    /**
     * initView must run first, because the lazy lookups of recyclerView and content find their
     * views only after inflation. A one-span horizontal grid puts the tags in a single scrolling
     * row, and 5dp is converted to pixels for the spacing.
     */
    init {
        initView(context)
        val manager = GridLayoutManager(context, spanCount)
        manager.orientation = RecyclerView.HORIZONTAL
        recyclerView.layoutManager = manager
        recyclerView.adapter = topicAdapter
        recyclerView.addItemDecoration(SpacingItemDecoration((ViewUtils.dpToPx(context, 5f).toInt())))
    }

    override val containerView: View?
        get() = this

    private fun initView(context: Context) {
        orientation = VERTICAL
        inflate(context, R.layout.community_card_content_view, this)
    }

    fun setLinkClickListener(listener: OnCardClickListener?) {
        linkClickListener = listener
    }

    /**
     * Every call replaces all click callbacks, so a reused view reports the article it was bound
     * to last rather than an earlier one.
     */
    fun bindData(data: Article) {
        // A non-empty rich title wins and keeps its spans. Otherwise the plain title is shown with
        // no spans and the span flag set to false.
        if (!TextUtils.isEmpty(data.mRichTitle)) {
            val richTitle = data.mRichTitle!!
            content.setRichText(richTitle, data.mRichSpan, data.hasRichTitleSpan(),
                object : ClickListener {
                    override fun onClick(url: String) {
                        linkClickListener?.onLinkClick(data, url)
                    }
                })
            content.visibility = View.VISIBLE
        } else if (!TextUtils.isEmpty(data.mTitle)) {
            content.visibility = View.VISIBLE
            val title = data.mTitle
            content.setRichText(title, null, false, object : ClickListener {
                override fun onClick(url: String) {
                    linkClickListener?.onLinkClick(data, url)
                }
            })
        } else {
            content.visibility = View.GONE
        }
        // A null list, an empty list or topicsEnabled being false each hide the row. In those
        // cases the adapter keeps whatever tags it had before.
        var topics = data.mTopicList
        if (topicsEnabled && topics != null) {
            if (topics!!.isNotEmpty()) {
                recyclerView.visibility = View.VISIBLE
                topicAdapter.setTopics(topics)
            } else {
                recyclerView.visibility = View.GONE
            }
        } else {
            recyclerView.visibility = View.GONE
        }
        topicAdapter.setOnTopicClickListener(object : TopicTagAdapter.OnTopicClickListener {
            override fun onTopicClick(topic: BuzzTopic) {
                linkClickListener?.onTopicClick(data, topic)
            }
        })
        content.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                linkClickListener?.onContentClick(data)
            }
        })
    }

}
