/*
 * Abstracts opening the post page and reports which UgcType values it supports; UgcLaunchIntents
 * writes the shared launch extras onto an Intent.
 */
package com.ss.android.article.ugc.upload.service

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.ss.android.article.ugc.UgcType
import com.ss.android.buzz.BuzzTopic

/**
 * 发帖页面
 */
interface UgcLaunchService {
    fun launch(activity: Activity, type: UgcType, clickBy: String, bundle: Bundle?, staticTopics:Boolean,  vararg topics: BuzzTopic): Boolean

    fun getSupportedTypes(): List<UgcType>

    object UgcLaunchIntents {
        fun putLaunchExtras(
            intent: Intent,
            type: UgcType,
            clickBy: String,
            staticTopics: Boolean,
            vararg topics: BuzzTopic
        ) {
            with(intent) {
                // tell target page what's type the enter is.
                putExtra("ugc_type", type.name)

                // An empty click source is not written at all, so a reader must treat a missing
                // arg_click_by as absent.
                if (!TextUtils.isEmpty(clickBy)) {
                    putExtra("arg_click_by", clickBy)
                }

                // add candidate topic list
                putExtra("static_topics", staticTopics)
                // Topics are stored as an array extra only when at least one is passed, while
                // static_topics is always written.
                if (topics.isNotEmpty()) {
                    this.putExtra("arg_topic", topics)
                }
            }
        }
    }
}
