/*
 * Panel list item with no data; equality is identity, because it overrides neither equals nor
 * hashCode.
 */
package com.ss.android.article.ugc.topic.panel.item

class EmptyItem: PanelItem()
