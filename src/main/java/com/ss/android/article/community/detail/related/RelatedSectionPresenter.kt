/*
 * Shows the horizontal list of related articles under a community detail page and reports their
 * impressions. It registers with the fragment's lifecycle, fills containerView with a RecyclerView
 * whose cards are bound by RelatedArticleBinder, and serves as that binder's callback for clicks
 * and impression tracking. Impressions are started and reported through one ImpressionEventAdapter
 * when the page resumes or becomes visible, and they are stopped on pause. impressionActive blocks
 * a second report while tracking is already running.
 */
package com.ss.android.article.community.detail.related

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.ImpressionGroup
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.detail.ArticleRelated
import com.ss.android.application.article.detail.RelatedItem
import com.ss.android.application.article.detail.event.ArticleDetailEventReporter
import com.ss.android.application.article.detail.launch.ArticleDetailLauncher
import com.ss.android.article.community.detail.CommunityDetailFragment
import com.ss.android.article.community.detail.DetailReporter
import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.android.article.pagenewark.R
import com.ss.android.framework.impression.ImpressionEventAdapter
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.uilib.base.page.PageLifecycleListener
import com.ss.android.utils.JsonUtils
import me.drakeet.multitype.MultiTypeAdapter

class RelatedSectionPresenter(
        private val fragment: CommunityDetailFragment,
        val article: Article,
        private val eventHelper: EventParams,
        private val containerView: ViewGroup
)
    : RelatedArticleBinder.RelatedItemCallback, PageLifecycleListener {
    /**
     * Child params for this section. init tags it with the related-click entry values, and it
     * feeds both the impression group and the impression report.
     */
    val sectionHelper: EventParams = EventParams(eventHelper, RelatedSectionPresenter::class.java.name)
    private var impressionActive = false
    private val impressionHelper: ImpressionEventAdapter = ImpressionEventAdapter()

    /**
     * Because this is lazy, the group params are read from sectionHelper after init has added its
     * values.
     */
    private val impressionGroup: ImpressionGroup by lazy {
        RelatedImpressionFactory.createRelatedImpression(article, sectionHelper)
    }

    init {
        fragment.addLifecycleListener(this)
        sectionHelper.put("enter_from", "click_related")
        sectionHelper.put("comment_click_by", "click_other")
    }

    fun showRelatedArticles(related: List<RelatedItem>?) {
        // Items without an article are dropped. Example: three items where one has no article give
        // two cards. Null, empty or fully dropped input hides the container.
        val articles = related?.mapNotNull { if (it.hasArticle()) it.article else null }

        if (articles.isNullOrEmpty()) {
            containerView.visibility = View.GONE
            return
        }

        with(containerView.context) {
            containerView.visibility = View.VISIBLE
            // The include is inflated into containerView on every non-empty call, and rv_related
            // is then looked up inside it.
            LayoutInflater.from(this).inflate(R.layout.buzz_community_detail_content_related_section_include, containerView)

            val rv: RecyclerView = containerView.findViewById(R.id.rv_related)
            rv.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            rv.addItemDecoration(SpacingItemDecoration(this))

            val adapter = createAdapter()
            rv.adapter = adapter
            adapter.setItems(articles)
        }
    }

    private fun createAdapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            register(ArticleRelated::class.java, RelatedArticleBinder(this@RelatedSectionPresenter))
        }
    }

    /**
     * Tags the page-level eventHelper, not sectionHelper, and reports the click before launching
     * the related detail. It then finishes the hosting activity, so the current detail page is
     * replaced.
     */
    override fun onItemClick(article: ArticleRelated) {
        eventHelper.put("enter_from", "click_related")
        eventHelper.put("comment_click_by", "click_other")
        ArticleDetailEventReporter.reportRelatedClick(article, this.article, eventHelper)
        ArticleDetailLauncher.startRelatedDetail(
                fragment,
                article,
                this.article,
                eventHelper
        )
        fragment.activity?.finish()
    }

    /**
     * Both of these reach the binder through RelatedItemCallback, so all cards share one group and
     * one tracker.
     */
    override fun getImpressionParams(): ImpressionGroup {
        return impressionGroup
    }

    override fun getImpressionTracker(): ImpressionEventAdapter = impressionHelper

    /**
     * Starts tracking, then sends the tracker's current items with the sectionHelper params.
     */
    fun reportImpressions() {
        impressionHelper.startImpression()
        DetailReporter.reportImpressions(ArticleApplication.getInstance(), impressionHelper.impressionItems, sectionHelper)
    }

    override fun onPause() {
        impressionHelper.stopImpression()
        impressionActive = false
    }

    override fun onResume() {
        reportImpressions()
        impressionActive = true
    }

    override fun onDestroy() {
        fragment.removeLifecycleListener(this)
    }

    override fun onUserVisible() {
        // Example: onResume reports and sets the flag, so a following onUserVisible is skipped.
        // After onPause clears the flag, the next onUserVisible reports again.
        if (!impressionActive) {
            reportImpressions()
            impressionActive = true
        }
    }

    /**
     * The remaining lifecycle callbacks need no work here.
     */
    override fun onCreate() {
    }

    override fun onStop() {
    }

    override fun onStart() {
    }

    override fun onDestroyView() {
    }

    /**
     * Puts 4dp on every side of each card, so two adjacent cards sit 8dp apart. At a density of 2
     * that is 8px per side and 16px between cards.
     */
    private class SpacingItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val spacing = JsonUtils.dipToPx(4, context).toInt()

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.set(spacing, spacing, spacing, spacing)
        }
    }
}
