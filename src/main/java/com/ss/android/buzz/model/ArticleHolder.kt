/*
 * Holds one optional article that starts null; only this class can assign it.
 */
package com.ss.android.buzz.model

import com.ss.android.buzz.BuzzArticle

class ArticleHolder {
    var article: BuzzArticle? = null
        private set
}
