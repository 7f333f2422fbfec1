/*
 * Declares an empty callback interface that serves as a marker type.
 */
package com.ss.android.buzz.feed.userrecommend.callback

interface UserRecommendCallback
