/*
 * Shows a bottom dialog listing one category's topics as wrapping chips under a category header.
 * onCreate restores the category and selection from saved state or arguments and hands them to the
 * presenter, which was attached in onAttach. The presenter answers through showSelection,
 * showError and refresh, and each of them rebuilds the shared items list and diffs it into one
 * MultiTypeAdapter. The three row binders call back into this fragment, which forwards chip
 * clicks, retries and load-more requests to the presenter.
 */
package com.ss.android.article.ugc.topic.panel.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.crashlytics.android.Crashlytics
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.ss.android.application.app.image.loadImage
import com.ss.android.article.ugc.postedit.R
import com.ss.android.article.ugc.topic.UgcTopicModel
import com.ss.android.article.ugc.topic.panel.TopicPanelCallback
import com.ss.android.article.ugc.topic.panel.TopicPanelView
import com.ss.android.article.ugc.topic.panel.item.CategoryItem2
import com.ss.android.article.ugc.topic.panel.item.EmptyItem
import com.ss.android.article.ugc.topic.panel.item.ErrorItem
import com.ss.android.article.ugc.topic.panel.item.PanelItem
import com.ss.android.article.ugc.topic.panel.presenter.UgcTopicCategoryPanelPresenter
import com.ss.android.article.ugc.topic.panel.view.ErrorItemBinder.ErrorRetryListener
import com.ss.android.article.ugc.topic.panel.view.LoadingItemBinder.LoadMoreListener
import com.ss.android.article.ugc.topic.panel.view.TopicCategoryItemBinder.TopicItemListener
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.TopicCategory
import com.ss.android.uilib.base.ActivityScopeProvider
import com.ss.android.uilib.base.page.DialogBaseFragment
import com.ss.android.utils.JsonUtils
import kotlinx.android.synthetic.main.ugc_topic_category_panel_fragment.*
import me.drakeet.multitype.MultiTypeAdapter
import kotlin.coroutines.CoroutineContext

class UgcTopicCategoryPanelFragment : DialogBaseFragment(), TopicPanelView,
    TopicItemListener, ErrorRetryListener, LoadMoreListener {

    /**
     * Both fields are refilled by restoreArguments, and each showSelection call replaces
     * selectedTopics, so onSaveInstanceState writes the latest selection.
     */
    private  var topicCategory: TopicCategory? = null
    private var selectedTopics: Array<BuzzTopic>? = null

    private val presenter: TopicPanelCallback = UgcTopicCategoryPanelPresenter()

    /**
     * The single backing list: every show method and refresh mutate it in place and then push it
     * through diffHelper to the adapter.
     */
    private val items = mutableListOf<PanelItem>()
    private val diffHelper = ItemDiffCallback()
    private val adapter = MultiTypeAdapter()
    /**
     * Half the spacing between chips: every side of each item gets this inset, so two neighbours
     * end up 5dp + 5dp = 10dp apart. It is lazy because it needs an attached context.
     */
    private val halfItemGap by lazy {
        JsonUtils.dpToPx(5, context!!).toInt()
    }
    private val layoutManager: RecyclerView.LayoutManager by lazy {
        FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP)
    }
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.set(halfItemGap, halfItemGap, halfItemGap, halfItemGap)
        }
    }

    /**
     * Each row type is registered before any view exists, and this fragment is the listener for
     * all three binders.
     */
    init {
        adapter.register(CategoryItem2::class.java, TopicCategoryItemBinder(this))
        adapter.register(EmptyItem::class.java, LoadingItemBinder(this))
        adapter.register(ErrorItem::class.java, ErrorItemBinder(this))
    }

    /**
     * Both values come from the target set on this instance; without one, fragment is null and
     * containerId is the default request code 0.
     */
    override val fragment: Fragment?
        get() = targetFragment

    override val containerId: Int
        get() = targetRequestCode

    override val coroutineContext: CoroutineContext
        get() = ActivityScopeProvider.getCoroutineContext(this)

    override fun dismissPanel() {
        dismiss()
    }

    /**
     * The presenter is attached here, before onCreate runs, so it is ready when onCreate passes it
     * the category.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter.onAttach(this, UgcTopicModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Dialog_FullScreen_BottomInOut)
        setCancelable(true)

        // Without a category there is nothing to show, so the dialog closes. Past this check
        // topicCategory is non-null, and a missing selection becomes an empty array.
        if (!restoreArguments(savedInstanceState)) { // error when restore
            dismiss()
            return
        }
        presenter.onCategoryTopicsChanged(topicCategory!!, selectedTopics ?: arrayOf())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only non-null values are written, and restoreArguments falls back to the arguments for
        // any key that is missing here.
        topicCategory?.let { outState.putParcelable(KEY_TOPIC_CATEGORY, it) }
        selectedTopics?.let { outState.putParcelableArray(KEY_SELECTED_TOPICS, it) }
    }

    /**
     * Returns whether a category was found. Each field is read from saved state first and from the
     * arguments only while it is still null. For example, with [A] in the arguments and [A, B]
     * saved, the restored selection is [A, B].
     */
    private fun restoreArguments(savedInstanceState: Bundle?): Boolean {
        topicCategory = null
        selectedTopics = null

        if (savedInstanceState != null) {
            topicCategory = savedInstanceState.getParcelable(KEY_TOPIC_CATEGORY)
            selectedTopics = savedInstanceState.getParcelableArray(KEY_SELECTED_TOPICS)?.map {
                it as BuzzTopic
            }?.toTypedArray()
        }

        if (topicCategory == null) {
            topicCategory = arguments?.getParcelable(KEY_TOPIC_CATEGORY)
        }

        if (selectedTopics == null) {
            selectedTopics = arguments?.getParcelableArray(KEY_SELECTED_TOPICS)?.map {
                it as BuzzTopic
            }?.toTypedArray()
        }

        return topicCategory != null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ugc_topic_category_panel_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindHeader(view)
        buzzTopicCategoryPanelDialogView.setOnClickListener {
            dismiss()
        }
        buzzTopicCategoryPanelRecyclerView.layoutManager = layoutManager
        buzzTopicCategoryPanelRecyclerView.addItemDecoration(itemDecoration)
        buzzTopicCategoryPanelRecyclerView.adapter = adapter
        presenter.onCancel()
    }

    /**
     * Does nothing without a category. An unparsable color is logged to Crashlytics and replaced
     * with c6 before it is applied to the header background.
     */
    private fun bindHeader(view: View) {
        topicCategory?.let { category ->
            val categoryColor = try {
                Color.parseColor(category.color)
            } catch (e: Exception) {
                Crashlytics.logException(e)
                view.resources.getColor(R.color.c6)
            }

            buzzTopicCategoryPanelHeaderBgView.setBackgroundColor(categoryColor)
            buzzTopicCategoryPanelHeaderIconView.loadImage(category.iconUrl,
                R.drawable.ic_tag_default)
            buzzTopicCategoryPanelHeaderTextView.text = category.name
        }
    }

    override fun onResume() {
        super.onResume()
        // Applied on resume, once the dialog window exists: full width, height fitted to content,
        // pinned to the bottom of the screen.
        dialog.window!!.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
    }

    /**
     * Rebuilds the whole list, marking a chip selected when its id matches any selected topic. For
     * example, selected ids {3}, topics 1 and 3 and hasMore true give [chip 1 unselected, chip 3
     * selected, EmptyItem].
     */
    override fun showSelection(selectedTopics: Array<BuzzTopic>, topics: Array<BuzzTopic>, hasMore: Boolean) {
        this.selectedTopics = selectedTopics

        items.clear()
        val categoryItems = topics.map { topic ->
            val isSelected = selectedTopics.any { it.id == topic.id }
            CategoryItem2(topicCategory!!, topic, isSelected)
        }
        items.addAll(categoryItems)
        if (hasMore) {
            items.add(EmptyItem())
        }
        adapter.items = items
        diffHelper.update(items).calculate().dispatchTo(adapter)
    }

    /**
     * Removes any loading footer or earlier error row before appending the new one, so the list
     * ends in exactly one ErrorItem and no footer is left to trigger onLoadMore. adapter.items is
     * not reassigned here.
     */
    override fun showError(e: Exception) {
        val tempItems = items.filter {
            !(it is EmptyItem || it is ErrorItem)
        }
        if (tempItems.size != items.size) {
            items.clear()
            items.addAll(tempItems)
        }
        items.add(ErrorItem(e))
        diffHelper.update(items).calculate().dispatchTo(adapter)
    }

    /**
     * Binding this lone EmptyItem fires onLoadMore, so the placeholder also starts the load.
     */
    override fun refresh() {
        items.clear()
        items.add(EmptyItem())
        adapter.items = items
        diffHelper.update(items).calculate().dispatchTo(adapter)
    }

    override fun onTopicClick(topic: BuzzTopic) {
        presenter.onTopicClicked(topic)
    }

    /**
     * Retry and load-more share the same presenter call, and neither the failed item nor the
     * position is used.
     */
    override fun onErrorRetry(item: ErrorItem) {
        presenter.onDone()
    }

    override fun onLoadMore(position: Int) {
        presenter.onDone()
    }

    companion object {

        fun newInstance(category: TopicCategory, selectedTopics: Array<BuzzTopic>): UgcTopicCategoryPanelFragment {
            val f = UgcTopicCategoryPanelFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_TOPIC_CATEGORY, category)
            bundle.putParcelableArray(KEY_SELECTED_TOPICS, selectedTopics)
            f.arguments = bundle
            return f
        }

        private const val KEY_TOPIC_CATEGORY = "topic_category"
        private const val KEY_SELECTED_TOPICS = "selected_topics"
    }
}
