/*
 * Shows the article feed for a topic under a collapsing header that carries the topic's name,
 * description, view count and cover. The topic comes from the TopicViewModel scoped to the host
 * activity, which loads it; an observer here rebinds the header whenever the value changes. A
 * UgcComponent is attached to the root view. Scroll distance is accumulated and reported to it in
 * steps, and it gets the first chance at back presses. The fragment also serves as the TopicHost,
 * handing the component the current topic and activity.
 */
package com.ss.android.article.community.topic

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.application.article.feed.ArticleRecentFragment
import com.ss.android.application.article.video.event.CommentOpenEvent
import com.ss.android.article.community.topic.component.UgcComponent
import com.ss.android.article.community.topic.square.viewmodel.TopicViewModel
import com.ss.android.article.community.topic.square.view.AppBarStateChangeListener
import com.ss.android.buzz.BuzzTopic
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.utils.app.LocaleSpModule
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommunityTopicArticleListFragment : ArticleRecentFragment(), TopicHost {

    private var viewModel: TopicViewModel? = null

    private var titleView: SSTextView? = null
    private var toolbar: Toolbar? = null
    private var appBarLayout: AppBarLayout? = null
    private var topicNameView: TextView? = null
    private var topicDescView: TextView? = null
    private var viewCountView: TextView? = null
    private var navBackButton: AppCompatImageView? = null
    private var coverImage: SSImageView? = null
    private var backButton: AppCompatImageView? = null

    /**
     * Platform touch slop in pixels; three times this value is the scroll distance that triggers a
     * component notification.
     */
    private var touchSlop: Int = 0
    /**
     * Running sum of vertical scroll deltas, reset to 0 whenever a threshold is crossed.
     */
    private var scrollOffset: Int = 0

    /**
     * Set only in initUgcComponent, so the scroll listener and interceptBackPressed throw if they
     * run before onViewCreated.
     */
    private lateinit var ugcComponent: UgcComponent

    override fun getRefreshSource(): String {
        return "topic_detail_page"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the same "392" category that the activity passes in the fragment arguments.
        setCategoryItem(CategoryItem("392", "392"))
    }

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first because every later step uses the views it looks up.
        bindViews()
        val config = ViewConfiguration.get(context)
        touchSlop = config.scaledTouchSlop
        // Must run before the scroll listener is installed and before any back press, since both
        // use the lateinit component.
        initUgcComponent(rootView)
        appBarLayout?.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                // The back icon is reset on every state change before it is tinted again.
                backButton?.setImageDrawable(
                    context!!.resources.getDrawable(
                        com.ss.android.media.R.drawable.vector_back
                    )
                )
                when (state) {
                    // Fully expanded header: the toolbar title is hidden because the cover already
                    // shows the name, and the back icon takes colour c0.
                    State.EXPANDED -> {
                        titleView?.visibility = View.GONE
                        backButton?.supportImageTintList = ColorStateList.valueOf(
                            context!!.resources.getColor(
                                com.ss.android.media.R.color.c0
                            )
                        );
                    }
                    State.COLLAPSED -> {
                        titleView?.visibility = View.VISIBLE
                        backButton?.supportImageTintList = ColorStateList.valueOf(
                            context!!.resources.getColor(
                                com.ss.android.media.R.color.c1
                            )
                        );
                    }
                    else -> {
                        titleView?.visibility = View.VISIBLE
                        backButton?.supportImageTintList = ColorStateList.valueOf(
                            context!!.resources.getColor(
                                com.ss.android.media.R.color.c1
                            )
                        );
                    }
                }
            }
        })
        bindTopicData()
        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Notify the component once the accumulated scroll passes three touch slops in either direction
                when {
                    // The check runs before this event's dy is added, so a crossing is only
                    // reported on the following callback. With touchSlop 8 the threshold is 24:
                    // totals of 20 then 30 trigger on the third event, which resets the sum to 0
                    // and then adds its own dy.
                    scrollOffset > touchSlop * 3 -> {
                        scrollOffset = 0
                        ugcComponent.onScrollDown()
                    }
                    scrollOffset < -touchSlop * 3 -> {
                        scrollOffset = 0
                        ugcComponent.onScrollUp()
                    }
                }
                scrollOffset += dy
            }

        })
        // backButton and navBackButton resolve to the same view, so this listener replaces the one
        // set in bindTopicData; both call onBackPressed.
        backButton?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })
    }

    fun bindViews() {
        val view = rootView
        // Each cast throws if its id is missing from the inflated layout.
        titleView =
            view.findViewById(com.ss.android.article.pagenewark.R.id.topic_list_title) as SSTextView
        toolbar =
            view.findViewById(com.facebook.ads.R.id.toolbar) as Toolbar
        appBarLayout =
            view.findViewById(com.ss.android.article.pagenewark.R.id.topic_app_bar) as AppBarLayout
        topicNameView =
            view.findViewById(com.ss.android.article.pagenewark.R.id.topic_header_cover_title) as TextView
        topicDescView =
            view.findViewById(com.ss.android.article.pagenewark.R.id.topic_header_cover_describe) as TextView
        viewCountView =
            view.findViewById(com.ss.android.article.pagenewark.R.id.topic_header_cover_view_count) as TextView
        navBackButton =
            view.findViewById(com.ss.android.article.pagenewark.R.id.tool_bar_back) as AppCompatImageView
        coverImage =
            view.findViewById(com.ss.android.article.pagenewark.R.id.topic_bg_image) as SSImageView
        // Same id as navBackButton above, so both fields refer to one view.
        backButton =
            view.findViewById(com.ss.android.article.pagenewark.R.id.tool_bar_back) as AppCompatImageView
    }

    private fun bindTopicData() {
        // Shares the activity's view model, so the topic loaded by the activity's loadTopic
        // reaches this observer. The observer is tied to this fragment's lifecycle.
        viewModel = ViewModelProviders.of(activity!!).get(TopicViewModel::class.java)
        viewModel?.getTopic()?.observe(this, object : Observer<BuzzTopic> {
            fun bindTopic(topic: BuzzTopic) {
                // An empty name or description hides its view instead of leaving a blank line.
                if (TextUtils.isEmpty(topic.name)) {
                    topicNameView?.visibility = View.GONE
                } else {
                    topicNameView?.visibility = View.VISIBLE
                    topicNameView?.text = topic.name
                }
                if (TextUtils.isEmpty(topic.description)) {
                    topicDescView?.visibility = View.GONE
                } else {
                    topicDescView?.visibility = View.VISIBLE
                    topicDescView?.text = topic.description
                }
                // Formats the count with the app's stored locale rather than the system default.
                viewCountView?.text = String.format(
                    LocaleSpModule.getInstance().locale, getString(com.ss.android.R.string.topic_view_count),
                    topic.viewCount
                )
                titleView?.text = topic.name
                GlideImageLoader.loadImage(context, topic.background, coverImage)
            }

            override fun onChanged(topic: BuzzTopic?) {
                bindTopic(topic!!)
            }
        })
        toolbar?.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                activity?.onBackPressed()
            }
        })
        navBackButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                activity?.onBackPressed()
            }
        })
    }

    private fun initUgcComponent(rootView: View) {
        ugcComponent =
            UgcComponent(this, "topic_detail_fab", eventParamHelper)
        ugcComponent.attachTo(rootView)
    }

    override fun getLayoutId(): Int {
        return com.ss.android.article.pagenewark.R.layout.fragment_layout_community_topic_article_list
    }

    fun interceptBackPressed(): Boolean {
        // When the component consumes back, this returns true, so the activity does not go on to
        // call handleBackPressed.
        if (ugcComponent.onBackPressed()) {
            return true
        }
        // Falls back to the base list fragment's own back handling when the component does not
        // consume it.
        return super.onBackPressed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoCommentClickEvent(event: CommentOpenEvent) {
        onCommentOpen(event)
    }

    override fun getListType(): Int {
        return 15
    }

    override fun getTopic(): BuzzTopic? {
        // Null until the activity's load has posted a topic.
        return viewModel?.getTopic()?.value
    }

    override fun getHostActivity(): Activity {
        // Throws when the fragment is not attached.
        return activity!!
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
