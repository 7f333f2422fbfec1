/*
 * Base fragment for post-editing pages. It also acts as the registry that passes activity results
 * to topic-picker listeners, so a picker can start an activity through the page and receive its
 * result. Subclasses supply initPage and may override back handling and cache clearing.
 */
package com.ss.android.article.ugc.postedit

import android.content.Intent
import com.ss.android.article.ugc.topic.UgcTopicPicker
import com.ss.android.uilib.base.page.BasePageFragment

/**
 * @ClassName {@link PostEditPage}
 * @Description 编辑页
 */
abstract class PostEditPage : BasePageFragment(), UgcTopicPicker.ActivityResultRegistry {
  /**
   * Listeners are called in the order they were added, and a listener added twice is called twice.
   */
  private val interceptors = mutableListOf<UgcTopicPicker.ActivityResultListener>()

  abstract fun initPage()

  /**
   * 清除缓存数据
   */
  open fun clearCache() {
    cache?.clear()
  }

  /**
   * False means the page did not handle the back press.
   */
  open fun onBackPressed(): Boolean {
    return false
  }

  private var cache: MutableMap<Any, Any>? = null

  override fun onDestroyView() {
    super.onDestroyView()
    clearCache() // 清除缓存
  }


  override fun addResultListener(interceptor: UgcTopicPicker.ActivityResultListener) {
    interceptors.add(interceptor)
  }

  override fun removeResultListener(interceptor: UgcTopicPicker.ActivityResultListener) {
    interceptors.remove(interceptor)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    interceptors.forEach {
      it.onActivityResult(requestCode, resultCode, data)
    }
  }
}
