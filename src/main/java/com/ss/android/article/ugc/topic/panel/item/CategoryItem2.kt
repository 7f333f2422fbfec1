/*
 * Panel list item for one topic within a category, together with whether that topic is selected.
 * Equality and hashing cover all three fields, so the same category and topic with a different
 * selection state count as different items.
 */
package com.ss.android.article.ugc.topic.panel.item

import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.TopicCategory

class CategoryItem2(val category: TopicCategory,
    val topic: BuzzTopic, val isSelected: Boolean): PanelItem() {

    override fun toString(): String {
        return "UgcTopicCategoryPanelListDataItem(category=$category, topic=$topic, selected=$isSelected)"
    }

    override fun hashCode(): Int {
        var result = category.hashCode()
        result = 31 * result + topic.hashCode()
        // Selected adds 1 at the last step, so with equal category and topic the hashes of the two
        // states differ by exactly 1.
        result = 31 * result + (if (isSelected) 1 else 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CategoryItem2) return false

        if (category != other.category) return false
        if (topic != other.topic) return false
        if (isSelected != other.isSelected) return false
        return true
    }
}
