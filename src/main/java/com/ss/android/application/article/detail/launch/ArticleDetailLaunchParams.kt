/*
 * Holds everything needed to open an article detail page: the article, category, push origin,
 * related key and extras, plus a jump section and open-input flag that stay mutable after
 * construction.
 */
package com.ss.android.application.article.detail.launch

import com.ss.android.application.article.article.Article

data class ArticleDetailLaunchParams(val article: Article,
                                     val category: String,
                                     val fromApn: Boolean,
                                     val fromRelatedKey: String,
                                     val pushExtra: String,
                                     val logExtra: String,
                                     var jumpSection: String,
                                     val mVideoContinue: Boolean,
                                     var mOpenInput: Boolean)
