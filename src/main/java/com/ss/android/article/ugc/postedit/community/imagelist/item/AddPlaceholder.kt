package com.ss.android.article.ugc.postedit.community.imagelist.item

/**
 * Marker item for the add entry of the media list.
 */
class AddPlaceholder
