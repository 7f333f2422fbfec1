/*
 * Runs one request on its own thread. The article's group, item and aggregation ids go into the
 * info URL. Only a reply whose message is "success" and that carries a data object yields a
 * message. Any other reply, or any exception from the request or the parsing, ends the thread with
 * nothing sent.
 */
package com.ss.android.application.app.core.data;

import android.content.Context;
import android.os.Handler;

import com.ss.android.application.app.core.ExtendedApiUrls;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.utils.kit.Logger;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Fetches the current info (counts, user states) of one cached article and hands the fresh copy to
 * AppData's handler as message 21, which updates the cached instance and tells the listeners.
 */
public class ArticleUpdateThread extends Thread {

    /**
     * Must match the message code that AppData's handler treats as an article update.
     */
    private static final int MSG_ARTICLE_UPDATED = 21;

    private final Context context;
    private final Handler handler;
    private final Article article;

    public ArticleUpdateThread(Context context, Handler handler, Article article) {
        super("ArticleUpdateThread");
        this.context = context;
        this.handler = handler;
        this.article = article;
    }

    @Override
    public void run() {
        try {
            String url = ExtendedApiUrls.ARTICLE_INFO + "?group_id=" + article.mGroupId
                    + "&item_id=" + article.mItemId + "&aggr_type=" + article.mAggrType;
            String response = HttpClient.getInstance().get(url);
            JSONObject json = new JSONObject(response);
            if (!"success".equals(json.optString("message"))) {
                return;
            }
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                return;
            }
            // The fields go into a fresh Article with the same three ids rather than into the
            // cached one, which the handler's side updates.
            Article updated = new Article(article.mGroupId, article.mItemId, article.mAggrType);
            updated.extractFields(context, data, Locale.getDefault());
            // With no handler the fetched copy is dropped.
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(MSG_ARTICLE_UPDATED, updated));
            }
        } catch (Exception e) {
            Logger.w("ArticleUpdateThread", "update article failed", e);
        }
    }
}
