/*
 * Base activity that gives subclasses one coroutine Job, created lazily on first use and cancelled
 * in onDestroy after the superclass has run.
 */
package com.ss.android.article.ugc.base

import android.annotation.SuppressLint
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.uilib.base.JobOwner
import kotlinx.coroutines.Job

@SuppressLint("Registered")
open class JobActivity : AppCompatActivity(), JobOwner {

  /**
   * If nothing touched job before onDestroy, the cancel call creates it only to cancel it.
   */
  override val job: Job by lazy { Job() }

  override fun onDestroy() {
    super.onDestroy()
    job.cancel()
  }
}
