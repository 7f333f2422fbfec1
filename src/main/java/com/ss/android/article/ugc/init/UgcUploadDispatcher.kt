/*
 * Routes upload requests to a bound upload service and queues them while no service is connected.
 * When the shared manager is set, each public method calls it directly. Otherwise the method binds
 * through the application context and appends an action code with its payload to a list guarded by
 * a lock. When the first connection reports onServiceConnected, the binder is wrapped as the
 * manager, every queued action is replayed in insertion order, and the list is cleared.
 * Connections are kept per context, and a counter of bound connections decides when the manager is
 * set and cleared.
 */
package com.ss.android.article.ugc.init

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.crashlytics.android.Crashlytics
import com.ss.android.article.ugc.core.files.AppFilesDir
import com.ss.android.article.ugc.upload.UploadCallback
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.UploadManager
import com.ss.android.article.ugc.upload.event.UgcEventReporter
import com.ss.android.article.ugc.upload.model.UgcItemInfo
import com.ss.android.article.ugc.upload.service.UgcUploadManager
import com.ss.android.article.ugc.upload.service.UgcUploadService
import com.ss.android.article.ugc.upload.ttuploader.TtUploaderConfig
import com.ss.android.network.threadpool.ThreadPoolUtils
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicInteger
import rx.Observable
import rx.Subscriber

/** An action queued while the upload service is not yet connected: action code and its payload. */
private typealias PendingAction = Pair<Int, Any>

// Action codes for queued calls, replayed once the upload service is bound.
private const val PENDING_ACTION_ADD_CALLBACK = 1
private const val PENDING_ACTION_REMOVE_CALLBACK = 2
private const val PENDING_ACTION_ADD_ITEM = 3
private const val PENDING_ACTION_ADD_TASK = 4
private const val PENDING_ACTION_RETRY = 5
private const val PENDING_ACTION_PAUSE = 6
private const val PENDING_ACTION_OBSERVE_TASKS = 7
private const val PENDING_ACTION_RETRY_ALL = 8

/**
 * Every add and the drain happen under lock, and insertion order is replay order. For example, a
 * callback added and then removed before connecting replays as register followed by unregister.
 */
private val pendingActions = ArrayList<PendingAction>()

/**
 * Keys are held weakly, so the entry for a context that is no longer referenced drops out. While
 * its entry exists, start returns early for that context.
 */
private val serviceIntents = WeakHashMap<Context, Intent>()
/**
 * One connection per context. bindToApplication only checks whether this map is empty, so any
 * recorded connection, even one still binding, stops another bind through the application context.
 */
private val connections = WeakHashMap<Context, UgcUploadDispatcher.UploadServiceConnection>()
/**
 * Counts connected bindings across all contexts. Only the change from 0 to 1 installs the manager
 * and drains the queue, and only the change from 1 to 0 clears it. With two contexts bound the
 * count is 2, so one disconnect leaves it at 1 and keeps the manager.
 */
private val connectedCount = AtomicInteger()
private val lock = Any()

/**
 * Read without the lock on the fast paths. addItem and subscribeTasks check it again under lock.
 */
private var uploadManager: UploadManager? = null

object UgcUploadDispatcher : UgcUploadManager {

    override fun start(context: Context) {
        if (serviceIntents.keys.contains(context)) {
            return
        }
        // The intent is recorded before startService, so a repeated call with the same context
        // returns at the check above.
        val intent = Intent(context, UgcUploadService::class.java).also {
            serviceIntents[context] = it
        }
        context.startService(intent)
    }

    override fun release(context: Context) {
        if (connections[context] == null) {
            // The entry is stored before bind runs. While the service is still connecting, a
            // second call or bindToApplication already sees this connection.
            UploadServiceConnection(context).also {
                connections[context] = it
            }.bind()
        }
    }

    override fun destroy(context: Context) {
        // Removes the entry first, then unbinds. With no recorded connection, nothing happens.
        connections.remove(context)?.unbind()
    }

    override fun addCallback(callback: UploadCallback) {
        val manager = uploadManager
        if (manager != null) {
            manager.registerCallback(callback)
        } else {
            // The callback is registered later, when drainPendingActions replays the queue on
            // connect.
            bindToApplication()
            synchronized(lock) {
                pendingActions += PendingAction(PENDING_ACTION_ADD_CALLBACK, callback)
            }
        }
    }

    override fun removeCallback(callback: UploadCallback) {
        val manager = uploadManager
        if (manager != null) {
            manager.unregisterCallback(callback)
        } else {
            bindToApplication()
            synchronized(lock) {
                pendingActions += PendingAction(PENDING_ACTION_REMOVE_CALLBACK, callback)
            }
        }
    }

    override fun addItem(ugcItemInfo: UgcItemInfo) {
        ugcItemInfo.let {
            // Reported before the manager check, so the record is sent even when the item is only
            // queued.
            UgcEventReporter.reportPostRecord(it)
        }

        val manager = uploadManager
        if (manager != null) {
            manager.addTask(ugcItemInfo)
        } else {
            bindToApplication()
            synchronized(lock) {
                // Checked again under the lock that the drain also holds. If the connection
                // finished between the first read and here, the task goes straight to the manager
                // instead of into a list that has already been drained.
                val connected = uploadManager
                if (connected != null) {
                    connected.addTask(ugcItemInfo)
                } else {
                    pendingActions += PendingAction(PENDING_ACTION_ADD_ITEM, ugcItemInfo)
                }
            }
        }
    }

    override fun observeTasks(): Observable<List<UgcUploadTask>> {
        val manager = uploadManager
        return if (manager != null) {
            try {
                // Reads the task list at once on the caller's thread. A RemoteException becomes an
                // error Observable instead of being thrown.
                Observable.just(manager.tasks)
            } catch (ex: RemoteException) {
                ex.printStackTrace()
                Observable.error<List<UgcUploadTask>>(ex)
            }
        } else {
            bindToApplication()
            // Subscription runs on the background scheduler. TaskListOnSubscribe may hold the
            // subscriber in the queue until the service connects.
            Observable.create(TaskListOnSubscribe).subscribeOn(ThreadPoolUtils.getBackgroundScheduler())
        }
    }

    override fun removeUploadTask(ugcUploadTask: UgcUploadTask) {
        val manager = uploadManager
        if (manager != null) {
            // Removal passes delete = true, while a queued ADD_TASK replays with false.
            manager.addTask(ugcUploadTask.ugcItemInfo, true)
        } else {
            bindToApplication()
            synchronized(lock) {
                // Queued under the RETRY code, whose replay calls addTask with true, the same as
                // the direct path above.
                pendingActions += PendingAction(PENDING_ACTION_RETRY, ugcUploadTask)
            }
        }
    }

    override fun stop() {
        val manager = uploadManager
        if (manager != null) {
            manager.setPaused(true)
        } else {
            bindToApplication()
            synchronized(lock) {
                // The payload is only a placeholder, and the PAUSE replay ignores it.
                pendingActions += PendingAction(PENDING_ACTION_PAUSE, Object())
            }
        }
    }

    override fun retryAll() {
        val manager = uploadManager
        if (manager == null) {
            bindToApplication()
            synchronized(lock) {
                pendingActions += PendingAction(PENDING_ACTION_RETRY_ALL, Object())
            }
            return
        }
        // Re-adds each task whose status is neither FINISHED nor DELETED. For example, from tasks
        // with statuses FINISHED, a third status and DELETED, only the middle one is added again.
        for (task in manager.tasks) {
            if (task.status != UgcUploadStatus.FINISHED && task.status != UgcUploadStatus.DELETED) {
                manager.addTask(task.ugcItemInfo)
            }
        }
    }

    override fun configure(context: Context, configJson: String) {
        TtUploaderConfig.updateConfig(context, configJson)
    }

    /** Binds the service through the application context when nothing is bound yet. */
    private fun bindToApplication() {
        // Binds only when no context at all has a connection. The application context then becomes
        // the recorded connection.
        if (connections.isEmpty()) {
            AppFilesDir.application.let {
                release(it)
            }
        }
    }

    /** Replays all queued actions on the freshly connected manager, then empties the queue. */
    private fun drainPendingActions(manager: UploadManager) {
        // The whole replay holds the lock, so concurrent callers that want to enqueue wait until
        // the list is cleared.
        synchronized(lock) {
            if (pendingActions.isNotEmpty()) {
                try {
                    // A RemoteException stops the loop, and any later actions are not replayed.
                    // The exception is logged, and finally clears the list, including the
                    // unreplayed entries.
                    pendingActions.forEach { (action, payload) ->
                        when (action) {
                            PENDING_ACTION_ADD_CALLBACK ->
                                manager.registerCallback(payload as UploadCallback)
                            PENDING_ACTION_REMOVE_CALLBACK ->
                                manager.unregisterCallback(payload as UploadCallback)
                            PENDING_ACTION_ADD_ITEM ->
                                manager.addTask(payload as UgcItemInfo)
                            PENDING_ACTION_ADD_TASK ->
                                manager.addTask((payload as UgcUploadTask).ugcItemInfo, false)
                            PENDING_ACTION_RETRY ->
                                manager.addTask((payload as UgcUploadTask).ugcItemInfo, true)
                            PENDING_ACTION_PAUSE ->
                                manager.setPaused(true)
                            PENDING_ACTION_RETRY_ALL ->
                                for (task in manager.tasks) {
                                    if (task.status != UgcUploadStatus.FINISHED && task.status != UgcUploadStatus.DELETED) {
                                        manager.addTask(task.ugcItemInfo)
                                    }
                                }
                            PENDING_ACTION_OBSERVE_TASKS -> {
                                @Suppress("UNCHECKED_CAST")
                                val subscriber = payload as? Subscriber<in List<UgcUploadTask>>
                                if (subscriber != null) {
                                    subscriber.onNext(manager.tasks)
                                    subscriber.onCompleted()
                                }
                            }
                            else ->
                                throw RuntimeException("Unsupported action: $action")
                        }
                    }
                } catch (ex: RemoteException) {
                    Crashlytics.logException(ex)
                } finally {
                    pendingActions.clear()
                }
            }
        }
    }

    /**
     * The context is held weakly. Once it is collected, bind and unbind do nothing. The state
     * stops a second bindService while BINDING or BOUND, and a second unbindService while IDLE or
     * UNBINDING.
     */
    internal class UploadServiceConnection(context: Context) : WeakReference<Context>(context), ServiceConnection {
        companion object Factory {
            private const val STATE_IDLE = 0
            private const val STATE_BINDING = 1
            private const val STATE_UNBINDING = 2
            private const val STATE_BOUND = 3
        }

        private var state = STATE_IDLE

        fun bind() {
            get()?.let { context ->
                if (state == STATE_BOUND || state == STATE_BINDING) return
                // Set before bindService, so a repeated bind sees BINDING and returns.
                state = STATE_BINDING
                val intent = Intent(context, UgcUploadService::class.java)
                context.bindService(intent, this, Context.BIND_AUTO_CREATE)
            }
        }

        fun unbind() {
            get()?.let { context ->
                if (state == STATE_IDLE || state == STATE_UNBINDING) return
                state = STATE_UNBINDING
                context.unbindService(this)
            }
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            state = STATE_BOUND
            // Only the first connection wraps the binder and drains the queue. Later connections
            // only raise the count.
            if (connectedCount.incrementAndGet() == 1) {
                uploadManager = UploadManager.UploadManagerStub.asInterface(service)
                drainPendingActions(manager = uploadManager!!)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Reset to IDLE, so a later bind on this object would bind again.
            state = STATE_IDLE
            if (connectedCount.decrementAndGet() == 0) {
                uploadManager = null
            }

            get()?.let {
                // Releasing the binding and dropping the entry lets the next release or
                // bindToApplication create a fresh connection for this context.
                it.unbindService(this)
                connections.remove(it)
            }
        }

    }

    private object TaskListOnSubscribe : Observable.OnSubscribe<List<UgcUploadTask>> {
        override fun call(subscriber: Subscriber<in List<UgcUploadTask>>) {
            subscriber.subscribeTasks()
        }

        private fun Subscriber<in List<UgcUploadTask>>.subscribeTasks() {
            // Double-checked: the first read is unlocked, and the second is under lock because the
            // drain may have run in between. If the manager is still null, the subscriber is
            // queued and receives the list from drainPendingActions, on the thread that delivers
            // onServiceConnected.
            if (uploadManager == null) {
                synchronized(lock) {
                    if (uploadManager == null) {
                        pendingActions += PendingAction(PENDING_ACTION_OBSERVE_TASKS, this)
                        return
                    }
                }
            }
            try {
                // Emits the current list once and completes. A RemoteException is passed to
                // onError instead of being thrown.
                onNext(uploadManager!!.tasks)
                onCompleted()
            } catch (e: RemoteException) {
                e.printStackTrace()
                onError(e)
            }
        }
    }

}
