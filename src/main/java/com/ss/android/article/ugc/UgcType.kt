/*
 * Lists user-generated post kinds, each with a publishType and a postBy that stays empty unless
 * set, as it is for the two video sources and MEDIA_GALLERY.
 */
package com.ss.android.article.ugc

enum class UgcType(
  val publishType: String,
  val postBy: String = ""
) {
  VIDEO_CAMERA(publishType = "camera", postBy = "record"),
  VIDEO_GALLERY(publishType = "album", postBy = "upload"),
  VIDEO_LINK(publishType = "link"),
  PHOTO_CAMERA(publishType = "photo_camera"),
  PHOTO_GALLERY(publishType = "gallery"),
  WORD_WITH_PIC(publishType = "word"),
  MEDIA_GALLERY(publishType = "local_media", postBy = "upload"),
  REPOST(publishType = "repost"),

  /**
   * Shares "gallery" with PHOTO_GALLERY, so publishType alone cannot pick out a constant.
   */
  LOCAL_MEDIA_CHOOSER_PIC(publishType = "gallery"),
  LOCAL_MEDIA_CHOOSER_VIDEO(publishType = "video")
}
