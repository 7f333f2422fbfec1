package com.ss.android.application.article.dislike.dialog;

import com.ss.android.framework.statistic.event.DislikeItem;

/**
 * A dislike reason that is one word or phrase.
 */
public class WordItem extends DislikeItem {
    public String word_str;
}
