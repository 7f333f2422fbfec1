/*
 * Routes an incoming Uri by its host and returns the result of SchemaRouter.open. "catalog" opens
 * the subscribe category or channel "0". "news" opens an article through its stored open_url from
 * SsNrDatabaseHelper, or a topic. Any other host opens a topic. Each target first records a
 * NrLeftPageClickEvent through trackEntry, then opens with the same enter_from and
 * comment_click_by event params. false means null input, no host, a news link without ids, or an
 * exception while opening.
 */
package com.ss.android.framework.migration.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.framework.blinkfeed.BlinkFeedSubscribeIntentProvider;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParams;

import java.util.List;
import java.util.regex.Pattern;

public class UriRouter {

    public static boolean handleUri(Context context, Uri uri) {
        if (uri == null || context == null) {
            return false;
        }

        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        if (host.equals("catalog")) {
            return openCatalog(context);
        } else if (host.equals("news")) {
            String article_id = uri.getQueryParameter("articleid");
            String topic_id = uri.getQueryParameter("tagid");
            String topic_name = uri.getQueryParameter("tagname");
            // A news link needs an articleid or a tagid; when both are present the article wins.
            if (!TextUtils.isEmpty(article_id) || !TextUtils.isEmpty(topic_id)) {
                try {
                    if (TextUtils.isEmpty(article_id)) {
                        return openTopic(context, topic_id, topic_name);
                    } else {
                        return openArticle(context, article_id, topic_id);
                    }
                } catch (Exception e) {
                    // an unopenable link is reported as not handled
                }
            }
        } else {
            // A missing tagid makes isNumeric throw on the null string, and the catch below turns
            // that into false.
            String topic_id = uri.getQueryParameter("tagid");
            String topic_name = uri.getQueryParameter("tagname");
            try {
                return openTopic(context, topic_id, topic_name);
            } catch (Exception e) {
                // an unopenable link is reported as not handled
            }
        }

        return false;
    }

    private static boolean openCatalog(Context context) {
        if (context == null) {
            return false;
        }
        trackEntry(context, "catelog");
        // The subscribe page opens only when CategoryManager's tabs contain "subscribe"; otherwise
        // the router falls back to channel "0".
        if (CategoryManager.getInstance(BaseApplication.getInstance2()).tabs.contains("subscribe")) {
            EventParams eventParams = new EventParams(SchemaRouter.class.getName());
            eventParams.putString("enter_from", "vendor_left_page");
            eventParams.putString("comment_click_by", "click_other");

            return SchemaRouter.getInstance().open(context, BlinkFeedSubscribeIntentProvider.getSubscribeCategoryUri(), eventParams);
        } else {
            return openChannel(context, "0");
        }
    }

    private static boolean openArticle(Context context, String article_id, String topic_id) {
        if (TextUtils.isEmpty(article_id)) {
            return false;
        }
        trackEntry(context, "article");
        // Long.valueOf throws NumberFormatException for a non-numeric id such as "abc", which
        // handleUri catches and reports as false.
        SsNrDatabaseHelper.ArticleEntry articleEntry = SsNrDatabaseHelper.getInstance(context).queryArticle(Long.valueOf(article_id));
        // With no stored row or a null open_url, the router opens channel "0" instead of failing.
        if (articleEntry != null && articleEntry.openUrl != null) {
            EventParams eventParams = new EventParams(SchemaRouter.class.getName());
            eventParams.putString("enter_from", "vendor_left_page");
            eventParams.putString("comment_click_by", "click_other");
            return SchemaRouter.getInstance().open(context, articleEntry.openUrl, eventParams);
        } else {
            return openChannel(context, "0");
        }
    }

    private static boolean openTopic(Context context, String topic_id, String topic_name) {
        trackEntry(context, "topic");
        // Digits-only ids open directly as channels, e.g. "123" gives channel 123. A name such as
        // "sports" is looked up through openCategory by tagname.
        if (isNumeric(topic_id)) {
            return openChannel(context, topic_id);
        } else {
            return openCategory(context, topic_name);
        }
    }

    private static boolean openCategory(Context context, String category) {
        CategoryManager categoryManager = CategoryManager.getInstance(context);

        // Uses the first category in the list getCategoriesContaining returns; a null or empty
        // list yields false.
        List<CategoryItem> categoriesList = categoryManager.getCategoriesContaining(category, 0);
        if (categoriesList != null && categoriesList.size() > 0) {
            CategoryItem ci = categoriesList.get(0);
            return openChannel(context, ci.category);
        }
        return false;
    }

    private static boolean openChannel(Context context, String channelId) {
        if (context == null) {
            return false;
        }

        Uri openUri = new Uri.Builder().scheme("sslocal").authority("main")
                .appendQueryParameter("tab", "general")
                .appendQueryParameter("position", "General")
                .appendQueryParameter("channel_id", String.valueOf(channelId)).build();

        EventParams eventParams = new EventParams(SchemaRouter.class.getName());
        eventParams.putString("enter_from", "vendor_left_page");
        eventParams.putString("comment_click_by", "click_other");
        return SchemaRouter.getInstance().open(context, openUri.toString(), eventParams);
    }

    private static boolean isNumeric(String str) {
        // matches() must cover the whole string, so "12a" and "" are not numeric; the pattern is
        // recompiled on every call.
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(str).matches();
    }

    static void trackEntry(Context context, String clickBy) {
        if (context == null) {
            return;
        }

        EventHelper.NrLeftPageClickEvent event = new EventHelper.NrLeftPageClickEvent();
        event.click_by = clickBy;
        event.brand = "vendor";
        EventReporter.report(context, event);
    }
}
