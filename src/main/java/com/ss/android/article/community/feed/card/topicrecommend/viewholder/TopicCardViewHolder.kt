/*
 * Controls the recommend card's title and its horizontal topic list inside a feed cell. bindView
 * must run first to find the views and set the layout manager. Each bindModel call then reads the
 * cell's TopicRecommendModel and stamps its impression id on the shared params. It also pushes the
 * topics plus one trailing empty topic into an adapter that is created only once. onVisible and
 * onInvisible resume or pause that adapter's impressions.
 */
package com.ss.android.article.community.feed.card.topicrecommend.viewholder

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.article.CellRef
import com.ss.android.article.community.feed.card.topicrecommend.adapter.TopicListAdapter
import com.ss.android.article.pagenewark.R
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.feed.topicrecommend.model.TopicRecommendModel
import com.ss.android.framework.impression.ImpressionHelper
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.uilib.base.SSTextView
import com.ss.android.utils.JsonUtils

class TopicCardViewHolder(val context: Context, private val eventParamHelper: EventParams)
    : View.OnClickListener, ImpressionHelper() {

    private var title: SSTextView? = null

    private var recyclerView: RecyclerView? = null

    private var adapter: TopicListAdapter? = null

    // One params object for the holder's life: the adapter made at the first bind keeps it, and
    // each bind puts the current cell's impression id on it.
    private val params = EventParams(eventParamHelper, TopicCardViewHolder::class.java.name)

    /**
     * With a null view both fields stay null, and every later call that uses them does nothing.
     */
    fun bindView(view : View?) {
        title = view?.findViewById(R.id.topic_multi_item_title)
        recyclerView = view?.findViewById(R.id.topic_multi_item_list)
        val manager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView?.layoutManager = manager
    }

    fun bindModel(cell: CellRef?) {
        params.putString("impr_id", getImprId(cell))

        // The adapter is made only on the first bind and reused after that; later cells reach it
        // only through setTopics.
        if (adapter == null) {
            adapter = TopicListAdapter(context, buildTopics(cell), params)
        }
        recyclerView?.adapter = adapter
        // Removing before adding stops repeated binds from stacking the decoration, which would
        // add the offsets again each time.
        recyclerView?.removeItemDecoration(itemDecoration)
        recyclerView?.addItemDecoration(itemDecoration)

        adapter?.setTopics(buildTopics(cell))
        title?.text = cell?.getExtension(TopicRecommendModel::class.java)?.name
    }

    fun onVisible() {
        adapter?.resumeAllImpression()
    }

    fun onInvisible() {
        adapter?.pauseAllImpression()
    }

    fun onRecycle() {
        //Do Nothing
    }

    override fun onClick(v: View?) {
    }

    private fun buildTopics(cell: CellRef?) : MutableList<BuzzTopic> {
        val recommendData = cell?.getExtension(TopicRecommendModel::class.java)
        val list = recommendData?.cardList?.toMutableList() ?: mutableListOf()
        // The extra empty topic is always the last row. For example, 3 cards give 4 rows, and a
        // cell with no extension gives just this one row.
        list.add(BuzzTopic())
        return list
    }

    fun getImprId(cell: CellRef?):String {
        // An empty string is used when the cell or its extension is missing.
        return cell?.getExtension(TopicRecommendModel::class.java)?.impr_Id ?: ""
    }

    private val itemDecoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            val count = adapter?.itemCount ?: 0
            // outRect[l, t, r] = b calls Rect.set(left, top, right, bottom). The first item gets a
            // 15dp left inset and the last gets a 16dp right inset. With one item both run, and
            // the second overwrites the first, leaving only the 16dp right inset.
            if (position == 0) {
                outRect[JsonUtils.dpToPx(15, context).toInt(), 0, 0] = 0
            }
            if (position == count - 1) {
                outRect[0, 0, JsonUtils.dpToPx(16, context).toInt()] = 0
            }
        }
    }

}
