/*
 * Ties an impression group to a page's lifecycle, registering with the Page on construction and
 * unregistering on destroy. Resuming the page resumes impressions; pausing pauses them, sends the
 * packed batch with the event params, and sets a flag. onStop sends only when that flag is unset,
 * so a pause followed by a stop reports once. The flag is cleared on resume, so each
 * resume-to-stop cycle gets its own report.
 */
package com.ss.android.application.article.comment.list

import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.android.buzz.impression.ImpressionReporter
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.impression.HotfixPatch
import com.ss.android.uilib.base.page.LifeCycleMonitor
import com.ss.android.uilib.base.page.Page

class CommentListImpressionTracker(
  private val lifeCycleInvoker: Page,
  private val impressionMgr: com.bytedance.article.common.impression.ImpressionGroup2<HotfixPatch>,
  private val eventHelper: EventParams
) : LifeCycleMonitor {
  /**
   * Registering in init delivers callbacks from construction onward; onDestroy undoes it.
   */
  init {
    lifeCycleInvoker.registerLifeCycleMonitor(this)
  }

  /**
   * True once onPause has reported the current batch; cleared by onResume.
   */
  private var impressionShown = false

  override fun onResume() {
    impressionMgr.resumeImpressions()
    impressionShown = false
  }

  override fun onPause() {
    impressionMgr.pauseImpressions()
    ImpressionReporter.reportBatch(ArticleApplication.getInstance(), impressionMgr.packImpressions(), eventHelper)
    impressionShown = true
  }

  override fun onDestroy() {
    lifeCycleInvoker.unregisterLifeCycleMonitor(this)
  }

  override fun onStart() {}

  override fun onStop() {
    // Reports only if the impressions were not already reported on pause.
    if (!impressionShown) {
      impressionMgr.pauseImpressions()
      ImpressionReporter.reportBatch(ArticleApplication.getInstance(), impressionMgr.packImpressions(), eventHelper)
    }
  }

  override fun onDestroyView() {}

  override fun onViewCreated() {}

  override fun onCreate() {}

  fun startImpressions() {
    impressionMgr.pauseImpressions()
  }

  fun stopImpressions() {
    impressionMgr.resumeImpressions()
  }
}
