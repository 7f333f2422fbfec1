/*
 * Read-only view of what a post editor holds (type, text, media items, topics and extra JSON),
 * plus whether it may be published.
 */
package com.ss.android.article.ugc.postedit

import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.upload.service.IUgcMediaPostLaunchService
import com.ss.android.buzz.BuzzTopic
import org.json.JSONObject

interface PostEditData {

  fun getType() : UgcType?

  fun getContent(): String?

  fun getMediaItems(): List<IUgcMediaPostLaunchService.MediaItem>

  fun getTopics(): List<BuzzTopic>

  fun getExtraJson(): JSONObject

  fun isPublishable():  Boolean
}
