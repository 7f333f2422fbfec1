/*
 * Keeps each KeyNode's values in a weak map and can pin nodes strongly by id, so a node can be
 * found again from a long id carried in a Bundle. registerNode pins, unregisterNode unpins, and
 * releaseLater pins and schedules an unpin on a background Looper thread.
 */
package com.ss.android.framework.statistic.params

import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicInteger

@Suppress("unused")
object KeyCache {
    /**
     * Ids are the process id shifted up 16 bits plus a running counter, e.g. pid 1234 gives
     * 80871424, so the first node gets 80871425.
     */
    private val pidPrefix = android.os.Process.myPid().toLong() shl 16

    private val thread = HandlerThread("keys_keep")

    private val handler: Handler

    private val idCounter = AtomicInteger(1)

    init {
        thread.start()
        handler = Handler(thread.looper)
    }

    /**
     * Values survive only while something else references their node; nodes compare by identity.
     */
    private val valuesByNode = WeakHashMap<KeyNode, MutableMap<String, Any>>()

    /**
     * Strong references that keep registered nodes, and so their values, from being dropped by the
     * weak map.
     */
    private val nodesById = HashMap<Long, KeyNode>()

    fun createNode(tag: String): KeyNode {
        var key = KeyNode(pidPrefix + idCounter.getAndAdd(1).toLong(), tag)
        valuesByNode[key] = LinkedHashMap()
        return key
    }

    fun getValues(key: KeyNode): MutableMap<String, Any> {
        var result = valuesByNode[key]
        if(result == null) {
            result = LinkedHashMap()
            valuesByNode[key] = result
        }
        return result
    }

    /**
     * Linear scan over live nodes; an unknown id gets a new empty node rather than null.
     */
    fun findNodeById(id: Long): KeyNode {
        for(node in valuesByNode.keys) {
            if(node.id == id) {
                return node
            }
        }
        val node = KeyNode(id)
        valuesByNode[node] = LinkedHashMap()
        return node
    }

    @Synchronized
    fun registerNode(key: KeyNode) {
        // A newer hold replaces any release still pending for this node.
        handler.removeCallbacksAndMessages(key)
        nodesById[key.id] = key
    }

    @Synchronized
    fun unregisterNode(id: Long): KeyNode? {
        return nodesById.remove(id)
    }

    fun releaseLater(key: KeyNode, delay: Long) {
        registerNode(key)
        // Holds the node strongly for delay ms. The task on the "keys_keep" thread is posted with the
        // node as its token, so a later registration of the node cancels it.
        handler.postAtTime(KeyReleaseTask(key), key, SystemClock.uptimeMillis() + delay)
    }

    class KeyNode(val id: Long, private val tag: String = "") {
        var parent: KeyNode? = null
    }

    private class KeyReleaseTask(private val node: KeyNode) : Runnable {
        override fun run() {
            KeyCache.unregisterNode(node.id)
        }
    }
}
