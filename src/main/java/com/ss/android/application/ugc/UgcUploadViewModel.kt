/*
 * Holds upload tasks for the UI as two LiveData values: the task list sorted newest first by
 * createTime, and a snapshot of the last changed task. The list is fed both by the observeTasks
 * stream, which replaces it whole, and by the upload callback, which merges one task at a time
 * into the current list. The callback is registered in init and removed in onCleared, which then
 * calls destroy on the manager.
 */
package com.ss.android.application.ugc

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.UploadCallback
import com.ss.android.article.ugc.upload.service.UgcUploadManager
import rx.Subscriber

class UgcUploadViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Exposed as read-only LiveData; writes cast back to MutableLiveData.
     */
    private val tasksData: LiveData<List<UgcUploadTask>> = MutableLiveData<List<UgcUploadTask>>()
    private val taskData: LiveData<UgcUploadTask> = MutableLiveData<UgcUploadTask>()
    private val uploadManager: UgcUploadManager = UgcManager.getInstance().uploadManager

    private val uploadListener = object : UploadCallback.Stub() {
        override fun onTaskChanged(task: UgcUploadTask?) {
            if (task == null) return
            // the upload service calls back on its handler thread: the LiveData are set on the main thread
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler(Looper.getMainLooper()).post { onTaskChanged(task) }
                return
            }

            // Rebuilds from the current list minus DELETED and FINISHED tasks, so with A finished
            // and B uploading, a change to new task C yields C and B; the incoming task itself is
            // kept even if finished.
            val tasks = mutableListOf<UgcUploadTask>()
            val currentTasks = tasksData.value
            if (currentTasks != null) {
                tasks.addAll(currentTasks.filter { it.status != UgcUploadStatus.DELETED && it.status != UgcUploadStatus.FINISHED })
            }

            // Replace the task with the same id, or put it first if it is new
            var updated = false
            val iterator = tasks.listIterator()
            while (iterator.hasNext()) {
                val t = iterator.next()
                // Only the first task with the same item id is replaced.
                if (t.ugcItemInfo.id == task.ugcItemInfo.id) {
                    iterator.set(task)
                    updated = true
                    break
                }
            }

            if (!updated) {
                tasks.add(0, task)
            }

            // Observers get a new object built from the task's item info, status, progress and
            // error fields, not the callback's instance.
            val changedTask = UgcUploadTask(task.ugcItemInfo, task.status, task.progress)
            changedTask.setError(task.errorType, task.errorCode, task.errorMsg)
            (taskData as MutableLiveData<UgcUploadTask>).value = changedTask

            (tasksData as MutableLiveData<List<UgcUploadTask>>).value = tasks.sortedByDescending { it.ugcItemInfo.createTime }
        }
    }

    init {
        uploadManager.observeTasks()
                .subscribe(object : Subscriber<Any>() {
                    // setValue is only allowed on the main thread, so emissions are expected
                    // there; a null list is ignored.
                    private fun updateTasks(tasks: List<UgcUploadTask>?) {
                        if (tasks != null) {
                            (tasksData as MutableLiveData<List<UgcUploadTask>>).value = tasks.sortedByDescending { it.ugcItemInfo.createTime }
                        }
                    }

                    override fun onCompleted() {
                    }

                    // Stream errors are dropped, leaving the last list in place.
                    override fun onError(e: Throwable?) {
                    }

                    override fun onNext(tasks: Any?) {
                        @Suppress("UNCHECKED_CAST")
                        updateTasks(tasks as List<UgcUploadTask>?)
                    }
                })
        uploadManager.addCallback(uploadListener)
        uploadManager.release(application)
    }

    fun getTasks(): LiveData<List<UgcUploadTask>> {
        return tasksData
    }

    fun getTask(): LiveData<UgcUploadTask> {
        return taskData
    }

    override fun onCleared() {
        super.onCleared()
        uploadManager.removeCallback(uploadListener)
        uploadManager.destroy(getApplication<Application>())
    }
}
