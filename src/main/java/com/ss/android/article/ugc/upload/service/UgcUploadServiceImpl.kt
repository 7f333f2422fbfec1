/*
 * Runs the upload queue on a dedicated handler thread. Tasks move among a pending list (stopped,
 * failed or paused), a waiting queue (ready to start) and a running list (uploader started), and
 * uploaderMap holds each task's uploader. Callers add, stop, delete or look up tasks by item info,
 * and those calls post poll and state messages. Polls start the queue head while the running count
 * is under the configured uploader count. Uploaders report back through onStateChanged, and
 * notifyState then updates the notification, remote listeners and the database, and may poll
 * again.
 */
package com.ss.android.article.ugc.upload.service

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.util.Log
import com.ss.android.article.ugc.upload.UploadFlags
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.UploadCallback
import com.ss.android.article.ugc.upload.UploadManager
import com.ss.android.article.ugc.upload.db.UploadRegistry
import com.ss.android.article.ugc.upload.event.UgcEventReporter
import com.ss.android.article.ugc.upload.impl.image.ImageUploader
import com.ss.android.article.ugc.upload.impl.video.VideoUploader
import com.ss.android.article.ugc.upload.model.ImageUgcItemInfo
import com.ss.android.article.ugc.upload.model.UgcItemInfo
import com.ss.android.article.ugc.upload.model.VideoUgcItemInfo
import com.ss.android.article.ugc.upload.notification.UgcUploadNotificationManager
import com.ss.android.article.ugc.upload.ttuploader.TtUploaderConfig
import com.ss.android.article.ugc.upload.uploader.UgcUploaderBase
import com.ss.android.framework.handler.MessageHandler2
import java.util.WeakHashMap
import java.util.concurrent.LinkedBlockingQueue

class UgcUploadServiceImpl(
    private val mContext: Context,
    private val mLocalTaskManager: UploadRegistry,
    private val mNotificationMgr: UgcUploadNotificationManager,
) : UploadManager.UploadManagerStub(),
    UgcUploaderBase.StateCallback,
    MessageHandler2.MessageCallback {

    /**
     * Bound in init to handlerThread's looper with this object as the message callback, so polls,
     * state notifications and posted database writes run one at a time on that thread.
     */
    private val handler: Handler
    private val handlerThread = HandlerThread("ugc_upload_thread")

    /**
     * Holds tasks that were stopped, failed, paused by setPaused or could not be restarted;
     * addTask takes them back out to resume them.
     */
    private val pendingTasks = arrayListOf<UgcUploadTask>()
    /**
     * Holds tasks set to WAITING. Polls only look at the head, and a task leaves the queue when it
     * starts, stops, finishes or is deleted.
     */
    private val waitingQueue: LinkedBlockingQueue<UgcUploadTask> = LinkedBlockingQueue<UgcUploadTask>()
    /**
     * Holds tasks whose uploader start succeeded; its size is compared with the configured
     * uploader count before each start.
     */
    private val runningTasks = arrayListOf<UgcUploadTask>()
    /**
     * Keeps a task's uploader so a stopped or failed task can be resumed with the same one;
     * entries are removed on finish, delete or a failed start. The add, stop, pause, poll and
     * state-callback paths lock on this map before touching the task collections.
     */
    private val uploaderMap = WeakHashMap<UgcUploadTask, UgcUploaderBase>()

    // Whether polling of the waiting queue is stopped.
    private var paused = true

    // 任务状态回调
    private val callbacks = RemoteCallbackList<UploadCallback>()

    private val runningCount: Int
        get() = runningTasks.size

    /**
     * Keeps one database-writing runnable per task, reused so that a later update can cancel an
     * earlier post that has not run yet.
     */
    private val delayedRunnables = hashMapOf<UgcUploadTask, Runnable>()

    /**
     * The thread must be started before its looper is read for the handler.
     */
    init {
        handlerThread.start()
        handler = MessageHandler2(handlerThread.looper, this)
    }

    /**
     * Pauses everything: the stop-poll message halts further starts, each known uploader is
     * stopped, and all waiting and running tasks move into pendingTasks, where a later addTask can
     * resume them. The delete argument is only logged.
     */
    override fun setPaused(delete: Boolean) {
        if (UploadFlags.isEnabled) {
            Log.v(TAG, "${javaClass.simpleName} stopAllTasks, delete: $delete")
        }
        synchronized(uploaderMap) {
            handler.sendEmptyMessage(MSG_STOP_POLL)
            pendingTasks.forEach {
                uploaderMap[it]?.stop()
            }
            waitingQueue.forEach {
                uploaderMap[it]?.stop()
            }
            pendingTasks.addAll(waitingQueue)
            waitingQueue.clear()
            runningTasks.forEach {
                uploaderMap[it]?.stop()
            }
            pendingTasks.addAll(runningTasks)
            runningTasks.clear()
        }
    }

    override fun addTask(info: UgcItemInfo?) {
        synchronized(uploaderMap) { addTaskLocked(info) }
    }

    /**
     * Caller must hold the uploaderMap lock. Looks for the item in the waiting queue, then the
     * running list, then the pending list, and otherwise creates a new task. Example: a FAILED
     * task in pendingTasks whose old uploader starts again goes straight to runningTasks; if that
     * start fails, its uploader is dropped and the task is queued so a poll builds a fresh
     * uploader.
     */
    private fun addTaskLocked(info: UgcItemInfo?) {
        // A null item throws only when UploadFlags.isEnabled is on; otherwise it is ignored.
        if (info == null) {
            if (UploadFlags.isEnabled) {
                throw IllegalArgumentException("try start upload null")
            }
            return
        }

        if (UploadFlags.isEnabled) {
            Log.v(TAG, "${javaClass.simpleName} startUpload: $info")
        }

        // Step1: 如果任务已在等待队列中，只通知状态
        for (t in waitingQueue) {
            if (info == t.ugcItemInfo) {
                if (UploadFlags.isEnabled) {
                    Log.v( TAG, "${javaClass.simpleName} startUpload: pending: ${UgcUploadService.describeTask(t)!!}")
                }
                // The task is already queued, so only its state is republished and another poll is
                // sent.
                postTaskMessage(t)
                handler.sendEmptyMessage(MSG_START_POLL)
                return
            }
        }

        // Step2: 已经在上传中
        for (t in runningTasks) {
            if (info == t.ugcItemInfo) {
                val uploader = uploaderMap[t]
                // A running task without an uploader cannot be resumed here, so it is parked in
                // pendingTasks and picked up by Step3 below.
                if (uploader == null) {
                    // remove from runningTasks, put in pendingTasks
                    runningTasks.remove(t)
                    if (!pendingTasks.contains(t)) {
                        pendingTasks.add(t)
                    }
                } else {
                    // Tasks in these states are not started directly and fall through to being
                    // requeued, like a failed start; for other states the uploader's start result
                    // decides.
                    val resumed = if (t.status == UgcUploadStatus.WAITING
                        || t.status == UgcUploadStatus.FINISHED
                        || t.status == UgcUploadStatus.DELETED
                        || t.status == UgcUploadStatus.STOPPED
                        || t.status == UgcUploadStatus.FAILED) {
                        false
                    } else {
                        // try to start upload
                        uploader.start(mContext)
                    }
                    if (resumed) {
                        return
                    }
                    // failed to start, remove it
                    uploaderMap.remove(t)
                    runningTasks.remove(t)
                    if (!pendingTasks.contains(t)) {
                        pendingTasks.add(t)
                    }
                }
                // Leaving the loop at once keeps the removal above from disturbing the iteration.
                break
            }
        }

        // Step3: 在等待重启的列表中
        var toStart: UgcUploadTask? = null
        // This also finds a task that Step2 just moved into pendingTasks; the break after the
        // removal serves the same purpose as above.
        for (t in pendingTasks) {
            if (info == t.ugcItemInfo) {
                toStart = t
                pendingTasks.remove(t)
                break
            }
        }

        if (toStart != null) {// 续传
            val uploader = uploaderMap[toStart]
            // Resuming with the existing uploader skips the queue, and only a successful start
            // puts the task in runningTasks.
            if (uploader != null && uploader.start(mContext)) {
                // succeeded to start upload, update pending task queue
                runningTasks.add(toStart)
                return
            } else {
                // The uploader is dropped so that tryStartUpload builds a new one when this task
                // reaches the queue head.
                uploaderMap.remove(toStart)
            }
        } else {
            // 新增
            toStart = UgcUploadTask(info)
            if (UploadFlags.isEnabled) {
                Log.v( TAG, "${javaClass.simpleName} startUpload: new: ${UgcUploadService.describeTask(toStart)!!}")
            }
        }

        // 之前为删除和失败状态，按照新增/续传处理
        toStart.status = UgcUploadStatus.WAITING
        // The task is set to WAITING even if it was DELETED or FAILED, then queued at the tail;
        // the state message informs listeners and the poll tries to start the head.
        waitingQueue.offer(toStart)
        postTaskMessage(toStart)
        handler.sendEmptyMessage(MSG_START_POLL)
    }

    /**
     * Searches the waiting queue, then the running list, then the pending list, and returns the
     * first task whose item info equals the argument; null input returns null unless
     * UploadFlags.isEnabled makes it throw.
     */
    override fun findTask(info: UgcItemInfo?): UgcUploadTask? {
        if (info == null) {
            if (UploadFlags.isEnabled) {
                throw IllegalArgumentException("try get task for null")
            }
            return null
        }

        var task = findTask(waitingQueue, info)
        if (task == null) {
            task = findTask(runningTasks, info)
        }
        if (task == null) {
            task = findTask(pendingTasks, info)
        }
        return task
    }

    private fun findTask(taskList: Collection<UgcUploadTask>, info: UgcItemInfo): UgcUploadTask? {
        for (task in taskList) {
            if (info == task.ugcItemInfo) {
                return task
            }
        }
        return null
    }

    /**
     * Merges the three collections through a HashSet so that a task object held in more than one
     * appears once, then sorts them newest first.
     */
    override fun getTasks(): List<UgcUploadTask> {
        val tasks = HashSet<UgcUploadTask>()
        tasks.addAll(pendingTasks)
        tasks.addAll(runningTasks)
        tasks.addAll(waitingQueue)
        return ArrayList(tasks.sortedWith(TaskComparator()))
    }

    class TaskComparator : Comparator<UgcUploadTask> {
        override fun compare(o1: UgcUploadTask, o2: UgcUploadTask): Int {
            // The arguments are swapped to sort by createTime in descending order: a task created
            // at 200 comes before one created at 100.
            return compareValues(o2.ugcItemInfo.createTime, o1.ugcItemInfo.createTime)
        }
    }

    /**
     * Stops or deletes the task for the item in the first collection that holds it, checking
     * waiting, then running, then pending. An item found in none of them gets a fresh task marked
     * DELETED or STOPPED that joins no collection but is still announced and written to the
     * database.
     */
    override fun addTask(ugcItemInfo: UgcItemInfo, delete: Boolean) {
        synchronized(uploaderMap) {
            if (stopUploadIn(waitingQueue, ugcItemInfo, delete)) {
                return
            }
            if (stopUploadIn(runningTasks, ugcItemInfo, delete)) {
                return
            }
            if (stopUploadIn(pendingTasks, ugcItemInfo, delete)) {
                return
            }
        }
        // 未在队列中，说明未开始
        val task = UgcUploadTask(ugcItemInfo)
        if (delete) {
            task.status = UgcUploadStatus.DELETED
        } else {
            task.status = UgcUploadStatus.STOPPED
        }
        postTaskMessage(task)
    }

    /**
     * 停止 delete为true时：标记为删除，并移除任务的上传器;</br>
     *
     * delete为false时:停止上传，放入待续传列表</br>
     *
     * @param info 上传的UGC内容
     */
    private fun stopUploadIn(taskList: MutableCollection<UgcUploadTask>, info: UgcItemInfo, delete: Boolean): Boolean {
        // The list's own remove is followed at once by a return, so the iterator is not advanced
        // after the change.
        val iter = taskList.iterator()
        while (iter.hasNext()) {
            val task = iter.next()
            // 是否为同一个任务
            if (info == task.ugcItemInfo) {
                if (UploadFlags.isEnabled) {
                    Log.v(TAG, "${javaClass.simpleName} stopUpload, delete: $delete, task: ${UgcUploadService.describeTask(task)}")
                }
                taskList.remove(task)
                val uploader = uploaderMap[task]
                uploader?.stop()
                // Deleting drops the uploader so the task can't be resumed; stopping keeps it and
                // parks the task in pendingTasks for a later addTask. Stopping a task that is
                // already pending moves it to the end of that list.
                if (delete) {
                    task.status = UgcUploadStatus.DELETED
                    if (uploader != null) {
                        uploaderMap.remove(task)
                    }
                } else {
                    task.status = UgcUploadStatus.STOPPED
                    pendingTasks.add(task)
                }
                postTaskMessage(task)
                return true
            }
        }
        return false
    }


    /**
     * Null callbacks are ignored, here and in unregisterCallback.
     */
    override fun registerCallback(callback: UploadCallback?) {
        if (callback != null) {
            callbacks.register(callback)
        }
    }

    override fun unregisterCallback(callback: UploadCallback?) {
        if (callback != null) {
            callbacks.unregister(callback)
        }
    }

    /**
     * Unregisters every registered callback and leaves upload tasks untouched. It walks the
     * broadcast snapshot from the last index down to 0, and finishBroadcast must follow
     * beginBroadcast.
     */
    override fun cancelAll() {
        var count = callbacks.beginBroadcast()
        while (count > 0) {
            callbacks.unregister(callbacks.getBroadcastItem(--count))
        }
        callbacks.finishBroadcast()
    }

    override fun handleMsg(msg: Message) {
        when (msg.what) {
            MSG_START_POLL -> {
                if (UploadFlags.isEnabled) {
                    Log.v(TAG, "${javaClass.simpleName} handleMsg, start_poll")
                }
                // START_POLL clears the pause flag set by STOP_POLL and then runs the same gated
                // start as POLL_NEXT.
                paused = false

                if (UploadFlags.isEnabled) {
                    Log.v(TAG, "${javaClass.simpleName} handleMsg, poll_next, running uploader count: $runningCount")
                }
                // Drops queued POLL_NEXT messages so that several triggers collapse into this one
                // poll.
                handler.removeMessages(MSG_POLL_NEXT)
                synchronized(uploaderMap) {
                    val uploaderCount: Int = runningCount
                    // Each poll starts at most the queue head, and only while under the limit.
                    // Example: with a limit of 2 and 2 tasks running, nothing starts; when one
                    // finishes, notifyState sends POLL_NEXT, and a runningCount of 1 lets the head
                    // start.
                    if (!paused && uploaderCount < TtUploaderConfig.getUploaderCount(mContext) && waitingQueue.isNotEmpty()) {
                        val task = waitingQueue.peek()
                        // On a failed start the head stays in the queue and another poll is sent,
                        // so the same head is tried again.
                        if (!tryStartUpload(task)) {
                            handler.sendEmptyMessage(MSG_POLL_NEXT)
                        }
                    }
                }
            }
            // Sets paused so that later polls start nothing until the next START_POLL; tasks
            // already running are not touched here.
            MSG_STOP_POLL -> {
                if (UploadFlags.isEnabled) {
                    Log.v(TAG, "${javaClass.simpleName} handleMsg, stop_poll")
                }
                paused = true
                handler.removeMessages(MSG_POLL_NEXT)
            }
            MSG_POLL_NEXT -> {
                if (UploadFlags.isEnabled) {
                    Log.v(TAG, "${javaClass.simpleName} handleMsg, poll_next, running uploader count: $runningCount")
                }
                handler.removeMessages(MSG_POLL_NEXT)
                synchronized(uploaderMap) {
                    val uploaderCount: Int = runningCount
                    if (!paused && uploaderCount < TtUploaderConfig.getUploaderCount(mContext) && waitingQueue.isNotEmpty()) {
                        val task = waitingQueue.peek()
                        if (!tryStartUpload(task)) {
                            handler.sendEmptyMessage(MSG_POLL_NEXT)
                        }
                    }
                }
            }
            // The task arrives as msg.obj, set by postTaskMessage.
            MSG_NOTIFY_STATE -> {
                val task = msg.obj as UgcUploadTask
                notifyState(task)
            }
            else -> {}
        }
    }

    /**
     * UGC上传状态回调，发送消息更新任务队列等信息。
     */
    override fun onStateChanged(uploader: UgcUploaderBase, throwable: Throwable?) {
        // Called by uploaders registered in tryStartUpload, and the task's current status decides
        // where it belongs. FINISHED and DELETED forget the task and its uploader, FAILED and
        // STOPPED keep the uploader so addTask can resume with it, and any status not listed
        // throws.
        val task = uploader.task
        synchronized(uploaderMap) {
            when (task.status) {
                UgcUploadStatus.WAITING,
                UgcUploadStatus.UPLOADING,
                UgcUploadStatus.PUBLISHING,
                -> {
                    // didn't change, just post message
                }
                UgcUploadStatus.FINISHED,
                UgcUploadStatus.DELETED,
                -> {
                    waitingQueue.remove(task)
                    runningTasks.remove(task)
                    pendingTasks.remove(task)
                    uploaderMap.remove(task)
                }
                UgcUploadStatus.FAILED,
                UgcUploadStatus.STOPPED,
                -> {
                    waitingQueue.remove(task)
                    runningTasks.remove(task)
                    if (!pendingTasks.contains(task)) {
                        pendingTasks.add(task)
                    }
                }
                else -> throw RuntimeException("unknown state: $task")
            }
        }
        // Posted after the lock is released; listeners, the notification and the database are
        // updated later on the handler thread.
        postTaskMessage(task)
    }

    /**
     * notifyState runs only through this message, so state updates are handled in posting order on
     * the handler thread.
     */
    private fun postTaskMessage(task: UgcUploadTask) {
        handler.sendMessage(Message.obtain(handler, MSG_NOTIFY_STATE, task))
    }

    /**
     * 发送任务状态通知
     */
    private fun notifyState(task: UgcUploadTask) {
        // Runs on the handler thread. It updates the notification, tells each remote listener,
        // schedules the database write, and then polls again when the status frees a slot or
        // leaves the task waiting or stopped.
        if (UploadFlags.isEnabled) {
            Log.v(TAG, "${javaClass.simpleName} notifyState: ${UgcUploadService.describeTask(task)!!}")
        }

        // 更新通知栏
        mNotificationMgr.postNotification(task)

        // 通知给前台
        var count = callbacks.beginBroadcast()
        // Walks the broadcast snapshot downward. A RemoteException from one listener is printed
        // and the others still get the event, unless UploadFlags.isEnabled rethrows it.
        while (count > 0) {
            val callback = callbacks.getBroadcastItem(--count)
            try {
                callback.onTaskChanged(task)
            } catch (e: RemoteException) {
                e.printStackTrace()
                if (UploadFlags.isEnabled) {
                    throw RuntimeException(e)
                }
            }
        }
        callbacks.finishBroadcast()

        updateDbAsync(task)

        // UPLOADING and PUBLISHING send no poll; FAILED, FINISHED and DELETED also report the post
        // result before polling.
        if (task.status == UgcUploadStatus.FAILED
            || task.status == UgcUploadStatus.FINISHED
            || task.status == UgcUploadStatus.DELETED
        ) {
            UgcEventReporter.reportPostResult(task)
            // 成功、失败或删除后，轮询下一个任务
            handler.sendEmptyMessage(MSG_POLL_NEXT)
        } else if (task.status == UgcUploadStatus.WAITING
            || task.status == UgcUploadStatus.STOPPED
        ) {
            // 等待/暂停，当前任务还未开始
            handler.sendEmptyMessage(MSG_POLL_NEXT)
        }
    }

    @Synchronized
    private fun updateDbAsync(task: UgcUploadTask) {
        if (UploadFlags.isEnabled) {
            Log.d(TAG, "${javaClass.simpleName} updateDbAsync: ${UgcUploadService.describeTask(task)!!}")
        }
        var updater = delayedRunnables[task]
        if (updater == null) {
            updater = TaskDbUpdater(mContext, mLocalTaskManager, task)
            delayedRunnables[task] = updater
        } else {
            // Removing and then reposting the same runnable leaves at most one pending write per
            // task. The runnable reads the task's status only when it runs, so a burst of changes
            // ends in one write of the latest state.
            handler.removeCallbacks(updater)
        }
        handler.post(updater)
    }

    /**
     * 开始上传指定的任务，已有Uploader启动失败或没有Uploader的将尝试自动创建
     * @return true if succeeded, false otherwise.
     */
    private fun tryStartUpload(task: UgcUploadTask): Boolean {
        // 尝试启动任务
        var uploader = uploaderMap[task]
        // Called from handleMsg with the uploaderMap lock held. The existing uploader is tried
        // first; if its start fails it is discarded and a new one is built.
        if (uploader != null) {
            if (uploader.start(mContext)) {
                // 启动成功，更新缓存列表
                waitingQueue.remove(task)
                pendingTasks.remove(task)
                if (!runningTasks.contains(task)) {
                    runningTasks.add(task)
                }
                return true
            }
            uploaderMap.remove(task)
        }

        // 尝试创建新任务
        uploader = createUploader(task)
        // Registered before start so that state changes reported during start reach
        // onStateChanged.
        uploader.addCallback(this)
        // The new uploader is stored only if it starts; otherwise the task stays at the queue head
        // with no uploader.
        return if (uploader.start(mContext)) {
            waitingQueue.remove(task)
            pendingTasks.remove(task)
            runningTasks.add(task)
            uploaderMap[task] = uploader
            true
        } else {
            false
        }
    }

    /**
     * Set local tasks to continue upload or publish.
     */
    fun setLocalTasks(tasks: List<UgcUploadTask>) {
        // Restores persisted tasks. Active ones go through addTask and are queued again; finished
        // or deleted ones only get a database write, which deletes them; failed or stopped ones
        // are parked in pendingTasks and announced.
        for (task in tasks) {
            if (UploadFlags.isEnabled) {
                Log.v(TAG, "${javaClass.simpleName} setLocalTask: ${UgcUploadService.describeTask(task)!!}")
            }
            when (task.status) {
                UgcUploadStatus.WAITING,
                UgcUploadStatus.UPLOADING,
                UgcUploadStatus.PUBLISHING,
                -> {
                    try {
                        // addTask matches by item info, so an item that is already tracked is not
                        // added a second time.
                        addTask(task.ugcItemInfo)
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                }
                UgcUploadStatus.FINISHED,
                UgcUploadStatus.DELETED,
                -> {
                    updateDbAsync(task)
                }
                UgcUploadStatus.FAILED,
                UgcUploadStatus.STOPPED,
                -> {
                    pendingTasks.add(task)
                    postTaskMessage(task)
                }
                else -> throw RuntimeException("unknown state: $task")
            }
        }
    }

    /**
     * Writes one task to the registry; the choice between delete and update uses the task's status
     * when the runnable runs, not when it was posted.
     */
    class TaskDbUpdater(context: Context, private val localTaskMgr: UploadRegistry, private val task: UgcUploadTask) :
        Runnable {

        /**
         * Keeps the application context rather than the caller's, because delayedRunnables holds
         * this runnable for as long as the service keeps the map.
         */
        private val context: Context = context.applicationContext

        override fun run() {
            if (task.status == UgcUploadStatus.FINISHED
                || task.status == UgcUploadStatus.DELETED
            ) {
                if (UploadFlags.isEnabled) {
                    Log.v(TAG, "${javaClass.simpleName} update db, delete: ${UgcUploadService.describeTask(task)!!}")
                }
                localTaskMgr.deleteTask(context, task)
            } else {
                if (UploadFlags.isEnabled) {
                    Log.v(TAG, "${javaClass.simpleName} update db, insert/update: ${UgcUploadService.describeTask(task)!!}")
                }
                localTaskMgr.updateTask(context, task)
            }
        }
    }

    companion object {

        private const val TAG = "ugc_uploader_tag"

        private const val MSG_START_POLL = 1
        private const val MSG_STOP_POLL = 2
        private const val MSG_POLL_NEXT = 3
        private const val MSG_NOTIFY_STATE = 4

        /**
         * Chooses the uploader by item type. Video and image items get their own uploaders, and
         * any other type throws, which propagates out of tryStartUpload and the poll.
         */
        private fun createUploader(task: UgcUploadTask): UgcUploaderBase {
            return if (task.ugcItemInfo is VideoUgcItemInfo) {
                VideoUploader(task)
            } else if (task.ugcItemInfo is ImageUgcItemInfo) {
                ImageUploader(task)
            } else {
                throw RuntimeException("No UgcUploader can handle ${task.ugcItemInfo.javaClass.simpleName}")
            }
        }
    }
}
