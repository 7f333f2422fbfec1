/*
 * Static helpers for the Q&A screens: building tracking JSON, parsing numbers leniently, wrapping
 * share or feed data in an Article, opening a cell's schema through SchemaRouter and adding up
 * file sizes. They keep no state between calls.
 */
package com.ss.android.wenda.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.wenda.model.DefaultBuzzQA;
import com.ss.android.wenda.model.FeedBuzzQA;
import com.ss.android.wenda.model.ShareInfo;

import java.io.File;

import org.json.JSONObject;

public class WendaUtils {

    /**
     * append tracking params for article url
     */
    public static String appendTrackingParams(final String url, final String enterFrom, final String groupId) {
        String ret = url;
        // With an empty url a new object is built, with groupId under "source" and enterFrom under
        // "enter_from"; for example groupId 42 and enterFrom feed give both keys. A non-empty url
        // gets only source set through JsonUtils, and enterFrom is dropped.
        if (TextUtils.isEmpty(ret)) {
            final JSONObject jsonObject = new JSONObject();
            try {
                if (!TextUtils.isEmpty(groupId))
                    jsonObject.put("source", groupId);
                if (!TextUtils.isEmpty(enterFrom))
                    jsonObject.put("enter_from", enterFrom);
                ret = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!TextUtils.isEmpty(groupId))
                ret = JsonUtils.putValue(ret, "source", groupId);
        }

        return ret;
    }

    /**
     * 解析失败或为空时返回0
     */
    public static Long parseLong(String str) {
        if (com.bytedance.common.utility.i.a(str)) {
            return 0L;
        }
        Long ret = 0L;
        try {
            // Long.valueOf accepts only an optionally signed decimal, so "12a" or a value beyond
            // Long range such as "99999999999999999999" throws and gives 0, which looks the same
            // as a parsed "0".
            ret = Long.valueOf(str);
        } catch (NumberFormatException e) {
            ret = 0L;
        }
        return ret;
    }

    /**
     * 从shareInfo 生成Article对象
     *
     * @param groupId
     */
    public static Article articleFromShareInfo(long groupId, ShareInfo shareInfo) {
        if (shareInfo == null) {
            return null;
        }

        // Only the title, abstract and share url are copied; the two other constructor arguments
        // are 0.
        Article ret = new Article(groupId, 0, 0);
        ret.mTitle = shareInfo.title;
        ret.mAbstract = shareInfo.content;
        ret.mShareUrl = shareInfo.share_url;

        return ret;
    }

    /**
     * 从FeedBuzzQA 对象生成一个Article对象
     */
    public static Article articleFromFeed(long answerId, FeedBuzzQA feedAnswer) {
        if (feedAnswer == null) {
            return null;
        }
        // The feed object is checked only for null; none of its fields reach the Article.
        return new Article(answerId, 0, 0);
    }

    /**
     * 打开广告Schema
     *
     * @param cellRef 来自主流程对象
     * @param context 通用的上下文对象
     */
    public static void openAdSchema(CellRef cellRef, Context context) {
        // Nothing opens unless the cell, its buzzQa and the context are all present and the schema
        // passes the check.
        if (cellRef != null && cellRef.buzzQa != null && context != null) {
            DefaultBuzzQA template = cellRef.buzzQa;
            if (!com.bytedance.common.utility.i.a(template.schema)) {
                String url = template.schema;
                // 执行URL
                SchemaRouter.getInstance().open(context, url, null, null);
                Log.d("WDUtils", "url = " + url);
            }
        }
    }

    /**
     * 打开广告Schema
     *
     * @param cellRef 来自主流程对象
     * @param context 通用的上下文对象
     */
    public static void openAdSchemaAgain(CellRef cellRef, Context context) {
        // Same steps as openAdSchema.
        if (cellRef != null && cellRef.buzzQa != null && context != null) {
            DefaultBuzzQA template = cellRef.buzzQa;
            if (!com.bytedance.common.utility.i.a(template.schema)) {
                String url = template.schema;
                // 执行URL
                SchemaRouter.getInstance().open(context, url, null, null);
                Log.d("WDUtils", "url = " + url);
            }
        }
    }

    /**
     * 获取文件大小, 如果传入的是文件夹则计算文件夹内所有的文件大小
     */
    public static long getFileSize(File file) {
        // A null or missing path counts as size 0.
        if (file == null || !file.exists())
            return 0;

        long result = 0;
        // For a directory, each listed entry's size is added, recursing into subdirectories. Entries that are missing or
        // unreadable are skipped, and a null listing gives 0.
        if (file.isDirectory()) {
            File[] subs = file.listFiles();
            if (subs != null) {
                for (File sub : subs) {
                    if (sub != null && sub.exists() && sub.canRead())
                        result += getFileSize(sub);
                }
            }
        } else if (file.isFile() && file.canRead())
            result = file.length();

        return result;
    }
}
