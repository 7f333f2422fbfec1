/*
 * Startup task whose init hands EventParams.setKeepKeys a fixed list of three parameter keys;
 * onEvent does nothing.
 */
package com.ss.android.article.pagenewark.init.stats

import android.app.Application
import com.ss.android.article.pagenewark.init.InitTask
import com.ss.android.framework.statistic.params.EventParams

class KeepKeysInitTask : InitTask {

  override fun init(application: Application) {
    EventParams.setKeepKeys(keepKeys)
  }

  override fun onEvent(event: String) {}

  companion object {
    private val keepKeys = mutableListOf("position", "source", "click_by")
  }
}
