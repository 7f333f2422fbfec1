package com.ss.android.utils

interface GsonCallbackHolder {
    object Names {
        @JvmStatic
        fun interfaceName(obj: GsonCallbackHolder): String {
            return "IGsonCallBack"
        }
    }
}
