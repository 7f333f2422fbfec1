/*
 * Runs the topic search screen: typed keywords go to the presenter, and the presenter calls back
 * to redraw the list. The list is one mutable list of SearchState rows: topic rows followed by at
 * most one Empty, Loading or Failure row, each drawn by the binder registered for its type. The
 * presenter is attached and given the selection before the view exists. showTopics and
 * clearResults read the view through requireView, so they must come after onViewCreated. Binding a
 * Loading row and tapping retry both ask the presenter for the next page.
 */
package com.ss.android.article.ugc.topic.search.view

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.ugc.postedit.R
import com.ss.android.article.ugc.topic.UgcTopicModel
import com.ss.android.article.ugc.topic.search.UgcTopicSearchView
import com.ss.android.article.ugc.topic.search.state.Empty
import com.ss.android.article.ugc.topic.search.state.Failure
import com.ss.android.article.ugc.topic.search.state.Loading
import com.ss.android.article.ugc.topic.search.state.SearchState
import com.ss.android.article.ugc.topic.search.state.TopicSelected
import com.ss.android.article.ugc.topic.search.presenter.UgcTopicSearchPresenter
import com.ss.android.article.ugc.upload.event.SearchEvent
import com.ss.android.article.ugc.upload.event.UgcEventUtils
import com.ss.android.buzz.BuzzTopic
import com.ss.android.uilib.base.ActivityScopeProvider
import com.ss.android.uilib.base.page.BasePageFragment
import com.ss.android.uilib.recyclerview.ListDividerDecoration
import kotlin.coroutines.CoroutineContext
import me.drakeet.multitype.MultiTypeAdapter

/**
 * A fragment for UGC topic search on text changed.
 */
class SearchFragment : BasePageFragment(), UgcTopicSearchView, TopicItemAdapter.OnTopicClickListener,
  RetryAdapter.OnRetryListener, LoadMoreAdapter.OnLoadMoreListener {

  private val presenter = UgcTopicSearchPresenter()
  private val adapter = MultiTypeAdapter()
  /**
   * Backing list for the adapter; every update edits it in place, hands it to the adapter and
   * refreshes the whole list.
   */
  private val items = mutableListOf<SearchState>()
  /**
   * Topics currently chosen; set in onCreate, then replaced with each presenter result, and saved
   * across recreation.
   */
  private var selectedTopics: Array<BuzzTopic>? = null

  companion object {

    private const val KEY_SELECTED_TOPICS = "selected_topics"
  }

  private val searchTextWatcher: TextWatcher by lazy {
    object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

      /**
       * Blank or whitespace-only text counts as empty, so the search action is disabled and the
       * clear icon hidden.
       */
      override fun afterTextChanged(s: Editable?) {
        updateActionViews(s == null || s.isBlank())
      }
    }
  }

  override val coroutineContext: CoroutineContext
    get() = ActivityScopeProvider.coroutineContextOf(this)

  /**
   * Registers a binder for each of the four row types placed in items; the fragment itself
   * receives the load more, topic click and retry callbacks.
   */
  init {
    adapter.register(Empty::class.java, EmptyAdapter())
    adapter.register(Loading::class.java, LoadMoreAdapter(this))
    adapter.register(TopicSelected::class.java, TopicItemAdapter(this))
    adapter.register(Failure::class.java, RetryAdapter(this))
  }

  /**
   * Enables the search action and shows the clear icon only for non-blank input; INVISIBLE keeps
   * the icon's space in the layout.
   */
  private fun updateActionViews(emptyInput: Boolean) {
    requireView().findViewById<TextView>(R.id.buzzTopicSearchActionView).apply {
      isEnabled = !emptyInput
    }
    requireView().findViewById<AppCompatImageView>(R.id.buzzTopicSearchClearView).apply {
      visibility = if (emptyInput) View.INVISIBLE else View.VISIBLE
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    presenter.attach(this, UgcTopicModel)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Saved state wins over arguments; with neither, the selection is an empty array, so the
    // non-null assertion below holds.
    val selectedTopics =
      savedInstanceState?.getParcelableArray(KEY_SELECTED_TOPICS)?.map { it as BuzzTopic }
        ?: arguments?.getParcelableArray(
          KEY_SELECTED_TOPICS
        )?.map { it as BuzzTopic }
    this.selectedTopics = (selectedTopics?.toTypedArray() ?: arrayOf())
    presenter.setSelectedTopics(this.selectedTopics!!)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    val selectedTopics = selectedTopics
    // An empty selection is not saved, so onCreate then falls back to the arguments' selection.
    if (selectedTopics?.isNotEmpty() == true) {
      outState.putParcelableArray(KEY_SELECTED_TOPICS, selectedTopics)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.ugc_topic_search_fragment, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    requireView().findViewById<TextView>(R.id.buzzTopicSearchActionView).setOnClickListener {
      submitKeyword()
    }
    requireView().findViewById<EditText>(R.id.buzzTopicSearchEditView)
      .addTextChangedListener(searchTextWatcher)
    requireView().findViewById<AppCompatImageView>(R.id.buzzTopicSearchClearView)
      .setOnClickListener {
        presenter.reset()
      }

    requireView().findViewById<RecyclerView>(R.id.buzzTopicSearchRecyclerView).apply {
      layoutManager = LinearLayoutManager(this@SearchFragment.context, RecyclerView.VERTICAL, false)
      addItemDecoration(
        ListDividerDecoration(
          this@SearchFragment.context!!, RecyclerView.VERTICAL,
          dividerColorRes = R.color.c5, dividerHeight = 0.5f
        )
      )
    }.adapter = adapter
    requireView().findViewById<EditText>(R.id.buzzTopicSearchEditView).setOnEditorActionListener(
      object : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
          // Only the keyboard's search action submits; other actions return false so the system
          // handles them.
          return if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            submitKeyword()
          } else {
            false
          }
        }
      }
    )
    // Starts with an empty list and disabled actions until the user types.
    resetList()
  }

  private fun submitKeyword(): Boolean {
    // Returns false when detached, leaving the editor action unconsumed.
    val context = context ?: return false
    // Trimmed, so "  cat " is reported and searched as "cat"; this matches the trimmed comparison
    // in showTopics.
    val input = requireView().findViewById<EditText>(
      R.id.buzzTopicSearchEditView
    ).text.toString().trim()
    // Report search event.
    UgcEventUtils.reportEvent(SearchEvent(input, "input", "ugc"), context)
    // Search keyword.
    presenter.search(input)
    return true
  }

  private fun resetList() {
    items.clear()
    adapter.setItems(items)
    adapter.notifyDataSetChanged()
    updateActionViews(true)
  }

  override fun showTopics(
    keyword: String,
    selectedTopics: Array<BuzzTopic>,
    topics: Array<BuzzTopic>,
    hasMore: Boolean
  ) {
    // Takes the presenter's selection so the check marks and the saved state follow it.
    this.selectedTopics = selectedTopics
    // If keyword is blank or does not equal to input, the list stays empty.
    items.clear()
    // Drops stale answers: if the user typed "cats" while results for "cat" were loading, those
    // results leave the list empty.
    if (!keyword.isBlank()
      && keyword == requireView().findViewById<EditText>(
        R.id.buzzTopicSearchEditView
      ).text.toString().trim()
    ) {
      if (topics.isEmpty()) {
        items.add(Empty())
      } else {
        items.addAll(topics.map {
          // Matched by id: with selected [5] and results [3, 5], only topic 5's row is checked.
          TopicSelected(
            topic = it,
            selected = selectedTopics.firstOrNull { selected -> selected.id == it.id } != null
          )
        })
        // A trailing Loading row fetches the next page once it is bound.
        if (hasMore) {
          items.add(Loading())
        }
      }
    }
    adapter.setItems(items)
    adapter.notifyDataSetChanged()
  }

  override fun showNoMore() {
    // These are all the non-Loading rows; if the sizes match, there was no Loading row to remove
    // and nothing redraws.
    val oldItems = items.filter { it !is Loading }
    if (items.size <= oldItems.size) {
      // Already no more loading.
      return
    }
    items.clear()
    items.addAll(oldItems)
    adapter.setItems(items)
    adapter.notifyDataSetChanged()
  }

  override fun showLoading() {
    // Only keep topic items.
    val selectedItems = items.filter { it is TopicSelected }
    items.clear()
    items.addAll(selectedItems)
    // Show loading item.
    items.add(Loading())
    adapter.setItems(items)
    adapter.notifyDataSetChanged()
  }

  override fun clearResults() {
    // Setting empty text fires the text watcher, which disables the search action and hides the
    // clear icon; the list itself is not changed here.
    requireView().findViewById<EditText>(
      R.id.buzzTopicSearchEditView
    ).setText("")
  }

  override fun showError(e: Exception) {
    // Only keep topic items.
    val selectedItems = items.filter { it is TopicSelected }
    items.clear()
    items.addAll(selectedItems)
    items.add(Failure(e))
    adapter.setItems(items)
    adapter.notifyDataSetChanged()
  }

  override fun onTopicClick(topic: BuzzTopic) {
    presenter.toggleTopic(this, topic)
  }

  override fun onLoadMore() {
    presenter.onLoadMore()
  }

  override fun onRetry() {
    // Retry makes the same request as load more.
    presenter.onLoadMore()
  }
}
