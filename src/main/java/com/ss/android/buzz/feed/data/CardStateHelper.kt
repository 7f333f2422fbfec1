/*
 * Removes the pending UGC upload task for an item and announces the removal. A coroutine on the
 * shared thread-pool dispatcher subscribes to the upload manager's task stream. For each emitted
 * list, the first task whose item info id matches is removed, then an ItemInfo event carrying the
 * id as a string is posted on the default EventBus. Errors from the stream, and RemoteException
 * from removal or posting, go to Crashlytics.
 */
package com.ss.android.buzz.feed.data

import android.os.RemoteException
import com.crashlytics.android.Crashlytics
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.buzz.model.ItemInfo
import com.ss.android.network.threadpool.ThreadPools
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import rx.Subscriber

object CardStateHelper {
    fun deleteUgcTask(itemId: Long) {
        GlobalScope.launch(ThreadPools.getDispatcher()) {
            UgcManager.getInstance().uploadManager.observeTasks().
                    subscribe(object : Subscriber<List<UgcUploadTask>>() {
                        override fun onCompleted() {
                        }

                        // Runs for every emission while subscribed, so a list that still contains
                        // the task triggers another removal attempt.
                        override fun onNext(tasks: List<UgcUploadTask>?) {
                            if (tasks != null) {
                                // Tasks with null item info never match, and only the first match
                                // is removed.
                                val uploadTask = tasks.firstOrNull { it.ugcItemInfo?.id == itemId }
                                if (uploadTask != null) {
                                    try {
                                        UgcManager.getInstance().uploadManager.removeUploadTask(uploadTask)
                                        val itemInfo = ItemInfo(true, itemId.toString(), true)
                                        EventBus.getDefault().post(itemInfo)
                                    } catch (e: RemoteException) {
                                        Crashlytics.logException(e)
                                    }
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                            Crashlytics.logException(e)
                        }
                    })
        }
    }
}
