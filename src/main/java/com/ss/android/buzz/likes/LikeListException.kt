package com.ss.android.buzz.likes

/** A like list that could not be loaded; the message is the text shown to the user. */
class LikeListException(message: String?) : Exception(message)
