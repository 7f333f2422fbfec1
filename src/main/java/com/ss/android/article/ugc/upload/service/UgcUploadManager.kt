/*
 * Describes the upload manager's lifecycle and task operations: configuration and start, adding
 * items, removing tasks, registering callbacks, observing the task list as an Rx stream, stopping
 * and retrying. Several operations declare RemoteException, so callers must handle a cross-process
 * failure on each. NoOpUgcUploadManager does nothing in every member, and its task stream
 * completes without emitting.
 */
package com.ss.android.article.ugc.upload.service

import android.content.Context
import android.os.RemoteException

import com.ss.android.article.ugc.upload.UploadCallback
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.model.UgcItemInfo

import rx.Observable

/**
 * 上传入口管理接口
 */
interface UgcUploadManager {

    fun configure(context: Context, configJson: String)

    fun start(context: Context)

    @Throws(RemoteException::class)
    fun removeUploadTask(task: UgcUploadTask)

    @Throws(RemoteException::class)
    fun addCallback(callback: UploadCallback)

    /**
     * RetryTaskSubscriber subscribes here to find a task by its item id, so a retry only happens
     * if this stream emits a list containing that task.
     */
    fun observeTasks(): Observable<List<UgcUploadTask>>

    @Throws(RemoteException::class)
    fun removeCallback(callback: UploadCallback)

    @Throws(RemoteException::class)
    fun addItem(ugcItemInfo: UgcItemInfo)

    @Throws(RemoteException::class)
    fun stop()

    fun release(context: Context)

    fun destroy(context: Context)

    /**
     * Starts again every task that has neither finished nor been deleted.
     */
    @Throws(RemoteException::class)
    fun retryAll()

    /**
     * Fallback manager with empty bodies, usable where uploads are unavailable without callers
     * checking for null.
     */
    class NoOpUgcUploadManager : UgcUploadManager {

        // Completes at once with no list, so a subscriber such as RetryTaskSubscriber never sees a
        // task and re-adds nothing.
        override fun observeTasks(): Observable<List<UgcUploadTask>> = Observable.empty()

        @Throws(RemoteException::class)
        override fun stop() { /* no op */
        }

        override fun release(context: Context) { /* no op */
        }

        override fun destroy(context: Context) { /* no op */
        }

        @Throws(RemoteException::class)
        override fun addItem(ugcItemInfo: UgcItemInfo) { /* no op */
        }

        @Throws(RemoteException::class)
        override fun removeCallback(callback: UploadCallback) { /* no op */
        }

        @Throws(RemoteException::class)
        override fun addCallback(callback: UploadCallback) { /* no op */
        }

        @Throws(RemoteException::class)
        override fun removeUploadTask(task: UgcUploadTask) { /* no op */
        }

        override fun configure(context: Context, configJson: String) { /* no op */
        }

        override fun start(context: Context) { /* no op */
        }

        @Throws(RemoteException::class)
        override fun retryAll() { /* no op */
        }
    }
}
