/*
 * Maps a page object to the coroutine context its work should run in. getScope first takes a
 * JobOwner's own Job. Otherwise it walks from the owner (a fragment, view or wrapped context) to
 * its activity through findActivity, then hands out one shared Job per activity from a weak map,
 * cancelling that Job and dropping the entry when the activity is destroyed. The map is guarded by
 * locking on itself, both when a Job is created and when the destroy hook removes it. The other
 * lookups and the Context, Activity and Fragment extensions return getScope's result, while
 * saveBitmap separately compresses a bitmap to a file on the IO dispatcher.
 */
package com.ss.android.uilib.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import java.io.File
import java.io.FileOutputStream
import java.util.WeakHashMap
import kotlin.coroutines.CoroutineContext

/**
 * A page that owns a coroutine Job; coroutines started in its scope end when the Job is cancelled.
 */
interface JobOwner {
    val job: Job
}

/**
 * Gives the coroutine context of the page behind a fragment, activity, context or view: the Job of
 * a JobOwner, else a Job cancelled when the activity is destroyed, so launched work ends with the
 * page.
 */
object ActivityScopeProvider {
    /**
     * Weak keys do not keep an activity alive, and every read and write of the map is synchronized
     * on the map itself.
     */
    private val jobs = WeakHashMap<Activity, Job>()

    @JvmStatic
    fun getScope(owner: Any?): CoroutineContext {
        if (owner is JobOwner) {
            return owner.job
        }
        // With no activity behind the owner, such as a fragment not attached or an application
        // context, the result is a new Job that no lifecycle cancels.
        val activity = findActivity(owner) ?: return Job()
        if (activity is JobOwner) {
            return activity.job
        }
        synchronized(jobs) {
            // A second call for the same activity gets the stored Job, so all its callers share
            // one Job and one destroy hook.
            jobs[activity]?.let { return it }
            val job = Job()
            // A finishing activity gets a Job that is already cancelled and not stored, so
            // coroutines started with it are cancelled at once and no hook is registered.
            if (activity.isFinishing) {
                job.cancel()
                return job
            }
            jobs[activity] = job
            // Lifecycle-aware activities are watched through their lifecycle, and others through
            // the application's activity callbacks, matched by identity.
            if (activity is LifecycleOwner) {
                activity.lifecycle.addObserver(object : LifecycleEventObserver {
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            // The hook unregisters itself, drops the map entry under the lock,
                            // then cancels the Job, ending every coroutine started in it.
                            source.lifecycle.removeObserver(this)
                            synchronized(jobs) { jobs.remove(activity) }
                            job.cancel()
                        }
                    }
                })
            } else {
                activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                    override fun onActivityDestroyed(a: Activity) {
                        if (a === activity) {
                            a.application.unregisterActivityLifecycleCallbacks(this)
                            synchronized(jobs) { jobs.remove(activity) }
                            job.cancel()
                        }
                    }
                    override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
                    override fun onActivityStarted(a: Activity) {}
                    override fun onActivityResumed(a: Activity) {}
                    override fun onActivityPaused(a: Activity) {}
                    override fun onActivityStopped(a: Activity) {}
                    override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
                })
            }
            return job
        }
    }

    /**
     * This and the following lookups all delegate to getScope, as do the extensions below.
     */
    @JvmStatic
    operator fun get(owner: Any?): CoroutineContext = getScope(owner)

    @JvmStatic
    fun getCoroutineContext(owner: Any?): CoroutineContext = getScope(owner)

    @JvmStatic
    fun coroutineContextOf(owner: Any?): CoroutineContext = getScope(owner)

    @JvmStatic
    fun scopeContext(owner: Any?): CoroutineContext = getScope(owner)

    @JvmStatic
    fun fragmentContext(owner: Any?): CoroutineContext = getScope(owner)

    @JvmStatic
    fun contextOf(owner: Any?): CoroutineContext = getScope(owner)

    /**
     * A view goes through its context. A context wrapper that is not an activity is unwrapped
     * through baseContext, so a themed wrapper around an activity resolves to that activity, and
     * anything else gives null.
     */
    private fun findActivity(owner: Any?): Activity? {
        return when (owner) {
            is Activity -> owner
            is Fragment -> owner.activity
            is View -> findActivity(owner.context)
            is ContextWrapper -> owner as? Activity ?: findActivity(owner.baseContext)
            else -> null
        }
    }
}

fun Context.asActivityScope(): CoroutineContext = ActivityScopeProvider.getScope(this)

fun Context.toCoroutineContext(): CoroutineContext = ActivityScopeProvider.getScope(this)

fun Activity.sActivityScope(): CoroutineContext = ActivityScopeProvider.getScope(this)

fun Fragment.getScopeContext(): CoroutineContext = ActivityScopeProvider.getScope(this)

/**
 * Writes the bitmap as JPEG to the file off the main thread; the result tells whether it was saved.
 */
fun saveBitmap(bitmap: Bitmap, file: File): Deferred<Boolean> = GlobalScope.async(Dispatchers.IO) {
    // Any exception, such as a directory that cannot be made or a failed write, yields false;
    // otherwise the result is what compress returns, for JPEG at quality 100.
    try {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        }
    } catch (e: Exception) {
        false
    }
}
