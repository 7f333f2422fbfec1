package com.ss.android.article.ugc.upload.db

import android.content.Context
import android.util.SparseArray

import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.impl.image.ImageUploadTaskStore
import com.ss.android.article.ugc.upload.impl.video.VideoUploadTaskStore
import com.ss.android.article.ugc.upload.model.UgcItemInfo

object UploadRegistry {

    /**
     * Keyed by the item class hash code. SparseArray keeps keys sorted, so handlers iterate by
     * hash, not registration order.
     */
    private val handlers = SparseArray<TaskHandler>()

    interface TaskHandler {
        val itemClass: Class<out UgcItemInfo>
        fun loadTasks(context: Context): List<UgcUploadTask>
        fun updateTask(context: Context, task: UgcUploadTask): Boolean
        fun deleteTask(context: Context, task: UgcUploadTask): Boolean
    }

    /**
     * Synchronized like updateTask and deleteTask: each store closes its shared database after a call, so a load
     * running beside an update (the service loads its tasks on an IO thread when it is bound, while its handler
     * thread writes a task) closed the database under the update, which then threw on the handler thread.
     */
    @Synchronized
    fun collectTasks(context: Context): Collection<UgcUploadTask> {
        val list = mutableListOf<UgcUploadTask>()
        for (i in 0 until handlers.size())  {
            val hash = handlers.keyAt(i)
            list.addAll(handlers[hash].loadTasks(context))
        }
        return list
    }

    init {
        val videoStore = VideoUploadTaskStore()
        handlers.append(videoStore.itemClass.hashCode(), videoStore)

        val imageStore = ImageUploadTaskStore()
        handlers.append(imageStore.itemClass.hashCode(), imageStore)
    }

    @Synchronized
    fun updateTask(context: Context, task: UgcUploadTask) {
        for (i in 0 until handlers.size())  {
            val hash = handlers.keyAt(i)
            val handler = handlers[hash]
            // Only a handler whose item class equals the task's exact runtime class gets the
            // update. A subclass of a registered class matches none.
            if (task.ugcItemInfo::class.java == handler.itemClass && handler.updateTask(context, task)) {
                break
            }
        }
    }

    @Synchronized
    fun deleteTask(context: Context, task: UgcUploadTask) {
        // Unlike updateTask, handlers are tried in key order until one reports a deletion,
        // whatever the item class.
        for (i in 0 until handlers.size())  {
            val hash = handlers.keyAt(i)
            if (handlers[hash].deleteTask(context, task)) {
                break
            }
        }
    }

}
