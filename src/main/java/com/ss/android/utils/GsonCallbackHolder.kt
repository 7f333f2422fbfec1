package com.ss.android.utils

/** A model that the shared Gson calls back once it has read it (see GsonProvider). */
interface GsonCallbackHolder : GsonProvider.DeserializeCallback {
    /** The name of the callback kind this holder answers to. */
    fun tag(): String

    object Names {
        @JvmStatic
        fun interfaceName(obj: GsonCallbackHolder): String {
            return "IGsonCallBack"
        }
    }
}
