/*
 * Holds event parameters for one screen or component as a chain of KeyNode handles whose value
 * maps live in KeyCache, so a child's lookups fall through to its parent's values. The put methods
 * write only to this object's own map. The get methods walk from this node up through each parent
 * and return the first value that converts to the wanted type, else a default. Between screens
 * only a node id travels: writeToBundle puts it in a Bundle and keeps the node alive briefly, so
 * the receiving side's constructor can find it and adopt it as parent. saveState and the
 * three-argument constructor use the same id scheme to keep the very same node across state
 * restoration.
 */
package com.ss.android.framework.statistic.params

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.crashlytics.android.Crashlytics
import com.ss.android.framework.event.EventModuleHelper
import com.ss.android.framework.statistic.params.KeyCache.KeyNode

@Suppress("unused", "MemberVisibilityCanPrivate")
open class EventParams {
    companion object {
        private var keepKeys: List<String> = emptyList()

        fun setKeepKeys(keys: List<String>) {
            keepKeys = keys
        }

        private fun getNode(params: EventParams) : KeyNode{
            return params.node
        }

        /**
         * The nested router bundle counts by its presence alone, even when it carries no id, so a
         * true result does not promise that a node will be found; a null fragment or null
         * arguments give false.
         */
        fun hasEventParams(fragment: Fragment?): Boolean {
            return fragment?.let {
                try {
                    val arguments = fragment.arguments ?: return false
                    return arguments.containsKey("event_param_key")
                            || arguments.containsKey("arouter_extra_bundle_9527")
                } catch (e: Exception) {
                    // If reading the arguments throws, they are replaced by an empty Bundle, which
                    // drops every extra along with any params, and the error is logged before
                    // false is returned.
                    fragment.arguments = Bundle()
                    Crashlytics.logException(e)
                    return false
                }
            } ?: return false
        }

        fun hasEventParams(intent: Intent?): Boolean {
            return intent?.let {
                try {
                    return intent.hasExtra("event_param_key")
                            || intent.hasExtra("arouter_extra_bundle_9527")
                } catch (e: Exception) {
                    // Same recovery as for fragments: all of the intent's extras are replaced by
                    // an empty Bundle before logging.
                    intent.replaceExtras(Bundle())
                    Crashlytics.logException(e)
                    return false
                }
            } ?: return false
        }

        /**
         * True when the bundle already carries event params, so none need to be written to it.
         */
        fun saveState(bundle: Bundle?): Boolean {
            return hasEventParams(bundle)
        }

        fun hasEventParams(bundle: Bundle?): Boolean {
            return bundle?.let {
                try {
                    // Uses the bundle's untyped get, so any non-null value under either key
                    // counts, whatever its type.
                    return bundle["event_param_key"] != null
                            || bundle["arouter_extra_bundle_9527"] != null
                } catch (e: Exception) {
                    Crashlytics.logException(e)
                    return false
                }
            } ?: return false
        }
    }

    /**
     * Values are looked up in KeyCache by this node, and every lookup follows its parent links.
     */
    private val node: KeyNode

    constructor(tag: String) {
        node = KeyCache.createNode(tag)
    }

    /**
     * The new node is linked to the parent's node, so values the parent holds, even ones added
     * later, are visible here; a null parent leaves a root node.
     */
    constructor(parent: EventParams?, tag: String) {
        node = KeyCache.createNode(tag)
        parent?.node?.let {
            node.parent = it
        }
    }

    /**
     * Saved state wins over the incoming bundle, so after recreation the same node, with its
     * values and parent, is reused instead of being chained again under the bundle's node.
     */
    constructor(bundle: Bundle?, savedState: Bundle?, tag: String) {
        val found = if (savedState != null) {
            findNode(savedState)
        } else {
            null
        }

        if (found != null) {
            node = found
            // saveState held the node in KeyCache's id table; dropping that entry leaves this
            // object as the node's strong owner.
            KeyCache.unregisterNode(found.id)
        } else {
            node = KeyCache.createNode(tag)
            // A null result from restoreNode leaves this a root node.
            node.parent = restoreNode(bundle)
        }
    }

    // Finds the node written by saveState, together with its source node.
    private fun findNode(bundle: Bundle?): KeyNode? {
        var found: KeyNode? = null
        if (bundle == null) {
            return null
        }
        try {
            // Zero means no id. A top-level id takes priority, otherwise the id inside the nested
            // router bundle is tried; if that bundle is absent, the thrown exception is swallowed
            // and the id stays 0.
            var id = bundle.getLong("event_param_key", 0)
            if (id == 0L) {
                try {
                    val extra = bundle.getBundle("arouter_extra_bundle_9527")
                            ?: throw NullPointerException()
                    id = extra.getLong("event_param_key", 0)
                } catch (e: Exception) {
                    // no nested router extras
                }
            }
            if (id == 0L) {
                return null
            }
            // findNodeById never returns null: for an id it no longer knows, it makes an empty
            // node with that id, so the restored params then start with no values.
            found = KeyCache.findNodeById(id)
            // Re-links the parent recorded by saveState, because the node found may be a fresh one
            // with no parent link.
            val sourceId = bundle.getLong("event_param_source_key", 0)
            if (sourceId != 0L) {
                found.parent = KeyCache.findNodeById(sourceId)
            }
            return found
        } catch (e: Exception) {
            Crashlytics.logException(e)
            // found may already be set when the parent lookup fails, so a node without its parent
            // is still returned.
            return found
        }
    }

    // Takes over the node handed on through writeToBundle.
    private fun restoreNode(bundle: Bundle?): KeyNode? {
        if (bundle == null) {
            return null
        }
        try {
            var id = bundle.getLong("event_param_key", 0)
            if (id == 0L) {
                try {
                    val extra = bundle.getBundle("arouter_extra_bundle_9527")
                            ?: throw NullPointerException()
                    id = extra.getLong("event_param_key", 0)
                } catch (e: Exception) {
                    // no nested router extras
                }
            }
            if (id == 0L) {
                return null
            }
            // The node is strongly held only until releaseLater's timer fires; after that, once
            // nothing else references it, a receiver gets a fresh empty node for the same id.
            val found: KeyNode = KeyCache.findNodeById(id)
            // Ends KeyCache's hold, after which the child's parent link keeps the node alive.
            KeyCache.unregisterNode(id)
            return found
        } catch (e: Exception) {
            Crashlytics.logException(e)
            return null
        }
    }

    /**
     * Registers the node with no release timer and cancels any timer pending from writeToBundle,
     * so the node stays held by id until the three-argument constructor unregisters it.
     */
    fun saveState(outState: Bundle) {
        KeyCache.registerNode(node)
        outState.putLong("event_param_key", node.id)
        if (node.parent != null) {
            val parent = node.parent!!
            // Saved so that findNode can restore the parent link even when the node itself has to
            // be recreated empty.
            outState.putLong("event_param_source_key", parent.id)
        }
    }

    /**
     * A null bundle yields a new one; otherwise the given bundle is changed in place and returned.
     * The node stays held for 5000 ms so the receiving screen can pick it up.
     */
    fun writeToBundle(bundle: Bundle?): Bundle {
        val target = bundle ?: Bundle()
        target.putLong("event_param_key", node.id)
        KeyCache.releaseLater(node, 5000)
        return target
    }

    /**
     * Looks only at this node's own map, unlike contains, which also sees parent values.
     */
    fun hasKey(key: String): Boolean {
        return KeyCache.getValues(node).containsKey(key)
    }

    /**
     * Removes from this node only; a parent's value under the same key stays visible to the
     * getters.
     */
    fun removeKey(key: String): Boolean {
        return KeyCache.getValues(node).remove(key) != null
    }

    fun remove(key: String): Boolean {
        return removeKey(key)
    }

    /**
     * Whether these params or one of their parents hold a value under key.
     */
    fun contains(key: String): Boolean {
        // getString turns any stored value into text, so a value of any type counts.
        return getString(key) != null
    }

    fun setTag(tag: String) {

    }

    @JvmOverloads
    fun putString(key: String, value: String?, lowerCase: Boolean = false) {
        val value2: String? = if (lowerCase) {
            value
        } else {
            value?.lowercase(java.util.Locale.getDefault())
        }

        val value3: Any? = value2
        val map = KeyCache.getValues(getNode(this))
        // Removing instead of storing null lets later lookups fall through to the parent's value.
        if (value3 == null) {
            map.remove(key)
        } else {
            if (EventModuleHelper.inst().isDebug && value3 !is Int && value3 !is Long && value3 !is Boolean
                    && value3 !is Double && value3 !is Float && value3 !is String) {
                throw RuntimeException(value3::class.java.name + " is not acceptable here.")
            }
            map.put(key, value3)
        }
    }

    fun putInt(key: String, value: Int) {
        val value3: Any = value
        val map = KeyCache.getValues(getNode(this))
        if (EventModuleHelper.inst().isDebug && value3 !is Int
                && value3 !is Long && value3 !is Boolean && value3 !is Double && value3 !is Float) {
            throw RuntimeException(value3::class.java.name + " is not acceptable here.")
        }
        map.put(key, value3)
    }

    fun putLong(key: String, value: Long) {
        val value3: Any = value
        val map = KeyCache.getValues(getNode(this))
        if (EventModuleHelper.inst().isDebug && value3 !is Int) {
        }
        // getInt reads a Long through its text: 5L reads back as 5, but 5000000000L fails to parse
        // as an Int, so the lookup moves on to the parent.
        map.put(key, value3)
    }

    fun putDouble(key: String, value: Double) {
        val value3: Any = value
        val map = KeyCache.getValues(getNode(this))
        if (EventModuleHelper.inst().isDebug && value3 !is Int && value3 !is Long && value3 !is Boolean) {
        }
        // getInt and getLong parse a Double's text, e.g. 2.0 becomes "2.0", which fails as an Int
        // or Long, so those getters skip this value.
        map.put(key, value3)
    }

    /**
     * Stores value as given (no lowercasing); a null value removes the key.
     */
    fun put(key: String, value: Any?) {
        // Unlike putString, there is no debug type check: any object is kept, and the getters see
        // it only through its toString.
        val map = KeyCache.getValues(getNode(this))
        if (value == null) {
            map.remove(key)
        } else {
            map.put(key, value)
        }
    }

    fun putParam(key: String, value: Any?) {
        put(key, value)
    }

    fun _putValue(key: String, value: Any?) {
        put(key, value)
    }

    /**
     * Records that an event with this tag name was built from these params.
     */
    fun addRecordTag(tag: String) {
        // Every call writes the same key, so a later tag overwrites the earlier one, and child
        // params see it unless they set their own.
        put("record_tag", tag)
    }

    fun getString(key: String, dValue: String): String {
        return getStringOr(key, dValue)
    }

    fun get(key: String): String? {
        return getString(key)
    }

    fun get(key: String, dValue: String): String {
        return getStringOr(key, dValue)
    }

    fun getParam(key: String): String? {
        return getString(key)
    }

    fun getParam(key: String, dValue: String): String {
        return getStringOr(key, dValue)
    }

    fun optString(key: String, dValue: String): String {
        return getStringOr(key, dValue)
    }

    fun getValue(key: String): String? {
        return getString(key)
    }

    // Walks up the parent chain and returns the first value that converts to the wanted type.
    fun getString(key: String): String? {
        // type is fixed to String, so only the first two branches can run: a String is returned as
        // is and any other value as its toString, so a value at a nearer node always wins.
        val type: Class<*> = String::class.java
        var current: KeyNode? = getNode(this)
        while (current != null) {
            val obj = KeyCache.getValues(current)[key]
            val value: String? = obj?.let {
                if (type == obj.javaClass) {
                    obj as? String?
                } else if (type == String::class.java) {
                    obj.toString() as? String?
                } else if (type == java.lang.Boolean.TYPE) {
                    java.lang.Boolean.valueOf(obj.toString()) as String?
                } else if (type == Integer.TYPE) {
                    obj.toString().toIntOrNull() as? String
                } else if (type == java.lang.Long.TYPE) {
                    obj.toString().toLongOrNull() as? String
                } else if (type == java.lang.Double.TYPE) {
                    obj.toString().toDoubleOrNull() as? String
                } else if (type == java.lang.Float.TYPE) {
                    obj.toString().toFloatOrNull() as? String
                } else {
                    throw RuntimeException(type.name + " is not VALID.")
                }
            }

            if (value != null) {
                return value
            }
            // Nothing usable at this node, so move to the parent; the root's null parent ends the
            // loop.
            current = current.parent
        }

        return null as String?
    }

    /**
     * Same walk as getString, but returns dValue instead of null when no node in the chain has the
     * key.
     */
    fun getStringOr(key: String, dValue: String): String {
        val type: Class<*> = String::class.java
        var current: KeyNode? = getNode(this)
        while (current != null) {
            val obj = KeyCache.getValues(current)[key]
            val value: String? = obj?.let {
                if (type == obj.javaClass) {
                    obj as? String?
                } else if (type == String::class.java) {
                    obj.toString() as? String?
                } else if (type == java.lang.Boolean.TYPE) {
                    java.lang.Boolean.valueOf(obj.toString()) as String?
                } else if (type == Integer.TYPE) {
                    obj.toString().toIntOrNull() as? String
                } else if (type == java.lang.Long.TYPE) {
                    obj.toString().toLongOrNull() as? String
                } else if (type == java.lang.Double.TYPE) {
                    obj.toString().toDoubleOrNull() as? String
                } else if (type == java.lang.Float.TYPE) {
                    obj.toString().toFloatOrNull() as? String
                } else {
                    throw RuntimeException(type.name + " is not VALID.")
                }
            }

            if (value != null) {
                return value
            }
            current = current.parent
        }

        return dValue
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // The primitive boolean class never equals a stored java.lang.Boolean's class, so the
        // third branch does the work: any value's text gives true only for "true", ignoring case.
        // That never yields null, so the nearest node holding the key decides, e.g. "yes" gives
        // false without consulting parents.
        val type: Class<*> = java.lang.Boolean.TYPE
        var current: KeyNode? = getNode(this)
        while (current != null) {
            val obj = KeyCache.getValues(current)[key]
            val value: Boolean? = obj?.let {
                if (type == obj.javaClass) {
                    obj as? Boolean
                } else if (type == String::class.java) {
                    obj.toString() as Boolean
                } else if (type == java.lang.Boolean.TYPE) {
                    obj.toString().toBoolean()
                } else if (type == Integer.TYPE) {
                    obj.toString().toIntOrNull() as? Boolean
                } else if (type == java.lang.Long.TYPE) {
                    obj.toString().toLongOrNull() as? Boolean
                } else if (type == java.lang.Double.TYPE) {
                    obj.toString().toDoubleOrNull() as? Boolean
                } else if (type == java.lang.Float.TYPE) {
                    obj.toString().toFloatOrNull() as? Boolean
                } else {
                    throw RuntimeException(type.name + " is not VALID.")
                }
            }

            if (value != null) {
                return value
            }
            current = current.parent
        }

        return defaultValue
    }

    fun getInt(key: String, defaultValue: Int): Int {
        // Only the Integer.TYPE branch runs: the value's text is parsed with toIntOrNull, so 42 or
        // "42" give 42, while "4.2" or "abc" give null and the search moves to the parent, ending
        // at defaultValue.
        val type: Class<*> = Integer.TYPE
        var current: KeyNode? = getNode(this)
        while (current != null) {
            val obj = KeyCache.getValues(current)[key]
            val value: Int? = obj?.let {
                if (type == obj.javaClass) {
                    obj as? Int
                } else if (type == String::class.java) {
                    obj.toString() as Int
                } else if (type == java.lang.Boolean.TYPE) {
                    java.lang.Boolean.valueOf(obj.toString()) as Int
                } else if (type == Integer.TYPE) {
                    obj.toString().toIntOrNull() as? Int
                } else if (type == java.lang.Long.TYPE) {
                    obj.toString().toLongOrNull() as? Int
                } else if (type == java.lang.Double.TYPE) {
                    obj.toString().toDoubleOrNull() as? Int
                } else if (type == java.lang.Float.TYPE) {
                    obj.toString().toFloatOrNull() as? Int
                } else {
                    throw RuntimeException(type.name + " is not VALID.")
                }
            }

            if (value != null) {
                return value
            }
            current = current.parent
        }

        return defaultValue
    }

    fun getLong(key: String, defaultValue: Long): Long {
        // Only the Long branch runs, parsing text with toLongOrNull: an Int 7 reads as 7L, while a
        // Double 7.0 fails and is skipped.
        val type: Class<*> = java.lang.Long.TYPE
        var current: KeyNode? = getNode(this)
        while (current != null) {
            val obj = KeyCache.getValues(current)[key]
            val value: Long? = obj?.let {
                if (type == obj.javaClass) {
                    obj as? Long
                } else if (type == String::class.java) {
                    obj.toString() as Long
                } else if (type == java.lang.Boolean.TYPE) {
                    java.lang.Boolean.valueOf(obj.toString()) as Long
                } else if (type == Integer.TYPE) {
                    obj.toString().toIntOrNull() as? Long
                } else if (type == java.lang.Long.TYPE) {
                    obj.toString().toLongOrNull() as? Long
                } else if (type == java.lang.Double.TYPE) {
                    obj.toString().toDoubleOrNull() as? Long
                } else if (type == java.lang.Float.TYPE) {
                    obj.toString().toFloatOrNull() as? Long
                } else {
                    throw RuntimeException(type.name + " is not VALID.")
                }
            }

            if (value != null) {
                return value
            }
            current = current.parent
        }

        return defaultValue
    }
}
