/*
 * Panel list item that wraps a load failure. Two items are equal only when their exceptions are
 * equal, and for exceptions that do not override equals this means the same instance.
 */
package com.ss.android.article.ugc.topic.panel.item

class ErrorItem(private val e: Exception): PanelItem() {
    override fun toString(): String {
        return "UgcTopicCategoryPanelListErrorItem(e=$e)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorItem) return false

        if (e != other.e) return false

        return true
    }

    override fun hashCode(): Int {
        return e.hashCode()
    }
}
