/*
 * Lets the user pick a topic from a paged default list or from paged keyword search results, then
 * returns the selection to the caller as the activity result. Two TopicPickerAdapter instances
 * start from the same selected-topic array: one for the default list and one for search. The
 * single RecyclerView swaps between them as the search text empties or a search succeeds. Both
 * loaders fetch pages from UgcTopicModel in a coroutine on the main dispatcher within the
 * activity's scope, and drop results once the search text no longer matches. The adapters call
 * back through TopicPickerListener to load more, retry or finish with a clicked topic.
 */
package com.ss.android.article.ugc.topic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.ugc.base.JobActivity
import com.ss.android.article.ugc.upload.event.SearchEvent
import com.ss.android.article.ugc.upload.event.UgcEventUtils
import com.ss.android.buzz.BuzzTopic
import com.ss.android.ugc.common.R
import com.ss.android.uilib.base.ActivityScopeProvider
import com.ss.android.uilib.recyclerview.DividerDecoration
import com.ss.android.utils.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UgcTopicPickActivity : JobActivity(), TopicPickerListener {

  companion object Launcher {

    /**
     * Starts the picker for a result. Preselected topics travel under the same extra key that
     * onCreate reads and onTopicClick writes back, and a null array leaves the extra out.
     */
    fun launch(activity: Activity, requestCode: Int, topics: Array<BuzzTopic>?) {
      val intent = Intent(activity, UgcTopicPickActivity::class.java)
      if (topics != null) {
        intent.putExtra("bundle_selected_topics", topics)
      }
      activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Same as the Activity overload, but the result is delivered to the fragment.
     */
    fun launch(fragment: Fragment, requestCode: Int, topics: Array<BuzzTopic>?) {
      val intent = Intent(fragment.activity, UgcTopicPickActivity::class.java)
      if (topics != null) {
        intent.putExtra("bundle_selected_topics", topics)
      }
      fragment.startActivityForResult(intent, requestCode)
    }
  }

  private lateinit var selectedTopics: Array<BuzzTopic>
  private lateinit var adapter: TopicPickerAdapter
  private lateinit var searchAdapter: TopicPickerAdapter
  /**
   * Reused for the result; each topic click overwrites its extra before setting the result.
   */
  private val resultIntent = Intent()

  private val repository = UgcTopicModel

  private val buzz_topic_pick_back_view by lazy { findViewById<View>(R.id.buzz_topic_pick_back_view) }
  private val topicSearchLoadingView by lazy { findViewById<View>(R.id.topicSearchLoadingView) }
  private val buzz_topic_pick_search_icon by lazy { findViewById<View>(R.id.buzz_topic_pick_search_icon) }
  private val buzz_topic_pick_search_view by lazy { findViewById<EditText>(R.id.buzz_topic_pick_search_view) }
  private val buzz_topic_pick_recycler_view by lazy { findViewById<RecyclerView>(R.id.buzz_topic_pick_recycler_view) }

  /**
   * Last keyword whose search succeeded; doSearch compares against it to choose between a fresh
   * search and paging.
   */
  private var keyword: String = ""
  /**
   * Keyword of the search in flight, so a repeated call with the same keyword returns early. It is
   * cleared once the request finishes or cached results are shown.
   */
  private var lastQuery: String = ""
  /**
   * Highest page offset requested for the default list; starting at -1 lets the first request at 0
   * pass the guard in loadAndShowTopics.
   */
  private var offset = -1

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_buzz_topic_pick)

    // The extra comes back as an array of Parcelable, so each element is cast; a missing extra
    // yields no preselection.
    selectedTopics =
      intent.getParcelableArrayExtra("bundle_selected_topics")?.map { it as BuzzTopic }?.toTypedArray()
        ?: emptyArray()

    // Both adapters receive the same selection array, so they start in agreement.
    adapter = TopicPickerAdapter(emptyArray(), selectedTopics, this)
    searchAdapter = TopicPickerAdapter(emptyArray(), selectedTopics, this)

    buzz_topic_pick_recycler_view.adapter = adapter
    buzz_topic_pick_recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    buzz_topic_pick_recycler_view.addItemDecoration(
      DividerDecoration(
        this,
        RecyclerView.VERTICAL,
        colorRes = R.color.c5,
        height = 0.5f
      )
    )

    buzz_topic_pick_back_view.setOnClickListener { onBackPressed() }

    buzz_topic_pick_search_view.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        // Any edit hides the loading view. Clearing the field returns to the default list, whose
        // loaded pages are kept.
        topicSearchLoadingView.visibility = View.GONE
        if (s.isNullOrEmpty()) {
          restoreAdapter()
        }
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    })
    buzz_topic_pick_search_icon.setOnClickListener {
      doSearch(buzz_topic_pick_search_view.text.toString())
    }
    // Returning true consumes the search action; other actions fall through to default handling.
    buzz_topic_pick_search_view.setOnEditorActionListener { v, actionId, _ ->
      if (EditorInfo.IME_ACTION_SEARCH == actionId) {
        doSearch(v.text.toString())
        true
      } else {
        false
      }
    }

    loadAndShowTopics()
    JsonUtils.showKeyboard(buzz_topic_pick_search_view)
  }

  private fun doSearch(keyword: String, offset: Int = 0) {
    var searchOffset = offset
    if (keyword == lastQuery) return

    lastQuery = keyword

    UgcEventUtils.reportEvent(SearchEvent(keyword, "input", "topic"), this)

    if (keyword != this.keyword) {
      // A new keyword always starts from the first page
      searchOffset = 0
    } else if (searchOffset != searchAdapter.topics.size) {
      // Same keyword, nothing new to load: just show the existing results
      if (buzz_topic_pick_recycler_view.adapter != searchAdapter) {
        buzz_topic_pick_recycler_view.swapAdapter(searchAdapter, false)
      }
      lastQuery = ""
      return
    }

    GlobalScope.launch(ActivityScopeProvider.coroutineContextOf(this) + Dispatchers.Main) {
      // Mode 1 is set while the request runs; after it, 1 or 0 follows hasMore and 2 marks a
      // failure.
      searchAdapter.setMode(1)
      topicSearchLoadingView.visibility = View.VISIBLE
      val result = repository.getTopics(keyword, searchOffset)
      // Ignore results for a keyword the user has already changed
      if (buzz_topic_pick_search_view.text.toString() == keyword) {
        if (result.isSuccess) {
          searchAdapter.setMode(if (result.hasMore) 1 else 0)
          // Offset 0 replaces the list, since it belongs to a new keyword; later pages are
          // appended.
          if (searchOffset == 0) {
            searchAdapter.topics = result.topics
          } else {
            searchAdapter.appendTopics(result.topics)
          }
          if (buzz_topic_pick_recycler_view.adapter != searchAdapter) {
            buzz_topic_pick_recycler_view.swapAdapter(searchAdapter, false)
          }
          // Recorded only on success, so a failed new keyword restarts at offset 0 on the next
          // attempt.
          this@UgcTopicPickActivity.keyword = keyword
        } else {
          searchAdapter.setMode(2)
          Toast.makeText(this@UgcTopicPickActivity, result.message, Toast.LENGTH_SHORT).show()
        }
        topicSearchLoadingView.visibility = View.GONE
      }
      // Cleared even when the result was discarded, so the same keyword can be searched again.
      lastQuery = ""
    }
  }

  private fun restoreAdapter() {
    if (searchAdapter == buzz_topic_pick_recycler_view.adapter) {
      buzz_topic_pick_recycler_view.swapAdapter(adapter, false)
    }
  }

  private fun loadAndShowTopics(offset: Int = 0) {
    // Only a page that starts exactly at the list's end and beyond the last requested offset is
    // fetched, so repeated load-more calls for one position make one request. E.g. after a first
    // page of 20, offset is 0 and position 20 passes.
    if (offset > this.offset && offset == adapter.topics.size) {
      val oldOffset = this.offset
      this.offset = offset
      GlobalScope.launch(ActivityScopeProvider.coroutineContextOf(this) + Dispatchers.Main) {
        adapter.setMode(1)
        val result = repository.getTopics(offset)
        // Only apply the list while no search is in progress
        if (buzz_topic_pick_search_view.text.isEmpty()) {
          if (result.isSuccess) {
            // Rechecked after the suspending request; a page that no longer starts at the list's
            // end is dropped.
            if (offset == adapter.topics.size) {
              adapter.setMode(if (result.hasMore) 1 else 0)
              adapter.appendTopics(result.topics)
              if (adapter != buzz_topic_pick_recycler_view.adapter) {
                buzz_topic_pick_recycler_view.swapAdapter(adapter, false)
              }
            }
          } else {
            // Restoring the old offset lets onRetry request the same page again.
            this@UgcTopicPickActivity.offset = oldOffset
            adapter.setMode(2)
            Toast.makeText(this@UgcTopicPickActivity, result.message, Toast.LENGTH_SHORT).show()
          }
        } else {
          // A discarded result frees the page so it can be requested again.
          this@UgcTopicPickActivity.offset = oldOffset
        }
      }
    }
  }

  /**
   * Copies the clicked adapter's selection into the other adapter, then returns it with RESULT_OK
   * and closes.
   */
  override fun onTopicClick(adapter: TopicPickerAdapter, topic: BuzzTopic) {
    selectedTopics = adapter.selectedTopics
    if (adapter != this.adapter) {
      this.adapter.selectedTopics = selectedTopics
    }
    if (adapter != searchAdapter) {
      searchAdapter.selectedTopics = selectedTopics
    }
    resultIntent.putExtra("bundle_selected_topics", selectedTopics)
    setResult(Activity.RESULT_OK, resultIntent)
    finish()
  }

  /**
   * Routes to the loader of the adapter that asked; search pages use the current field text as
   * keyword.
   */
  override fun onLoadMore(adapter: TopicPickerAdapter, position: Int) {
    when (adapter) {
      this.adapter -> loadAndShowTopics(position)
      searchAdapter -> doSearch(buzz_topic_pick_search_view.text.toString(), position)
    }
  }

  /**
   * Retry takes the same path as load-more; the loaders' guards decide whether a request is made.
   */
  override fun onRetry(adapter: TopicPickerAdapter, position: Int) {
    when (adapter) {
      this.adapter -> loadAndShowTopics(position)
      searchAdapter -> doSearch(buzz_topic_pick_search_view.text.toString(), position)
    }
  }
}
