/*
 * A PostEditItem with no fields whose constructor is protected, not public.
 */
package com.ss.android.article.ugc.postedit.helo.bean

class SectionItem protected constructor() : PostEditItem()
