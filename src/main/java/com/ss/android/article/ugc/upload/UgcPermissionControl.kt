package com.ss.android.article.ugc.upload

import org.json.JSONObject

/**
 * A post's permissions by key (1: comment, 2: share), sent as "group_permissions": 1 allows, 3
 * forbids. A key that was never set reads as allowed.
 */
class UgcPermissionControl {
    private val permissions = sortedMapOf<Int, Int>()

    fun setPermission(key: Int, value: Int) {
        permissions[key] = value
    }

    fun getPermission(key: Int): Int = permissions[key] ?: ALLOWED

    fun getPermissionMap(): Map<String, Any> = permissions.entries.associate { it.key.toString() to it.value }

    fun toJson(): JSONObject = JSONObject().apply {
        permissions.forEach { (key, value) -> put(key.toString(), value) }
    }

    override fun equals(other: Any?): Boolean = other is UgcPermissionControl && permissions == other.permissions

    override fun hashCode(): Int = permissions.hashCode()

    companion object {
        const val ALLOWED = 1

        /** Null for a null or empty string; keys that are not numbers are dropped. */
        @JvmStatic
        fun fromJson(json: String?): UgcPermissionControl? {
            if (json.isNullOrEmpty()) return null
            val obj = JSONObject(json)
            return UgcPermissionControl().apply {
                obj.keys().forEach { key -> key.toIntOrNull()?.let { setPermission(it, obj.getInt(key)) } }
            }
        }
    }
}
