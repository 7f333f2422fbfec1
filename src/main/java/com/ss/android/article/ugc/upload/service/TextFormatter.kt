package com.ss.android.article.ugc.upload.service

/**
 * 文本格式化能力接口
 */
interface TextFormatter {
    /**
     * @param value content to be formatted
     * @param fmt format
     * @param from type of value
     */
    fun format(value: String, fmt: Int, from: Int): String?

    /**
     * @param value content to be formatted
     * @param fmt format
     */
    fun format(value: Int, fmt: Int): String?

    /**
     * @param value content to be formatted
     * @param fmt format
     * @param from type of value
     */
    fun format(value: Long, fmt: Int, from: Int): String?
}
