/*
 * Caches feed articles, their detail pages, per-category feed cells and answer details in a local
 * SQLite database behind one process-wide instance. Reads and most direct writes are synchronized
 * on that instance and first call openIfNeeded; when that succeeds, stale rows are also pruned, at
 * most once every twelve hours. Other writes are packed into ContentValues tagged with an
 * ss_op_key code and passed to enqueue, or posted through postOperation. The codes used here match
 * the cases of applyOperation and handleOperation, which dispatch on them and pass any other code
 * to the base class. saveCategoryRange stores a feed page as articles in v30_article, positions in
 * v30_category_list and a covered time range in article_category, and queryCategory joins them
 * back into cells. In v30_article the item_id column holds an item's mGroupId and group_item_id
 * holds its mItemId, while v30_detail names the same pair group_id and item_id.
 */
package com.ss.android.application.app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.settings.AppSettingsHolder;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleComparator;
import com.ss.android.application.article.article.ArticleJsonFiller;
import com.ss.android.application.article.article.ArticlePreloadTask;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.DetailArticleInfo;
import com.ss.android.application.article.detail.DetailItem;
import com.ss.android.application.article.detail.DetailModel;
import com.ss.android.coremodel.ItemType;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.wenda.model.detail.AnswerDetailData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleCache extends BaseDbHelper {
    /**
     * Created lazily by getInstance under sLock; close() closes the database but keeps this
     * instance, so later calls get the same object back.
     */
    private static ArticleCache sInstance;

    private ArticleCache(Context context) {
        super(context);
    }

    /**
     * Stores the application context rather than the caller's, so the long-lived instance does not
     * keep a shorter-lived context such as an Activity reachable.
     */
    public static ArticleCache getInstance(Context context) {
        synchronized (sLock) {
            if (sInstance == null) {
                sInstance = new ArticleCache(context.getApplicationContext());
            }

            return sInstance;
        }
    }

    /**
     * Does nothing when no instance was ever created; otherwise only the database is closed and
     * sInstance stays set.
     */
    public static void close() {
        synchronized (sLock) {
            if (sInstance != null) {
                sInstance.closeDatabase();
            }
        }
    }

    @Override
    protected SQLiteDatabase openDatabase(Context context) {
        try {
            ArticleDbOpenHelper helper = new ArticleDbOpenHelper(context);
            return helper.getWritableDatabase();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return null;
    }

    @Override
    protected CacheQuery<?> getArticleQuery(ItemType itemType) {
        // Only ARTICLE maps to a query; every other item type yields null, so callers must handle
        // a missing query.
        switch (itemType) {
            case ARTICLE:
                return articleQuery;
        }
        return null;
    }

    @Override
    protected boolean openIfNeeded() {
        // Each successful open also gives shrinkCache a chance to run; shrinkCache itself decides
        // from the stored time whether twelve hours have passed.
        boolean ret = super.openIfNeeded();
        if (ret) {
            shrinkCache();
        }
        return ret;
    }

    @Override
    protected void applyOperation(int code, ContentValues values) {
        // Empty or null values carry nothing to apply, so every code, including ones for the base
        // class, is dropped here.
        if (values == null || values.size() == 0) {
            return;
        }
        switch (code) {
            // Code 102 empties both category tables; the values themselves are not read.
            case 102: {
                clearCategories();
                break;
            }
            case 107: {
                if (values.size() < 1) {
                    break;
                }
                // Code 107 comes from queueArticleDeletion; without group_item_id there is no
                // article to delete.
                if (!values.containsKey("group_item_id")) {
                    break;
                }
                // group_item_id carries the item's mItemId; a negative value ends the case without
                // deleting.
                long groupId = values.getAsLong("group_item_id");
                if (groupId < 0) {
                    break;
                }
                int aggrType = 0;
                if (values.containsKey("aggr_type")) {
                    aggrType = values.getAsInteger("aggr_type");
                }
                long itemId = 0;
                if (values.containsKey("item_id")) {
                    itemId = values.getAsLong("item_id");
                }
                // Arguments follow the Article(groupId, itemId, aggrType) order seen in
                // saveLoadTime: item_id carries mGroupId and group_item_id carries mItemId, so the
                // queued pair comes back in its first order. aggr_type is not queued by
                // queueArticleDeletion, so it stays 0.
                Article a = new Article(itemId, groupId, aggrType);
                deleteArticle(a);
                break;
            }
            case 110: {
                // Code 110 rewrites one cell row. The four key columns are read out first because
                // they become the where arguments, and are then removed so only the other columns,
                // such as cell_data from updateCellData, are written.
                String categoryName = values.getAsString("category");
                int cellType = values.getAsInteger("cell_type");
                String cellKey = values.getAsString("cell_id");
                if (StringUtils.isEmpty(categoryName) || StringUtils.isEmpty(cellKey)) {
                    break;
                }
                String configMark = values.getAsString("category_config_mark");
                String[] params ={cellKey, categoryName, String.valueOf(cellType), configMark};
                values.remove("cell_type");
                values.remove("category");
                values.remove("cell_id");
                values.remove("category_config_mark");
                // When only key columns were sent there is nothing left to write, so no update
                // runs.
                if (values.size() > 0) {
                    db.update("v30_category_list", values,
                            "cell_id =?  AND category =?  AND cell_type =?  AND category_config_mark =?", params);
                }
                break;
            }
            case 111: {
                // Code 111 deletes one cell row; all four keys must be present, non-empty and of a
                // known cell type, the same checks queueCellDeletion makes before queuing.
                if (values.size() < 4) {
                    break;
                }
                if (!(values.containsKey("category") && values.containsKey("cell_type") && values
                        .containsKey("cell_id") && values.containsKey("category_config_mark"))) {
                    break;
                }
                String cellKey = values.getAsString("cell_id");
                int cellType = values.getAsInteger("cell_type");
                String categoryName = values.getAsString("category");
                String configMark = values.getAsString("category_config_mark");
                if (StringUtils.isEmpty(cellKey) || StringUtils.isEmpty(categoryName) ||
                        !CellRef.isKnownCellType(cellType) || StringUtils.isEmpty(configMark)) {
                    break;
                }
                String[] params ={cellKey, categoryName, String.valueOf(cellType), configMark};
                int deleteCount = db.delete("v30_category_list",
                        "cell_id =?  AND category =?  AND cell_type =?  AND category_config_mark =?", params);
                Logger.logDebug("DBHelper", "delete cell other, deleteCount-->" + deleteCount);
                break;
            }
            case 115: {
                // Code 115 merges impression data into the article's ext_json. group_id must be
                // positive; item_id defaults to 0, which is what saveImpression leaves it at since
                // it sends no item_id.
                long groupId = values.getAsLong("group_id");
                if (groupId <= 0) {
                    break;
                }
                long itemId = 0;
                if (values.containsKey("item_id")) {
                    itemId = values.getAsLong("item_id");
                }
                String[] whereArgs ={String.valueOf(groupId), String.valueOf
                        (itemId)};
                String[] columns ={"ext_json"};
                try {
                    // Limit 1 with max_behot_time DESC picks the newest matching row; its ext_json
                    // is the base the new keys are merged into.
                    Cursor c = db.query("v30_article", columns, "item_id =? " +
                            " AND group_item_id = ?", whereArgs, null, null,
                            "max_behot_time DESC", "1");
                    String extJson = null;
                    while (c.moveToNext()) {
                        extJson = c.getString(0);
                    }
                    closeCursor(c);
                    JSONObject json;
                    // With no stored ext_json, or no matching row, the merge starts from an empty
                    // object; with no row the update below changes nothing.
                    if (StringUtils.isEmpty(extJson)) {
                        json = new JSONObject();
                    } else {
                        json = new JSONObject(extJson);
                    }
                    // Each key is copied only when present and positive or non-empty, so a zero or
                    // empty value never overwrites what ext_json already holds.
                    if (values.containsKey("impression_timestamp")) {
                        long impressionTimestamp = values.getAsLong("impression_timestamp");
                        if (impressionTimestamp > 0) {
                            json.put("impression_timestamp", impressionTimestamp);
                        }
                    }
                    if (values.containsKey("id")) {
                        String impressionId = values.getAsString("id");
                        if (!StringUtils.isEmpty(impressionId)) {
                            json.put("id", impressionId);
                        }
                    }
                    if (values.containsKey("duration")) {
                        int duration = values.getAsInteger("duration");
                        if (duration > 0) {
                            json.put("duration", duration);
                        }
                    }
                    // The incoming ContentValues is cleared and reused as the update set, so
                    // ext_json is the only column written.
                    values.clear();
                    values.put("ext_json", json.toString());
                    db.update("v30_article", values, "item_id =? " +
                            " AND group_item_id = ?", whereArgs);
                } catch (Exception e) {
                    Logger.logError("DBHelper", "save article impression " +
                            "exception: " + e.toString());
                    Crashlytics.logException(e);
                }
                break;
            }
            case 116: {
                // Code 116 removes every category list row tied to a positive ad_id, through
                // deleteAd.
                if (values.size() < 1) {
                    break;
                }
                if (!values.containsKey("ad_id")) {
                    break;
                }
                long adId = values.getAsLong("ad_id");
                if (adId <= 0) {
                    break;
                }
                deleteAd(adId);
                break;
            }
            default: {
                // Codes not handled here, such as code 1 used by saveArticle and the other stat
                // writers, go to the base class.
                super.applyOperation(code, values);
                break;
            }
        }
    }

    @Override
    protected void handleOperation(int code, Object obj) {
        switch (code) {
            // Code 112 is what postCell posts; an object that is not a CellRef is ignored.
            case 112:
                if (!(obj instanceof CellRef)) {
                    break;
                }
                CellRef cell = (CellRef)obj;
                saveCell(cell);
                break;
            default:
                super.handleOperation(code, obj);
                break;
        }
    }

    void shrinkCache() {
        // Runs on every successful open but cleans at most once per twelve hours, judged by the
        // time kept in the app's shrink settings.
        long current = System.currentTimeMillis();
        // 12 * 60 * 60 * 1000 is 43,200,000 ms. The new time is saved before cleaning starts, so a
        // clean that throws is not tried again until the next window.
        if (current - AppSettingsHolder.get().shrinkSettings
            .getLastShrinkTime() > 12 * 60 * 60 * 1000) {
            AppSettingsHolder.get().shrinkSettings.setLastShrinkTime
                    (current);
            cleanStaleData(current);
            Logger.logDebug("DBHelper", "shrink cache time: " +
                    (System.currentTimeMillis() - current));
        }
    }

    /**
     * Prunes four kinds of data in order: old articles, orphaned details, all answer details, then
     * old category list rows. Each part has its own try block, so a failure in one is logged and
     * the next still runs.
     */
    private void cleanStaleData(long current) {
        Cursor c = null;

        // keep the newest 200 articles that are not favorited
        try {
            String[] columns = {"max_behot_time"};
            // LIMIT "200,1" skips the 200 newest non-favorited rows and returns the 201st; every
            // non-favorited row at or below its max_behot_time is then deleted, including rows
            // tied with it. With 200 or fewer such rows maxLimit stays 0 and nothing is removed.
            c = db.query("v30_article", columns, "user_repin != " +
                    "1", null, null, null, "max_behot_time DESC", "200,1");
            long maxLimit = 0;
            while (c.moveToNext()) {
                maxLimit = c.getLong(0);
            }
            c.close();
            c = null;
            String[] params = {String.valueOf(maxLimit)};

            if (maxLimit > 0) {
                db.delete("v30_article", "max_behot_time <= ? AND user_repin" +
                        " != 1", params);
            }
        } catch (Exception e) {
            Logger.logError("DBHelper", "clean list exception: " + e);
            Crashlytics.logException(e);
        }

        try {
            // Drops detail rows whose ids match no remaining v30_article row; v30_article.item_id
            // is compared with v30_detail.group_id because both hold the group id, which is why
            // the article prune runs first.
            db.execSQL("DELETE FROM v30_detail WHERE NOT " +
                    "EXISTS (SELECT * FROM v30_article WHERE "
                    + "v30_article.item_id = "
                    + "v30_detail.group_id AND v30_article"
                    + ".group_item_id = v30_detail.item_id)");
        } catch (Exception e) {
            Logger.logError("DBHelper", "clean detail exception: " + e);
            Crashlytics.logException(e);
        }

        try {
            // Answer details are not pruned by age: the whole table is emptied on every shrink.
            db.execSQL("DELETE FROM answer_detail");
        } catch (Exception e) {
            Logger.logError("DBHelper", "clean answer detail exception: " + e);
            Crashlytics.logException(e);
        }

        String orderClause = "cate_behot_time DESC";

        try {
            // The per-category scan and deletes share one transaction, which is marked successful
            // only if the whole loop completes.
            db.beginTransaction();
            c = db.rawQuery("SELECT DISTINCT(category) FROM v30_category_list", null);
            Set<String> categorySet = new HashSet<String>();
            while (c.moveToNext()) {
                String category = c.getString(0);
                if (StringUtils.isEmpty(category)) {
                    continue;
                }
                categorySet.add(category);
            }
            c.close();
            c = null;
            String[] columns = {"cate_behot_time"};
            String[] params = {""};
            String[] deleteParams = {"", ""};
            // Category names are collected into a set first so the cursor is closed before the
            // delete loop reuses c.
            for (String category : categorySet) {
                params[0] = category;
                deleteParams[0] = category;
                String limit;
                // Category "0" keeps 100 rows and the rest keep 50: offset 100 or 50 with count 1
                // fetches the first row past the kept block, and rows of that category at or below
                // its time are deleted.
                if ("0".equals(category)) {
                    limit = "100, 1";
                } else {
                    limit = "50, 1";
                }
                c = db.query("v30_category_list", columns, "category=?",
                        params, null, null, orderClause, limit);
                long maxLimit = 0;
                // A category with no more rows than it keeps leaves maxLimit at 0 and is not
                // touched.
                if (c.moveToNext()) {
                    maxLimit = c.getLong(0);
                }
                c.close();
                c = null;
                if (maxLimit > 0) {
                    deleteParams[1] = String.valueOf(maxLimit);
                    db.delete("v30_category_list", "category=? AND cate_behot_time<=? OR ad_id>0",
                            deleteParams);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logError("DBHelper", "clean category exception: " + e);
            Crashlytics.logException(e);
        } finally {
            // The cursor from an interrupted loop is released here together with the transaction.
            closeCursorAndDb(c, db);
        }
    }

    /**
     * Matches on group_item_id (the item's mItemId) alone, unlike queryArticle which also needs
     * item_id; a non-article item or a database that will not open gives null.
     */
    public synchronized Article getArticleByItem(SpipeItem item) {
        if (item == null) {
            return null;
        }
        if (item.getItemType() != ItemType.ARTICLE) {
            return null;
        }
        if (!openIfNeeded()) {
            return null;
        }
        String[] selectionArgs ={String.valueOf(item.mItemId)};
        Cursor c = null;
        try {
            c = db.query("v30_article", articleColumns, "group_item_id = ?",
                    selectionArgs, null, null, null, "1");
            Article a = null;
            // With limit 1 the loop runs at most once; a stays null when no row matches.
            while (c.moveToNext()) {
                a = readArticle(c);
            }
            c.close();
            c = null;
            return a;
        } catch (Exception e) {
            Logger.logError("DBHelper", "get base article exception: " + e);
            Crashlytics.logException(e);
        } finally {
            closeCursor(c);
        }
        return null;
    }

    /**
     * Needs a positive mGroupId and matches both item_id (mGroupId) and group_item_id (mItemId). A
     * query or parse error is logged and gives null, the same result as no row.
     */
    public synchronized Article queryArticle(SpipeItem item) {
        if (!(item != null && item.getItemType() == ItemType.ARTICLE && item.mGroupId > 0)) {
            return null;
        }
        if (!openIfNeeded()) {
            return null;
        }
        String[] whereArgs ={String.valueOf(item.mGroupId), String
                .valueOf(item.mItemId)};
        Cursor c = null;
        try {
            c = db.query("v30_article", articleColumns, "item_id =? " +
                    " AND group_item_id = ?", whereArgs, null, null, null, "1");
            Article a = null;
            while (c.moveToNext()) {
                a = readArticle(c);
            }
            c.close();
            c = null;
            return a;
        } catch (Exception e) {
            Logger.logError("DBHelper", "get base article exception: " + e);
            Crashlytics.logException(e);
        } finally {
            closeCursor(c);
        }
        return null;
    }

    /**
     * The data column holds the Gson JSON written by insertAnswerDetail and is parsed back into
     * AnswerDetailData. Only the first returned row is read, and since inserts never replace, that
     * is whichever of several rows for the id SQLite returns first.
     */
    public synchronized AnswerDetailData getAnswerDetail(String ansId) {
        if (TextUtils.isEmpty(ansId)) {
            return null;
        }
        if (!openIfNeeded()) {
            return null;
        }

        String[] whereArgs ={ansId};
        Cursor c = db.query("answer_detail", answerDetailColumns, "answer_id =? ", whereArgs,
                null, null, null, "1");
        try {
            if (c.moveToNext()) {
                // Index 1 is data in answerDetailColumns.
                String answerStr = c.getString(1);
                return GsonProvider.get().fromJson(answerStr, AnswerDetailData.class);
            }
        } catch (Exception e) {
            Logger.logError("DBHelper", "get answer detail exception: " + e);
            Crashlytics.logException(e);
        } finally {
            closeCursor(c);
        }

        return null;
    }

    /**
     * With includeArticle true the v30_article row must exist or the result is null. Otherwise an
     * object carrying only the ids and aggr type is returned even when v30_detail has no row. An
     * image list whose JSON fails to parse is reported and left unset without failing the whole
     * read.
     */
    public synchronized DetailArticleInfo getArticleDetail(SpipeItem item,
                                                           boolean includeArticle) {
        if (!(item != null && item.getItemType() == ItemType.ARTICLE && item.mGroupId > 0)) {
            return null;
        }
        if (!openIfNeeded()) {
            return null;
        }
        String[] whereArgs ={String.valueOf(item.mGroupId),
                String.valueOf(item.mItemId)};

        Cursor c = null;
        try {
            DetailArticleInfo article = new DetailArticleInfo();
            article.groupId = item.mGroupId;
            article.itemId = item.mItemId;
            article.position = item.mAggrType;
            if (includeArticle) {
                c = db.query("v30_article", articleColumns, "item_id =?" +
                        " " +
                        " AND group_item_id = ?", whereArgs, null, null, null,
                        "1");
                Article baseArticle = null;
                while (c.moveToNext()) {
                    baseArticle = readArticle(c);
                }
                c.close();
                c = null;
                if (baseArticle != null) {
                    article.article = baseArticle;
                } else {
                    return null;
                }
            }
            String[] detailColumns = {"content", "cache_token", "timestamp", "expire_seconds",
                    "image_detail", "thumb_image", "gallery_detail"};
            c = db.query("v30_detail", detailColumns, "group_id =? " +
                    " AND item_id = ?", whereArgs, null, null, null, "1");
            while (c.moveToNext()) {
                article.shareUrl = c.getString(0);
                article.source = c.getString(1);
                article.publishTime = c.getLong(2);
                article.commentCount = c.getLong(3);
                String jsonStr = c.getString(4);
                if (!StringUtils.isEmpty(jsonStr)) {
                    try {
                        JSONArray jsonArr = new JSONArray(jsonStr);
                        article.imageList = ImageInfo.parseImageList(jsonArr,
                                false);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
                jsonStr = c.getString(6);
                if (!StringUtils.isEmpty(jsonStr)) {
                    try {
                        JSONArray jsonArr = new JSONArray(jsonStr);
                        article.galleryImages = ImageInfo.parseImageList(jsonArr,
                                false);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
                jsonStr = c.getString(6);
                if (!StringUtils.isEmpty(jsonStr)) {
                    try {
                        JSONArray jsonArr = new JSONArray(jsonStr);
                        article.relatedItems = DetailItem.parseImages(jsonArr);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            }
            c.close();
            c = null;
            return article;
        } catch (Exception e) {
            Logger.logError("DBHelper", "get full article exception: " + e);
            Crashlytics.logException(e);
        } finally {
            closeCursor(c);
        }
        return null;
    }

    /**
     * Wraps the ids in a temporary Article so updateDetail's SpipeItem checks apply; a group id of
     * 0 or below is dropped before that.
     */
    public synchronized void saveLoadTime(long groupId, long itemId, int aggrType, String cacheToken,
                                          long timestamp, long expireSeconds) {
        if (groupId <= 0) {
            return;
        }
        updateDetail(new Article(groupId, itemId, aggrType), cacheToken, timestamp, expireSeconds);
    }

    /**
     * Only refreshes an existing v30_detail row; if none matches, nothing is inserted. An empty
     * cacheToken keeps the stored token, while timestamp and expireSeconds are always written.
     */
    public synchronized void updateDetail(SpipeItem item, String
            cacheToken, long timestamp, long expireSeconds) {
        if (!(item != null && item.getItemType() == ItemType.ARTICLE && item.mGroupId > 0)) {
            return;
        }
        if (!openIfNeeded()) {
            return;
        }
        try {
            String[] whereArgs ={String.valueOf(item.mGroupId),
                    String.valueOf(item.mItemId)};
            ContentValues values = new ContentValues();
            if (!StringUtils.isEmpty(cacheToken)) {
                values.put("cache_token", cacheToken);
            }
            values.put("timestamp", timestamp);
            values.put("expire_seconds", expireSeconds);
            db.update("v30_detail", values, "group_id =? " +
                    " AND item_id = ?", whereArgs);
        } catch (Exception e) {
            Logger.logError("DBHelper", "update detail exception: " + e);
            Crashlytics.logException(e);
        }
    }

    /**
     * A group id of 0 or below returns 0 without touching the database; otherwise the full detail
     * is rewritten through replaceDetail.
     */
    public synchronized long updateDetailCache(long groupId,
                                               long itemId, int aggrType, String content, String cacheToken,
                                               String galleryImagesStr, String imageListStr, String cellId,
                                               long timestamp, long expireSeconds) {
        if (groupId <= 0) {
            return 0;
        }
        Article article = new Article(groupId, itemId, aggrType);
        return replaceDetail(article, content, cacheToken, galleryImagesStr, imageListStr, cellId,
                timestamp, expireSeconds);
    }

    /**
     * Each call inserts a new row without removing earlier rows for the same answer id. The result
     * is the row id from SQLiteDatabase.insert (-1 on a database error), or 0 when skipped or when
     * an exception is thrown.
     */
    public synchronized long insertAnswerDetail(AnswerDetailData ansData) {
        if (ansData == null || ansData.answer == null) {
            return 0;
        }

        if (!openIfNeeded()) {
            return 0;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("answer_id", ansData.answer.ansid);
            values.put("data", GsonProvider.get().toJson(ansData));
            return db.insert("answer_detail", null, values);
        } catch (Exception e) {
            Logger.logError("DBHelper", "insert answer detail exception: " + e);
            Crashlytics.logException(e);
        }
        return 0;
    }

    /**
     * Deletes and then inserts rather than updating, so a successful call leaves exactly one
     * detail row for the pair. Null strings are stored as empty strings, and cellId goes into the
     * thumb_image column. Returns the new row id, -1 if the insert fails, or 0 when skipped or on
     * an exception.
     */
    public synchronized long replaceDetail(SpipeItem item, String
            content, String cacheToken, String galleryImagesStr, String
                                                   imageListStr, String
                                                   cellId, long timestamp, long expireSeconds) {
        if (item == null || item.getItemType() != ItemType.ARTICLE || item.mGroupId <= 0) {
            return 0;
        }
        if (!openIfNeeded()) {
            return 0;
        }
        try {
            String[] whereArgs ={String.valueOf(item.mGroupId),
                    String.valueOf(item.mItemId)};
            db.delete("v30_detail", "group_id =? " +
                    " AND item_id = ?", whereArgs);
            ContentValues values = new ContentValues();
            values.put("group_id", item.mGroupId);
            values.put("item_id", item.mItemId);
            values.put("aggr_type", item.mAggrType);
            values.put("content", content);
            if (imageListStr == null) {
                imageListStr = "";
            }
            if (cellId == null) {
                cellId = "";
            }
            if (galleryImagesStr == null) {
                galleryImagesStr = "";
            }
            values.put("gallery_detail", galleryImagesStr);
            values.put("image_detail", imageListStr);
            values.put("thumb_image", cellId);
            if (cacheToken == null) {
                cacheToken = "";
            }
            values.put("cache_token", cacheToken);
            values.put("timestamp", timestamp);
            values.put("expire_seconds", expireSeconds);
            return db.insert("v30_detail", null, values);
        } catch (Exception e) {
            Logger.logError("DBHelper", "insert detail exception: " + e);
            Crashlytics.logException(e);
        }
        return 0;
    }

    /**
     * Queued form of deleteArticle: code 107 with mGroupId under item_id and mItemId under
     * group_item_id, the layout applyOperation case 107 expects.
     */
    public void queueArticleDeletion(SpipeItem item) {
        if (!(item != null && item.getItemType() == ItemType.ARTICLE)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 107);
        values.put("item_id", item.mGroupId);
        values.put("group_item_id", item.mItemId);
        enqueue(values);
    }

    /**
     * Checks the same four conditions as applyOperation case 111, so only deletions that case will
     * act on are queued.
     */
    public void queueCellDeletion(int cellType, String cellKey, String
            categoryName, String configMark) {
        if (!(CellRef.isKnownCellType(cellType) && !StringUtils.isEmpty(cellKey) && !StringUtils
                .isEmpty(categoryName) && !StringUtils.isEmpty(configMark))) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 111);
        values.put("cell_type", cellType);
        values.put("cell_id", cellKey);
        values.put("category", categoryName);
        values.put("category_config_mark", configMark);
        enqueue(values);
    }

    /**
     * Removes every category list row carrying this ad id, across all categories and config marks.
     */
    public synchronized void deleteAd(long adId) {
        if (!openIfNeeded()) {
            return;
        }
        if (adId <= 0) {
            return;
        }

        try {
            String[] whereArgs ={String.valueOf(adId)};
            db.delete("v30_category_list", "ad_id =?", whereArgs);
        } catch (Exception e) {
            Logger.logError("DBHelper", "delete Ad exception: " + e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Removes the article's cached detail, its v30_article rows and its feed entries. Detail and
     * article rows are matched by mItemId alone; list rows by the article key with cell_type 0,
     * the type saveArticleListInternal writes article cells with.
     */
    public synchronized void deleteArticle(SpipeItem item) {
        if (!(item != null && item.getItemType() == ItemType.ARTICLE)) {
            return;
        }
        if (!openIfNeeded()) {
            return;
        }

        try {
            String[] whereIds ={String.valueOf(item.mItemId)};
            db.delete("v30_detail", "item_id = ?", whereIds);
            db.delete("v30_article", "group_item_id = ?", whereIds);
            String[] params ={item.getItemKey(), String.valueOf(0)};
            db.delete("v30_category_list", "cell_id=? AND cell_type=?", params);
        } catch (Exception e) {
            Logger.logError("DBHelper", "delete article exception: " + e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Deletes every row for the answer id, so duplicates left by insertAnswerDetail go too.
     */
    public synchronized void deleteAnswerDetail(String ansId) {
        if (TextUtils.isEmpty(ansId)) {
            return;
        }
        if (!openIfNeeded()) {
            return;
        }

        try {
            String[] whereArgs ={String.valueOf(ansId)};
            db.delete("answer_detail", "answer_id = ?", whereArgs);
        } catch (Exception e) {
            Logger.logError("DBHelper", "delete answer detail exception: " + e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Only the cached detail is removed; the article row and its feed entries stay, so the article
     * can still be listed.
     */
    public synchronized void deleteArticleContent(SpipeItem item) {
        if (!(item != null && item.getItemType() == ItemType.ARTICLE)) {
            return;
        }
        if (!openIfNeeded()) {
            return;
        }

        try {
            String[] whereIds ={String.valueOf(item.mItemId)};
            db.delete("v30_detail", "item_id = ?", whereIds);
        } catch (Exception e) {
            Logger.logError("DBHelper", "delete article content exception: " + e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Merges a page of favorites into v30_article inside one transaction and returns how many
     * count as newly favorited. Every article is marked favorited in memory first. Unknown
     * articles are inserted in full and counted; known ones get only their favorite, time, behot
     * and read-state columns updated.
     */
    public synchronized int saveFavorList(List<Article> articles) {
        if (articles == null || articles.isEmpty()) {
            return 0;
        }
        if (!openIfNeeded()) {
            return 0;
        }

        int count = 0;
        Cursor c = null;
        try {
            db.beginTransaction();
            String[] columns ={"user_repin", "user_repin_time", "user_dislike",
                    "read_timestamp", "item_version", "ext_json"};
            String[] whereArgs ={"0", "0"};
            for (Article a : articles) {
                // flag 1 means the article counts as a new favorite; it drops to 0 when the stored
                // row was already favorited or when its repin time is later than the incoming one.
                int flag = 1;
                boolean userRepinChange = false;
                boolean userRepinTimeChange = false;
                boolean readStateChange = false;
                a.mUserRepin = true;
                whereArgs[0] = String.valueOf(a.mGroupId);
                whereArgs[1] = String.valueOf(a.mItemId);
                c = db.query("v30_article", columns, "item_id =? " +
                        " AND group_item_id = ?", whereArgs, null, null,
                        null, "1");
                boolean success = false;
                String extJson = null;
                if (c.moveToNext()) {
                    success = true;

                    if (c.getInt(0) > 0) {
                        userRepinChange = true;
                    }
                    long repinTime = c.getLong(1);
                    a.mUserDislike = c.getInt(2) > 0;
                    a.mReadTimestamp = c.getLong(3);
                    long newItemVersion = c.getLong(4);
                    extJson = c.getString(5);
                    // Example: stored user_repin 0, time 100, incoming 150 updates and counts.
                    // Stored 0, time 200, incoming 150 gives flag 0 and no update. Stored 1, time
                    // 200, incoming 150 keeps 200, updates, and does not count.
                    if (userRepinChange || repinTime <= a.mUserRepinTime) {
                        if (userRepinChange && repinTime > a.mUserRepinTime) {
                            a.mUserRepinTime = repinTime;
                        }
                        userRepinTimeChange = true;
                    } else {
                        flag = 0;
                    }

                    // When isVersionChanged reports the stored version as changed and the row was
                    // read or disliked, the read state is reset below and an update is forced even
                    // if the repin time alone would not call for one.
                    if (a.isVersionChanged(newItemVersion)) {
                        if (a.mUserDislike || a.mReadTimestamp > 0) {
                            readStateChange = true;
                            userRepinTimeChange = true;
                        }
                    }

                    if (userRepinChange) {
                        flag = 0;
                    }
                }
                c.close();
                c = null;
                if (flag == 1) {
                    count++;
                }
                if (success) {
                    if (userRepinTimeChange) {
                        ContentValues values = new ContentValues();
                        values.put("user_repin", a.mUserRepin);
                        values.put("user_repin_time", a
                                .mUserRepinTime);
                        values.put("behot_time", a.mBehotTime);
                        try {
                            // ext_json comes from the stored row; if it is missing or does not
                            // parse, the error is only logged in debug builds and the other
                            // columns are still written without favor_list_style.
                            JSONObject json = new JSONObject(extJson);
                            json.put("favor_list_style", a.mFavorListStyle);
                            values.put("ext_json", json.toString());
                        } catch (Exception e) {
                            if (Logger.isDebugEnabled()) {
                                Logger.logError("DBHelper", e.getMessage());
                            }
                        }
                        if (readStateChange) {
                            a.mReadTimestamp = 0;
                            a.mUserDislike = false;
                            values.put("read_timestamp", 0L);
                            values.put("user_dislike", 0);
                        }
                        db.update("v30_article", values, "item_id =? " +
                                " AND " +
                                "group_item_id = ?", whereArgs);
                    }
                } else {
                    // No stored row: values built with reading false include the key columns
                    // needed for a new row.
                    ContentValues values = toContentValues(a, false);
                    if (values != null) {
                        db.insert("v30_article", null, values);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // An exception skips setTransactionSuccessful and is only logged, not reported; count
            // still holds the articles handled before it.
            Logger.logError("DBHelper", "insert favorlist: " + e);
        } finally {
            closeCursorAndDb(c, db);
        }
        return count;
    }

    /**
     * Stores one page of a category feed and widens the category's known time range in a single
     * transaction. Articles are saved first, which can drop disliked or already seen reback
     * articles from cells, then saveCell is tried for each remaining cell, then the range row is
     * written. Range bookkeeping runs only for a non-empty name with topRange above bottomRange
     * and both positive.
     */
    public synchronized void saveCategoryRange(List<CellRef> cells,
                                               String categoryName,
                                               String configMark,
                                               long topRange,
                                               long bottomRange,
                                               boolean refresh, boolean[] impressionCountFlag) {
        if (!(cells != null && !cells.isEmpty())) {
            return;
        }
        if (!openIfNeeded()) {
            return;
        }
        int packageCount = cells.size();
        long current = System.currentTimeMillis();
        Cursor c = null;
        try {
            db.beginTransaction();
            saveArticleListInternal(cells, categoryName, configMark, true, impressionCountFlag);
            saveCells(cells, categoryName);
            if (!StringUtils.isEmpty(categoryName) && topRange > 0 &&
                    bottomRange > 0 && topRange > bottomRange) {
                final String[] whereArgs ={categoryName, configMark};
                c = db.query("article_category", categoryColumns,
                        "category=? AND category_config_mark=?", whereArgs, null, null, null, "1");
                long dbTopRange = 0;
                long dbBottomRange = 0;
                if (c.moveToNext()) {
                    dbTopRange = c.getLong(3);
                    dbBottomRange = c.getLong(4);
                }
                long newTopRange = topRange;
                long newBottomRange = bottomRange;
                // When the stored range is valid and overlaps the new one, the two are joined.
                // Example: stored top 200, bottom 100 and new top 250, bottom 150 overlap, giving
                // 250 and 100. New top 400, bottom 300 do not overlap, so they replace the stored
                // range.
                if (dbTopRange > 0 && dbBottomRange > 0 &&
                        dbTopRange > dbBottomRange) {
                    if (bottomRange <= dbTopRange && topRange >= dbBottomRange) {
                        newTopRange = Math.max(topRange, dbTopRange);
                        newBottomRange = Math.min(bottomRange, dbBottomRange);
                    }
                }
                if (Logger.isDebugEnabled()) {
                    Logger.logInfo("DBHelper", "update range " + categoryName
                            + ": " + topRange + " " + bottomRange + " " +
                            dbTopRange + " " + dbBottomRange + " " +
                            newTopRange + " " + newBottomRange);
                }
                ContentValues values = new ContentValues();
                values.put("top_time", newTopRange);
                values.put("bottom_time", newBottomRange);
                long time = System.currentTimeMillis();
                // A refresh stamps last_refresh_time and a load-more stamps last_loadmore_time;
                // queryCategory later reports the later of the two.
                if (refresh) {
                    values.put("last_refresh_time", time);
                } else {
                    values.put("last_loadmore_time", time);
                }
                // Update first and insert only when no row matched, so each category and mark pair
                // keeps a single range row; the key columns are added only for the insert.
                if (db.update("article_category", values, "category=? AND category_config_mark=?", whereArgs) <= 0) {
                    values.put("category", categoryName);
                    values.put("category_config_mark", configMark);
                    db.insert("article_category", null, values);
                }
                closeCursor(c);
                c = null;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logError("DBHelper", "insert list exception: " + e);
            Crashlytics.logException(e);
        } finally {
            closeCursorAndDb(c, db);
        }
        Logger.logInfo("DBHelper", "insert list: " + packageCount + " in " +
                (System.currentTimeMillis() - current) + " ms");
    }

    /**
     * An empty category skips every cell; otherwise each goes through saveCell, which itself drops
     * cells lacking a key, positive time, data or known type.
     */
    private void saveCells(List<CellRef> cells, String category) {
        if (cells == null || cells.isEmpty()) {
            return;
        }
        if (StringUtils.isEmpty(category)) {
            return;
        }
        for (CellRef cellRef : cells) {
            saveCell(cellRef);
        }
    }

    /**
     * Writes only v30_article rows: the empty category makes saveArticleListInternal skip the
     * category list, and insertCategoryList false keeps disliked articles in cells. It does not
     * call openIfNeeded, so it does nothing while the database is not open.
     */
    public synchronized void saveArticleList(List<CellRef> cells) {
        if (!(cells != null && !cells.isEmpty())) {
            return;
        }
        if (db == null || !db.isOpen()) {
            return;
        }
        try {
            db.beginTransaction();
            saveArticleListInternal(cells, "", "", false, null);
            db.setTransactionSuccessful();
        } finally {
            closeCursorAndDb(null, db);
        }
    }

    /**
     * Upserts the article of each plain article cell (cellType 0) into v30_article, keeping user
     * state from any stored row, and for a non-empty category upserts its row in
     * v30_category_list. Cells can be removed through the iterator, so callers see a filtered list
     * afterwards. Runs in the caller's transaction; an exception ends the loop and leaves later
     * cells unprocessed.
     */
    private void saveArticleListInternal(List<CellRef> cells, String categoryName,
                                         String configMark, boolean insertCategoryList, boolean[] impressionCountFlag) {
        // Category "0" makes articleToValuesWithStream set from_stream to 1 on every row written
        // here.
        boolean commonCategory = "0".equals(categoryName);
        boolean isSaveToArticleTable = StringUtils.isEmpty(categoryName);
        Cursor c = null;
        try {
            String[] columns ={"user_repin", "user_digg", "user_bury",
                    "digg_count", "bury_count", "user_repin_time", "read_timestamp",
                    "max_behot_time", "user_dislike", "ban_comment",  "web_type_loadtime",
                    "web_tc_loadtime","item_version", "ext_json"};
            String[] whereIds ={"0", "0"};
            // Key values for the category list row, in the order of the where clause below:
            // article key, category, cell_type 0, config mark.
            String[] params ={"0", categoryName, String.valueOf(0),
                    configMark};
            String[] detailColumns ={"group_id", "item_id", "aggr_type",
                    "image_detail","thumb_image"};
            ContentValues values = null;
            Iterator<CellRef> iterator = cells.iterator();
            while (iterator.hasNext()) {
                CellRef cell = iterator.next();
                Article article = cell.article;
                if (cell.cellType != 0 || article == null) {
                    continue;
                }
                article.mStatsTimestamp = System.currentTimeMillis();
                boolean success = false;
                long oldMaxTime = 0;
                whereIds[0] = String.valueOf(article.mGroupId);
                whereIds[1] = String.valueOf(article.mItemId);
                params[0] = article.getItemKey();
                c = db.query("v30_article", columns, "item_id =?  AND group_item_id = ?", whereIds, null, null, null, "1");
                boolean readStateChange = false;
                if (c.moveToNext()) {
                    success = true;
                    // Read time and impression time come from the stored row before the reback
                    // check, so that check sees what was stored rather than the fresh copy's
                    // values.
                    article.mReadTimestamp = c.getLong(6);
                    String extDataStr = c.getString(13);
                    if (!StringUtils.isEmpty(extDataStr)) {
                        try {
                            JSONObject dbExtData = new JSONObject(extDataStr);
                            article.mImpressionTimestamp = dbExtData.optLong("impression_timestamp");
                        } catch (JSONException e) {
                        }
                        // A stored reback article that has already been seen is dropped from cells
                        // and not rewritten, and impressionCountFlag[0] is set so the caller
                        // learns that something was dropped. The check is reached only when the
                        // stored ext_json is non-empty.
                        if (article.hasRebackFlag() && article.hasBeenSeen()) {
                            if (impressionCountFlag != null && impressionCountFlag.length > 0) {
                                impressionCountFlag[0] = true;
                            }
                            iterator.remove();
                            closeCursor(c);
                            c = null;
                            continue;
                        }
                    }
                    // Flags, counts and load times come from the stored row: digg, bury and
                    // ban_comment only turn on, and each count keeps the larger of stored and
                    // incoming.
                    article.mUserRepin = c.getInt(0) > 0;
                    if (c.getInt(1) > 0) {
                        article.mUserDigg = true;
                    }
                    if (c.getInt(2) > 0) {
                        article.mUserBury = true;
                    }
                    int digg = c.getInt(3);
                    int bury = c.getInt(4);
                    if (digg > article.mDiggCount) {
                        article.mDiggCount = digg;
                    }
                    if (bury > article.mBuryCount) {
                        article.mBuryCount = bury;
                    }
                    article.mUserRepinTime = c.getLong(5);
                    // Kept so max_behot_time can be carried over below if it is later than the
                    // incoming behot time.
                    oldMaxTime = c.getLong(7);
                    article.mUserDislike = c.getInt(8) > 0;
                    if (c.getInt(9) > 0) {
                        article.mBanComment = true;
                    }
                    article.mWebTypeLoadTime = c.getLong(10);
                    article.mWebTcLoadTime = c.getLong(11);
                    if (article.isVersionChanged(c.getLong(12)) &&
                            (article.mUserDislike || article.mReadTimestamp > 0)) {
                        readStateChange = true;
                    }
                }
                closeCursor(c);
                c = null;
                if (success) {
                    values = articleToValuesWithStream(article, true, commonCategory);
                    // max_behot_time never moves back: articleToValuesWithStream sets it to
                    // mBehotTime, and the stored value replaces it when larger. Example: stored
                    // 500, incoming 300 keeps 500.
                    if (oldMaxTime > article.mBehotTime) {
                        values.put("max_behot_time", oldMaxTime);
                    }
                    // Stored read and dislike state is cleared both in the database and on the
                    // in-memory article, so the returned cells match the rows.
                    if (readStateChange) {
                        article.mReadTimestamp = 0;
                        article.mUserDislike = false;
                        values.put("read_timestamp", 0L);
                        values.put("user_dislike", 0);
                    }
                    db.update("v30_article", values, "item_id =?  AND group_item_id = ?", whereIds);
                } else {
                    // No stored row: values include the key columns so a new row can be inserted.
                    values = articleToValuesWithStream(article, false, commonCategory);
                    if (oldMaxTime > article.mBehotTime) {
                        values.put("max_behot_time", oldMaxTime);
                    }
                    db.insert("v30_article", null, values);
                }
                // cell_id is the article key, which categoryRecentSql joins to v30_article.key;
                // updating first and inserting only when nothing matched keeps one row per key,
                // category, type and mark from this path.
                if (!isSaveToArticleTable) {
                    values = new ContentValues();
                    values.put("cate_behot_time", cell.behotTime);
                    values.put("cell_type", 0);
                    values.put("cell_data", cell.extraData);
                    values.put("card_id", cell.feedItemId);
                    values.put("card_order", cell.feedFlags);

                    if (db.update("v30_category_list", values,
                            "cell_id =?  AND category =?  AND cell_type =?  AND category_config_mark =?", params) <= 0) {
                        values.put("category", categoryName);
                        values.put("category_config_mark", configMark);
                        values.put("cell_id", article.getItemKey());
                        db.insert("v30_category_list", null, values);
                    }
                }
                // During a feed save disliked articles are removed from cells; otherwise a
                // v30_detail lookup sets mContentLoaded when a detail is cached.
                if (insertCategoryList && article.mUserDislike) {
                    iterator.remove();
                } else {
                    c = db.query("v30_detail", detailColumns, "group_id =?  AND item_id = ?", whereIds, null, null, null, "1");
                    boolean hasDetail = false;
                    while (c.moveToNext()) {
                        hasDetail = true;
                        article.mContentLoaded = hasDetail;
                    }
                    closeCursor(c);
                    c = null;
                }
            }
        }
        catch (Exception e)
        {
            Logger.logError("DBHelper", "insert article list exception: " + e);
            Crashlytics.logException(e);
        }
        finally {
            closeCursor(c);
        }
    }

    /**
     * Only updates an existing range row and never creates one. An empty config mark updates the
     * category's rows under every mark.
     */
    public synchronized void updateCategoryRefreshTime(String categoryName, String configMark) {
        if (StringUtils.isEmpty(categoryName)) {
            return;
        }
        if (!openIfNeeded()) {
            return;
        }
        try {
            final boolean emptyConfigMark = TextUtils.isEmpty(configMark);
            final String whereClause = emptyConfigMark ? "category=?" : "category=? AND category_config_mark=?";
            final String[] whereArgs = emptyConfigMark ?
                    new String[]{categoryName} :
                    new String[]{categoryName, configMark};
            ContentValues values = new ContentValues();
            long time = System.currentTimeMillis();
            values.put("last_refresh_time", time);
            db.update("article_category", values, whereClause, whereArgs);
        } catch (Exception e) {
            Logger.logInfo("DBHelper", "updateCategoryRefreshTime exception: " + e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Marks the articles whose detail is already cached as content loaded.
     */
    private synchronized void markContentLoaded(List<CellRef> cells) {
        if (cells == null || cells.isEmpty()) {
            return;
        }
        if (!openIfNeeded()) {
            return;
        }
        Cursor c = null;
        try {
            String[] whereIds ={"0", "0"};
            String[] detailColumns ={"group_id"};
            for (CellRef cell : cells) {
                Article article = cell.article;
                if (cell.cellType != 0 || article == null) {
                    continue;
                }
                whereIds[0] = String.valueOf(article.mGroupId);
                whereIds[1] = String.valueOf(article.mItemId);
                c = db.query("v30_detail", detailColumns, "group_id =? "
                        + " AND item_id = ?", whereIds, null, null, null,
                        "1");
                // Limit 1 means at most one pass; mContentLoaded is only ever set to true here,
                // never cleared.
                while (c.moveToNext()) {
                    article.mContentLoaded = true;
                }
                c.close();
                c = null;
            }
        } catch (Exception e) {
            Logger.logError("DBHelper", "query content load status " +
                    "exception: " + e);
            Crashlytics.logException(e);
        } finally {
            closeCursorAndDb(c, db);
        }
    }

    /**
     * Loads up to minCount cells of a category. With behotTime of 0 or less the stored
     * article_category range bounds the query; with a positive behotTime everything at or below
     * that time qualifies. reservedFlag[0] reports whether a stored range was used, and
     * reservedValue[0] gets the later of the last refresh and load-more times. Article and other
     * cells are fetched separately, merged, sorted and trimmed, and post cells then pull in their
     * embedded cells.
     */
    public synchronized List<CellRef> queryCategory(long behotTime,
                                                    int minCount,
                                                    String reserved,
                                                    String reservedKey, boolean[] reservedFlag, long[] reservedValue) {
        List<CellRef> cells = new ArrayList<CellRef>();
        // An empty list, not null, comes back when the category is empty or minCount is not
        // positive.
        if (StringUtils.isEmpty(reserved) || minCount <= 0) {
            return cells;
        }
        if (!openIfNeeded()) {
            return cells;
        }
        long current = System.currentTimeMillis();
        Cursor c = null;
        long dbTopRange = 0;
        long dbBottomRange = 0;
        if (behotTime <= 0) {
            if (reservedKey == null) {
                // A null config mark is matched as an empty string, the same way
                // queryRecentArticles treats it.
                reservedKey = "";
            }
            try {
                final String[] whereArgs ={reserved, reservedKey};
                c = db.query("article_category", categoryColumns, "category=? AND category_config_mark=?", whereArgs,
                        null, null, null, "1");
                while (c.moveToNext()) {
                    if (reservedValue != null && reservedValue.length > 0) {
                        final long time = System.currentTimeMillis();
                        // Indexes 1 and 2 are last_refresh_time and last_loadmore_time in
                        // categoryColumns; a time ahead of the device clock is cut back to now.
                        reservedValue[0] = Math.max(c.getLong(1), c.getLong(2));
                        if (reservedValue[0] > time) {
                            reservedValue[0] = time;
                        }
                    }
                    dbTopRange = c.getLong(3);
                    dbBottomRange = c.getLong(4);
                }
                c.close();
                c = null;
                // A valid stored range (both positive, top above bottom) bounds both queries;
                // otherwise topRange becomes behotTime, 0 or less, and both queries fall back to
                // their fixed upper bound.
                if (dbTopRange > 0 && dbBottomRange > 0 && dbTopRange > dbBottomRange) {
                    if (reservedFlag != null && reservedFlag.length > 0) {
                        reservedFlag[0] = true;
                    }
                } else {
                    if (reservedFlag != null && reservedFlag.length > 0) {
                        reservedFlag[0] = false;
                    }
                    dbTopRange = behotTime;
                    dbBottomRange = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            } finally {
                closeCursor(c);
            }
        } else {
            if (reservedFlag != null && reservedFlag.length > 0) {
                reservedFlag[0] = false;
            }
            // A positive behotTime pages downward from that time; dbBottomRange stays 0, so there
            // is no lower bound.
            dbTopRange = behotTime;
        }
        // Each query is limited to minCount on its own, so the merged list can hold up to twice
        // minCount before trimming.
        cells.addAll(queryRecentArticles(reserved, reservedKey,
                dbTopRange, dbBottomRange, minCount));
        cells.addAll(queryOrdinaryCells(reserved, reservedKey,
                dbTopRange, dbBottomRange, minCount));
        Collections.sort(cells, new ArticleComparator(0));
        Logger.logInfo("DBHelper", "queryCategory time: " +
                (System.currentTimeMillis() - current) + " " + reserved +
                " " + cells.size());
        // Detail lookups run only after sorting, on the full merged list, before it is trimmed.
        markContentLoaded(cells);
        // subList is a view of cells, so embedded cells added to it below are inserted into cells
        // right after the first minCount entries and become part of the returned list.
        List<CellRef> resultCells = cells.subList(0, Math.min(cells.size(), minCount));
        List<CellRef> embedCells =new ArrayList<CellRef>();
        for (CellRef cellRef : resultCells){
            if (cellRef.isPostCell()) {
                // A post cell's embedded rows are found by its feedItemId as card_id and its
                // behotTime as the exact cate_behot_time.
                embedCells.addAll(queryCategoryCells(reserved, reservedKey, cellRef.feedItemId, cellRef.behotTime));
            }
        }
        resultCells.addAll(embedCells);

        // Preloading runs on the thread pool with the same list object that is returned.
        ArticlePreloadTask artPreloadTask =new ArticlePreloadTask(resultCells);
        ThreadPoolUtils.execute(artPreloadTask);

        return resultCells;
    }

    /**
     * Both queries use topRange as card_id and bottomRange as the exact cate_behot_time; up to 100
     * card article cells and 100 embedded cells are returned, card articles first.
     */
    private List<CellRef> queryCategoryCells(String categoryName, String configMark, long topRange, long bottomRange) {
        List<CellRef> cells = new ArrayList<CellRef>();
        if (!openIfNeeded()) {
            return cells;
        }
        if (StringUtils.isEmpty(categoryName) || topRange < 0) {
            return cells;
        }
        cells.addAll(queryCardCells(categoryName, configMark, topRange, bottomRange, 100));
        cells.addAll(queryEmbeddedCells(categoryName, configMark, topRange, bottomRange, 100));
        return cells;
    }

    /**
     * Reads plain article rows of the category within the time window, joined to their articles,
     * newest first, up to minCount rows (100 when minCount is not positive).
     */
    private List<CellRef> queryRecentArticles(String categoryName, String configMark, long topRange, long bottomRange, int minCount) {
        ArrayList<CellRef> cells = new ArrayList<CellRef>();
        if (!openIfNeeded()) {
            return cells;
        }
        if (StringUtils.isEmpty(categoryName)) {
            return cells;
        }
        Cursor c = null;
        try {
            String configKey;
            if (configMark == null) {
                configKey = "";
            } else {
                configKey = configMark;
            }
            // Order matches the placeholders of categoryRecentSql: category, top time, bottom
            // time, config mark, limit.
            String[] params ={categoryName, "0", "0", configKey, "100"};
            String sql = categoryRecentSql;
            if (topRange > 0) {
                params[1] = String.valueOf(topRange);
            } else {
                // With no upper bound given, a large fixed value is used as the top so that
                // earlier rows all qualify; bottom stays 0.
                params[1] = String.valueOf(1099511627776L);
            }
            if (bottomRange > 0) {
                params[2] = String.valueOf(bottomRange);
            }
            params[3] = configKey;
            if (minCount > 0) {
                params[4] = String.valueOf(minCount);
            }
            c = db.rawQuery(sql, params);
            // needParseArticle true leaves each article's JSON fields unresolved and flags the
            // cell needsParse.
            readCells(c, cells, categoryName, configKey, true);
            c.close();
        } catch (Exception e) {
            Logger.logError("DBHelper", "querycategory exception " + e);
            Crashlytics.logException(e);
        } finally {
            closeCursor(c);
        }
        return cells;
    }

    /**
     * Card article rows have card_id equal to topRange and cate_behot_time equal to bottomRange;
     * up to minCount rows (10 when not positive) are returned ordered by card_id, with articles
     * fully filled.
     */
    private List<CellRef> queryCardCells(String categoryName, String configMark, long topRange, long bottomRange, int minCount) {
        ArrayList<CellRef> cells = new ArrayList<CellRef>();
        if (!openIfNeeded()) {
            return cells;
        }
        if (StringUtils.isEmpty(categoryName)) {
            return cells;
        }
        Cursor c = null;
        String sql = categoryCardSql;
        try {
            String[] params = {categoryName, String.valueOf(topRange), String.valueOf(bottomRange), "10"};
            if (minCount > 0) {
                params[3] = String.valueOf(minCount);
            }
            c = db.rawQuery(sql, params);
            readCells(c, cells, categoryName, configMark, false);
            c.close();
        } catch (Exception e) {
            Logger.logError("DBHelper", "querycategory exception " + e);
            Crashlytics.logException(e);
        } finally {
            closeCursor(c);
        }
        return cells;
    }

    /**
     * Turns each joined row into an article cell. Article columns come first and go to
     * readArticleRow; the five cell columns from selectArticleSql follow at indexes 52 to 56. With
     * needParseArticle the article's JSON is left for later and the cell flagged needsParse;
     * otherwise common fields are pulled from cell_data now. A bad row ends the loop, keeping
     * cells read so far.
     */
    private void readCells(Cursor c, List<CellRef> cells, String category, String configMark, boolean needParseArticle) {
        try {
            while (c.moveToNext()) {
                Article article = readArticleRow(c, needParseArticle);
                CellRef cell = new CellRef(category, configMark, article.mBehotTime, article);
                // the extra columns follow the article columns in the order of selectArticleSql
                int appendIndex = articleColumns.length;
                cell.behotTime = c.getLong(appendIndex++);
                cell.extraData = c.getString(appendIndex++);
                cell.adId = c.getLong(appendIndex++);
                cell.feedItemId = c.getLong(appendIndex++);
                cell.feedFlags = c.getInt(appendIndex);

                if (!needParseArticle) {
                    if (!StringUtils.isEmpty(cell.extraData)) {
                        JSONObject extra = new JSONObject(cell.extraData);
                        CellRef.extractCommonFields(cell, extra, false);
                    }
                } else {
                    cell.needsParse = true;
                }
                cells.add(cell);
            }
        } catch (Exception e) {
            Logger.logError("DBHelper", "querycategory exception " + e);
            Crashlytics.logException(e);
        }

    }

    /**
     * Reads category rows whose cell_type is in CellRef.cellTypesText within [bottomRange,
     * topRange], newest first; rows attached to a card are left out except cell type 1001. A
     * window whose top is not above its bottom returns nothing. Cells come back unparsed and
     * flagged needsParse.
     */
    private List<CellRef> queryOrdinaryCells(String categoryName,
                                             String configMark,
                                             long topRange,
                                             long bottomRange,
                                             int minCount) {
        List<CellRef> cells = new ArrayList<CellRef>();
        // A top of 0 or less becomes the same large fixed value queryRecentArticles uses, so the
        // check below only rejects an inverted window.
        if (topRange <= 0) {
            topRange = 1099511627776L;
        }
        if (StringUtils.isEmpty(categoryName) || topRange > 0 && topRange <= bottomRange) {
            return cells;
        }

        Cursor c = null;
        try {
            if (!openIfNeeded()) {
                return cells;
            }
            String sql = "category=? AND cell_type IN (" +
                    CellRef.cellTypesText + ") " + " AND (card_id <= 0 " +
                    " OR cell_type = 1001) " + " AND cate_behot_time <= ? " +
                    " AND cate_behot_time >= ? ";
            String[] whereArgs ={categoryName, String.valueOf(topRange),
                    String.valueOf(bottomRange)};
            String limit = "100";
            if (minCount > 0) {
                limit = String.valueOf(minCount);
            }
            c = db.query("v30_category_list", categoryListColumns, sql,
                    whereArgs, null, null, "cate_behot_time DESC", limit);
            readEmbeddedCells(c, cells, categoryName, configMark, true);
            c.close();
        } catch (Exception e) {
            Logger.logError("DBHelper", "query embeded cell exception: " + e);
            Crashlytics.logException(e);
        } finally {
            closeCursor(c);
        }

        return cells;
    }

    /**
     * Reads rows with card_id equal to topRange and cate_behot_time equal to bottomRange, type
     * 1001 excluded, ordered by card_id, up to minCount (10 when not positive). Each cell is
     * parsed now and dropped if CellRef.extractByCellType fails.
     */
    private List<CellRef> queryEmbeddedCells(String categoryName,
                                             String configMark,
                                             long topRange,
                                             long bottomRange,
                                             int minCount) {
        List<CellRef> cells = new ArrayList<CellRef>();
        if (StringUtils.isEmpty(categoryName) || topRange < 0) {
            return cells;
        }

        Cursor c = null;
        try {
            if (!openIfNeeded()) {
                return cells;
            }
            String sql = "category=? AND cell_type IN (" +
                    CellRef.cellTypesText + ") " + " AND card_id = ? " +
                    " AND cate_behot_time = ? " +
                    " AND cell_type <> 1001";
            String[] whereArgs ={categoryName, String.valueOf(topRange),
                    String.valueOf(bottomRange)};
            String limit = "10";
            if (minCount > 0) {
                limit = String.valueOf(minCount);
            }
            c = db.query("v30_category_list", categoryListColumns, sql,
                    whereArgs, null, null, "card_id ASC", limit);
            readEmbeddedCells(c, cells, categoryName, configMark, false);
            c.close();
        } catch (Exception e) {
            Logger.logError("DBHelper", "query embeded cell exception: " + e);
            Crashlytics.logException(e);
        } finally {
            closeCursor(c);
        }

        return cells;
    }

    /**
     * Indexes follow categoryListColumns. Rows of unknown type are skipped, as are rows whose
     * cell_id or cell_data is empty; extraData holds cell_id only for that check before taking
     * cell_data. A JSON error ends the loop and keeps cells already added.
     */
    private void readEmbeddedCells(Cursor c, List<CellRef> cells, String
            category, String configMark, boolean needParseArticle) {
        try {
            while (c.moveToNext()) {
                long behotTime = c.getLong(0);
                int cellType = c.getInt(1);
                if (!CellRef.isKnownCellType(cellType)) {
                    continue;
                }
                String extraData = c.getString(2);
                if (StringUtils.isEmpty(extraData)) {
                    continue;
                }
                extraData = c.getString(3);
                if (StringUtils.isEmpty(extraData)) {
                    continue;
                }

                CellRef cell = new CellRef(cellType, category, configMark, behotTime);
                cell.extraData = extraData;
                cell.feedItemId = c.getLong(4);
                cell.feedFlags = c.getInt(5);
                cell.isLoaded = true;
                boolean extractSuccess = true;
                if (!needParseArticle) {
                    JSONObject json = new JSONObject(extraData);
                    extractSuccess = CellRef.extractByCellType(cell, json);
                } else {
                    cell.needsParse = true;
                }

                if (!extractSuccess) {
                    continue;
                }
                cells.add(cell);
            }
        } catch (Exception e) {
            Logger.logError("DBHelper", "query embeded cell exception: " + e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Always orders by user_repin_time and limits to favorited rows, since it passes userRepinTime
     * true.
     */
    public <T extends SpipeItem> List<T> queryArticleList(CacheQuery<T> query,
                                                          String tag,
                                                          long startTime,
                                                          int maxCount) {
        return queryArticleListOrdered(query, tag, startTime, maxCount, true);
    }

    synchronized protected <T extends SpipeItem> List<T> queryArticleListOrdered(CacheQuery<T> query,
                                                                                 String tag,
                                                                                 long startTime,
                                                                                 int maxCount,
                                                                                 boolean userRepinTime) {
        return queryArticleListWhere(query, tag, startTime, maxCount, userRepinTime, null);
    }

    /**
     * Builds the selection from the optional tag, start time, favorite filter and raw where text,
     * sorts by the chosen time column descending and reads up to maxCount rows through
     * query.readItem. Errors are logged and give whatever was read so far.
     */
    synchronized protected <T extends SpipeItem> List<T> queryArticleListWhere(CacheQuery<T> query,
                                                                               String tag,
                                                                               long startTime,
                                                                               int maxCount,
                                                                               boolean userRepinTime,
                                                                               String where) {
        List<T> repins = new ArrayList<T>();

        if (!openIfNeeded()) {
            return repins;
        }
        Cursor c = null;
        try {
            // A query with no table yields an empty list without running SQL.
            final String table = query.getTableName();
            if (table == null) {
                return repins;
            }
            String column = "behot_time";
            if (userRepinTime) {
                column = "user_repin_time";
            }
            String orderBy = column + " DESC";
            String[] whereArgs = null;
            String limit = String.valueOf(maxCount);
            // Example: tag "tech", startTime 500, userRepinTime true and no where gives "tag=? AND
            // user_repin_time < ? AND user_repin > 0" with args {"tech","500"}. With no tag,
            // startTime 0 and userRepinTime false, the selection stays null and the newest
            // maxCount rows by behot_time come back.
            StringBuilder sb = new StringBuilder();
            if (!StringUtils.isEmpty(tag)) {
                if (startTime > 0) {
                    sb.append("tag=? AND ");
                    sb.append(column);
                    sb.append(" < ?");
                    whereArgs = new String[]{tag, String.valueOf
                            (startTime)};
                } else {
                    sb.append("tag=?");
                    whereArgs = new String[]{tag};
                }
            } else if (startTime > 0) {
                sb.append(column);
                sb.append(" < ?");
                whereArgs = new String[]{String.valueOf(startTime)};
            }
            if (userRepinTime) {
                if (sb.length() > 0) {
                    sb.append(" AND ");
                }
                sb.append("user_repin");
                sb.append(" > 0");
            }
            // where is appended as raw SQL with no arguments of its own, so any values must
            // already be written into the text.
            if (!StringUtils.isEmpty(where)) {
                if (sb.length() > 0) {
                    sb.append(" AND ");
                }
                sb.append(where);
            }
            String selection = null;
            if (sb.length() > 0) {
                selection = sb.toString();
            }
            String[] columns = query.getColumns();
            c = db.query(table, columns, selection, whereArgs, null,
                    null, orderBy, limit);
            while (c.moveToNext()) {
                T item = query.readItem(c);
                repins.add(item);
            }
        } catch (Exception e) {
            Logger.logError("DBHelper", "queryRecentOrFavor exception " + e);
            Crashlytics.logException(e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    //ignored
                }
            }
        }

        return repins;
    }

    /**
     * Reads favorites older than time, wraps them as "__favor__" cells, marks cached details,
     * sorts with ArticleComparator(1) and copies at most minCount into a new list, so the result
     * is independent of the working list.
     */
    public List<CellRef> queryFavor(long time, int minCount) {
        List<CellRef> cells = new ArrayList<CellRef>();
        List<Article> ar = queryArticleList(articleQuery, null, time, minCount);
        for (Article article : ar) {
            cells.add(new CellRef("__favor__", "", article.mBehotTime,
                    article));
        }
        markContentLoaded(cells);
        Collections.sort(cells, new ArticleComparator(1));
        List<CellRef> results = new ArrayList<CellRef>();
        try {
            results.addAll(cells.subList(0, Math.min(minCount, cells.size())));
        } catch (Exception e) {
            Logger.logWarn("DBHelper", "exception in queryFavor : " + e
                    .toString());
            Crashlytics.logException(e);
        }

        return results;
    }

    /**
     * Empties both the cell lists and the stored time ranges of every category; articles and
     * details stay.
     */
    public synchronized void clearCategories() {
        if (!openIfNeeded()) {
            return;
        }
        Logger.logError("DBHelper", "clear article category list");

        try {
            db.delete("v30_category_list", null, null);
            db.delete("article_category", null, null);
        } catch (Exception e) {
            Logger.logError("DBHelper", "clear article category " +
                    "list exception: " + e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Clears the list of one category under one config mark (all marks when it is empty). Its
     * ranges in article_category are kept.
     */
    public synchronized void clearCategory(String categoryName, String configMark) {
        if (TextUtils.isEmpty(configMark)) {
            clearCategory(categoryName);
            return;
        }
        try {
            db.delete("v30_category_list", "category = ? AND category_config_mark = ?",
                    new String[]{categoryName, configMark});
        } catch (Exception e) {
            Logger.logError("DBHelper", "clear category exception: " + e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Same as getArticleDetail; includeArticle true also requires the v30_article row.
     */
    public DetailArticleInfo queryDetail(SpipeItem item, boolean includeArticle) {
        return getArticleDetail(item, includeArticle);
    }

    /**
     * Same as updateDetailCache with full content, so the existing detail row is replaced.
     */
    public long insertDetailById(long groupId, long itemId, int aggrType, String content, String cacheToken,
                                 String galleryImagesStr, String imageListStr, String cellId,
                                 long timestamp, long expireSeconds) {
        return updateDetailCache(groupId, itemId, aggrType, content, cacheToken, galleryImagesStr,
                imageListStr, cellId, timestamp, expireSeconds);
    }

    /** A detail still valid (304): only its token, time and expiry are renewed. */
    public void updateDetailCache(long groupId, long itemId, int aggrType, String cacheToken,
                                  long timestamp, long expireSeconds) {
        // Unlike replaceDetail, content and image columns stay untouched, and nothing is created
        // when no detail row exists.
        saveLoadTime(groupId, itemId, aggrType, cacheToken, timestamp, expireSeconds);
    }

    /**
     * Returns the number of articles counted as newly favorited by saveFavorList.
     */
    public int saveFavorArticles(List<Article> articles) {
        return saveFavorList(articles);
    }

    /**
     * Queued write; the read time reaches the database later through the operation queue.
     */
    public void updateReadTimestamp(Article article) {
        saveReadTimestamp(article);
    }

    /**
     * Same queued stats write as updateStats.
     */
    public void updateArticleInfo(DetailModel model) {
        saveArticleStats(model);
    }

    public void updateStats(DetailModel model) {
        saveArticleStats(model);
    }

    /**
     * Deletes the category's rows under every config mark; article_category ranges are kept.
     */
    public synchronized void clearCategory(String categoryName) {
        try {
            String[] whereArgs = {categoryName};
            db.delete("v30_category_list", "category = ?", whereArgs);
        } catch (Exception e) {
            Logger.logError("DBHelper", "clear category exception: " +
                    e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Forgets everything of the previous account: articles, lists, cached details and the actions
     * not yet uploaded.
     */
    public synchronized void clearAll() {
        // clearArticles runs first, opening the database itself and also clearing both category
        // tables; this method then removes details and both action tables.
        clearArticles();
        if (!openIfNeeded()) {
            return;
        }
        try {
            db.delete("v30_detail", null, null);
            db.delete("item_action", null, null);
            db.delete("item_action_v3", null, null);
        } catch (Exception e) {
            Logger.logError("DBHelper", "clear all exception: " + e);
        }
    }

    /**
     * 0 when the article is not stored, 1 when its row is, 2 when its detail content is stored too.
     */
    public synchronized int getArticleState(Article article) {
        if (article == null || !openIfNeeded()) {
            return 0;
        }
        Cursor c = null;
        try {
            // Both lookups match mGroupId and mItemId; any error counts as 0, not stored.
            c = db.query("v30_article", new String[]{"item_id"}, "item_id = ? AND group_item_id = ?",
                    new String[]{String.valueOf(article.mGroupId), String.valueOf(article.mItemId)}, null, null, null);
            if (!c.moveToFirst()) {
                return 0;
            }
            c.close();
            c = db.query("v30_detail", new String[]{"group_id"}, "group_id = ? AND item_id = ?",
                    new String[]{String.valueOf(article.mGroupId), String.valueOf(article.mItemId)}, null, null, null);
            return c.moveToFirst() ? 2 : 1;
        } catch (Exception e) {
            Logger.logError("DBHelper", "article state exception: " + e);
            return 0;
        } finally {
            closeCursor(c);
        }
    }

    /**
     * Writes the article's ext_json into its row.
     */
    public synchronized void updateArticleExt(Article article) {
        if (article == null || !openIfNeeded()) {
            return;
        }
        ContentValues values = new ContentValues();
        // A null ext_json is stored as an empty string, which readers such as case 115 of
        // applyOperation treat as no data.
        values.put("ext_json", article.mExtJson == null ? "" : article.mExtJson);
        db.update("v30_article", values, "item_id = ? AND group_item_id = ?",
                new String[]{String.valueOf(article.mGroupId), String.valueOf(article.mItemId)});
    }

    /**
     * Records that the article's stored stats were just refreshed.
     */
    public synchronized void markArticleUpdated(Article article) {
        if (article == null || !openIfNeeded()) {
            return;
        }
        ContentValues values = new ContentValues();
        // Only stats_timestamp changes; the stats themselves are left as stored.
        values.put("stats_timestamp", System.currentTimeMillis());
        db.update("v30_article", values, "item_id = ? AND group_item_id = ?",
                new String[]{String.valueOf(article.mGroupId), String.valueOf(article.mItemId)});
    }

    /**
     * Removes every article row and then, through clearCategories, every list and range row;
     * cached details are not touched here.
     */
    public synchronized void clearArticles() {
        if (!openIfNeeded()) {
            return;
        }
        try {
            db.delete("v30_article", null, null);
            ContentValues values = new ContentValues();
            values.put("from_stream", 0);
            db.update("v30_article", values, null, null);
        } catch (Exception e) {
            Logger.logError("DBHelper", "clear data exception: " + e);
            Crashlytics.logException(e);
        }
        clearCategories();
    }

    /**
     * Queued under code 1, which applyOperation passes to the base class; the item type and both
     * ids identify the row and read_timestamp is the only data column.
     */
    public void saveReadTimestamp(SpipeItem item) {
        if (item == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 1);
        values.put("op_item_type", item.getItemType().getValue());
        values.put("item_id", item.mGroupId);
        values.put("group_item_id", item.mItemId);
        values.put("read_timestamp", item.mReadTimestamp);
        enqueue(values);
    }

    /**
     * Queued as code 110; the key and data must be non-empty, and applyOperation case 110 then
     * writes cell_data into the matching row.
     */
    public void updateCellData(CellRef cell) {
        if (!(cell != null && !StringUtils.isEmpty(cell.cellKey) && !StringUtils.isEmpty(cell.extraData))) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 110);
        values.put("cell_type", cell.cellType);
        values.put("category", cell.category_name);
        values.put("category_config_mark", cell.listName);
        values.put("cell_id", cell.cellKey);
        values.put("cell_data", cell.extraData);
        enqueue(values);
    }

    /**
     * reading true leaves the key columns out of the values, so item_id and group_item_id are
     * added back to identify the row for code 1.
     */
    public void saveArticle(Article a) {
        if (!(a != null && a.mGroupId > 0)) {
            return;
        }
        ContentValues values = articleToValues(a, true);
        values.put("ss_op_key", 1);
        values.put("op_item_type", ItemType.ARTICLE.getValue());
        values.put("item_id", a.mGroupId);
        values.put("group_item_id", a.mItemId);
        enqueue(values);
    }

    /**
     * Only the group id and impression time are sent; applyOperation case 115 then matches
     * group_item_id 0 and merges impression_timestamp into ext_json only if it is positive.
     */
    public void saveImpression(Article a) {
        if (a == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 115);
        values.put("impression_timestamp", a.mImpressionTimestamp);
        values.put("group_id", a.mGroupId);
        enqueue(values);
    }

    /**
     * Queues code 1 with only the fields the model carries: one of the two flag columns, counts of
     * 0 or more and non-empty share texts. Nothing is queued when no field qualifies; otherwise
     * stats_timestamp is set to now.
     */
    public void saveArticleStats(DetailModel model) {
        if (!(model != null && model.itemId > 0L)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 1);
        values.put("op_item_type", ItemType.ARTICLE.getValue());
        values.put("item_id", model.groupId);
        values.put("group_item_id", model.itemId);
        boolean hasValue = false;
        if (model.isVideo) {
            values.put("user_digg", boolToInt(model.isVideo));
            hasValue = true;
        } else if (model.isDeleted) {
            values.put("user_bury", boolToInt(model.isDeleted));
            hasValue = true;
        }
        if (model.diggCount >= 0) {
            values.put("digg_count", model.diggCount);
            hasValue = true;
        }
        if (model.buryCount >= 0) {
            values.put("bury_count", model.buryCount);
            hasValue = true;
        }
        if (!StringUtils.isEmpty(model.shareTitle)) {
            values.put("share_url", model.shareTitle);
            hasValue = true;
        }
        if (!StringUtils.isEmpty(model.shareUrlText)) {
            values.put("display_url", model.shareUrlText);
            hasValue = true;
        }
        if (!StringUtils.isEmpty(model.shareDesc)) {
            values.put("display_title", model.shareDesc);
            hasValue = true;
        }
        if (hasValue) {
            values.put("stats_timestamp", System.currentTimeMillis());
            enqueue(values);
        }
    }

    /**
     * Queued as code 1 with comment_count as the only data column; a negative count or
     * non-positive group id queues nothing.
     */
    public void saveCommentCount(long groupId, long itemId, int commentCount) {
        if (!(groupId > 0L && itemId >= 0 && commentCount >= 0)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 1);
        values.put("op_item_type", ItemType.ARTICLE.getValue());
        values.put("item_id", groupId);
        values.put("group_item_id", itemId);
        values.put("comment_count", commentCount);
        enqueue(values);
    }

    /**
     * isOriginal selects web_tc_loadtime, otherwise web_type_loadtime; exactly one of them is
     * sent.
     */
    public void saveLoadTimeRecord(long groupId, long itemId, long loadTime, boolean isOriginal) {
        if (!(groupId > 0L && itemId >= 0)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 1);
        values.put("op_item_type", ItemType.ARTICLE.getValue());
        values.put("item_id", groupId);
        values.put("group_item_id", itemId);
        if (isOriginal) {
            values.put("web_tc_loadtime", loadTime);
        } else {
            values.put("web_type_loadtime", loadTime);
        }
        enqueue(values);
    }

    /**
     * Fills the article right away rather than deferring its JSON fields.
     */
    protected Article readArticle(Cursor c) {
        return readArticleRow(c, false);
    }

    /**
     * Indexes follow articleColumns exactly, and index 22 (tip) is not read; changing
     * articleColumns means changing these indexes and the offset readCells derives from its
     * length. With needDelayResolve the four JSON strings wait in an ArticleJsonFiller on the
     * article and isDelayResolve is set; otherwise they are applied at once.
     */
    protected Article readArticleRow(Cursor c, boolean needDelayResolve) {
        long groupId = c.getLong(0);
        long itemId = c.getLong(1);
        int aggrType = c.getInt(2);
        Article a = new Article(groupId, itemId, aggrType);
        a.mTag = c.getString(3);
        a.mLevel = c.getInt(4);
        a.mBehotTime = c.getLong(5);
        a.mShareUrl = c.getString(6);
        a.mDiggCount = c.getInt(7);
        a.mBuryCount = c.getInt(8);
        a.mRepinCount = c.getInt(9);
        a.mCommentCount = c.getInt(10);
        a.mUserDigg = c.getLong(11) > 0;
        a.mUserBury = c.getLong(12) > 0;
        a.mUserRepin = c.getLong(13) > 0;
        a.mUserRepinTime = c.getLong(14);
        a.mSource = c.getString(15);
        a.mTitle = c.getString(16);
        a.mSrcUrl = c.getString(17);
        a.mCity = c.getString(18);
        a.mKeywords = c.getString(19);
        a.mPublishTime = c.getLong(20);
        a.mHot = c.getInt(21);
        a.mHasImage = c.getInt(23) > 0;
        a.mHasVideo = c.getInt(24) > 0;
        a.mAbstract = c.getString(25);

        String imageListJson = c.getString(26);
        String commentContentJson = c.getString(27);
        String largeImageListJson = c.getString(28);
        String middleImageJson = c.getString(29);
        a.mGroupType = c.getInt(30);
        a.mSubjectLabel = c.getString(31);
        a.mItemVersion = c.getLong(32);
        a.mSubjectGroupId = c.getLong(33);
        a.mArticleType = c.getInt(34);
        a.mArticleSubType = c.getInt(35);
        a.mArticleUrl = c.getString(36);
        a.mArticleAltUrl = c.getString(37);
        a.mDisplayUrl = c.getString(38);
        a.mDisplayTitle = c.getString(39);
        a.mPreloadWeb = c.getInt(40);
        a.mBanComment = c.getInt(41) > 0;
        a.mNatantLevel = c.getInt(42);
        a.mGroupFlags = c.getInt(43);
        a.mTcHeadText = c.getString(44);
        a.mOpenUrl = c.getString(45);
        a.mReadTimestamp = c.getLong(46);
        a.mWebTypeLoadTime = c.getLong(47);
        a.mWebTcLoadTime = c.getLong(48);
        a.mStatsTimestamp = c.getLong(49);
        a.mUserDislike = c.getInt(50) > 0;
        a.mExtJson = c.getString(51);

        // The comment info is derived from the stored count rather than stored separately.
        a.mCommentInfo.count = a.mCommentCount;
        a.mCommentInfo.countText = ArticleUtils.formatCount(a.mCommentCount);

        ArticleJsonFiller filler = new ArticleJsonFiller(imageListJson, commentContentJson, largeImageListJson, middleImageJson);
        if (needDelayResolve) {
            a.isDelayResolve = true;
            a.articleDelayInfo = filler;
        } else {
            filler.fillArticle(a);
        }
        return a;
    }

    @Override
    protected ContentValues toContentValues(SpipeItem item, boolean reading) {
        // Non-articles give null, which saveFavorList checks before inserting.
        if (item instanceof Article) {
            Article a = (Article) item;
            return articleToValues(a, reading);
        }
        return null;
    }

    protected ContentValues articleToValues(Article a, boolean reading) {
        return articleToValuesWithStream(a, reading, false);
    }

    /**
     * Builds the column values for one article. reading true leaves out the identity columns for
     * updates that find the row by them; inserts pass false to include them.
     */
    protected ContentValues articleToValuesWithStream(Article a, boolean
            reading, boolean fromStream) {
        ContentValues values = new ContentValues();
        if (!reading) {
            values.put("item_id", a.mGroupId);
            values.put("key", a.getItemKey());
            values.put("group_item_id", a.mItemId);
            values.put("behot_time", a.mBehotTime);
        }
        values.put("aggr_type", a.mAggrType);
        // from_stream is only ever set to 1 here, never written as 0, so a row once saved from
        // category "0" keeps the mark through later updates.
        if (fromStream) {
            values.put("from_stream", 1);
        }
        // Always mBehotTime here; saveArticleListInternal overwrites it with a larger stored value
        // when there is one.
        values.put("max_behot_time", a.mBehotTime);
        values.put("tag", a.mTag);
        values.put("level", a.mLevel);
        values.put("share_url", a.mShareUrl);
        values.put("digg_count", a.mDiggCount);
        values.put("bury_count", a.mBuryCount);
        values.put("repin_count", a.mRepinCount);
        values.put("comment_count", a.mCommentCount);
        values.put("user_digg", boolToInt(a.mUserDigg));
        values.put("user_bury", boolToInt(a.mUserBury));
        values.put("user_repin", a.mUserRepin);
        values.put("user_repin_time", a.mUserRepinTime);
        values.put("source", a.mSource);
        values.put("title", a.mTitle);
        values.put("url", a.mSrcUrl);
        values.put("city", a.mCity);
        values.put("keywords", a.mKeywords);
        values.put("publish_time", a.mPublishTime);
        values.put("hot", a.mHot);
        values.put("has_image", boolToInt(a.mHasImage));
        values.put("has_video", boolToInt(a.mHasVideo));
        values.put("abstract", a.mAbstract);
        values.put("image_list", a.mImageList);
        values.put("comment_json", a.mCommentJson);
        values.put("large_image_json", a.mLargeImageJson);
        values.put("middle_image_json", a.mMiddleImageJson);
        values.put("group_type", a.mGroupType);
        values.put("subject_label", a.mSubjectLabel);
        values.put("item_version", a.mItemVersion);
        values.put("subject_group_id", a.mSubjectGroupId);
        values.put("article_type", a.mArticleType);
        values.put("article_sub_type", a.mArticleSubType);
        values.put("article_url", a.mArticleUrl);
        values.put("article_alt_url", a.mArticleAltUrl);
        values.put("display_url", a.mDisplayUrl);
        values.put("display_title", a.mDisplayTitle);
        values.put("preload_web", a.mPreloadWeb);
        values.put("ban_comment", boolToInt(a.mBanComment));
        values.put("natant_level", a.mNatantLevel);
        values.put("group_flags", a.mGroupFlags);
        values.put("tc_head_text", a.mTcHeadText);
        values.put("open_url", a.mOpenUrl);
        values.put("stats_timestamp", a.mStatsTimestamp);
        // Called just before mExtJson is copied, so anything it sets there is included in the
        // stored ext_json.
        a.appendExtraData();
        values.put("ext_json", a.mExtJson);
        return values;
    }

    /**
     * Upserts one cell into v30_category_list, keyed by cell id, category, cell type and config
     * mark. It neither opens the database nor starts a transaction itself; here it is called from
     * saveCells inside saveCategoryRange's transaction and from handleOperation for code 112.
     */
    private void saveCell(CellRef cell) {
        if (cell == null) {
            return;
        }
        if (StringUtils.isEmpty(cell.cellKey) || cell.behotTime <= 0 || StringUtils.isEmpty(cell.extraData)) {
            return;
        }
        if (!CellRef.isKnownCellType(cell.cellType)) {
            return;
        }
        // The array is built in the where clause's order: cell key, category, cell type, config
        // mark.
        String[] params ={"0", cell.category_name, "0", cell.listName};
        params[0] = cell.cellKey;
        params[2] = String.valueOf(cell.cellType);
        ContentValues values = new ContentValues();
        values.put("cate_behot_time", cell.behotTime);
        values.put("cell_data", cell.extraData);
        values.put("ad_id", cell.getAdId());
        values.put("card_id", cell.feedItemId);
        values.put("card_order", cell.feedFlags);

        if (cell.cellType == 1002) {
            Logger.logDebug("DBHelper", "saveCategoryOther, cardId-->" + cell.feedItemId
                    + ", jsonData-->" + cell.extraData);
        }

        // Update first and insert only when nothing matched, so repeated saves of a cell keep a
        // single row; the key columns are added only for the insert.
        if (db.update("v30_category_list", values,
                "cell_id =?  AND category =?  AND cell_type =?  AND category_config_mark =?", params) <= 0) {
            values.put("category", cell.category_name);
            values.put("category_config_mark", cell.listName);
            values.put("cell_type", cell.cellType);
            values.put("cell_id", cell.cellKey);
            db.insert("v30_category_list", null, values);
        }
    }

    /**
     * Read state is computed by Article.getReadState from the stored row, which is null when no
     * row matches.
     */
    public synchronized int getArticleStatus(SpipeItem item) {
        Article a = queryArticle(item);
        return Article.getReadState(a);
    }

    /**
     * Reads one cell row by its four keys and parses cell_data into a new CellRef. Returns null
     * for bad arguments, no row, empty data, unparsable data or a failed extractByCellType.
     */
    public CellRef queryCell(String cellKey, String categoryName,
                             String configMark, int cellType) {
        if (StringUtils.isEmpty(cellKey)
                || StringUtils.isEmpty(categoryName)
                || !CellRef.isKnownCellType(cellType)) {
            return null;
        }

        CellRef cellRef = null;
        Cursor c = null;
        try {
            if (!openIfNeeded()) {
                return null;
            }

            String[] columns = {"cate_behot_time", "cell_type", "cell_id", "cell_data"};
            String[] params = {cellKey, categoryName, String.valueOf(cellType), configMark};
            c = db.query("v30_category_list", columns,
                    "cell_id =?  AND category =?  AND cell_type =?  AND category_config_mark =?",
                    params, null, null, null, "1");
            while (c.moveToNext()) {
                long behotTime = c.getLong(0);
                int typeName = c.getInt(1);
                // The type and id were already in the where clause; these checks only repeat them
                // on the row read back.
                if (typeName != cellType) {
                    continue;
                }
                String dbCellId = c.getString(2);
                if (StringUtils.isEmpty(dbCellId) || !cellKey.equals(dbCellId)) {
                    continue;
                }
                String jsonData = c.getString(3);
                if (StringUtils.isEmpty(jsonData)) {
                    continue;
                }
                cellRef = new CellRef(cellType, categoryName, configMark, behotTime);
                JSONObject json = new JSONObject(jsonData);
                boolean success = CellRef.extractByCellType(cellRef, json);
                if (!success) {
                    cellRef = null;
                }
            }
        } catch (Exception e) {
            Logger.logError("DBHelper", "query category others exception: " + e);
            Crashlytics.logException(e);
        } finally {
            closeCursor(c);
        }
        return cellRef;
    }


    /**
     * Posted as code 112, which handleOperation saves through saveCell.
     */
    public void postCell(CellRef cell) {
        postOperation(112, cell);
    }

    /**
     * Opens article.db at schema version 38; onCreate builds the current schema from scratch,
     * while onUpgrade applies only the steps upgradeFrom lists.
     */
    private static class ArticleDbOpenHelper extends SQLiteOpenHelper {
        public ArticleDbOpenHelper(Context context) {
            super(context, "article.db", null, 38);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL("CREATE TABLE v30_article ( "
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "key VARCHAR NOT NULL, "
                        + "item_id INTEGER NOT NULL, "
                        // meta
                        + "group_item_id INTEGER NOT NULL DEFAULT 0, "
                        + "aggr_type INTEGER NOT NULL DEFAULT 0, "
                        + "tag VARCHAR, " + "level INTEGER NOT NULL DEFAULT 0, "
                        + "behot_time INTEGER NOT NULL, "
                        + "share_url VARCHAR, " + "digg_count INTEGER NOT NULL, "
                        + "bury_count INTEGER NOT NULL, "
                        + "repin_count INTEGER NOT NULL, "
                        + "comment_count INTEGER NOT NULL, "
                        + "user_digg INTEGER, " + "user_bury INTEGER, "
                        + "user_repin INTEGER, " + "user_repin_time INTEGER, "
                        // article
                        + "source VARCHAR, " + "title VARCHAR, "
                        + "url VARCHAR, " + "city VARCHAR, "
                        + "keywords VARCHAR, " + "publish_time INTEGER, "
                        + "hot INTEGER NOT NULL DEFAULT 0, "
                        + "tip INTEGER NOT NULL DEFAULT 0, "
                        + "has_image INTEGER NOT NULL DEFAULT 0, "
                        + "has_video INTEGER NOT NULL DEFAULT 0, "
                        + "abstract TEXT, " + "image_list TEXT, "
                        + "comment_json TEXT, "
                        + "large_image_json TEXT, "
                        + "middle_image_json TEXT, "
                        + "group_type INTEGER NOT NULL DEFAULT 0, "
                        + "subject_label VARCHAR, "
                        + "item_version INTEGER NOT NULL DEFAULT 0, "
                        + "subject_group_id INTEGER NOT NULL DEFAULT 0, "
                        + "article_type INTEGER NOT NULL DEFAULT 0, "
                        + "article_sub_type INTEGER NOT NULL DEFAULT 0, "
                        + "article_url VARCHAR, "
                        + "article_alt_url VARCHAR, "
                        + "display_url VARCHAR, "
                        + "display_title VARCHAR, "
                        + "preload_web INTEGER NOT NULL DEFAULT 0, "
                        + "ban_comment INTEGER NOT NULL DEFAULT 0, "
                        + "natant_level INTEGER NOT NULL DEFAULT 0,"
                        + "group_flags INTEGER NOT NULL DEFAULT 0,"
                        + "tc_head_text TEXT, "
                        + "open_url VARCHAR, "
                        // stats
                        + "read_timestamp INTEGER, "
                        + "web_type_loadtime INTEGER NOT NULL DEFAULT 0, "
                        + "web_tc_loadtime INTEGER NOT NULL DEFAULT 0, "
                        + "stats_timestamp INTEGER, "
                        + "from_stream INTEGER NOT NULL DEFAULT 0, "
                        + "max_behot_time INTEGER NOT NULL DEFAULT 0, "
                        + "user_dislike INTEGER NOT NULL DEFAULT 0, "
                        + "user_dislike_time INTEGER NOT NULL DEFAULT 0, "
                        + "flag_dislike INTEGER NOT NULL DEFAULT 0, "
                        + "flag_repin INTEGER NOT NULL DEFAULT 0, "
                        + "flag_digg INTEGER NOT NULL DEFAULT 0, "
                        + "user_digg_time INTEGER NOT NULL DEFAULT 0, "
                        + "ext_json TEXT " + ")");

                db.execSQL(" CREATE TABLE v30_detail ( "
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "group_id INTEGER NOT NULL DEFAULT 0, "
                        + "item_id INTEGER NOT NULL DEFAULT 0, "
                        + "aggr_type INTEGER NOT NULL DEFAULT 0, "
                        + "content TEXT, " + "timestamp INTEGER, "
                        + "expire_seconds INTEGER, " + "cache_token VARCHAR, "
                        + "image_detail TEXT, " + "thumb_image TEXT,"
                        + "gallery_detail TEXT" + " )");

                db.execSQL("CREATE TABLE v30_category_list ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "category VARCHAR NOT NULL, "
                        + "cell_id VARCHAR NOT NULL, "
                        + "cell_type INTEGER NOT NULL DEFAULT -1, "
                        + "cell_data TEXT, "
                        + "ad_id INTEGER DEFAULT 0, "
                        + "cate_behot_time INTEGER NOT NULL DEFAULT 0, "
                        + "card_id INTEGER DEFAULT 0, "
                        + "card_order INTEGER DEFAULT 0, "
                        + "category_config_mark VARCHAR " + " )");

                // idx_stream serves the item_id and group_item_id lookups used throughout;
                // idx_max_behot serves the prune by max_behot_time.
                db.execSQL("CREATE INDEX idx_stream ON v30_article " + "(item_id, group_item_id)");

                db.execSQL("CREATE INDEX idx_stream_rank ON v30_article " + "(behot_time DESC)");

                // idx_category covers cell lookups by category, cell id and type;
                // idx_category_rank covers per-category ordering by time.
                db.execSQL("CREATE INDEX idx_category ON " + "v30_category_list (category, cell_id, cell_type)");
                db.execSQL("CREATE INDEX idx_category_rank ON " + "v30_category_list (category, cate_behot_time DESC)");
                db.execSQL("CREATE INDEX idx_max_behot ON v30_article ( max_behot_time DESC)");
                db.execSQL("CREATE TABLE item_action " +
                        "(" + "item_id INTEGER NOT NULL, " +
                        "group_item_id INTEGER NOT NULL DEFAULT 0, " +
                        "aggr_type INTEGER NOT NULL DEFAULT 0, "
                        + "action INTEGER NOT NULL, "
                        + "timestamp INTEGER NOT NULL, "
                        + "target_type INTEGER NOT NULL, "
                        + "ext_json TEXT NOT NULL " + ");");
                db.execSQL("CREATE TABLE item_action_v3 ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "group_id INTEGER NOT NULL, "
                        + "item_id INTEGER NOT NULL DEFAULT 0, "
                        + "aggr_type INTEGER NOT NULL DEFAULT 0, "
                        + "target_type INTEGER NOT NULL, "
                        + "action VARCHAR NOT NULL, "
                        + "timestamp INTEGER NOT NULL, "
                        + "extra_data TEXT NOT NULL " + ");");

                db.execSQL("CREATE INDEX idx_action_time ON item_action" + " (timestamp)");

                db.execSQL("CREATE TABLE article_category ("
                        + "category VARCHAR NOT NULL, "
                        + "last_refresh_time INTEGER NOT NULL DEFAULT 0, "
                        + "last_loadmore_time INTEGER NOT NULL DEFAULT 0, "
                        + "top_time INTEGER NOT NULL DEFAULT 0, "
                        + "bottom_time INTEGER NOT NULL DEFAULT 0, "
                        + "category_config_mark VARCHAR " + " )");

                db.execSQL("CREATE TABLE impression ("
                        + "key_name VARCHAR, "
                        + "list_type INTEGER NOT NULL DEFAULT 0, "
                        + "session_id INTEGER NOT NULL DEFAULT 0, "
                        + "impression TEXT, "
                        + "extra TEXT "
                        + ")");

                db.execSQL(" CREATE TABLE answer_detail ( "
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "answer_id INTEGER NOT NULL DEFAULT 0, "
                        + "data TEXT" + " )");
            } catch (Exception e) {
                Logger.logWarn("DBHelper", "create db exception " + e);
                Crashlytics.logException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                upgradeFrom(db, oldVersion, newVersion);
            } catch(Exception e) {
                Logger.logWarn("DBHelper", "onUpgrade " + oldVersion + " to " + newVersion + " exception: " + e);
                Crashlytics.logException(e);
            }
        }

        /**
         * Steps are cumulative by old version: a database at 34 runs the 35, 36 and 37 steps. Each
         * step has its own try, so a failing step does not stop the next. Going from 37 to 38 runs
         * no step.
         */
        private void upgradeFrom(SQLiteDatabase db, int oldV, int newV) {
            if (oldV < 32) {
                try {
                    // Dropping item_action loses any rows still in it before the table is rebuilt.
                    db.execSQL("DROP TABLE IF EXISTS item_action");
                    db.execSQL("CREATE TABLE item_action " +
                            "(" + "item_id INTEGER NOT NULL, " +
                            "group_item_id INTEGER NOT NULL DEFAULT 0, " +
                            "aggr_type INTEGER NOT NULL DEFAULT 0, "
                            + "action INTEGER NOT NULL, "
                            + "timestamp INTEGER NOT NULL, "
                            + "target_type INTEGER NOT NULL, "
                            + "ext_json TEXT NOT NULL " + ");");

                    db.execSQL("CREATE INDEX idx_action_time ON item_action" + " (timestamp)");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (oldV < 33) {
                try {
                    db.execSQL("ALTER TABLE v30_detail ADD COLUMN " +
                            "gallery_detail TEXT");
                } catch (Throwable e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
            if (oldV < 35) {
                try {
                    // article_category is rebuilt with a config mark column, so stored ranges are
                    // lost; existing v30_category_list rows get a NULL mark from the new column.
                    db.execSQL("DROP TABLE IF EXISTS article_category");
                    db.execSQL("CREATE TABLE article_category ("
                            + "category VARCHAR NOT NULL, "
                            + "last_refresh_time INTEGER NOT NULL DEFAULT 0, "
                            + "last_loadmore_time INTEGER NOT NULL DEFAULT 0, "
                            + "top_time INTEGER NOT NULL DEFAULT 0, "
                            + "bottom_time INTEGER NOT NULL DEFAULT 0, "
                            + "category_config_mark VARCHAR " + " )");
                    db.execSQL("ALTER TABLE v30_category_list ADD COLUMN "
                            + "category_config_mark VARCHAR");
                } catch (Throwable e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

            if (oldV < 36) {
                try {
                    // Adding the column fails when impression already has it or does not exist; in
                    // that case the table is dropped and recreated, losing its rows.
                    db.execSQL("alter table impression ADD COLUMN extra TEXT");
                } catch (Exception e) {
                    try {
                        db.execSQL("drop table if exists impression");
                        db.execSQL("CREATE TABLE impression ("
                                + "key_name VARCHAR, "
                                + "list_type INTEGER NOT NULL DEFAULT 0, "
                                + "session_id INTEGER NOT NULL DEFAULT 0, "
                                + "impression TEXT, "
                                + "extra TEXT "
                                + ")");
                        Crashlytics.logException(e);
                    } catch (Exception e1) {
                        Crashlytics.logException(e1);
                    }
                }
            }

            if (oldV < 37) {
                try {
                    db.execSQL(" CREATE TABLE answer_detail ( "
                            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "answer_id INTEGER NOT NULL DEFAULT 0, "
                            + "data TEXT" + " )");
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }
    }

    /**
     * Query used by queryArticleList and queryFavor: reads v30_article with articleColumns and
     * turns each row into an Article through readArticle.
     */
    final CacheQuery<Article> articleQuery = new BaseDbHelper.CacheQuery() {
        @Override
        public SpipeItem readItem(Cursor cursor) {
            return readArticle(cursor);
        }

        public Article readArticle(Cursor cursor) {
            return ArticleCache.this.readArticle(cursor);
        }

        @Override
        public String[] getColumns() {
            return articleColumns;
        }

        @Override
        public String getTableName() {
            return "v30_article";
        }

        @Override
        public boolean isFavorQuery() {
            return false;
        }

        @Override
        public boolean isRecentQuery() {
            return true;
        }
    };

    /**
     * Indexes 1 to 4 (refresh, load-more, top and bottom times) are read by position in
     * saveCategoryRange and queryCategory.
     */
    public final static String[] categoryColumns = new String[] {
            "category",
            "last_refresh_time",
            "last_loadmore_time",
            "top_time",
            "bottom_time",
            "category_config_mark"
    };


    /**
     * Column order is read by position in readArticleRow; its length of 52 also sets where
     * readCells finds the appended cell columns.
     */
    public final static String[] articleColumns = new String[] {
            "item_id",
            "group_item_id",
            "aggr_type",
            "tag",
            "level",
            "behot_time",
            "share_url",
            "digg_count",
            "bury_count",
            "repin_count",
            "comment_count",
            "user_digg",
            "user_bury",
            "user_repin",
            "user_repin_time",
            "source",
            "title",
            "url",
            "city",
            "keywords",
            "publish_time",
            "hot",
            "tip",
            "has_image",
            "has_video",
            "abstract",
            "image_list",
            "comment_json",
            "large_image_json",
            "middle_image_json",
            "group_type",
            "subject_label",
            "item_version",
            "subject_group_id",
            "article_type",
            "article_sub_type",
            "article_url",
            "article_alt_url",
            "display_url",
            "display_title",
            "preload_web",
            "ban_comment",
            "natant_level",
            "group_flags",
            "tc_head_text",
            "open_url",
            "read_timestamp",
            "web_type_loadtime",
            "web_tc_loadtime",
            "stats_timestamp",
            "user_dislike",
            "ext_json"
    };

    /**
     * Order is read by position in readEmbeddedCells: time, type, id, data, card id, card order.
     */
    static final String[] categoryListColumns = new String[] {
            "cate_behot_time",
            "cell_type",
            "cell_id",
            "cell_data",
            "card_id",
            "card_order"
    };

    static final String[] answerDetailColumns =new String[] {
            "answer_id",
            "data"
    };

    static final String articleColumnsText = TextUtils.join(",", articleColumns);

    /**
     * The five appended columns follow the article columns in the order readCells reads them.
     */
    static final String selectArticleSql = "SELECT " + articleColumnsText + ",cate_behot_time,cell_data, " +
            "ad_id,card_id,card_order";

    /**
     * The filters sit in the JOIN's ON clause, so this works as an inner join limited to the
     * category's plain article rows (cell_type 0, outside any card) within the window and mark,
     * skipping disliked articles. Placeholders in order: category, top time, bottom time, config
     * mark, limit.
     */
    static final String categoryRecentSql = selectArticleSql +
            " FROM v30_category_list " +
            "JOIN v30_article ON v30_category_list.category = ? " +
            " AND v30_category_list.cate_behot_time <= ? " +
            " AND v30_category_list.cate_behot_time >= ? " +
            " AND v30_category_list.category_config_mark = ? " +
            " AND v30_category_list.cell_type = 0 " +
            " AND v30_category_list.card_id <= 0 " +
            " AND v30_category_list.cell_id = v30_article.key AND v30_article.user_dislike = 0 " +
            " ORDER BY v30_category_list.cate_behot_time DESC LIMIT ?";

    /**
     * Placeholders in order: category, card id, exact cate_behot_time, limit. Disliked articles
     * are skipped, and no config mark filter applies.
     */
    static final String categoryCardSql =
            selectArticleSql +
                    " FROM v30_category_list " +
                    "JOIN v30_article ON v30_category_list.category = ? " +
                    " AND v30_category_list.card_id = ? " +
                    " AND v30_category_list.cate_behot_time = ? " +
                    " AND v30_category_list.cell_type = 0 " +
                    " AND v30_category_list.cell_id = v30_article.key AND v30_article.user_dislike = 0 " +
                    " ORDER BY v30_category_list.card_id " +
                    " ASC LIMIT ?";

    /**
     * Static lock for getInstance and close; though declared last, it is set during class
     * initialization, before any static method can run.
     */
    private static final Object sLock = new Object();
}
