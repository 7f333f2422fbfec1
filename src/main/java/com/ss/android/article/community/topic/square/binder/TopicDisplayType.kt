/*
 * Card styles that the grid and header binders check when they create holders.
 */
package com.ss.android.article.community.topic.square.binder

enum class TopicDisplayType {
    GRID_CARD,
    MORE,
    HORIZONTAL_HEARD_CARD,
}
