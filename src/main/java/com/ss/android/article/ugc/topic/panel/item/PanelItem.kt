/*
 * Sealed root of the topic panel's list items, so a when over it can be exhaustive without an else
 * branch.
 */
package com.ss.android.article.ugc.topic.panel.item

sealed class PanelItem
