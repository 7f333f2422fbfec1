/*
 * Diffs upload tasks by item id for identity and by status and progress for content. An entry is
 * redrawn when its upload advances.
 */
package com.ss.android.application.article.feed.diff

import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask

class UgcUploadTaskDiffCallback : ItemListDiffCallback<UgcUploadTask>() {

    override fun toDiffable(item: UgcUploadTask): Diffable<UgcUploadTask> {
        return TaskDiffable(item)
    }

    private class TaskDiffable(task: UgcUploadTask) : Diffable<UgcUploadTask> {

        /**
         * The values are read when the wrapper is created. An old snapshot can therefore still
         * differ from a newer one of the same task object after that object has changed.
         */
        private val taskId: Long = task.ugcItemInfo.id
        private val status: UgcUploadStatus = task.status
        private val progress: Int = task.progress

        override fun isSameItem(other: Diffable<UgcUploadTask>): Boolean {
            return other is TaskDiffable && taskId == other.taskId
        }

        override fun areContentsSame(other: Diffable<UgcUploadTask>): Boolean {
            return other is TaskDiffable && status == other.status && progress == other.progress
        }
    }
}
