/*
 * Backs a card's tag row. setTopics copies the given topics into the adapter's own list and
 * redraws it. Each bound row shows a topic's name and reports taps on it to the listener held at
 * bind time.
 */
package com.ss.android.article.community.feed.card.common.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.pagenewark.R
import com.ss.android.buzz.BuzzTopic
import kotlinx.android.extensions.LayoutContainer

class TopicTagAdapter(private val context: Context) :
    RecyclerView.Adapter<TopicTagAdapter.TopicViewHolder>() {
    interface OnTopicClickListener {
        fun onTopicClick(topic: BuzzTopic)
    }

    private val topics = ArrayList<BuzzTopic>()
    private var topicClickListener: OnTopicClickListener? = null
    fun setOnTopicClickListener(callback: OnTopicClickListener) {
        this.topicClickListener = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): TopicViewHolder {
        return TopicViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.buzz_forum_tag_view, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        holder.bind(topics[position])
        // The listener is captured when the row is bound, so a listener set later reaches this row
        // only after it is bound again.
        holder.bindClickListener(topicClickListener)
    }

    override fun getItemCount(): Int {
        return topics.size
    }


    /**
     * A null list is ignored and the earlier tags stay. Any other list replaces all of them, and
     * the change redraws every row.
     */
    fun setTopics(topics: List<BuzzTopic>?) {
        if (topics != null) {
            this.topics.clear()
            this.topics.addAll(topics)
            notifyDataSetChanged()
        }
    }

    class TopicViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View?
            get() = itemView
        /**
         * onBindViewHolder always calls bind before bindClickListener, so topic is set before a
         * click handler can read it.
         */
        lateinit var topic: BuzzTopic
        private val forumTag by lazy { itemView.findViewById<TextView>(R.id.forum_tag) }

        fun bind(topic: BuzzTopic) {
            forumTag.text = topic.name
            this.topic = topic
        }

        fun bindClickListener(listener: OnTopicClickListener?) {
            // Reads topic at tap time, not when the handler is attached, so it reports the topic
            // this holder was bound to last.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    listener?.onTopicClick(topic)
                }
            })
        }
    }
}
