/*
 * Wraps the io and cpu executors of ThreadPoolUtils as coroutine dispatchers, created once when
 * the object is first used. Both are exposed under many names for Kotlin and Java callers.
 */
package com.ss.android.network.threadpool

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import rx.Scheduler
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine dispatchers and rx schedulers over the shared pools of ThreadPoolUtils: blocking io
 * and network work on the io pool, the rest on the cpu pool.
 */
object ThreadPools {
    /**
     * asCoroutineDispatcher runs coroutines on the executor's own threads; closing this dispatcher
     * would shut down the shared pool.
     */
    private val ioDispatcher: CoroutineDispatcher = ThreadPoolUtils.getExecutor().asCoroutineDispatcher()
    private val cpuDispatcher: CoroutineDispatcher = ThreadPoolUtils.getCpuExecutor().asCoroutineDispatcher()

    /**
     * On the JVM the property getter and the getDispatcher function would both be getDispatcher(),
     * so the getter is renamed to avoid the clash.
     */
    @get:JvmName("dispatcherProperty")
    val dispatcher: CoroutineDispatcher
        get() = ioDispatcher

    @JvmStatic
    fun dispatcher(): CoroutineDispatcher = ioDispatcher

    @JvmStatic
    fun getDispatcher(): CoroutineDispatcher = ioDispatcher

    @JvmStatic
    fun ioDispatcher(): CoroutineDispatcher = ioDispatcher

    @JvmStatic
    fun getIoDispatcher(): CoroutineDispatcher = ioDispatcher

    @JvmStatic
    fun io(): CoroutineDispatcher = ioDispatcher

    @JvmStatic
    fun networkDispatcher(): CoroutineDispatcher = ioDispatcher

    @JvmStatic
    fun getNetworkDispatcher(): CoroutineDispatcher = ioDispatcher

    /**
     * These background dispatchers use the cpu pool, while ThreadPoolUtils.backgroundScheduler
     * uses the io pool.
     */
    @JvmStatic
    fun backgroundDispatcher(): CoroutineDispatcher = cpuDispatcher

    @JvmStatic
    fun getBackgroundDispatcher(): CoroutineDispatcher = cpuDispatcher

    @JvmStatic
    fun coroutineContext(): CoroutineContext = ioDispatcher

    @JvmStatic
    fun getCoroutineContext(): CoroutineContext = ioDispatcher

    @JvmStatic
    fun ioScheduler(): Scheduler = ThreadPoolUtils.getIoScheduler()

    /**
     * This is the cpu scheduler, the same one ThreadPoolSchedulers.workScheduler returns.
     */
    @JvmStatic
    fun defaultScheduler(): Scheduler = ThreadPoolUtils.getCpuScheduler()
}
