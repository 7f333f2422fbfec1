/*
 * Rebuilds UgcItemInfo subclasses from a Parcel by reading a leading integer type code and calling
 * the matching class's Parcel constructor through reflection. Each type is registered when the
 * object is first initialized, and initialization throws at once if a class lacks that
 * constructor. getTypeCode supplies the codes used both for registration and by whoever writes the
 * parcel.
 */
package com.ss.android.article.ugc.upload.model

import android.os.Parcel
import android.util.SparseArray

object UgcItemInfoFactory {
    /**
     * Maps each type code to its class: 1 to VideoUgcItemInfo and 2 to ImageUgcItemInfo.
     */
    private val typeRegistry = SparseArray<Class<out UgcItemInfo>>()

    init {
        registerType(VideoUgcItemInfo::class.java)
        registerType(ImageUgcItemInfo::class.java)
    }

    fun getTypeCode(clazz: Class<out UgcItemInfo>): Int {
        return when (clazz) {
            VideoUgcItemInfo::class.java -> 1
            ImageUgcItemInfo::class.java -> 2
            else -> 0
        }
    }

    private fun registerType(itemClass: Class<out UgcItemInfo>) {
        try {
            itemClass.getConstructor(Parcel::class.java)
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            throw RuntimeException(
                "${itemClass.simpleName} extends ${UgcItemInfo::class.java.simpleName}. " +
                "so it MUST implement an constructor with parameter \"Parcel\""
            )
        }
        typeRegistry.put(getTypeCode(itemClass), itemClass)
    }

    fun create(data: Parcel): UgcItemInfo {
        val typeCode = data.readInt()
        // The parcel must start with the code from getTypeCode. An unregistered code gets null
        // from the SparseArray, which throws when passed to the non-null instantiate parameter.
        val itemClass = typeRegistry[typeCode]
        return instantiate(data, itemClass)
    }

    private fun instantiate(parcel: Parcel, itemClass: Class<out UgcItemInfo>): UgcItemInfo {
        return try {
            val constructor = itemClass.getConstructor(Parcel::class.java)
            constructor.newInstance(parcel)
        } catch (e: Exception) {
            e.printStackTrace()
            throw RuntimeException("create UgcItemInfo instance error: ", e)
        }
    }
}
