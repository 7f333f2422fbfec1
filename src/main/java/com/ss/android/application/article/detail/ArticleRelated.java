package com.ss.android.application.article.detail;

import android.content.Context;

import com.ss.android.application.article.article.Article;

import java.util.Locale;

import org.json.JSONObject;

/**
 * An article listed as related to the one on the detail page; it carries the log_extra that its
 * clicks report.
 */
public class ArticleRelated extends Article {
    public String mLogExtra;

    public ArticleRelated(long groupId, long itemId, int aggrType) {
        super(groupId, itemId, aggrType);
    }

    @Override
    public void extractFields(Context context, JSONObject jSONObject, Locale locale) {
        super.extractFields(context, jSONObject, locale);
        this.mLogExtra = jSONObject.optString("log_extra");
    }

    public boolean hasHotComment() {
        return this.mComment != null || hasGodComments();
    }
}
