/*
 * Declares an empty contract whose nested Presenter is a marker type.
 */
package com.ss.android.buzz.feed.userrecommend

interface UserRecommendContract {
    interface Presenter
}
