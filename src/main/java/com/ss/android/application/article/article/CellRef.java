/*
 * Represents one entry of a feed list and turns server JSON into its typed fields. A cell is
 * created with a type, then extractByCellType sends the JSON to the extractor for that type. That
 * extractor sets a type-specific model and a cellKey built from category, type and an id, and
 * several extractors also keep the raw JSON in extraData. extractCommonFields then reads the
 * fields every type shares. When needsParse is set, parseExtraData or resolveDelayed parse
 * extraData later under the object's lock. With isCached true, the field helpers also write each
 * value back into extraData so a later reparse sees it.
 */
package com.ss.android.application.article.article;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.topic.model.TopicTipInfo;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.article.parser.CardParserRegistry;
import com.ss.android.application.article.footer.CardHeaderData;
import com.ss.android.application.article.footer.FooterModel;
import com.ss.android.application.article.card.HeaderModel;
import com.ss.android.application.article.detail.newdetail.livevideo.topic.TopicInfo;
import com.ss.android.application.article.profile.ProfileInfo;
import com.ss.android.application.card.ArticleListStyleHelper;
import com.ss.android.article.ugc.upload.UgcUploadTask;
import com.ss.android.buzz.feed.data.AbsCardDataModel;
import com.ss.android.buzz.feed.data.AbsCardDataModel;
import com.ss.android.buzz.feed.data.ImpressionCardModel;
import com.ss.android.extension.CellExtension;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.nativeprofile.ProfileInfoModel;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.wenda.model.DefaultBuzzQA;
import com.ss.android.wenda.model.FeedBuzzQA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellRef {

    /**
     * Selects which extractor extractByCellType runs; 0 marks a plain article cell, and
     * extractPostCell and extractVideoCell overwrite it with 1001 and 1002.
     */
    public int cellType;
    /**
     * Kept in ascending order because isKnownCellType uses Arrays.binarySearch on it, so a new
     * type must be inserted in order or lookups can miss it. Type 82 has no case of its own in
     * extractByCellType and goes to CardParserRegistry.
     */
    public static int[] cellTypes = {4, 5, 11, 21, 30, 50, 65, 82, 90, 204, 1001, 1002};
    /**
     * Computed once at class load and must stay declared after cellTypes, since static
     * initializers run in textual order; for the array above it is
     * "4,5,11,21,30,50,65,82,90,204,1001,1002".
     */
    public static String cellTypesText = joinIntArray(cellTypes);

    /**
     * Reads the repin time from the article rather than from the userRepinTime field, and returns
     * 0 when there is no article or the stored time is not positive.
     */
    public long getUserRepinTime() {
        if (article != null && article.mUserRepinTime > 0) {
            return article.mUserRepinTime;
        }
        return 0;
    }

    /**
     * Same test as isGeneralCell: a cell of type 0.
     */
    public boolean isArticle() {
        return cellType == 0;
    }

    public boolean isGeneralCell() {
        return cellType == 0;
    }

    /**
     * Type 204 is also the type that extractByCellType parses with extractBuzzQa.
     */
    public boolean isSpecialCell() {
        return cellType == 204;
    }

    public boolean isAdCell() {
        return cellType == 5;
    }

    /**
     * Type 3 is not in cellTypes, so isKnownCellType(3) is false and extractByCellType never
     * routes to extractPoll; only direct callers of extractPoll reach it.
     */
    public boolean isPollCell() {
        return cellType == 3;
    }

    public boolean isPostCell() {
        return cellType == 1001;
    }

    public boolean isVideoCell() {
        return cellType == 1002;
    }

    /** True when the cell's article plays a video. */
    public boolean isVideo() {
        return article != null && article.isVideo();
    }

    public boolean isSticky() {
        return false;
    }

    /**
     * Parses the current extraData as a JSON object, or starts an empty one when it is empty, then
     * puts one key and reserializes, so every call costs a full parse and write. A null cell, an
     * empty key or a null value is ignored. If extraData is not valid JSON, the exception is
     * logged and extraData is left unchanged. Example: extraData {"a":1} with key b and value 2
     * becomes {"a":1,"b":2}.
     */
    @Deprecated
    public static void appendExtra(CellRef cellRef, String key, Object value) {
        if (cellRef == null || StringUtils.isEmpty(key) || value == null) {
            return;
        }

        final String extraStr = cellRef.extraData;
        JSONObject jsonExtra = null;
        try {
            if (!StringUtils.isEmpty(extraStr)) {
                jsonExtra = new JSONObject(extraStr);
            }
            if (jsonExtra == null) {
                jsonExtra = new JSONObject();
            }
            jsonExtra.put(key, value);
            cellRef.extraData = jsonExtra.toString();
        } catch (JSONException e) {
            Logger.debug("CellRef", "exception in appendExtraData : " + e.toString());
        }
    }

    /**
     * Appends all entries of the map to the extra data of the cell.
     * @param ref CellRef
     * @param args Map<String, Object>
     */
    public static void appendExtraMap(final CellRef ref, final Map<String, Object> args) {
        // Same merge as appendExtra, but for many keys with a single parse and a single write; an
        // existing key is overwritten by the map's value.
        if (ref == null) {
            return;
        }

        final String oldExtra = ref.extraData;
        try {
            JSONObject jsonExtra = null;
            if (!TextUtils.isEmpty(oldExtra)) {
                jsonExtra = new JSONObject(oldExtra);
            }
            if (jsonExtra == null) {
                jsonExtra = new JSONObject();
            }

            // Each put is tried on its own, so one rejected value, such as a non-finite double
            // that JSONObject refuses, is logged while the rest are still written. A null value
            // removes that key in Android's JSONObject.
            for (Map.Entry<String, Object> entry : args.entrySet()) {
                try {
                    jsonExtra.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    Logger.warn("CellRef", "appExtraData", e);
                }
            }
            // Assigned only after all entries are merged, so a failure to parse the old extraData
            // leaves it untouched.
            ref.extraData = jsonExtra.toString();
        } catch (JSONException e) {
            Logger.warn("CellRef", "appExtraData", e);
        }
    }

    /**
     * extractFeedList fills this for its sub cells by scaling the server's seconds value by 1000.
     */
    public long behotTime;
    public boolean isRead;
    public boolean isLoaded;
    public boolean isVisible;
    /** Removed by the user (disliked); a list built from the feed skips it. */
    public boolean deleted;
    /** On a last-read marker (type -1): the marker stands before items older than a day. */
    public boolean isSelected;
    public boolean isShown;
    public boolean isPinned;
    /**
     * -1 means no list style. extractListStyle replaces it only with a non-negative value from
     * JSON, and resolveDelayed copies the article's style when that is not -1.
     */
    public int listStyle;

    public int favorListStyle;
    public boolean isExpanded;
    public int startIndex;
    public int endIndex;
    public long adId;
    /**
     * Raw JSON of the cell as a string. parseExtraData and resolveDelayed reparse it, and
     * appendExtra and appendExtraMap extend it in place.
     */
    public String extraData;
    /**
     * True while extraData has not yet been turned into fields; parseExtraData and resolveDelayed
     * clear it only after a parse that does not throw.
     */
    public boolean needsParse;

    public ImpressionCardModel feedDataExtra;

    public String category;
    public String categoryParameter;

    //log extra
    public String logExtra;
    public String actionExtra;
    public int listColumns;
    public int[] listFieldIds;
    public int[] listFieldValues;
    public int pageIndex;
    public int pageCount;
    public List<String> imageUrls;
    public String extraTag;
    public String extraLabel;
    public List<String> extraUrls;
    public String extraText;
    public int displayType;
    public int extraFlags;

    /**
     * Bit flags, where bit 8 marks the cell hidden. The default 9 is 8 | 1, so isHidden is true
     * until another value is assigned.
     */
    public int displayFlags = 9;

    public int layoutType = 3;

    public long sortKey;
    public long readTime;
    public long userRepinTime;
    public boolean listPlay;
    public int videoStyle;
    public int loadedIndex = -1;
    public ArrayList<TopicTipInfo> topicItems;
    public Article article;
    public ImageInfo coverImage;
    public TopicInfo forum;
    public String category_name;
    public String galleryMark;
    public String label;
    public String labelText;
    public int labelStyle;
    public ImageInfo largeImage;
    public ProfileInfo profileInfo;
    public String title;
    public long itemId;
    /**
     * Extension objects of this cell, keyed by their exact runtime class; copyFrom makes two cells
     * share this same map.
     */
    private Map<Class<? extends CellExtension>, CellExtension> extensions;
    public UgcUploadTask uploadTask;
    public FeedBuzzQA feedQa;
    public DefaultBuzzQA buzzQa;
    public int subStyle;
    public String loadMoreCategory;
    public String listName;
    public ArticleAd adInfo;
    public HeaderModel pollInfo;
    public CardHeaderData postInfo;
    public FooterModel footerInfo;
    public List<CellRef> items;
    public List<CellRef> subCells;
    public List<ProfileInfoModel> profiles;
    public String imageMark;

    /**
     * Builds an empty cell of the given type with no article, an empty cellKey and a list style of
     * -1, which the extractors fill later. sourceIndex starts at -1, and the extension map and
     * subCells list start empty.
     */
    public CellRef(int cellType) {
        this.isShown = false;
        this.isExpanded = false;
        this.startIndex = 0;
        this.endIndex = 1;
        this.sourceIndex = -1;
        this.loadMoreCategory = "";
        this.extensions = new HashMap<>();
        this.listStyle = -1;
        this.favorListStyle = -1;
        this.isRead = false;
        this.layoutType = 3;
        this.cellType = cellType;
        this.cellKey = "";
        this.article = null;
        this.category_name = "";
        this.listName = "";
        this.subCells = new ArrayList<>();
    }

    /**
     * Builds an article cell of type 0 from an already parsed Article, which must be non-null
     * because its fields are read directly. The key has the same group-id-then-category form as in
     * extractArticle; for example, group 123 in category news gives 123-news.
     */
    public CellRef(String categoryName, String listName, long behotTime, Article article) {
        this.isShown = false;
        this.isExpanded = false;
        this.startIndex = 0;
        this.endIndex = 1;
        this.sourceIndex = -1;
        this.loadMoreCategory = "";
        this.extensions = new HashMap<>();
        this.listStyle = -1;
        this.favorListStyle = -1;
        this.isRead = false;
        this.layoutType = 3;
        this.cellType = 0;
        this.category_name = categoryName;
        this.listName = listName;
        this.behotTime = behotTime;
        this.userRepinTime = article.mUserRepinTime;
        this.cellKey = article.mGroupId + "-" + categoryName;
        this.article = article;
        this.listStyle = article.mListStyle;
        this.favorListStyle = article.mFavorListStyle;
        // List field data is optional on the article; when it is absent, the three list fields
        // keep their defaults of 0 and null.
        if (article.mListFields != null) {
            this.listColumns = article.mListFields.tip;
            this.listFieldIds = article.mListFields.highlightTitleRanges;
            this.listFieldValues = article.mListFields.highlightAbstractRanges;
        }
    }

    /**
     * Used for sub cells built while a parent is parsed; the parent's category, list name and time
     * are passed in.
     */
    public CellRef(int cellType, String categoryName, String listName, long behotTime) {
        this(cellType);
        this.category_name = categoryName;
        this.listName = listName;
        this.behotTime = behotTime;
    }

    /**
     * Identity of the cell inside its category. Each extractor rebuilds it, mostly as
     * category-type-id, and ad cells without a positive ad id get an empty key.
     */
    public String cellKey;

    /**
     * Completes work deferred at parse time: fills a delay-resolved article, syncs listStyle from
     * it, then parses the common fields of extraData when needsParse is set. It is synchronized so
     * concurrent callers do not fill or parse twice. Any exception is logged to Crashlytics and
     * swallowed.
     */
    public synchronized void resolveDelayed() {
        try {
            if (this.article != null && this.article.isDelayResolve) {
                if (this.article.articleDelayInfo != null) {
                    this.article.articleDelayInfo.fillArticle(this.article);
                }
                // Cleared even when there is no delay info, so the fill is attempted at most once.
                this.article.isDelayResolve = false;
            }

            if (this.article != null && this.article.mListStyle != -1) {
                this.listStyle = this.article.mListStyle;
            }

            // Unlike parseExtraData, this runs only extractCommonFields with isCached false. The
            // type-specific models are not built here, and the field helpers write nothing back
            // into extraData.
            if (needsParse && !TextUtils.isEmpty(extraData)) {
                JSONObject extraData = new JSONObject(this.extraData);
                extractCommonFields(this, extraData, false);
                this.needsParse = false;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Runs the full type-based parse of extraData once. If extraData is null or not valid JSON,
     * the JSONObject constructor throws, the exception is dropped and needsParse stays true, so a
     * later call tries again. needsParse is cleared even when extractByCellType returns false.
     */
    public synchronized void parseExtraData() {
        try {
            if (needsParse) {
                extractByCellType(this, new JSONObject(extraData));
                needsParse = false;
            }
        } catch (Exception e){
            return;
        }
    }

    /**
     * Negative ids are reported as 0.
     */
    public long getAdId() {
        if (this.adId > 0) {
            return this.adId;
        }
        return 0;
    }

    /**
     * Parses ad data for type 5 cells only; other types return false with nothing changed. The key
     * is category-type-adId, so category news with ad 42 gives news-5-42, and the key becomes
     * empty when ad_id is missing or not positive.
     */
    public static boolean extractAd(CellRef cellRef, JSONObject data, boolean isCached, boolean isDetailAd) {
        if (cellRef == null || data == null || !cellRef.isAdCell()) {
            return false;
        }

        if (cellRef.cellType == 5) {
            if (cellRef.adInfo == null) {
                cellRef.adInfo = new ArticleAd();
            }
            cellRef.adInfo.parseFromJson(cellRef, data, isCached, isDetailAd);
        }

        // Overwrites adId even after ArticleAd has parsed the data; optLong gives 0 when ad_id is
        // absent.
        cellRef.adId = data.optLong("ad_id");
        cellRef.cellKey = cellRef.adId > 0 ? cellRef.category_name + "-" + cellRef.cellType + "-"
                + String.valueOf(cellRef.adId) : "";

        return true;
    }

    /**
     * Only for type 3 cells. Reuses the HeaderModel or builds a new one, fills it from the JSON
     * and keys the cell by the model's key.
     */
    public static boolean extractPoll(CellRef cellRef, JSONObject data, boolean isCached) {
        if (cellRef == null || data == null || !cellRef.isPollCell()) {
            return false;
        }

        if (cellRef.pollInfo == null) {
            cellRef.pollInfo = new HeaderModel();
        }
        cellRef.pollInfo.parseFrom(cellRef, data);
        cellRef.cellKey = cellRef.category_name + "-" + cellRef.cellType + "-" + cellRef.pollInfo.key;
        return true;
    }

    /**
     * Builds the post model either from an existing HeaderModel on the cached path, which returns
     * false without one, or from the JSON. It then forces the type to 1001. The key uses
     * feedItemId, so that must be set before the call or the key ends in 0.
     */
    public static boolean extractPostCell(CellRef cellRef, JSONObject data, HeaderModel headerModel, boolean isCached) {
        if (null == cellRef) {
            return false;
        }

        CardHeaderData postInfo;
        if(isCached){
            if(null == headerModel){
                return false;
            }
            postInfo = new CardHeaderData(cellRef, headerModel);
        }else{
            postInfo = new CardHeaderData();
            postInfo.fillFrom(cellRef, data);
        }

        cellRef.postInfo = postInfo;
        cellRef.cellType = 1001;
        cellRef.cellKey = cellRef.category_name + "-" + cellRef.cellType + "-" + cellRef.feedItemId;
        return true;
    }
    
    /**
     * Same flow as extractPostCell, but builds a FooterModel and forces the type to 1002.
     */
    public static boolean extractVideoCell(CellRef cellRef, JSONObject data, HeaderModel headerModel, boolean isCached) {
        if (null == cellRef) {
            return false;
        }

        FooterModel footerInfo;
        if(isCached){
            if(null == headerModel){
                return false;
            }
            footerInfo = new FooterModel(cellRef, headerModel);
        }else{
            footerInfo = new FooterModel();
            footerInfo.fillFrom(cellRef, data);
        }

        cellRef.footerInfo = footerInfo;
        cellRef.cellType = 1002;
        cellRef.cellKey = cellRef.category_name + "-" + cellRef.cellType + "-" + cellRef.feedItemId;
        return true;
    }

    /**
     * Needs JSON and a positive itemId. extraData is cleared first and extractCommonFields then
     * runs with isCached true, so afterwards extraData holds only the common fields written back
     * by the helpers, not the raw JSON. feedItemId is set before extractCommonFields and bindCell
     * run, and the key is category-type-itemId.
     */
    public static boolean extractSpecialCell(CellRef cellRef, JSONObject data, int footerType, long itemId) {
        if (null == data || itemId <= 0) {
            return false;
        }

        cellRef.extraData = "";
        FooterModel footerModel = new FooterModel();
        footerModel.fillFrom(cellRef, data);
        footerModel.type = footerType;
        cellRef.feedItemId = itemId;
        extractCommonFields(cellRef, data, true);
        footerModel.bindCell(cellRef);

        cellRef.footerInfo = footerModel;
        cellRef.cellKey = cellRef.category_name + "-" + cellRef.cellType + "-" + cellRef.feedItemId;
        return true;
    }

    /**
     * Parses a list card. It reads id, title and sub_style, then builds a type-0 sub cell for each
     * entry whose cell_type is 0 and skips the others. Any exception inside, such as one from a
     * missing items array, is swallowed; the key and extraData are still set and true is returned.
     */
    public static boolean extractFeedList(CellRef cellRef, JSONObject data, boolean isCached) {
        if (cellRef == null || data == null) {
            return false;
        }

        String extraData = data.toString();
        try {
            String logExtra = data.optString("log_extra");
            String logPb = data.optString("log_pb");
            cellRef.itemId = data.optLong("id");
            cellRef.title = data.optString("title");
            cellRef.subStyle = data.optInt("sub_style", 1);
            cellRef.logExtra = logExtra;
            List<CellRef> items = new ArrayList<>();
            JSONArray subItems = data.optJSONArray("items");
            for (int i = 0; i < subItems.length(); i++) {
                JSONObject item = subItems.getJSONObject(i);
                int cellType = item.optInt("cell_type", 0);
                if (cellType == 0) {
                    // behot_time arrives in seconds and is scaled to milliseconds, so 1.5 gives
                    // 1500. A missing value reads as NaN, which the cast turns into 0.
                    long behotTime = (long) (item.optDouble("behot_time") * 1000);
                    CellRef subCell = new CellRef(cellType, cellRef.category_name, cellRef.listName, behotTime);
                    extractArticle(subCell, item);
                    items.add(subCell);
                }
            }
            cellRef.items = items;
            cellRef.loadMoreCategory = data.optString("loadmore_category");
            // Style 3 needs at least three sub items; for example, two parsed articles turn style
            // 3 into style 2.
            if (cellRef.subStyle == 3 && items.size() < 3) {
                cellRef.subStyle = 2;
            }
        } catch (Exception e) {
            // ignore
        }

        cellRef.cellKey = cellRef.category_name + "-" + cellRef.cellType + "-" + cellRef.itemId;
        cellRef.extraData = extraData;
        return true;
    }

    /**
     * Maps the forum object into TopicInfo with Gson and attaches a large image when present. Any
     * exception returns false before extraData is set; on success the key ends in the forum id.
     */
    public static boolean extractForum(CellRef cellRef, JSONObject data) {
        if (cellRef == null || data == null) {
            return false;
        }

        String extraData = data.toString();
        try {
            JSONObject forum = data.optJSONObject("forum");
            if (forum != null) {
                cellRef.forum = GsonProvider.getGson().fromJson(forum.toString(), TopicInfo.class);
            }
            JSONObject largeImage = data.optJSONObject("large_image");
            if (largeImage != null) {
                cellRef.forum.image = ImageInfo.fromJson(largeImage, true);
            }
            cellRef.cellKey = cellRef.category_name + "-" + cellRef.cellType + "-" + cellRef.forum.forumId;
        } catch (Exception e) {
            // ignore
            return false;
        }
        cellRef.extraData = extraData;
        return true;
    }

    /**
     * Deserializes the items string into ProfileInfoModel objects with Gson. If parsing fails or
     * yields no list, it returns false and leaves profiles, cellKey and extraData as they were,
     * although itemId, title and logExtra may already be set.
     */
    public static boolean extractProfileList(CellRef cellRef, JSONObject data) {
        if (cellRef == null || data == null) {
            return false;
        }

        List<ProfileInfoModel> list = null;
        String extraData = data.toString();
        try {
            cellRef.itemId = data.optLong("id");
            cellRef.title = data.optString("title");
            cellRef.logExtra = data.optString("log_extra");
            String items = data.optString("items");
            list = GsonProvider.getGson().fromJson(items, new TypeToken<List<ProfileInfoModel>>() {}.getType());
        } catch (Exception e) {
            // ignore
        }
        if (list == null) {
            return false;
        }
        cellRef.profiles = list;
        cellRef.cellKey = cellRef.category_name + "-" + cellRef.cellType + "-" + cellRef.itemId;
        cellRef.extraData = extraData;
        return true;
    }

    /**
     * Builds one type-0 sub cell per items entry, using the parent's category, list name and time.
     * Each entry is parsed as an article and then for its common fields with isCached true, which
     * appends those fields to the sub cell's extraData. An entry whose article fails to parse is
     * still added. Only an exception thrown here, such as one from a missing items array, returns
     * false and leaves subCells unchanged.
     */
    public static boolean extractCategoryItems(CellRef cellRef, JSONObject data) {
        if (cellRef == null || data == null) {
            return false;
        }

        List<CellRef> subCells = new ArrayList<>();
        String extraData = data.toString();
        try {
            cellRef.itemId = data.optLong("id");
            cellRef.title = data.optString("title");
            cellRef.logExtra = data.optString("log_extra");
            cellRef.categoryParameter = data.optString("category_parameter");
            cellRef.loadMoreCategory = data.optString("loadmore_category");
            JSONArray items = data.optJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                CellRef subCell = new CellRef(0, cellRef.category_name, cellRef.listName, cellRef.behotTime);
                extractArticle(subCell, items.getJSONObject(i));
                extractCommonFields(subCell, items.getJSONObject(i), true);
                subCells.add(subCell);
            }
        } catch (Exception e) {
            // ignore
            return false;
        }
        cellRef.subCells = subCells;
        cellRef.cellKey = cellRef.category_name + "-" + cellRef.cellType + "-" + cellRef.itemId;
        cellRef.extraData = extraData;
        return true;
    }

    /**
     * Type 30 uses the same parsing as type 21.
     */
    public static boolean extractGroupCells(CellRef cellRef, JSONObject data) {
        return extractCategoryItems(cellRef, data);
    }

    /**
     * Sets the id, title, raw extraData and key before the items are parsed, so these stay set
     * even when extractTopicItems returns false.
     */
    public static boolean extractTopicList(CellRef cellRef, JSONObject data) {
        if (cellRef == null || data == null) {
            return false;
        }

        try {
            cellRef.itemId = data.optLong("id");
            cellRef.title = data.optString("title");
            cellRef.extraData = data.toString();
            cellRef.cellKey = cellRef.category_name + "-" + cellRef.cellType + "-" + cellRef.itemId;
            return extractTopicItems(cellRef, data);
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * Requires a non-empty items array. Every TopicTipInfo gets the response's impr_id as its
     * label; on any exception the error is reported and topicItems is left unchanged.
     */
    private static boolean extractTopicItems(CellRef cellRef, JSONObject data) {
        if (cellRef == null || data == null) {
            return false;
        }

        try {
            String logPd = data.optString("impr_id");
            JSONArray items = data.optJSONArray("items");
            if (null == items || items.length() < 1) {
                return false;
            }

            ArrayList<TopicTipInfo> topicItems = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                TopicTipInfo info = new TopicTipInfo();
                info.parseTipJson(items.getJSONObject(i));
                info.label = logPd;
                topicItems.add(info);
            }
            cellRef.topicItems = topicItems;
        } catch (Exception e) {
            ErrorLogger.report(e);
            return false;
        }
        return true;
    }

    /**
     * Maps the whole JSON into FeedBuzzQA with Gson. The key is the group id followed by the
     * category, the same form article cells use.
     */
    public static boolean extractBuzzQa(CellRef cellRef, JSONObject data) {
        if (cellRef == null || data == null) {
            return false;
        }

        String extraData = data.toString();
        try {
            cellRef.feedQa = GsonProvider.getGson().fromJson(extraData, FeedBuzzQA.class);
        } catch (Exception e) {
            // ignore
        }
        cellRef.cellKey = cellRef.feedQa.group_id + "-" + cellRef.category_name;
        cellRef.extraData = extraData;

        return true;
    }

    /**
     * Parses an article for type-0 cells only. A missing or non-positive group_id returns false
     * without setting the article. On success it copies style, title and log fields to the cell,
     * keys it as groupId-category, and merges list_style, action_extra, log_extra and log_pb into
     * extraData. Card list styles also run extractExtraFields, whose result becomes the return
     * value. Exceptions are logged and reported and return false, and fields already set stay set.
     */
    public static boolean extractArticle(CellRef cellRef, JSONObject data) {
        if (cellRef == null || data == null) {
            return false;
        }
        if (cellRef.cellType != 0) {
            return false;
        }
        try {
            long groupId = data.optLong("group_id");
            long itemId = data.optLong("item_id");
            int aggrType = data.optInt("aggr_type");
            if (groupId <= 0) {
                return false;
            }
            Article article = new Article(groupId, itemId, aggrType);
            article.extractFields(BaseApplication.getInstance2(), data, AppData.getInstance().getArticleParseOption());
            cellRef.article = article;
            cellRef.listStyle = article.mListStyle;
            cellRef.cellKey = article.mGroupId + "-" + cellRef.category_name;
            cellRef.userRepinTime = article.mUserRepinTime;
            cellRef.title = article.mTitle;
            if (article.mListFields != null) {
                cellRef.listColumns = article.mListFields.tip;
                cellRef.listFieldIds = article.mListFields.highlightTitleRanges;
                cellRef.listFieldValues = article.mListFields.highlightAbstractRanges;
            }
            cellRef.logExtra = data.optString("log_extra");
            cellRef.actionExtra = data.optString("action_extra");
            Map<String, Object> params = new HashMap<>();
            params.put("list_style", cellRef.listStyle);
            params.put("action_extra", cellRef.actionExtra);
            params.put("log_extra", cellRef.logExtra);


            if(null != cellRef.article){
                params.put("log_pb", cellRef.article.mLogPb);
            }

            appendExtraMap(cellRef, params);

            if (AbsCardDataModel.Companion.isCardListStyle(cellRef.listStyle)) {
                return extractExtraFields(cellRef, data);
            }

            return true;
        } catch (Exception e) {
            Logger.warn("CellRef", "exception in extractArticle : " + e.toString(), e);
            ErrorLogger.report(e);
        }
        return false;
    }

    /**
     * In all the field helpers below, isCached true also writes the parsed value back into
     * extraData through appendExtra, so a later reparse of extraData sees it.
     */
    private static boolean extractLogFields(CellRef cellRef, JSONObject data, boolean isCached) {
        if (cellRef == null || data == null) {
            return false;
        }

        if (data.has("log_extra")) {
            cellRef.logExtra = data.optString("log_extra");
            if (isCached) {
                appendExtra(cellRef, "log_extra", cellRef.logExtra);
            }
        }

        // log_pb is stored on the article, so it is skipped for cells without one.
        if (data.has("log_pb") && cellRef.article != null) {
            cellRef.article.mLogPb = data.optString("log_pb");
            if (isCached) {
                appendExtra(cellRef, "log_pb", cellRef.article.mLogPb);
            }
        }
        return true;
    }

    /**
     * label is itself a JSON string that holds style and text. If it cannot be parsed, label,
     * style and text are all reset; an empty label keeps the old style and text.
     */
    private static boolean extractLabel(CellRef cellRef, JSONObject data, boolean isCached) {
        if (cellRef == null || data == null) {
            return false;
        }

        if (data.has("label")) {
            cellRef.label = data.optString("label");
            try {
                if (!StringUtils.isEmpty(cellRef.label)) {
                    JSONObject labelJson = new JSONObject(cellRef.label);
                    cellRef.labelStyle = labelJson.optInt("style");
                    cellRef.labelText = labelJson.optString("text");
                }
            } catch (Exception e) {
                cellRef.label = null;
                cellRef.labelStyle = 0;
                cellRef.labelText = null;
            }
            if (isCached) {
                appendExtra(cellRef, "label", cellRef.label);
            }
        }
        return true;
    }

    private static boolean extractGalleryMark(CellRef cellRef, JSONObject data, boolean isCached) {
        if (cellRef == null || data == null) {
            return false;
        }

        if (data.has("gallery_mark")) {
            cellRef.galleryMark = data.optString("gallery_mark");
            if (isCached) {
                appendExtra(cellRef, "gallery_mark", cellRef.galleryMark);
            }
        }
        return true;
    }

    private static boolean extractImageMark(CellRef cellRef, JSONObject data, boolean isCached) {
        if (cellRef == null || data == null) {
            return false;
        }

        if (data.has("image_mark")) {
            cellRef.imageMark = data.optString("image_mark");
            if (isCached) {
                appendExtra(cellRef, "image_mark", cellRef.imageMark);
            }
        }
        return true;
    }

    private static boolean extractBuzzQaField(CellRef cellRef, JSONObject data, boolean isCached) {
        if (cellRef == null || data == null) {
            return false;
        }
        if (data.optJSONObject("buzzqa") != null) {
            JSONObject subJson = data.optJSONObject("buzzqa");
            cellRef.buzzQa = GsonProvider.getGson().fromJson(subJson.toString(), DefaultBuzzQA.class);
            if (isCached) {
                appendExtra(cellRef, "buzzqa", subJson);
            }
        }
        return true;
    }

    /**
     * Always overwrites videoStyle, falling back to 2 when video_style is absent.
     */
    private static boolean extractVideoStyle(CellRef cellRef, JSONObject data, boolean isCached) {
        if (cellRef == null || data == null) {
            return false;
        }

        cellRef.videoStyle = data.optInt("video_style", 2);
        if (isCached) {
            appendExtra(cellRef, "video_style", cellRef.videoStyle);
        }
        return true;
    }

    private static boolean extractListStyle(CellRef cellRef, JSONObject data, boolean isCached) {
        if (cellRef == null || data == null) {
            return false;
        }

        int listStyle = data.optInt("list_style", -1);
        if (listStyle >= 0) {
            cellRef.listStyle = listStyle;
            if (isCached) {
                appendExtra(cellRef, "list_style", cellRef.listStyle);
            }
        }

        return true;
    }

    /**
     * Reversed compared with the other helpers. Without isCached it reads favor_list_style, with
     * -1 when it is absent. With isCached it reads nothing and only writes the current value into
     * extraData.
     */
    private static boolean extractFavorListStyle(CellRef cellRef, JSONObject data, boolean isCached) {
        if (cellRef == null || data == null) {
            return false;
        }

        if (!isCached) {
            cellRef.favorListStyle = data.optInt("favor_list_style", -1);
        } else {
            appendExtra(cellRef, "favor_list_style", cellRef.favorListStyle);
        }


        return true;
    }

    /**
     * The two modes read different places. With isCached, list_play comes from the nested video
     * object and is written to extraData, and it is left unchanged when there is no video object.
     * Without isCached, it is read from the top level.
     */
    private static boolean extractListPlay(CellRef cellRef, JSONObject data, boolean isCached) {
        if (cellRef == null || data == null) {
            return false;
        }

        try {
            if (isCached) {
                JSONObject video = data.optJSONObject("video");
                if (video != null) {
                    cellRef.listPlay = video.optBoolean("list_play", false);
                    appendExtra(cellRef, "list_play", cellRef.listPlay);
                }
            } else {
                cellRef.listPlay = data.optBoolean("list_play", false);
            }
        } catch (Exception e) {
            cellRef.listPlay = false;
            return false;
        }

        return true;
    }

    /**
     * Tests bit 8 of displayFlags: the default 9 gives 9 & 8 = 8, so true, while a value of 1
     * gives false.
     */
    public boolean isHidden() {
        return (this.displayFlags & 8) > 0;
    }

    // saves common api fields (log_extra, label,etc.) from data to cellRef ...
    public static boolean extractCommonFields(CellRef cellRef, JSONObject data, boolean isCached) {
        if (cellRef == null || data == null) {
            return false;
        }

        // Helper results are ignored and true is returned for any non-null input. extractListStyle
        // runs before extractExtraFields, so a list_style from this JSON is already on the cell
        // when extractExtraFields is called.
        extractLogFields(cellRef, data, isCached);
        extractLabel(cellRef, data, isCached);
        extractVideoStyle(cellRef, data, isCached);
        extractListPlay(cellRef, data, isCached);
        extractGalleryMark(cellRef, data, isCached);
        extractListStyle(cellRef, data, isCached);
        extractFavorListStyle(cellRef, data, isCached);
        extractImageMark(cellRef, data, isCached);
        extractBuzzQaField(cellRef, data, isCached);
        extractExtraFields(cellRef, data);
        return true;
    }


    /**
     * Passes list-style-specific fields to ArticleListStyleHelper and returns its result.
     */
    public static boolean extractExtraFields(CellRef cellRef, JSONObject data) {
        return ArticleListStyleHelper.fillListStyle(cellRef, data);
    }

    /**
     * Boxes the values into an Integer array because TextUtils.join takes objects. For example,
     * {4, 5} gives "4,5", and a null or empty array gives an empty string.
     */
    public static String joinIntArray(int[] arr) {
        if (arr == null || arr.length == 0) {
            return "";
        }

        Integer[] temp = new Integer[arr.length];
        for (int k = 0; k < arr.length; k++) {
            temp[k] = arr[k];
        }

        return TextUtils.join(",", temp);
    }

    /**
     * Gives correct answers only while cellTypes stays sorted; 82 is known, 3 is not.
     */
    public static boolean isKnownCellType(int cellType) {
        return Arrays.binarySearch(cellTypes, cellType) >= 0;
    }

    /**
     * Routes the JSON to the extractor for this cell's type, then reads the common fields without
     * the helpers writing them back into extraData. Types with no case of their own, including 82,
     * go to CardParserRegistry. The extractor's result is returned; if the extractor throws, false
     * is returned and the common fields are skipped.
     */
    public static boolean extractByCellType(CellRef cellRef, JSONObject data) {
        if (cellRef == null || data == null) {
            return false;
        }

        boolean result;
        boolean saveFields = false;
        try {
            switch (cellRef.cellType) {
                case 4:
                    result = extractCoverCell(cellRef, data, saveFields);
                    break;

                case 5:
                    // Set before extractAd, which sets it again from the same key.
                    cellRef.adId = data.optLong("ad_id");
                    result = extractAd(cellRef, data, false, saveFields);
                    break;

                case 11:
                    result = extractFeedList(cellRef, data, saveFields);
                    break;

                case 21:
                    result = extractCategoryItems(cellRef, data);
                    break;

                case 30:
                    result = extractGroupCells(cellRef, data);
                    break;

                case 50:
                    result = extractProfileList(cellRef, data);
                    break;

                case 65:
                    result = extractForum(cellRef, data);
                    break;

                case 90:
                    result = extractTopicList(cellRef, data);
                    break;

                case 204:
                    result = extractBuzzQa(cellRef, data);
                    break;

                case 1001:
                    // With isCached false the model is built from the JSON, so no HeaderModel is
                    // needed.
                    result = extractPostCell(cellRef, data, null, saveFields);
                    break;

                case 1002:
                    result = extractVideoCell(cellRef, data, null, saveFields);
                    break;

                default:
                    result = CardParserRegistry.applyCard(cellRef.cellType, cellRef, data);
                    break;
            }
        } catch (Exception e) {
            Logger.error("CellRef", "exception in extractOther" + e.toString());
            return false;
        }

        // Runs even when the extractor returned false; only a thrown exception skips it.
        extractCommonFields(cellRef, data, saveFields);

        return result;
    }

    /**
     * Matches exactly seven types: 32, 34, 35, 36, 43, 44 and 45. None of them is in cellTypes.
     */
    public static boolean isInteractiveType(int cellType) {
        return cellType == 34 ||
                cellType == 32 ||
                cellType == 35 ||
                cellType == 36 ||
                cellType == 43 ||
                cellType == 44 ||
                cellType == 45;
    }

    /**
     * Non-positive values are ignored. The stored readTime is the argument, while the
     * read_time_stamp added to extraData is the current wall-clock time in milliseconds, as a
     * string.
     */
    public void setReadTime(long readTime) {
        if (readTime <= 0) {
            return;
        }
        this.readTime = readTime;
        appendExtra(this, "read_time_stamp", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Only for type 4 cells with a positive id, and the key puts the id first, so id 7 in category
     * news gives 7-news. extraData is stored before the profile is validated, so it stays set even
     * when an invalid profile makes the method return false.
     */
    public static boolean extractCoverCell(CellRef cellRef, JSONObject data, boolean isCached) {
        if (cellRef == null || data == null || !cellRef.isCoverCell()) {
            return false;
        }

        cellRef.itemId = data.optLong("id");
        if (cellRef.itemId <= 0) {
            return false;
        }

        cellRef.cellKey = cellRef.itemId + "-" + cellRef.category_name;
        cellRef.extraData = data.toString();
        ProfileInfo profileInfo = new ProfileInfo();
        profileInfo.parseFrom(data, isCached);

        if (!ProfileInfo.isValid(profileInfo)) {
            return false;
        }

        cellRef.profileInfo = profileInfo;
        return true;
    }

    public boolean isCoverCell() {
        return cellType == 4;
    }


    public boolean hasFeedItemId() {
        return feedItemId > 0;
    }

    /**
     * Used as the last part of the key by extractPostCell, extractVideoCell and
     * extractSpecialCell; hasFeedItemId checks that it is positive.
     */
    public long feedItemId;
    public int feedFlags;

    /**
     * True only when there is an article and that article reports topics.
     */
    public boolean isArticleReady() {
        return this.article != null && this.article.hasTopics();
    }

    public int sourceIndex;
    public AbsCardDataModel feedData;

    /**
     * Looks up by the exact class passed in, matching putExtension's use of getClass(); asking for
     * a supertype of the stored object finds nothing. The isInstance check keeps the unchecked
     * cast from returning a value of another type.
     */
    public <T extends CellExtension> T getExtension(Class<T> klass) {
        if (klass == null) {
            return null;
        }

        CellExtension val = extensions.get(klass);
        if (val != null && klass.isInstance(val)) {
            return (T) val;
        }
        return null;
    }

    /**
     * Replaces any earlier extension of the same runtime class; null is ignored.
     */
    public void putExtension(CellExtension cellExtension) {
        if (cellExtension == null) {
            return;
        }
        extensions.put(cellExtension.getClass(), cellExtension);
    }

    /**
     * Copies the shared fields of {@code ref} into {@code to}.
     *
     * @param to
     * @param ref
     */
    public static void copyFrom(CellRef to, CellRef ref) {
        // Copying a cell onto itself, or passing null for either argument, does nothing.
        if (to == ref || to == null || ref == null) {
            return;
        }

        // Copies references, not contents, so lists, arrays, images, feedData and the extension
        // map become shared and a later change through one cell shows in the other. cellType,
        // cellKey, article, category_name and listName are not copied.
        to.behotTime = ref.behotTime;
        to.listColumns = ref.listColumns;
        to.adId = ref.adId;
        to.extraTag = ref.extraTag;
        to.imageUrls = ref.imageUrls;
        to.extraLabel = ref.extraLabel;
        to.extraUrls = ref.extraUrls;
        to.extraText = ref.extraText;
        to.listFieldIds = ref.listFieldIds;
        to.listFieldValues = ref.listFieldValues;
        to.category = ref.category;
        to.displayType = ref.displayType;
        to.logExtra = ref.logExtra;
        to.actionExtra = ref.actionExtra;
        to.extraFlags = ref.extraFlags;
        to.extraData = ref.extraData;
        to.layoutType = ref.layoutType;
        to.displayFlags = ref.displayFlags;
        to.coverImage = ref.coverImage;
        to.largeImage = ref.largeImage;
        to.labelText = ref.labelText;
        to.labelStyle = ref.labelStyle;
        to.label = ref.label;
        to.galleryMark = ref.galleryMark;
        to.imageMark = ref.imageMark;
        to.videoStyle = ref.videoStyle;
        to.listPlay = ref.listPlay;
        to.feedItemId = ref.feedItemId;
        to.feedFlags = ref.feedFlags;
        to.listStyle = ref.listStyle;
        to.favorListStyle = ref.favorListStyle;
        to.buzzQa = ref.buzzQa;
        // Copied together with extraData, so the target cell still reparses the same data later.
        to.needsParse = ref.needsParse;
        to.subCells = ref.subCells;
        to.feedData = ref.feedData;
        to.extensions = ref.extensions;
        to.feedDataExtra = ref.feedDataExtra;
    }
}
