/*
 * Base for upload task drivers: it holds the task, a list of state callbacks and the start and
 * stop contract that subclasses implement. addCallback ignores a callback already in the list, so
 * each one is notified once per change.
 */
package com.ss.android.article.ugc.upload.uploader

import android.content.Context
import com.ss.android.article.ugc.upload.UgcUploadTask

abstract class UgcUploaderBase(val task: UgcUploadTask) {
    interface StateCallback {
        fun onStateChanged(uploader: UgcUploaderBase, error: Throwable?)
    }

    protected val callbacks = ArrayList<StateCallback>()

    abstract fun start(context: Context): Boolean

    abstract fun stop()

    fun addCallback(callback: StateCallback) {
        if (callbacks.contains(callback)) {
            return
        }
        callbacks.add(callback)
    }
}
