package com.ss.android.buzz.handler

import com.ss.android.buzz.provider.ArticleListStyleProvider

/** The buzz module's handler held by BuzzGlobals; it builds the cards of the buzz list styles. */
interface BuzzHandler : ArticleListStyleProvider
