/*
 * Watches the upload task list and re-queues the single task whose item id matches, ignoring
 * completion and errors.
 */
package com.ss.android.article.ugc.upload.service

import com.ss.android.article.ugc.upload.UgcUploadTask

import rx.Subscriber

class RetryTaskSubscriber(
    private val taskId: Long,
    private val uploadManager: UgcUploadManager
) : Subscriber<List<UgcUploadTask>>() {

    override fun onCompleted() { /* do nothing */
    }

    override fun onError(e: Throwable?) { /* do nothing */
    }

    override fun onNext(tasks: List<UgcUploadTask>?) = onTasksUpdated(tasks)

    fun onTasksUpdated(tasks: List<UgcUploadTask>?) {
        // A null list or no match does nothing; only the first match is re-added, and it is
        // re-added on every emission that contains it.
        tasks?.firstOrNull { taskId == it.ugcItemInfo.id }?.let {
            uploadManager.addItem(it.ugcItemInfo)
        }
    }
}
