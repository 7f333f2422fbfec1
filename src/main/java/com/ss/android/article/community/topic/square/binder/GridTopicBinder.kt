/*
 * Binds BuzzTopic items to fixed-size grid cards for a multitype RecyclerView adapter. The adapter
 * calls onCreateViewHolder, which sizes each new card so that two fit per row at a 16:9 ratio. It
 * then calls onBindViewHolder, which passes the topic to the holder's own bind. The size is set
 * only at creation, so recycled holders keep it.
 */
package com.ss.android.article.community.topic.square.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.community.feed.card.topicrecommend.viewholder.BaseViewHolder
import com.ss.android.article.community.topic.square.view.TopicSquareGridViewHolder
import com.ss.android.article.community.topic.square.view.TopicSquareHost
import com.ss.android.buzz.BuzzTopic
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.JsonUtils
import kotlin.math.roundToInt
import me.drakeet.multitype.ItemViewBinder

class GridTopicBinder(
    private val displayType: TopicDisplayType,
    private val callBack: TopicSquareHost
) : ItemViewBinder<BuzzTopic, BaseViewHolder<BuzzTopic>>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BaseViewHolder<BuzzTopic> {
        return createHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<BuzzTopic>, item: BuzzTopic) {
        bindHolder(holder, item)
    }

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): BaseViewHolder<BuzzTopic> {
        // Every display type, GRID_CARD or any other, yields the same grid holder, with the host
        // passed on to it.
        val holder = when (displayType) {
            TopicDisplayType.GRID_CARD -> TopicSquareGridViewHolder(inflater, parent, callBack)
            else -> TopicSquareGridViewHolder(inflater, parent, callBack)
        }
        val itemView = holder.itemView
        // The cast needs the inflated item view to already carry RecyclerView layout params, and
        // hostContext must be non-null or the !! calls below throw.
        val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
        // Two cards per row with a 16:9 aspect ratio
        layoutParams.width = (((ViewUtils.getScreenWidth(parent.context) - ViewUtils.dpToPx(callBack.hostContext, 24)
            .roundToInt())) / 2).minus(JsonUtils.dpToPx(8, callBack.hostContext!!).toInt())
        // Width is the screen width minus 24dp, halved, then minus 8dp. At 1080px and density 3
        // that is (1080-72)/2-24 = 480px wide and 480*9/16 = 270px high, using integer division.
        layoutParams.height = layoutParams.width * 9 / 16
        // The 4dp left and right margins bring each cell back to half of the screen minus 24dp
        // (480+12+12 = 504 in the example), and the 8dp bottom margin spaces the rows.
        layoutParams.setMargins(
            JsonUtils.dpToPx(4, callBack.hostContext!!).toInt(),
            0,
            JsonUtils.dpToPx(4, callBack.hostContext!!).toInt(),
            JsonUtils.dpToPx(8, callBack.hostContext!!).toInt()
        )
        itemView.layoutParams = layoutParams
        return holder
    }

    protected fun bindHolder(viewHolder: BaseViewHolder<BuzzTopic>, topic: BuzzTopic) {
        viewHolder.bind(topic)
    }
}
