/*
 * Defines the app's catalogue of analytics events as nested classes of one holder. Most events
 * rest on StatisticEvent2, TagEvent, StatisticEvent or a StatisticRecords.TagEventV2 variant,
 * either directly or through a shared base, and name themselves through getTagName. Their payload
 * sits in public fields whose JSON keys come from Gson's @SerializedName. A few constructors
 * instead copy keys out of an EventParams into a map and pass it to the inherited combineMapV3,
 * using the putParam helpers at the end of the file. Static lookup tables turn UI-side labels into
 * reported values; they are read through getMappedValue, setLaunchMethod or getEnterTypeName.
 * Several classes share one tag name with different field sets, and a block of alias classes
 * reuses existing events unchanged under further names.
 */
package com.ss.android.framework.statistic.event;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.share.ShareTargetConstants;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A holder with no instance state: every member is a nested static class, a constant or a static
 * helper. Nested classes refer to one another freely, including forward references such as
 * CommentBaseEvent extending BaseEvent, which is declared much further down.
 */
public class EventHelper
{
    /**
     * The log tag that getMappedValue passes to Logger.d when a lookup misses.
     */
    public static final String TAG = "j";

    /**
     * Carries three nullable strings. With Gson's default settings, a reference-typed field left
     * null is left out of the JSON rather than written as null. A primitive field is always
     * written, as its default 0 or false when never assigned. That rule decides which keys appear
     * for every event below.
     */
    public static class SearchEvent extends StatisticEvent2 {
        @SerializedName("search_from")
        public String mSearchFrom;
        @SerializedName("search_query")
        public String mSearchQuery;
        @SerializedName("view_tab")
        public String mViewTab;
        @Override public String getTagName() { return "search"; }
    }

    /**
     * The two elapsed times are boxed Long and drop out when unset. time_cost is a primitive long,
     * so it is always written, as 0 if the sender never fills it.
     */
    public static class FirstStreamRequestLogEvent extends StatisticEvent2
    {
        @SerializedName("start_elapsed_time") public Long mStartElapsedTime;
        @SerializedName("response_elapsed_time") public Long mResponseElapsedTime;
        @SerializedName("result") public String mResult;
        @SerializedName("failure_cause") public String mFailureCause;
        @SerializedName("time_cost") public long mTimeCost;

        @Override public String getTagName() { return "first_stream_request_log"; }
    }


    /**
     * The campaign fields keep the Java spelling mCompaign…, but they go out under the campaign_
     * keys in their annotations. Search logs by the annotation, not by the field name.
     * time_after_start is a boxed Long and is optional.
     */
    public static class DeferredAppLinkEvent extends StatisticEvent2
    {
        @SerializedName("open_url") public String mOpenUrl;
        @SerializedName("status") public String mStatus;
        @SerializedName("time_after_start") public Long mTimeAfterStart;
        @SerializedName("source") public String mSource;
        @SerializedName("campaign_extra") public String mCompaignExtra;
        @SerializedName("campaign_group_id") public String mCompaignGroupid;
        @SerializedName("campaign_channel_id") public String mCompaignChannelId;
        @SerializedName("campaign_search_query") public String mCompaignSearchQuery;
        @Override public String getTagName() { return "deferred_app_link"; }
    }

    public static class GenderSwitchEvent extends StatisticEvent2
    {
        /**
         * Maps the index 0, 1 or 2 to a label, for example 1 to "female". HashMap.get returns null
         * for any other int. Gson excludes static fields by default, so this table never becomes
         * part of the event body.
         */
        public static final Map<Integer, String> GENDER_NAMES = new HashMap<>();
        static
        {
            GENDER_NAMES.put(0, "male");
            GENDER_NAMES.put(1, "female");
            GENDER_NAMES.put(2, "other");
        }

        /**
         * mSwitchTo is a String, so an index must be turned into a label, for example through
         * GENDER_NAMES, before it is assigned. setFrom goes out as set_from.
         */
        @SerializedName("switch_to") public String mSwitchTo;
        @SerializedName("set_from") public String setFrom;

        @Override public String getTagName() { return "gender_switch"; }
    }

    public static class PgcWithdrawnReasonShowEvent extends StatisticEvent2
    {
        /**
         * withdrawn_reason is a primitive int and is always written, as 0 when unset.
         * withdrawn_type is an optional string.
         */
        @SerializedName("withdrawn_reason") public int mWithdrawnReason;
        @SerializedName("withdrawn_type") public String mWithdrawnType;
        @Override public String getTagName() { return "pgc_withdrawn_reason_show"; }
    }

    public static class LoadSilenceUrlEvent extends StatisticEvent2
    {
        /**
         * media_id is a boxed Long here, while MediaBaseEvent sends media_id as a String. The same
         * key therefore has a different JSON type depending on which event carries it.
         */
        @SerializedName("media_id") public Long mMediaId;
        @Override public String getTagName() { return "load_silence_url"; }
    }

    public static class InterestsAlertToFeedTimeEvent extends StatisticEvent2
    {
        /**
         * A primitive long, so an unmeasured duration is reported as 0 rather than omitted.
         */
        @SerializedName("duration") public long duration;
        @Override public String getTagName() { return "interests_alert_to_feed_time"; }
    }

    /**
     * The Java field userId goes out as to_user_id. vip_type is a primitive int and always
     * present. The to_user_id key is a string here but a number in EnterHomepageEvent.
     */
    public static class VipButtonClickEvent extends StatisticEvent2 {
        @SerializedName("owner") public String owner;
        @SerializedName("click_by") public String click_by;
        @SerializedName("vip_type") public int vip_type;
        @SerializedName("to_user_id") public String userId;

        @Override public String getTagName() { return "vip_button_click"; }
    }

    public static class PunsterTagClickEvent extends StatisticEvent2
    {
        @SerializedName("tag_position") public String mTagPosition;
        @Override public String getTagName() { return "punster_tag_click"; }
    }

    public static class SettingPersonalizedAdsButtonClickEvent extends StatisticEvent2
    {
        @SerializedName("button_click") public String mButtonClick;
        @Override public String getTagName() { return "setting_personalized_ads_button_click"; }
    }

    /**
     * Both tags built from this class carry the same two int counters. Which tag is reported
     * depends only on the flag below when getTagName runs.
     */
    public static class HotNewsCardEvent extends StatisticEvent2
    {
        @SerializedName("current_num") public int mCurrentNum;
        @SerializedName("news_num") public int mNewsNum;
        // true reports the card show, false the card click
        public boolean isShowCard = false;
        /**
         * isShowCard starts false, so an instance sent without setting it is reported as
         * hot_news_card_click.
         */
        @Override public String getTagName() { return isShowCard ? "hot_news_card_show" : "hot_news_card_click"; }
    }

    public static class ClearSearchHistorySingleClickEvent extends StatisticEvent2
    {
        @SerializedName("word_content") public String mWordContent;
        @Override public String getTagName() { return "clear_search_history_single_click"; }
    }

    public static class ClearSearchHistoryClickEvent extends StatisticEvent2
    {
        @SerializedName("choose") public String mChoose;
        @Override public String getTagName() { return "clear_search_history_click"; }
    }

    public static class SearchBarClickEvent extends StatisticEvent2
    {
        @SerializedName("view_tab") public String mViewTab;
        @SerializedName("category_name") public String mCategoryName;
        @Override public String getTagName() { return "search_bar_click"; }
    }

    /**
     * Extends the show event, so a click also carries raw_query, word_cnt and word_list besides
     * its own rank and word_content. Gson rejects a class whose hierarchy declares two fields with
     * the same serialized name. A new field here must not reuse a key declared in
     * AssociateWordShowEvent.
     */
    public static class AssociateWordClickEvent extends AssociateWordShowEvent
    {
        @SerializedName("rank") public int mRank;
        @SerializedName("word_content") public String mWordContent;
        @Override public String getTagName() { return "associate_word_click"; }
    }

    /**
     * word_list is a single String, so a list of words has to be joined before assignment.
     * word_cnt is a separate int that nothing here derives from word_list.
     */
    public static class AssociateWordShowEvent extends StatisticEvent2
    {
        @SerializedName("raw_query") public String mRawQuery;
        @SerializedName("word_cnt") public int mWordCnt;
        @SerializedName("word_list") public String mWordList;
        @Override public String getTagName() { return "associate_word_show"; }
    }

    /**
     * Adds no fields: a click carries exactly the same six keys as SearchWordShowEvent, and only
     * the tag differs.
     */
    public static class SearchWordClickEvent extends SearchWordShowEvent
    {
        @Override public String getTagName() { return "search_word_click"; }
    }

    public static class SearchWordShowEvent extends StatisticEvent2
    {

        @SerializedName("search_id") public String mSearchId;
        @SerializedName("word_content") public String mWordContent;
        @SerializedName("rank") public int mRank;
        @SerializedName("word_type") public String mWordType;
        @SerializedName("search_source") public String mSearchSource;
        @SerializedName("query") public String mQuery;
        @Override public String getTagName() { return "search_word_show"; }
    }

    /**
     * item_num and module_rank are primitive ints and always written. The three strings drop out
     * when null.
     */
    public static class SearchModuleShowEvent extends StatisticEvent2
    {
        @SerializedName("search_source") public String mSearchSource;
        @SerializedName("item_num") public int mItemNum;
        @SerializedName("item_type") public String mItemType;
        @SerializedName("query") public String mQuery;
        @SerializedName("module_rank") public int mModuleRank;
        @Override public String getTagName() { return "search_module_show"; }
    }

    /**
     * The two group ids are compared by whoever fills the event; this class only carries them.
     * request_api is an int and always present.
     */
    public static class GidNotMatchEvent extends StatisticEvent2
    {
        @SerializedName("request_group_id") public String mRequestGid;
        @SerializedName("response_group_id") public String mResponseGid;
        @SerializedName("request_api") public int mRequestApi;
        @Override public String getTagName() { return "gid_not_match"; }
    }

    public static class GoDetailRetryEvent extends StatisticEvent2
    {
        @SerializedName("detail_mode") public String mDetailMode;
        @SerializedName("article_class") public String mArticleClass;
        @SerializedName("article_sub_class") public String mArticleSubClass;
        @SerializedName("error_msg") public String mErrorMsg;
        @Override public String getTagName() { return "go_detail_retry"; }
    }

    /**
     * Campaign click and show share alert_id. Only the show event has a duration, written from
     * mDuration as feed_alert_duration.
     */
    public static class CampaignClickEvent extends StatisticEvent2
    {
        @SerializedName("choose") public String mChoose;
        @SerializedName("alert_id") public String mAlertId;
        @Override public String getTagName() { return "campaign_click"; }
    }

    public static class CampaignShowEvent extends StatisticEvent2
    {
        @SerializedName("alert_id") public String mAlertId;
        @SerializedName("feed_alert_duration") public long mDuration;
        @Override public String getTagName() { return "campaign_show"; }
    }

    public static class TopicClickEvent extends StatisticEvent2
    {
        /**
         * Copies six keys out of params: enter_from, category_name, view_tab, topic_id, impr_id
         * and impr_part. Each missing value is replaced with the empty string, so the returned map
         * always holds all six. For example, params holding only topic_id "42" yield topic_id "42"
         * and "" for the other five. params must not be null, because getString is called on it
         * directly. The result is a new HashMap, so key order is not kept.
         */
        public static Map<String, Object> buildCommonParams(EventParams params) {
            Map<String, Object> mapV3 = new HashMap();

            // The single variable is reused for every key. The null check after each read is what
            // turns a missing value into "" before the put.
            String value = params.getString("enter_from");
            if (value == null) {
                value = "";
            }
            mapV3.put("enter_from", value);
            value = params.getString("category_name");
            if (value == null) {
                value = "";
            }
            mapV3.put("category_name", value);
            value = params.getString("view_tab");
            if (value == null) {
                value = "";
            }
            mapV3.put("view_tab", value);
            value = params.getString("topic_id");
            if (value == null) {
                value = "";
            }
            mapV3.put("topic_id", value);
            value = params.getString("impr_id");
            if (value == null) {
                value = "";
            }
            mapV3.put("impr_id", value);
            value = params.getString("impr_part");
            if (value == null) {
                value = "";
            }
            mapV3.put("impr_part", value);
            // A fresh map on every call, so the constructors below can add position to it without
            // affecting one another.
            return mapV3;

        }

        /**
         * Adds position to the six common keys and hands the seven-key map to the inherited
         * combineMapV3. Only a null position gets the "cell_content" default; an empty string from
         * params is kept as it is.
         */
        public TopicClickEvent(EventParams params) {
            Map<String, Object> mapV3 = buildCommonParams(params);
            String position = params.getString("position");
            if (position == null) {
                position = "cell_content";
            }
            mapV3.put("position", position);
            combineMapV3(mapV3);
        }

        public String getTagName() {
            return "topic_click";
        }
    }

    public static class TopicBannerShowEvent extends StatisticEvent2
    {
        /**
         * Sends only the six common keys. Unlike the click and detail-page events, it adds no
         * position.
         */
        public TopicBannerShowEvent(EventParams params) {
            combineMapV3(TopicClickEvent.buildCommonParams(params));
        }

        public String getTagName() {
            return "topic_banner_show";
        }
    }


    public static class EnterTopicDetailPageEvent extends StatisticEvent2
    {
        /**
         * Builds the same seven keys as TopicClickEvent, including the "cell_content" default, and
         * only the tag name differs. A change to the position rule has to be made in both
         * constructors.
         */
        public EnterTopicDetailPageEvent(EventParams params) {
            Map<String, Object> mapV3 = TopicClickEvent.buildCommonParams(params);
            String position = params.getString("position");
            if (position == null) {
                position = "cell_content";
            }
            mapV3.put("position", position);
            combineMapV3(mapV3);
        }

        public String getTagName() {
            return "enter_topic_detail_page";
        }
    }


    /**
     * Base for four more discovery events below, each of which inherits view_tab and theme.
     */
    public static class DiscoveryChangeVideoClickEvent extends StatisticEvent2
    {
        @SerializedName("view_tab") public String mViewTab;
        @SerializedName("theme") public String mTheme;
        @Override public String getTagName() { return "discovery_change_video_click"; }
    }

    /**
     * Same two fields as its parent; only the tag changes.
     */
    public static class DiscoveryMoreClickEvent extends DiscoveryChangeVideoClickEvent
    {
        @Override public String getTagName() { return "discovery_more_click"; }
    }

    /**
     * Adds impr_id. DiscoveryCardClickEvent extends this class, so card show and card click both
     * carry view_tab, theme and impr_id.
     */
    public static class DiscoveryCardShowEvent extends DiscoveryChangeVideoClickEvent
    {
        @SerializedName("impr_id") public String mImprId;
        @Override public String getTagName() { return "discovery_card_show"; }
    }

    public static class DiscoveryCardClickEvent extends DiscoveryCardShowEvent
    {
        @Override public String getTagName() { return "discovery_card_click"; }
    }

    /**
     * Extends the change-video event rather than the card event, so it has no impr_id.
     */
    public static class EnterHotDetailEvent extends DiscoveryChangeVideoClickEvent
    {
        @Override public String getTagName() { return "enter_hot_detail"; }
    }

    /**
     * Two optional strings; choose holds the option the user picked.
     */
    public static class ExploreMoreContentClickEvent extends StatisticEvent2
    {
        @SerializedName("view_tab") public String mViewTab;
        @SerializedName("choose") public String mChoose;
        @Override public String getTagName() { return "explore_more_content_click"; }
    }

    public static class EnterCommentDetailEvent extends StatisticEvent2
    {
        /**
         * Both fields are primitives, so an unset comment id is written as 0 rather than left out.
         */
        @SerializedName("by_comment_id") public long mByCommentId;
        @SerializedName("is_crawled") public int isCrawled;

        public EnterCommentDetailEvent(EventParams params)
        {
        }
        @Override public String getTagName() { return "enter_comment_detail"; }
    }

    public static class CommentDetailExitEvent extends StatisticEvent2
    {
        /**
         * Both fields are primitive longs and always present in the JSON.
         */
        @SerializedName("by_comment_id") public long mByCommentId;
        @SerializedName("duration") public long mDuration;

        public CommentDetailExitEvent(EventParams params)
        {
        }
        @Override public String getTagName() { return "comment_detail_exit"; }
    }

    public static class EnterCommentAreaEvent extends StatisticEvent2
    {
        public EnterCommentAreaEvent(EventParams params)
        {

        }

        @Override public String getTagName() { return "enter_comment_area"; }
    }

    /**
     * Rests on TagEvent rather than StatisticEvent2. The Java field extraLog goes out under the
     * key extra.
     */
    public static class StreamExceptionEvent extends TagEvent {
        @SerializedName("position") public String position;
        @SerializedName("extra") public String extraLog;
        @Override
        public String getTagName() {
            return "stream_exception_event";
        }
    }

    /**
     * A single optional string carried on a TagEvent.
     */
    public static class RtDislikeSubReasonSelectEvent extends TagEvent {
        @SerializedName("sub_reason") public String sub_reason;
        @Override public String getTagName() { return "rt_dislike_sub_reason_select"; }
    }

    /**
     * user_id is a boxed Long and optional. RecommendCardDeleteEvent inherits all five fields and
     * changes only the tag.
     */
    public static class RecommendCardShowEvent extends StatisticEvent2
    {
        @SerializedName("impr_id") public String mImprId;
        @SerializedName("category_name") public String mCategoryName;
        @SerializedName("enter_from") public String mEnterFrom;
        @SerializedName("user_id") public Long mUserId;
        @SerializedName("card_type") public String mCardType;
        @Override public String getTagName() { return "recommend_card_show"; }
    }

    public static class RecommendCardDeleteEvent extends RecommendCardShowEvent
    {
        @Override public String getTagName() { return "recommend_card_delete"; }
    }

    /**
     * Declares nothing. HttpLogEvent and HttpFailureEvent differ only in tag, and this type lets
     * code accept either one.
     */
    public static abstract class HttpBaseEvent extends TagEvent
    {

    }

    public static class HttpLogEvent extends HttpBaseEvent
    {
        @Override public String getTagName() { return "http_log"; }
    }

    public static class HttpFailureEvent extends HttpBaseEvent
    {
        @Override public String getTagName() { return "http_failure"; }
    }

    /**
     * duration and max_duration are boxed Long, so either can be left out. The four strings are
     * optional as well.
     */
    public static class UgcActivityImpressionEvent extends StatisticEvent2
    {
        @SerializedName("enter_from") public String mEnterFrom;
        @SerializedName("category_name") public String mCategoryName;
        @SerializedName("view_tab") public String mViewTab;
        @SerializedName("activity_name") public String mActivityName;
        @SerializedName("duration") public Long mDuration;
        @SerializedName("max_duration") public Long mMaxDuration;
        @Override public String getTagName() { return "ugc_activity_impression"; }
    }

    /**
     * Both optional strings; network is carried as text, not a code.
     */
    public static class EnterDownloadPageListEvent extends StatisticEvent2
    {
        @SerializedName("click_by") public String mClickBy;
        @SerializedName("network") public String mNetwork;
        @Override public String getTagName() { return "enter_download_page_list"; }
    }

    public static class DownloadResultEvent extends StatisticEvent2
    {
        @SerializedName("result") public String mResult;
        @Override public String getTagName() { return "download_result"; }
    }

    /**
     * Same network key as EnterDownloadPageListEvent, plus the position the download started from.
     */
    public static class RtDownloadEvent extends StatisticEvent2
    {
        @SerializedName("position") public String mPosition;
        @SerializedName("network") public String mNetwork;
        @Override public String getTagName() { return "rt_download"; }
    }

    /**
     * The Java field news_mapping goes out as migrate_news. state is a primitive int and always
     * written.
     */
    public static class NrNewsSavedEvent extends StatisticEvent2
    {
        @SerializedName("state") public int state;
        @SerializedName("news_saved") public String news_saved;
        @SerializedName("migrate_news") public String news_mapping;
        @Override public String getTagName() { return "nr_news_saved"; }
    }

    public static class NrSavedNewsMigrateEvent extends StatisticEvent2
    {
        /**
         * The Java field migrated_state goes out as migrate_state and is always written.
         */
        @SerializedName("migrate_state") public int migrated_state;
        @Override public String getTagName() { return "nr_saved_news_migrate"; }
    }

    public static class NrLeftPageClickEvent extends StatisticEvent2
    {
        @SerializedName("click_by") public String click_by;
        @SerializedName("brand") public String brand;//品牌
        @Override public String getTagName() { return "nr_left_page_click"; }
    }

    /**
     * The four durations are primitive longs, so each is written even if never measured, as 0.
     * mDuration goes out as duration_total, not as duration.
     */
    public static class NativeTransCodeEvent extends StatisticEvent2
    {
        @SerializedName("load_type") public String mLoadType;
        @SerializedName("duration_download_web") public long mDurationDownloadWeb;//网络获取网页时间
        @SerializedName("duration_trans_code") public long mDurationTransCode;//云端转码时间
        @SerializedName("duration_get_content_from_db") public long mDurationGetContentFromDB;//本地获取数据库原文时间
        @SerializedName("duration_total") public long mDuration;//本地总时间
        @SerializedName("result") public String mResult;//本地成功/失败
        @SerializedName("failure_type") public String mFailureType;//本地各种失败阶段
        @SerializedName("script_error_message") public String mScriptExecuteFailureMsg;//JS执行错误
        @SerializedName("position") public String mPosition;//入口
        @Override public String getTagName() { return "native_trans_code"; }
    }

    /**
     * The three arguments are stored unchanged, with no unit conversion. The total goes out under
     * "size", a key that TrafficOccupyEvent and RamEvent also use for other quantities, so a
     * reader has to pair it with the tag.
     */
    public static class DiskSizeEvent extends StatisticEvent2
    {
        @SerializedName("size") public long mStorageUsedTotal;
        @SerializedName("storage_used_data") public long mStorageUsedData;
        @SerializedName("storage_used_cache") public long mStorageUsedCache;
        public DiskSizeEvent(long total, long dataUser, long dataCache)
        {
            this.mStorageUsedTotal = total;
            this.mStorageUsedData = dataUser;
            this.mStorageUsedCache = dataCache;
        }
        @Override public String getTagName() { return "disk_size"; }
    }

    public static class TrafficOccupyEvent extends StatisticEvent2
    {
        @SerializedName("size") public long mTrafficUsedTotal;
        @SerializedName("traffic_used_wifi") public long mTrafficUsedWIFI;
        @SerializedName("traffic_used_mobile") public long mTrafficUsedMobile;
        @SerializedName("traffic_type") public String mTrafficType;

        /**
         * Stores the values as given, so any conversion to kilobytes happens before the call.
         * Nothing checks that wifi and mobile add up to the total: for 300 on wifi and 200 on
         * mobile, the caller passes 500 itself.
         */
        public TrafficOccupyEvent(long totalKb, long wifiKb, long mobileKb, String type)
        {
            this.mTrafficUsedTotal = totalKb;
            this.mTrafficUsedWIFI = wifiKb;
            this.mTrafficUsedMobile = mobileKb;
            this.mTrafficType = type;
        }
        @Override public String getTagName() { return "traffic_occupy"; }
    }
    public static class RamEvent extends StatisticEvent2
    {
        @SerializedName("size") public long mMemoryUsed;
        @SerializedName("memory_type") public String mMemoryType;
        /**
         * Stores the amount under "size" and the kind under memory_type; both are copied
         * unchanged.
         */
        public RamEvent(long memKb, String memType)
        {
            this.mMemoryUsed = memKb;
            this.mMemoryType = memType;
        }

        @Override public String getTagName() { return "ram"; }
    }

    /**
     * Carries the frame rate twice: an int under the camelCase key "fpsValue" and a double under
     * "fps". Nothing here keeps them in step. If a caller casts 58.7 to int, the two fields report
     * 58 and 58.7.
     */
    public static abstract class FpsBaseEvent extends StatisticEvent2
    {
        @SerializedName("fpsValue") public int mFpsInt;
        @SerializedName("fps") public double mFps;
    }
    /**
     * Detail and feed frame rates share both fields and differ only in tag.
     */
    public static class DetailFpsEvent extends FpsBaseEvent
    {
        @Override public String getTagName() { return "detail_fps"; }
    }
    public static class FeedFpsEvent extends FpsBaseEvent
    {
        @Override public String getTagName() { return "feed_fps"; }
    }

    /**
     * All three fields are always written except article_class, which drops out when null.
     */
    public static class PushClickDurationEvent extends StatisticEvent2
    {
        @SerializedName("to_dom_ready") public long mToDomReady;
        @SerializedName("duration") public long mDuration;
        @SerializedName("article_class") public String mArticleClass;

        @Override public String getTagName() { return "push_click_duration"; }
    }

    /**
     * duration and total_duration are primitive longs and always present. The four strings drop
     * out when null.
     */
    public static class RefreshResultEvent extends StatisticEvent2 {
        @SerializedName("category_name") public String mCategoryName;
        @SerializedName("category_parameter") public String mCategoryParameter;
        @SerializedName("refresh_category") public String mRefreshCategory;
        @SerializedName("result") public String mResult;
        @SerializedName("duration") public long mDuration;
        @SerializedName("failure_type") public String mFailureType;
        @SerializedName("total_duration") public long mTotalDuration;

        @Override
        public String getTagName() {
            return "refresh_result";
        }

        /**
         * Wall-clock marks of one refresh, in milliseconds; 0 means not marked yet.
         */
        public static class Timing {
            public long startTime;
            public long receiveTime;
            public long renderTime;
            /**
             * refreshCategory is the only non-time member. Nothing in this class copies it into
             * mRefreshCategory.
             */
            public String refreshCategory;
        }

        /**
         * Neither nested holder is referenced by the event's fields or methods, so its values
         * reach the event only by being copied into it. No method here ties totalMillis to
         * loadMillis plus renderMillis.
         */
        public static class RefreshTiming {
            public String refreshSource;
            public long totalMillis;
            public long loadMillis;
            public long renderMillis;
        }
    }

    public static class ArticleDetailLoadResultEvent extends StatisticEvent2
    {
        @SerializedName("enter_from") public String mEnterFrom;
        @SerializedName("group_id") public String mGroupId;
        @SerializedName("article_class") public String mArticleClass;
        @SerializedName("result") public String mResult;
        @SerializedName("failure_type") public String mFailureType;
        @SerializedName("load_type") public String mLoadType;
        @SerializedName("page_type") public String mPageType;
        @SerializedName("duration") public long mDuration;
        @SerializedName("to_dom_ready") public long mToDomReady;
        @SerializedName("load_content_duration") public long mLoadContentDuration;
        @SerializedName("native_escaped") public int mNativeEscaped;
        @SerializedName("rd_is_amp") public int isAmp;
        /**
         * Starts at -1 rather than Java's default 0, so an event sent without setting it reports
         * -1. The next field starts at an explicit 0.
         */
        @SerializedName("rd_preload_type") public int mRdPreloadType = -1;
        @SerializedName("rd_is_shot_web_preload") public int mRdIsShotWebPreload = 0;

        /**
         * startMillis has no mark method and is assigned directly. The four later marks are
         * stamped by their mark methods, and each call overwrites the previous value. A field
         * still at 0 has not been marked. isEnabled starts true and isCached false.
         */
        public static class ArticleLoadTiming {
            public long startMillis = 0;
            public long domReadyMillis = 0;
            public long contentLoadedMillis = 0;
            public long renderedMillis = 0;
            public long finishedMillis = 0;
            public boolean isEnabled = true;
            public boolean isCached = false;
            public int errorCode;
            public String errorMessage;

            /**
             * Uses System.currentTimeMillis, which follows the device clock. A clock change
             * between two marks can make their difference wrong or even negative.
             */
            public void markDomReady() {
                domReadyMillis = System.currentTimeMillis();
            }

            public void markContentLoaded() {
                contentLoadedMillis = System.currentTimeMillis();
            }

            public void markRendered() {
                renderedMillis = System.currentTimeMillis();
            }

            public void markFinished() {
                finishedMillis = System.currentTimeMillis();
            }
        }

        @Override public String getTagName() { return "article_detail_load_result"; }
    }

    /**
     * Five primitive longs, all written even when a phase was not timed. Nothing here checks that
     * the phases add up to duration.
     */
    public static class ColdAppLaunchDurationEvent extends StatisticEvent2
    {
        @SerializedName("duration") public long duration;
        @SerializedName("application_to_splash") public long applicationToSplash;
        @SerializedName("splash_to_feed") public long splashToFeed;
        @SerializedName("create_to_resume") public long createToResume;
        @SerializedName("resume_to_feed") public long resumeToFeed;

        @Override public String getTagName() { return "cold_app_launch_duration"; }
    }

    /**
     * Two locale strings with similar Java names: mApploglocale goes out as applog_locale and
     * mApplocale as app_locale.
     */
    public static class ApplogInitLocaleEvent extends StatisticEvent2
    {
        @SerializedName("position") public String position;

        @SerializedName("applog_locale") public String mApploglocale;
        @SerializedName("app_locale") public String mApplocale;
        @Override public String getTagName() { return "applog_init_locale"; }

    }

    /**
     * The Java fields named *_language go out under original_locale and choose_locale.
     */
    public static class ChooseLocaleSubmitEvent extends TagEvent
    {
        @SerializedName("original_locale") public String original_language;
        @SerializedName("choose_locale") public String choose_language;
        @SerializedName("position") public String position;
        @Override public String getTagName() { return "choose_locale_submit"; }
    }

    public static class QaAnswerCardShowEvent extends TagEvent {
        @Override
        public String getTagName() {
            return "qa_answer_card_show";
        }
    }

    public static class CommentImpressionEvent extends TagEvent
    {
        @Override public String getTagName() { return "comment_impression"; }
    }

    /**
     * isChangeAvatar goes out as is_change_portrait. Both change flags are primitive ints, so each
     * is written as 0 when unset.
     */
    public static class UserPortraitNameChangeClickEvent extends TagEvent
    {
        @SerializedName("position") public String position;
        @SerializedName("click_by") public String clickby;
        @SerializedName("is_change_portrait") public int isChangeAvatar;
        @SerializedName("is_change_name") public int isChangeName;

        @Override public String getTagName() { return "user_portrait_name_change_click"; }
    }

    /**
     * Tab name and the way it was entered, both optional strings.
     */
    public static class MeProfileTabEvent extends StatisticEvent2
    {
        @SerializedName("tab_name") public String tab_name;
        @SerializedName("enter_method") public String enter_method;

        @Override public String getTagName() { return "me_profile_tab"; }
    }

    public static class SourceUserHomepageClickEvent extends StatisticEvent2
    {
        @SerializedName("position") public String position;
        @Override public String getTagName() { return "source_user_homepage_click"; }
    }




    /**
     * Shared payload for the comment, share, report and Q&A events that follow. It extends
     * BaseEvent, declared near the end of the file, and is distinct from CommentEventBase further
     * down. g_source is a primitive int and always written; the other eleven fields are strings
     * and drop out when null.
     */
    public static abstract class CommentBaseEvent extends BaseEvent
    {
        // 业务字段
        @SerializedName("enter_from") public String enter_from;
        @SerializedName("category_name") public String category_name;
        @SerializedName("view_tab") public String view_tab;
        @SerializedName("article_class") public String article_class;
        @SerializedName("group_id") public String group_id;
        @SerializedName("log_pb") public String log_pb;
        @SerializedName("g_source") public int g_source;

        @SerializedName("impr_id") public String impr_id;
        @SerializedName("qid") public String qid;
        @SerializedName("ansid") public String ansid;
        @SerializedName("enterfrom_answerid") public String enterfrom_answerid;

        @SerializedName("parent_enterfrom") public String parent_enterfrom;
    }

    /**
     * rt_cancel_like is also the tag of RtCancelLikeCountEvent and ArticleCancelDiggV3Event. This
     * variant carries the CommentBaseEvent fields and no count.
     */
    public static class RtCancelLikeEvent extends CommentBaseEvent {
        @Override public String getTagName() { return "rt_cancel_like"; }
    }

    /**
     * Shares the tag read_pct with ReadPctWithCountEvent. Here pct and page_count are primitive
     * ints and always written; there they are boxed and optional, and read_count is added.
     */
    public static class ReadPctEvent extends CommentBaseEvent{
        @SerializedName("pct") public int mPct;
        @SerializedName("page_count") public int mPageCount;
        @Override public String getTagName() { return "read_pct"; }
    }

    public static class RtShareToPlatformEvent extends CommentBaseEvent
    {
        @SerializedName("position") public String position;
        @SerializedName("platform") public String platform;
        @Override public String getTagName() { return "rt_share_to_platform"; }
    }

    /**
     * Same tag as ShareResultEvent, but this variant carries the comment base fields. is_link
     * starts at an explicit 0.
     */
    public static  class RtShareToPlatformResultEvent extends CommentBaseEvent
    {
        @SerializedName("position") public String position;
        @SerializedName("platform") public String platform;
        @SerializedName("result") public String result;
        @SerializedName("is_link") public int mIsLink = 0;
        @Override public String getTagName() { return "rt_share_to_platform_result"; }
    }

    /**
     * Adds only position to the comment base fields.
     */
    public static class RtUnfavouriteEvent extends CommentBaseEvent
    {
        @SerializedName("position") public String position;
        @Override public String getTagName() { return "rt_unfavourite"; }
    }

    /**
     * rt_report is also the tag of RtReportBaseEvent and ReportMediaEvent. This variant sends a
     * free reason string, while those send report_type and article_report_reasons.
     */
    public static class RtReportEvent extends CommentBaseEvent
    {
        @SerializedName("reason") public String reason;
        @Override public String getTagName() { return "rt_report"; }
    }

    /**
     * level is a primitive int, so it is always present.
     */
    public static class QaCancelWriteButtonEvent extends CommentBaseEvent
    {
        @SerializedName("level") public int level;
        @Override public String getTagName() { return "qa_cancel_write_button"; }
    }

    /**
     * rt_comment_like is also reported by RtCommentLikeV2Event and ArticleCommentDiggV3Event. Each
     * has its own field set, so the tag alone does not tell the shape.
     */
    public static class RtCommentLikeEvent extends CommentBaseEvent
    {
        @SerializedName("comment_id") public String comment_id;
        @Override public String getTagName() { return "rt_comment_like"; }
    }

    /**
     * Same single comment_id addition as RtCommentLikeEvent, under its own tag.
     */
    public static class QaCommentCancelLikeEvent extends CommentBaseEvent
    {
        @SerializedName("comment_id") public String comment_id;
        @Override public String getTagName() { return "qa_comment_cancel_like"; }
    }

    /**
     * Adds nothing to the comment base. RtCommentPostCommentV2Event shares its tag with a
     * different field set.
     */
    public static class RtCommentPostCommentEvent extends CommentBaseEvent {
        @Override public String getTagName() { return "rt_comment_post_comment"; }
    }

    /**
     * save_instance_state is a primitive boolean, written as JSON true or false and never omitted.
     */
    public static class ActivityOnStartCrashTrackerEvent extends StatisticEvent2
    {
        @SerializedName("activity_class") public String mActivityName;
        @SerializedName("fragment_class") public String mFragmentName;
        @SerializedName("save_instance_state") public boolean mSaveInstanceState;
        @Override public String getTagName() { return "activity_on_start_crash_tracker"; }
    }

    /**
     * link_cnt is a separate int that nothing here derives from link_list. Each list element is
     * serialized as a nested StayPageLinkItem object.
     */
    public static class StayPageLinkEvent extends StatisticEvent2
    {
        @SerializedName("group_id_first") public String mGroupIdFirst;
        @SerializedName("link_cnt") public int mLinkCnt;
        @SerializedName("link_list") public List<StayPageLinkItem> mLinkList;
        @SerializedName("stay_time_all") public int mStayTimeAll;
        @Override public String getTagName() { return "stay_page_link"; }
    }

    /**
     * The V1 form extends StatisticEvent rather than StatisticEvent2. Its stay times are scaled by
     * toV3 before they reach the V3 event below.
     */
    public static class StayPageLinkV1Event extends StatisticEvent
    {
        @SerializedName("group_id_first") public String mGroupIdFirst;
        @SerializedName("link_cnt") public int mLinkCnt;
        @SerializedName("link_list") public List<StayPageLinkItem> mLinkList;
        @SerializedName("stay_time_all") public int mStayTimeAll;

        // copies the links and scales every stay time by 1000 for the v3 event
        @Override
        public StatisticEvent2 toV3(EventParams params) {
            StayPageLinkEvent event = new StayPageLinkEvent();
            event.mGroupIdFirst = mGroupIdFirst;
            // The product is computed in int. A value above 2,147,483 overflows and wraps to a
            // wrong number instead of failing.
            event.mStayTimeAll = mStayTimeAll * 1000;
            event.mLinkCnt = mLinkCnt;
            // Presized to the source size, so adding each copy never grows the backing array.
            event.mLinkList = new ArrayList<>(mLinkList.size());
            for (StayPageLinkItem item : mLinkList) {
                // Copies each item before scaling, so the multiply changes the copy and leaves
                // this event's StayPageLinkItem objects unchanged.
                StayPageLinkItem copy = new StayPageLinkItem(item);
                copy.mStayTime *= 1000;
                event.mLinkList.add(copy);
            }
            // Links the new event back to this one through the inherited mOriginEvent.
            event.mOriginEvent = this;
            return event;
        }

        @Override public String getTagName() { return "stay_page_link"; }
    }

    /**
     * One entry of link_list. mStayTime and mLinkPosition are primitive ints; the other nine
     * fields are optional strings.
     */
    public static class StayPageLinkItem
    {
        @SerializedName("article_class") public String mArticleClass;
        @SerializedName("article_sub_class") public String mArticleSubClass;
        @SerializedName("group_id") public String mGroupId;
        @SerializedName("item_id") public String mItemId;
        @SerializedName("enter_from") public String mEnterFrom;
        @SerializedName("category_name") public String mCategoryName;
        @SerializedName("stay_time") public int mStayTime;
        @SerializedName("log_pb") public String mLogPb;
        @SerializedName("video_type") public String mVideoType;
        @SerializedName("link_position") public int mLinkPosition;
        @SerializedName("impr_id") public String mImprId;

        public StayPageLinkItem() {
        }

        /**
         * Copies all eleven fields one by one; strings are shared, which is safe since they are
         * immutable. A field added to the class must also be added here, or copies made by toV3
         * will carry its default. other must not be null.
         */
        public StayPageLinkItem(StayPageLinkItem other) {
            mArticleClass = other.mArticleClass;
            mArticleSubClass = other.mArticleSubClass;
            mGroupId = other.mGroupId;
            mItemId = other.mItemId;
            mEnterFrom = other.mEnterFrom;
            mCategoryName = other.mCategoryName;
            mStayTime = other.mStayTime;
            mLogPb = other.mLogPb;
            mVideoType = other.mVideoType;
            mLinkPosition = other.mLinkPosition;
            mImprId = other.mImprId;
        }
    }

    /**
     * Position and result strings of a feedback submission, both optional.
     */
    public static class FeedbackPostResultEvent extends TagEvent
    {
        @SerializedName("position") public String position;
        @SerializedName("result") public String result;
        @Override public String getTagName() { return "feedback_post_result"; }
    }

    public static class EnterWriteFeedbackPageEvent extends TagEvent
    {
        @SerializedName("position") public String position;
        @Override public String getTagName() { return "enter_write_feedback_page"; }
    }

    /**
     * Two optional strings, enter_from and qid, on a TagEvent.
     */
    public static class WriteAnswerCancelEvent extends TagEvent
    {
        @SerializedName("enter_from") public String enter_from;
        @SerializedName("qid") public String qid;
        @Override public String getTagName() { return "write_answer_cancel"; }
    }

    /**
     * with_pic is a primitive int, so it is written as 0 when unset.
     */
    public static class WriteAnswerSucceedEvent extends TagEvent{
        @SerializedName("with_pic") public int with_pic;
        @Override public String getTagName() { return "write_answer_succeed"; }
    }

    /**
     * step is a free string and qid identifies the question.
     */
    public static class WriteAnswerEvent extends TagEvent
    {
        @SerializedName("step") public String step;
        @SerializedName("qid") public String qid;
        @Override public String getTagName() { return "write_answer"; }
    }

    /**
     * g_source is a primitive int and always written. The four id strings drop out when null.
     */
    public static class QuestionReadMoreEvent extends TagEvent
    {
        @SerializedName("enter_from") public String enter_from;
        @SerializedName("group_id") public String group_id;
        @SerializedName("g_source") public int g_source;
        @SerializedName("qid") public String qid;
        @SerializedName("ansid") public String ansid;
        @Override public String getTagName() { return "question_read_more"; }
    }

    /**
     * r_ans_num and t_ans_num are primitive ints and always present; the id fields are optional
     * strings.
     */
    public static class RtWriteAnswerEnterEvent extends TagEvent
    {
        @SerializedName("position") public String position;
        @SerializedName("enter_from") public String enter_from;
        @SerializedName("group_id") public String group_id;
        @SerializedName("g_source") public int g_source;
        @SerializedName("qid") public String qid;
        @SerializedName("ansid") public String ansid;
        @SerializedName("r_ans_num") public int r_ans_num;
        @SerializedName("t_ans_num") public int t_ans_num;
        @Override public String getTagName() { return "rt_write_answer_enter"; }
    }

    /**
     * The same id fields as QuestionReadMoreEvent minus ansid, under question_fold.
     */
    public static class QuestionFoldEvent extends TagEvent
    {
        @SerializedName("enter_from") public String enter_from;
        @SerializedName("group_id") public String group_id;
        @SerializedName("g_source") public int g_source;
        @SerializedName("qid") public String qid;
        @Override public String getTagName() { return "question_fold"; }
    }

    /**
     * comment_amount is a primitive int and always written; the four ids are optional.
     */
    public static class RtHandleOpenDrawerEvent extends TagEvent
    {
        @SerializedName("enter_from") public String mEnterFrom;
        @SerializedName("parent_enterfrom") public String mParentEnterFrom;
        @SerializedName("qid") public String mQid;
        @SerializedName("ansid") public String mAnsId;
        @SerializedName("comment_amount") public int mCommentAmount;
        @Override public String getTagName() { return "rt_handle_open_drawer"; }
    }

    public static class AppactiveChooseLanguageShowEvent extends TagEvent
    {
        @Override public String getTagName() { return "appactive_choose_language_show"; }
    }

    /**
     * ArticleCommentIconClickV3Event below reuses this class unchanged.
     */
    public static class ArticleCommentIconClickEvent extends StatisticEvent2 {

        @SerializedName("position") public String position;
        @SerializedName("enter_from") public String enter_from;
        @Override
        public String getTagName() {
            return "article_comment_icon_click";
        }
    }


    /**
     * The stories red point and tab guide events carry no fields of their own, except position on
     * the guide-over event.
     */
    public static class StoriesRedPointOverEvent extends TagEvent {
        @Override
        public String getTagName() {
            return "stories_red_point_over";
        }
    }
    public static class StoriesRedPointShowEvent extends TagEvent {
        @Override
        public String getTagName() {
            return "stories_red_point_show";
        }
    }

    public static class StoriesTabGuideOverEvent extends TagEvent {
        @SerializedName("position") public String position;

        @Override
        public String getTagName() {
            return "stories_tab_guide_over";
        }
    }
    public static class StoriesTabGuideShowEvent extends TagEvent {
        @Override
        public String getTagName() {
            return "stories_tab_guide_show";
        }
    }


    /**
     * interests_count is a boxed Integer and drops out when null. The Java field interest_choose
     * goes out as interests_choose.
     */
    public static class AlertClickEvent extends StatisticEvent2 {
        @SerializedName("alert_id") public String mAlertId;
        @SerializedName("choose") public String choose;
        @SerializedName("interests_count") public Integer interests_count;
        @SerializedName("interests_choose") public String interest_choose;
        @Override
        public String getTagName() {
            return "alert_click";
        }

        public AlertClickEvent() {

        }
    }

    /**
     * Both optional strings; alert_type describes the shown alert.
     */
    public static class AlertShowEvent extends StatisticEvent2 {
        @SerializedName("alert_type") public String mAlertType;
        @SerializedName("alert_id") public String mAlertId;
        @Override
        public String getTagName() {
            return "alert_show";
        }
    }



    /**
     * A single optional string saying how the swipe was made.
     */
    public static class DoubleListVideoGestureEvent extends TagEvent {
        @SerializedName("swipe_by") public String mSwipeBy;
        @Override
        public String getTagName() {
            return "double_list_video_gesture";
        }
    }
    /**
     * A single optional string saying how the user went back.
     */
    public static class BackPreviousPageEvent extends TagEvent {
        @SerializedName("return_method") public String mReturnMethod;
        @Override
        public String getTagName() {
            return "back_previous_page";
        }
    }

    /**
     * Show and dismiss both carry tab; only dismiss adds how it was dismissed.
     */
    public static class VideoSwipeGestureGuideDismissEvent extends TagEvent {
        @SerializedName("tab") public String mTab;
        @SerializedName("dismiss_by") public String mDismissBy;
        @Override
        public String getTagName() {
            return "video_swipe_gesture_guide_dismiss";
        }
    }
    public static class VideoSwipeGestureGuideShowEvent extends TagEvent {
        @SerializedName("tab") public String mTab;
        @Override
        public String getTagName() {
            return "video_swipe_gesture_guide_show";
        }
    }
    public static class InvitationActivityIntroClickEvent extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "invitation_page_activity_intro_click";
        }
    }
    /**
     * page_type is the only field; the neighbouring entrance events carry none.
     */
    public static class GetEarningsEntranceClickEvent extends StatisticEvent2 {
        @SerializedName("page_type") public String mPageType;
        @Override
        public String getTagName() {
            return "get_earnings_entrance_click";
        }
    }
    public static class DashboardEntranceClickEvent extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "dashboard_entrance_click";
        }
    }

    /**
     * to_user_id is a primitive long here, written as a number and as 0 when unset, while
     * VipButtonClickEvent sends to_user_id as a string.
     */
    public static class EnterHomepageEvent extends TagEvent {
        @SerializedName("position") public String mPosition;
        @SerializedName("owner") public String mOwner;
        @SerializedName("to_user_id") public long mToUserID;
        @SerializedName("click_by") public String mClickBy;
        @SerializedName("with_user_tag") public String mWithUserTag;
        @Override
        public String getTagName() {
            return "enter_homepage";
        }
    }

    /**
     * The blank page guide link click and show events carry the same single position field.
     */
    public static class BlankPageGuideLinkClickEvent extends TagEvent {
        @SerializedName("position") public String position;
        @Override
        public String getTagName() { return "blank_page_guide_link_click"; }
    }

    public static class BlankPageGuideLinkShowEvent extends TagEvent {
        @SerializedName("position") public String position;
        @Override
        public String getTagName() { return "blank_page_guide_link_show"; }
    }

    public static class  HistoryEditIconClickEvent extends TagEvent {

        @Override
        public String getTagName() {
            return "history_edit_icon_click";
        }
    }

    /**
     * count is a primitive int, so a missing count is written as 0.
     */
    public static class  DeleteHistoryEvent extends TagEvent {
        @SerializedName("count") public int count;
        @SerializedName("position") public String position;
        @Override
        public String getTagName() {
            return "delete_history";
        }
    }
    /**
     * The Java field enter_by goes out as click_by; EnterHistoryPageListEvent follows the same
     * pattern.
     */
    public static class EnterLikesPageListEvent extends TagEvent {
        @SerializedName("click_by") public String enter_by;

        @Override
        public String getTagName() {
            return "enter_likes_page_list";
        }
    }

    public static class  TpointMetabTpointClickEvent extends TagEvent {

        @Override
        public String getTagName() {
            return "tpoint_metab_tpoint_click";
        }
    }

    public static class EnterHistoryPageListEvent extends TagEvent {
        @SerializedName("click_by") public String enter_by;

        @Override
        public String getTagName() {
            return "enter_history_page_list";
        }
    }

    public static class DoubleClickEvent extends TagEvent {


        public DoubleClickEvent() {
        }


        @Override
        public String getTagName() {
            return "double_click";
        }
    }


    /**
     * Two optional strings; clickBy goes out as click_by.
     */
    public static class UgcActivityPageShowEvent extends StatisticEvent2 {
        @SerializedName("activity_name") public String activityName;
        @SerializedName("click_by") public String clickBy;

        @Override
        public String getTagName() {
            return "ugc_activity_page_show";
        }

        public UgcActivityPageShowEvent() {

        }
    }

    /**
     * The bubble and titlebar events carry no fields of their own, and each has a V3 alias near
     * the end of the file.
     */
    public static class UgcMeTabBubbleClickEvent extends StatisticEvent2 {

        @Override
        public String getTagName() {
            return "ugc_me_tab_bubble_click";
        }
    }

    public static class UgcMeTabBubbleShowEvent extends StatisticEvent2 {

        @Override
        public String getTagName() {
            return "ugc_me_tab_bubble_show";
        }
    }

    public static class UgcTitlebarRedClickEvent extends StatisticEvent2 {

        @Override
        public String getTagName() {
            return "ugc_titlebar_red_click";
        }
    }

    public static class UgcTitlebarRedShowEvent extends StatisticEvent2 {

        @Override
        public String getTagName() {
            return "ugc_titlebar_red_show";
        }
    }

    /**
     * publishType goes out as publish_type.
     */
    public static class UgcEntranceClickEvent extends StatisticEvent2 {
        @SerializedName("publish_type") public String publishType;

        @Override
        public String getTagName() {
            return "ugc_entrance_click";
        }
    }


    public static class NotifySettingsEnterEvent extends StatisticEvent2 {

        @Override
        public String getTagName() {
            return "notify_settings_enter";
        }
    }


    /**
     * The badge count is sent as a String, not a number. login_status is a primitive int and
     * always written.
     */
    public static class NotifyEntranceClickEvent extends StatisticEvent2 {
        @SerializedName("impr_id") public String mImprId;
        @SerializedName("enter_by") public String mEnterBy;
        @SerializedName("notify_entrance_badge_count") public String mNotifyEntranceBadgeCount;
        @SerializedName("login_status") public int mLoginStatus;
        @Override
        public String getTagName() {
            return "notify_entrance_click";
        }
    }


    /**
     * The bubble click and show events carry the same single alert_type field.
     */
    public static class NotifyBubbleClickEvent extends TagEvent {
        @SerializedName("alert_type") public String alert_type;

        @Override
        public String getTagName() {
            return "notify_bubble_click";
        }
    }
    public static class NotifyBubbleShowEvent extends TagEvent {
        @SerializedName("alert_type") public String alert_type;

        @Override
        public String getTagName() {
            return "notify_bubble_show";
        }
    }



    /**
     * error_code is a boxed Integer and the two durations are boxed Long, so each drops out when
     * unset. login_type is declared here and again in LoginClickEvent, not in LoginBaseEvent.
     */
    public static class LoginResultEvent extends LoginBaseEvent {
        @SerializedName("result") public String mLoginResult;
        @SerializedName("error_step") public String mStep;
        @SerializedName("error_string") public String mErrorString;
        @SerializedName("error_code") public Integer mErrorCode;
        @SerializedName("api_duration") public Long mApiDuration;
        @SerializedName("token_duration") public Long mTokenDuration;
        @SerializedName("login_type") public String mLoginType;

        @Override
        public String getTagName() {
            return "login_result";
        }

        /**
         * Builds a readable summary by string concatenation of six fields. A null field prints as
         * "null". mErrorCode is not part of the text.
         */
        @Override
        public String toString() {
            return "登陆结束，结果：" + mLoginResult + " 登陆平台：" + mLoginType  + " 登陆阶段：" + mStep + " 登陆错误码：" + mErrorString + " TOKEN耗时：" + mTokenDuration + " API耗时：" + mApiDuration;
        }

        /**
         * LoginBaseEvent has only this one-argument constructor, so every login event must pass
         * params up; null is accepted.
         */
        public LoginResultEvent(EventParams params) {
            super(params);
        }
    }

    /**
     * Adds only login_type to the common login fields.
     */
    public static class LoginClickEvent extends LoginBaseEvent {

        @Override
        public String getTagName() {
            return "login_click";
        }

        @SerializedName("login_type") public String mLoginType;
        public LoginClickEvent(EventParams params) {
            super(params);
        }
    }
    public static class LoginShowEvent extends LoginBaseEvent {

        @Override
        public String getTagName() {
            return "login_show";
        }

        public LoginShowEvent(EventParams params) {
            super(params);
        }
    }

    /**
     * Its only constructor takes EventParams, so every subclass, including the V3 aliases, must
     * declare a constructor that calls super(params). The six annotated fields are separate from
     * the four keys copied out of params.
     */
    public static abstract class LoginBaseEvent extends StatisticEvent2 {

        @SerializedName("article_class") public String mArticleClass;
        @SerializedName("article_sub_class") public String mArticleSubClass;
        @SerializedName("group_id") public String mGroupId;
        @SerializedName("item_id") public String mItemId;
        @SerializedName("category_name") public String mCategoryName;
        @SerializedName("login_from") public String mLoginFrom;

        /**
         * With null params nothing is combined, and only the annotated fields set later reach the
         * event.
         */
        public LoginBaseEvent(EventParams params) {
            if (params != null) {
                combineMapV3(fillCommonParams(params, null));
            }
        }

        /**
         * Fills the given map, or a new LinkedHashMap when map is null. It copies enter_from,
         * oppo, page and section in that fixed order and returns the same map instance. Absent
         * keys are left out rather than defaulted, unlike TopicClickEvent's empty strings.
         * Example: params with enter_from "feed" and no other keys give a map holding only
         * enter_from "feed".
         */
        public Map<String, Object> fillCommonParams(EventParams params, Map<String, Object> map) {
            if (map == null) {
                map = new LinkedHashMap();
            }
            // A null params returns the map as passed, or the new empty one.
            if (params == null) {
                return map;
            }
            putParam(params, map, "enter_from");
            putParam(params, map, "oppo");
            putParam(params, map, "page");
            putParam(params, map, "section");
            return map;
        }
    }

    public static class NotifyItemShowEvent extends StatisticEvent2
    {
        @Override
        public String getTagName() {
            return "notify_item_show";
        }
    }

    public static class NotifyItemClickEvent extends StatisticEvent2
    {

        @Override
        public String getTagName() {
            return "notify_item_click";
        }
    }

    public static class StreamLoadmoreV1Event extends StatisticEvent2 {

        @Override
        public String getTagName() {
            return "stream_loadmore_v1";
        }
    }

    /**
     * The Java field mStayTime goes out as duration. All three fields are boxed and drop out when
     * null.
     */
    public static class StayTabEvent extends StatisticEvent2 {
        @SerializedName("duration") public Long mStayTime;
        @SerializedName("with_tips") public Integer mWithTips;
        @SerializedName("with_alert") public Integer mWithAlert;
        @Override
        public String getTagName() {
            return "stay_tab";
        }
    }

    /**
     * Every count is boxed and optional; see ReadPctEvent for the other read_pct shape.
     */
    public static class ReadPctWithCountEvent extends StatisticEvent2 {
        @SerializedName("page_count") public Integer mPageCount;
        @SerializedName("pct") public Integer mPct;
        @SerializedName("read_count") public Integer mReadCount;

        @Override
        public String getTagName() {
            return "read_pct";
        }
    }


    /**
     * Two boxed flags, each omitted when null.
     */
    public static class EnterTabEvent  extends StatisticEvent2 {
        @SerializedName("with_tips") public Integer mWithTips;
        @SerializedName("with_alert") public Integer mWithAlert;

        @Override
        public String getTagName() {
            return "enter_tab";
        }
    }

    /**
     * The three cache and player fields are inherited by every video event below, including those
     * under VideoOverBaseEvent and VideoPlayBaseEvent. video_cache_size is a boxed Integer.
     */
    public static abstract class VideoBaseEvent extends StatisticEvent2 {
        @SerializedName("video_cache_switch") public String mVideoCacheSwitch;
        @SerializedName("video_cache_size") public Integer mVideoCacheSize;
        @SerializedName("video_player_type") public String mVideoPlayerType;
    }
    public static class VideoVolumeEvent extends VideoBaseEvent {
        @Override
        public String getTagName() {
            return "video_volume";
        }
    }



    /**
     * Adds the end-of-play fields. All four are boxed and drop out when unset.
     */
    public static abstract class  VideoOverBaseEvent extends VideoBaseEvent {

        @SerializedName("percent") public Integer mPercent;
        @SerializedName("duration") public Long mDuration;
        @SerializedName("current_bitrate") public Integer mCurrentBitrate;
        @SerializedName("looping_count") public Integer mLoopingCount;
    }

    /**
     * Uses the same definition and num keys as VideoClaritySelectEvent and adds definition_action.
     * num is a primitive int and always written.
     */
    public static class  VideoDefinitionEvent extends VideoBaseEvent {
        @SerializedName("definition") public String mDefinition;
        @SerializedName("num") public int mBitrateNum;
        @SerializedName("definition_action") public String mDefinitionAction;

        @Override
        public String getTagName() {
            return "video_definition";
        }
    }

    public static  class VideoAutoOverEvent  extends VideoOverBaseEvent {

        @Override
        public String getTagName() {
            return "video_auto_over";
        }
    }

    /**
     * Common supertype of the video play events.
     */
    public static abstract class VideoPlayBaseEvent extends VideoBaseEvent {
    }

    /**
     * pre_leech_hit is sent as a string, not a boolean.
     */
    public static class VideoAutoPlayEvent extends VideoPlayBaseEvent {
        @SerializedName("pre_leech_hit") public String mPreLeechHit;


        @Override public String getTagName() { return "video_auto_play"; }
    }

    public static class VideoClaritySelectEvent extends VideoBaseEvent
    {
        @SerializedName("definition") public String mDefinition;
        @SerializedName("num") public int mBitrateNum;
        @Override public String getTagName() { return "video_clarity_select"; }
    }


    /**
     * num is a primitive int, so the bitrate count is always present.
     */
    public static class  VideoClarityShowEvent extends VideoBaseEvent {
        @SerializedName("num") public int mBitrateNum;

        @Override
        public String getTagName() {
            return "video_clarity_show";
        }
    }


    /**
     * All stall fields are boxed and optional. by_seek is an Integer here but a Boolean in
     * GifStallEvent.
     */
    public static class VideoStallEvent extends VideoBaseEvent {
        @SerializedName("stall_result") public String mStallResult;
        @SerializedName("stall_duration") public Double mStallDuration;
        @SerializedName("current_speed") public Double mCurrentSpeed;
        @SerializedName("stall_time") public Long mStallTime;
        @SerializedName("buffer_type") public Integer mBufferType;
        @SerializedName("by_seek") public Integer mBySeek;

        @Override public String getTagName() { return "video_stall"; }
        /**
         * The summary uses only current speed, stall time and stall duration; a null value prints
         * as "null".
         */
        @Override public String toString() { return "视屏卡顿了，当前码率:" + mCurrentSpeed + " 卡顿次数: " + mStallTime + " 卡顿时长:" + mStallDuration;  }
    }

    /**
     * Three primitive int counts, all always written.
     */
    public static class VideoStallUniqueEvent extends VideoBaseEvent {
        @SerializedName("stall_count") public int mStallCount;
        @SerializedName("stall_count_by_last_position") public int mStallCountByLastPosition;
        @SerializedName("stall_count_by_seek") public int mStallCountBySeek;

        @Override public String getTagName() { return "video_stall_unique"; }
        /**
         * Prints the natural and by-seek counts with a trailing space and leaves out
         * stall_count_by_last_position.
         */
        @Override public String toString() {
            return "自然卡顿次数: " + mStallCount + " 滑动卡顿次数:" + mStallCountBySeek + " ";
        }
    }

    /**
     * hit_cache is a boxed Boolean, written as true or false or left out when null. The two times
     * are Doubles.
     */
    public static class VideoLoadEvent extends VideoBaseEvent {
        @SerializedName("video_ready_time") public Double mVideoReadyTime;
        @SerializedName("video_load_time") public Double mVideoLoadTime;
        @SerializedName("remain_length") public Integer mRemainLength;
        @SerializedName("hit_cache") public Boolean mHitCache;
        @SerializedName("current_speed") public Double mCurrentSpeed;

        @Override public String getTagName() { return "video_load"; }
        /**
         * The summary covers ready time, load time, speed and cache hit; null values print as
         * "null".
         */
        @Override public String toString() { return "视屏加载, 点击到播放时间为：" + mVideoReadyTime + " 解码时间为：" + mVideoLoadTime + " 当前码率: "+ mCurrentSpeed + " 是否命中缓存: " +  mHitCache; }
    }

    public static class VideoSeekEvent extends VideoBaseEvent {
        @Override public String getTagName() { return "video_seek"; }
    }

    /**
     * Carries the same two Double timings as VideoLoadEvent, without the other load fields.
     */
    public static class VideoCancelEvent extends  VideoBaseEvent {
        @SerializedName("video_ready_time") public Double mVideoReadyTime;
        @SerializedName("video_load_time") public Double mVideoLoadTime;
        @Override public String getTagName() { return "video_cancel"; }

    }

    /**
     * error_code is a String here, while LoginResultEvent sends it as an Integer.
     * video_end_position is a boxed Float.
     */
    public static class VideoErrorEvent extends VideoBaseEvent {
        @SerializedName("error_code") public String mErrorCode;
        @SerializedName("error_subcode") public String mErrorSubcode;
        @SerializedName("video_end_position") public Float mVideoEndPosition;
        @SerializedName("successive_degrade") public Integer mSuccessiveDegrade;
        @SerializedName("video_url") public String mVideoUrl;

        @Override
        public String getTagName() {
            return "video_error";
        }
    }

    /**
     * The Java fields mManualCount and mAutoCount go out as manual_degrade and auto_degrade, both
     * always written.
     */
    public static class  VideoDegradeEvent extends  VideoBaseEvent  {
        @SerializedName("manual_degrade") public int mManualCount;
        @SerializedName("auto_degrade") public int mAutoCount;

        @Override public String getTagName() { return "video_degrade"; }
    }

    public static class VideoFullscreenEvent extends VideoBaseEvent {
        @SerializedName("video_play_mode") public String mVideoPlayMode;

        @Override public String getTagName() { return "video_fullscreen"; }
    }

    /**
     * Both durations are primitive longs and always present; the play mode is optional.
     */
    public static class VideoFullscreenExitEvent extends VideoBaseEvent {
        @SerializedName("video_play_mode") public String mVideoPlayMode;
        @SerializedName("duration") public long mDuration;
        @SerializedName("fullscreen_duration") public long mFullscreenDuration;

        @Override
        public String getTagName() {
            return "video_fullscreen_exit";
        }
    }


    /**
     * percent is a Long here but an Integer in VideoOverBaseEvent.
     */
    public abstract static class GifBaseEvent extends StatisticEvent2 {
        @SerializedName("looping_count") public Integer mLoopingCount;
        @SerializedName("gif_play_duration") public Long mGifPlayDuration;
        @SerializedName("percent") public Long mPercent;
    }


    /**
     * Extends StatisticEvent2 directly, so it carries none of GifBaseEvent's looping_count,
     * gif_play_duration or percent.
     */
    public static class GifLoadEvent extends StatisticEvent2 {
        @SerializedName("gif_load_time") public Double mGifLoadTime;
        @SerializedName("gif_ready_time") public Double mGifReadyTime;
        @SerializedName("gif_duration") public Double mGifDuration;
        @SerializedName("remain_length") public Integer mRemainLength;
        @SerializedName("hit_cache") public Boolean mHitCache;
        @Override
        public String getTagName() {
            return "gif_load";
        }
    }

    /**
     * Also extends StatisticEvent2 directly. by_seek is a Boolean here, unlike the Integer in
     * VideoStallEvent.
     */
    public static class GifStallEvent extends StatisticEvent2 {
        @SerializedName("stall_time") public Long mStallTime;
        @SerializedName("stall_result") public String mStallResult;
        @SerializedName("stall_duration") public Double mStallDuration;
        @SerializedName("by_seek") public Boolean mBySeek;
        @Override
        public String getTagName() {
            return "gif_stall";
        }
    }


    /**
     * media_id is a String here. RtUnfollowEvent adds nothing and only supplies the tag.
     */
    public static abstract class MediaBaseEvent extends StatisticEvent2 {
        @SerializedName("media_id") public String mMediaId;
        @SerializedName("source") public String mSource;
        @SerializedName("position") public String mPosition;
    }

    public static class RtUnfollowEvent extends MediaBaseEvent {
        @Override
        public String getTagName() {
            return "rt_unfollow";
        }
    }

    /**
     * ArticleCancelBuryV3Event near the end of the file reuses this class unchanged.
     */
    public static class  RtCancelBuryEvent extends StatisticEvent2{
        @Override
        public String getTagName() {
            return "rt_cancel_bury";
        }
    }
    /**
     * count is a primitive int. ArticleCancelDiggV3Event has the same field and tag but does not
     * extend this class.
     */
    public static class RtCancelLikeCountEvent extends StatisticEvent2{
        @SerializedName("count") public int count;

        @Override
        public String getTagName() {
            return "rt_cancel_like";
        }
    }
    /**
     * ArticleDetailTabClickV3Event reuses this class unchanged.
     */
    public static class DetailModeClickEvent extends StatisticEvent2{


        @Override
        public String getTagName() {
            return "detail_mode_click";
        }
    }

    public static class ArticleCommentTypedEvent extends StatisticEvent2{
        @SerializedName("login_status") public Integer mLogin;
        @SerializedName("position") public String mPosition;
        /**
         * The key is "Level" with a capital L, so it lands in a different JSON key from the
         * lowercase level used by CommentPostIconClickEvent and CommentEventBase.
         */
        @SerializedName("Level") public Integer mLevel;
        @Override
        public String getTagName() {
            return "article_comment_typed";
        }
    }

    /**
     * All fields are boxed or strings, so each one drops out when unset.
     */
    public static class CommentPostIconClickEvent extends StatisticEvent2{
        @SerializedName("login_status") public Integer mLogin;
        @SerializedName("post_type") public String mPostType;
        @SerializedName("position") public String mPosition;
        @SerializedName("level") public Integer mLevel;
        @Override
        public String getTagName() {
            return "comment_post_icon_click";
        }
    }

    /**
     * A different base from CommentBaseEvent. level is a primitive int here but an Integer in
     * ArticleCommentDiggV3Event.
     */
    public static abstract class CommentEventBase extends StatisticEvent2
    {
        @SerializedName("comment_id") public String commentId;
        @SerializedName("topic_id") public String topicId;
        @SerializedName("level") public int level;
        @SerializedName("comment_type") public String commentType;
    }

    /**
     * Adds two int flags, both always written.
     */
    public static class RtCommentLikeV2Event extends CommentEventBase {
        @SerializedName("is_hot_comment") public int isHotComment;
        @SerializedName("is_crawled") public int isCrawled;

        @Override public String getTagName() { return "rt_comment_like"; }
    }

    /**
     * The Java field isToHotComment goes out as to_hot_comment; both int flags are always present.
     */
    public static class RtCommentPostCommentV2Event extends CommentEventBase {
        @SerializedName("to_comment_id") public String toCommentId;
        @SerializedName("to_hot_comment") public int isToHotComment;
        @SerializedName("is_crawled") public int isCrawled;

        @Override public String getTagName() { return "rt_comment_post_comment"; }
    }


    /**
     * logextra goes out as log_extra; EditNameEvent below uses the same two keys.
     */
    public static class EditProfilePhotoEvent extends TagEvent
    {
        @SerializedName("result") public String result;
        @SerializedName("log_extra") public String logextra;


        @Override public String getTagName() { return "edit_profile_photo"; }
    }
    public static class EditNameEvent extends TagEvent
    {
        @SerializedName("result") public String result;
        @SerializedName("log_extra") public String logextra;
        @Override public String getTagName() { return "edit_name"; }
    }

    public static class EnterProfileModifyPageEvent extends TagEvent
    {
        @Override public String getTagName() { return "enter_profile_modify_page"; }
    }

    public static class EnterEditPageEvent extends TagEvent
    {
        @Override public String getTagName() { return "enter_edit_page"; }
    }

    /**
     * Declared before its superclass. It inherits the rt_report tag and six fields and adds
     * media_id and user_id as strings.
     */
    public static class ReportMediaEvent extends RtReportBaseEvent
    {

        @SerializedName("media_id") public String mMediaId;
        @SerializedName("user_id") public String mUserId;
    }

    /**
     * topic_id and impr_id are primitive longs here. They are written as numbers and default to 0,
     * whereas most events in this file send impr_id as a string.
     */
    public static class RtReportBaseEvent extends StatisticEvent2
    {
        @Override public String getTagName() { return "rt_report"; }

        @SerializedName("submit_type") public String mSubmitType;
        @SerializedName("comment_id") public String commentId;
        @SerializedName("topic_id") public long topicId;
        @SerializedName("impr_id") public long imprId;
        @SerializedName("report_type") public String mReportType;
        @SerializedName("article_report_reasons") public String mArticleReportReason;
    }

    public static class ShareResultEvent extends StatisticEvent2
    {
        /**
         * Maps platform keys to reported names. Every entry is identity except fb_messenger, which
         * becomes facebook_messenger, and whatsapp_status, which becomes whatsappstatus. Through
         * getMappedValue an unlisted platform gives null.
         */
        public static final Map<String, String> SHARE_PLATFORM_NAMES = new HashMap<>();
        public static final Map<String, String> SHARE_TARGET_NAMES;
        public static final Map<String, String> SHARE_RESULT_NAMES;

        /**
         * The first reference to ShareTargets in this block triggers that class's initialization,
         * which in turn reads ShareTargetConstants.
         */
        static
        {
            SHARE_PLATFORM_NAMES.put("facebook", "facebook");
            SHARE_PLATFORM_NAMES.put("twitter", "twitter");
            SHARE_PLATFORM_NAMES.put("line", "line");
            SHARE_PLATFORM_NAMES.put("whatsapp", "whatsapp");
            SHARE_PLATFORM_NAMES.put("system", "system");
            SHARE_PLATFORM_NAMES.put("fb_messenger", "facebook_messenger");
            SHARE_PLATFORM_NAMES.put("message", "message");
            SHARE_PLATFORM_NAMES.put("email", "email");
            SHARE_PLATFORM_NAMES.put("kakaostory", "kakaostory");
            SHARE_PLATFORM_NAMES.put("kakaotalk", "kakaotalk");
            SHARE_PLATFORM_NAMES.put("facebookstory", "facebookstory");
            SHARE_PLATFORM_NAMES.put("band", "band");
            SHARE_PLATFORM_NAMES.put("whatsappapk", "whatsappapk");
            SHARE_PLATFORM_NAMES.put("whatsapp_status","whatsappstatus");

            SHARE_TARGET_NAMES = new HashMap<>();
            // Keys are the name field of each DetailActionInfo. If two targets share a name, the
            // later put wins. A target not listed here, such as TOOL_BAR_VIEW, SHARE_TARGET_C,
            // DETAIL_MENU or TOP_BAR, resolves to null through getMappedValue unless its name
            // equals a listed one.
            SHARE_TARGET_NAMES.put(ShareTargets.TOOL_BAR.name, "tool_bar");
            SHARE_TARGET_NAMES.put(ShareTargets.NATANT_VIEW_BUTTON.name, "natant_view_button");
            SHARE_TARGET_NAMES.put(ShareTargets.NATANT_VIEW.name, "natant_view");
            SHARE_TARGET_NAMES.put(ShareTargets.NAVIGATION_BAR.name, "navigation_bar");
            SHARE_TARGET_NAMES.put(ShareTargets.TOOL_BAR_BUTTON.name, "tool_bar_button");
            SHARE_TARGET_NAMES.put(ShareTargets.VIDEO_ENDED_BUTTON.name, "video_ended_button_view");
            SHARE_TARGET_NAMES.put(ShareTargets.VIDEO_ENDED_VIEW.name, "video_ended_view");
            SHARE_TARGET_NAMES.put(ShareTargets.GIF_LIST.name, "gif_list");
            SHARE_TARGET_NAMES.put(ShareTargets.FULL_SCREEN.name, "full_screen");
            // VIDEO_ENDED_BUTTON and VIDEO_ENDED_BUTTON_VIEW both report
            // "video_ended_button_view". VIDEO_LIST and VIDEO_LIST_ALT both report "video_list".
            SHARE_TARGET_NAMES.put(ShareTargets.VIDEO_ENDED_BUTTON_VIEW.name, "video_ended_button_view");
            SHARE_TARGET_NAMES.put(ShareTargets.MY_POSTS.name, "my_posts");
            SHARE_TARGET_NAMES.put(ShareTargets.VIDEO_LIST.name, "video_list");
            SHARE_TARGET_NAMES.put(ShareTargets.VIDEO_LIST_ALT.name, "video_list");
            SHARE_TARGET_NAMES.put(ShareTargets.HOMEPAGE.name, "homepage");
            SHARE_TARGET_NAMES.put(ShareTargets.SYSTEM_SHARE_DIALOG.name, "system_share_dialog");
            SHARE_TARGET_NAMES.put(ShareTargets.VIDEO_PLAY_BLAST.name, "video_play_blast_show");
            SHARE_TARGET_NAMES.put(ShareTargets.VIDEO_FULLSCREEN_TOOLBAR_BUTTON.name, "video_fullscreen_toolbar_button");
            SHARE_TARGET_NAMES.put(ShareTargets.DETAIL_IMAGE.name, "detail_image");
            SHARE_TARGET_NAMES.put(ShareTargets.DETAIL_IMAGE_IMMERSIVE.name, "detail_image_immersive");
            SHARE_TARGET_NAMES.put(ShareTargets.DETAIL_IMAGE_IMMERSIVE_BUTTON.name, "detail_image_immersive_button");
            SHARE_TARGET_NAMES.put(ShareTargets.TOP_VIEW_BUTTON.name, "top_view_button");
            SHARE_TARGET_NAMES.put(ShareTargets.INVITE_REWARD.name, "invite_reward");
            SHARE_TARGET_NAMES.put(ShareTargets.INVITE_BAR.name, "invite_bar");
            SHARE_TARGET_NAMES.put(ShareTargets.SHARE_TO_FRIEND_BUTTON.name, "share_to_friend_btn");
            // The lettered targets map to their own name, so the reported position is that name
            // unchanged.
            SHARE_TARGET_NAMES.put(ShareTargets.SHARE_TARGET_A.name, ShareTargets.SHARE_TARGET_A.name);
            SHARE_TARGET_NAMES.put(ShareTargets.SHARE_TARGET_B.name, ShareTargets.SHARE_TARGET_B.name);
            SHARE_TARGET_NAMES.put(ShareTargets.SHARE_TARGET_E.name, ShareTargets.SHARE_TARGET_E.name);
            SHARE_TARGET_NAMES.put(ShareTargets.SHARE_TARGET_F.name, ShareTargets.SHARE_TARGET_F.name);
            SHARE_TARGET_NAMES.put(ShareTargets.SHARE_TARGET_C2.name, ShareTargets.SHARE_TARGET_C2.name);
            SHARE_TARGET_NAMES.put(ShareTargets.SHARE_TARGET_D.name, ShareTargets.SHARE_TARGET_D.name);
            SHARE_TARGET_NAMES.put(ShareTargets.SHARE_TARGET_I.name, ShareTargets.SHARE_TARGET_I.name);
            SHARE_TARGET_NAMES.put(ShareTargets.SHARE_TARGET_J.name, ShareTargets.SHARE_TARGET_J.name);
            SHARE_TARGET_NAMES.put(ShareTargets.SHARE_TARGET_L.name, ShareTargets.SHARE_TARGET_L.name);
            SHARE_TARGET_NAMES.put(ShareTargets.SHARE_TARGET_M.name, ShareTargets.SHARE_TARGET_M.name);

            // Identity table: only cancel, success and fail pass, and any other result gives null
            // through getMappedValue.
            SHARE_RESULT_NAMES = new HashMap<>();
            SHARE_RESULT_NAMES.put("cancel", "cancel");
            SHARE_RESULT_NAMES.put("success", "success");
            SHARE_RESULT_NAMES.put("fail", "fail");
        }

        @SerializedName("platform") public String mSharePlatform;
        @SerializedName("position") public String mSharePosition;
        /**
         * is_silent and is_link are primitive ints and always written. fake_group_real_share is
         * boxed and optional.
         */
        @SerializedName("is_silent") public int mIsSilent;
        @SerializedName("result") public String mResult;
        @SerializedName("system_share_channel") public String mSystemShareChannel;
        @SerializedName("fake_group_real_share") public Integer mFakeGroupRealShare;
        @SerializedName("is_link") public int mIsLink;

        /**
         * Same tag as RtShareToPlatformResultEvent; the two differ in field set.
         */
        @Override public String getTagName() { return "rt_share_to_platform_result"; }
    }

    /**
     * Inherits the tag and every share field and adds four homepage keys. ShareHomepageV2Event
     * carries the same four keys on TagEventV2 instead.
     */
    public static class ShareHomepageEvent extends ShareResultEvent
    {
        @SerializedName("user_id") public String mUserId;
        @SerializedName("media_id") public String mMediaId;
        @SerializedName("homepage_type") public String mHomePageType;
        @SerializedName("share_type") public String mShareType;
    }

    /**
     * Adds only topic_id and keeps the inherited share tag.
     */
    public static class ShareTopicEvent extends ShareResultEvent
    {
        @SerializedName("topic_id") public String mTopicId;
    }

    public static class ShareHomepageV2Event extends StatisticRecords.TagEventV2
    {
        @SerializedName("user_id") public String mUserId;
        @SerializedName("media_id") public String mMediaId;
        @SerializedName("homepage_type") public String mHomePageType;
        @SerializedName("share_type") public String mShareType;
    }

    /**
     * tagNameOverride is package-private, and apart from direct access it is set through
     * setTagNameOverride or H5TagEvent.setTagName.
     */
    public static class TagOverrideEvent extends StatisticRecords.TagEventV2 {
        String tagNameOverride;
        public void setTagNameOverride(String tagName) {
            this.tagNameOverride = tagName;
        }

        public TagOverrideEvent() {
            super();
        }

        @Override
        public String getTagName() {
            // TextUtils.isEmpty is true for both null and "", so either falls back to the
            // inherited tag. An override of "share_open" is reported as is.
            if (!TextUtils.isEmpty(tagNameOverride)) return tagNameOverride;
            return super.getTagName();
        }
    }

    public static class ShareIconExposedEvent extends StatisticEvent2
    {
        @SerializedName("position") public String mPosition;
        /**
         * Both exposure fields are primitive ints, always written.
         */
        @SerializedName("exposed_type") public int mExposedType;
        @SerializedName("exposed") public int mExposed;
        @Override public String getTagName() { return "share_icon_exposed"; }
    }

    public static class SilentSharePermissionClickEvent extends StatisticEvent2 {
        @SerializedName("is_authorize_permission") public int mIsAuthPermission;
        @Override
        public String getTagName() {
            return "silent_share_permission_click";
        }
    }

    public static class ShareTopicV2Event extends StatisticRecords.TagEventV2
    {
        @SerializedName("topic_id") public String mTopicId;
    }

    /**
     * Same tag as RtUnfavouriteEvent, but it rests on TagEventV2Simple instead of the comment base
     * fields.
     */
    public static class RtUnfavouriteV2Event extends StatisticRecords.TagEventV2Simple {
        @Override public String getTagName() { return "rt_unfavourite"; }
    }

    public static class CategoryRefreshEvent extends StatisticEvent2 {
        @SerializedName("refresh_type") public String mRefreshType;
        /**
         * Keys are exact, case- and space-sensitive labels. "Click Refresh" maps to "enter_auto"
         * and "Click Tip" to "floating_tip", while "Click refresh" finds nothing.
         */
        public static final Map<String, String> REFRESH_TYPE_NAMES = new HashMap<>();

        static {
            REFRESH_TYPE_NAMES.put("Click Category", "click");
            REFRESH_TYPE_NAMES.put("Pull Down", "pull");
            REFRESH_TYPE_NAMES.put("Auto", "auto");
            REFRESH_TYPE_NAMES.put("Click Refresh", "enter_auto");
            REFRESH_TYPE_NAMES.put("Load More", "loadmore");
            REFRESH_TYPE_NAMES.put("Click Tab", "tab");
            REFRESH_TYPE_NAMES.put("Click Last Read", "last_read");
            REFRESH_TYPE_NAMES.put("Click Tip", "floating_tip");
            REFRESH_TYPE_NAMES.put("Back Key Pressed", "back_key_pressed");
            REFRESH_TYPE_NAMES.put("blank_page_guide", "blank_page_guide");
        }

        @Override
        public String getTagName() {
            return "category_refresh";
        }
    }

    public static class StayCategoryEvent extends StatisticEvent2 {
        @SerializedName("enter_type") public String mEnterType;
        @SerializedName("duration") public Long mDuration;
        /**
         * A primitive int, so it is written as 0 when unset.
         */
        @SerializedName("is_sub_category") public int isSubCategory;

        @Override
        public String getTagName() {
            return "stay_category";
        }
    }

    public static class EnterCategoryEvent extends StatisticEvent2 {
        @SerializedName("enter_type") public String mEnterType;
        @SerializedName("is_sub_category") public int isSubCategory;

        @Override
        public String getTagName() {
            return "enter_category";
        }

        @SerializedName("with_tips") public Integer mWithTips;
        /**
         * "Back Key Pressed" appears here and in REFRESH_TYPE_NAMES with the same value.
         */
        public static final Map<String, String> ENTER_TYPE_NAMES = new HashMap<>();
        static {
            ENTER_TYPE_NAMES.put("Swipe", "swipe");
            ENTER_TYPE_NAMES.put("Select Tab", "select_tab");
            ENTER_TYPE_NAMES.put("Resume", "resume");
            ENTER_TYPE_NAMES.put("Click", "click");
            ENTER_TYPE_NAMES.put("Navigation", "navigation");
            ENTER_TYPE_NAMES.put("Back Key Pressed", "back_key_pressed");
            ENTER_TYPE_NAMES.put("Account Changed", "account_changed");
            ENTER_TYPE_NAMES.put("Launch", "launch");
            ENTER_TYPE_NAMES.put("Auto", "auto");
        }

        /**
         * A plain get, so an unknown type returns null silently, unlike getMappedValue, which logs
         * in debug builds. "Swipe" gives "swipe", but "swipe" gives null.
         */
        public static String getEnterTypeName(String enterType) {
            return ENTER_TYPE_NAMES.get(enterType);
        }
    }

    public static class LaunchLogEvent extends StatisticEvent2
    {
        @SerializedName("launch_method") public String mLaunchMethod;
        /**
         * Several values are renamed: "deep_link" becomes "click_wap_deep_link_default" and
         * "share_page_link" becomes "click_scheme_default".
         */
        public static final Map<String, String> LAUNCH_METHOD_NAMES = new HashMap<>();

        static
        {
            LAUNCH_METHOD_NAMES.put("enter_launch", "enter_launch");
            LAUNCH_METHOD_NAMES.put("click_news_notify", "click_push_news_notify");
            LAUNCH_METHOD_NAMES.put("deep_link", "click_wap_deep_link_default");
            LAUNCH_METHOD_NAMES.put("share_page_link", "click_scheme_default");
            LAUNCH_METHOD_NAMES.put("click_lock_screen", "click_lock_screen");
            LAUNCH_METHOD_NAMES.put("app_indexing", "app_indexing");
        }

        @Override public String getTagName() { return "launch_log"; }

        /**
         * Null or "" gives "default". A non-empty key missing from the table also gives "default",
         * because get returns null and that is checked as well. "click_news_notify" becomes
         * "click_push_news_notify".
         */
        public void setLaunchMethod(String launchMethod) {
            String name = "default";
            if (!TextUtils.isEmpty(launchMethod)) {
                name = LAUNCH_METHOD_NAMES.get(launchMethod);
                if (TextUtils.isEmpty(name)) {
                    name = "default";
                }
            }
            mLaunchMethod = name;
        }
    }

    public static class EnterLaunchEvent extends StatisticEvent2 {
        @SerializedName("launch_method") public String mLaunchMethod;
        @SerializedName("land_page") public String mLandPage;
        /**
         * A primitive int, so the badge count is always written, as 0 when unset.
         */
        @SerializedName("badge_number") public int mBadgeNumber;
        /**
         * Six of its values are keys of LaunchLogEvent.LAUNCH_METHOD_NAMES.
         * click_system_search_result, dynamic_link and app_shortcut are not, so passing them to
         * setLaunchMethod yields "default".
         */
        public static final Map<String, String> LAUNCH_SOURCE_NAMES = new HashMap<>();
        public static final Map<String, String> LAUNCH_SOURCE_TAGS = new HashMap<>();
        static {
            LAUNCH_SOURCE_NAMES.put("Click App", "enter_launch");
            LAUNCH_SOURCE_NAMES.put("Click Notification", "click_news_notify");
            LAUNCH_SOURCE_NAMES.put("Click System Search Result", "click_system_search_result");
            LAUNCH_SOURCE_NAMES.put("Deep Link", "deep_link");
            LAUNCH_SOURCE_NAMES.put("Share Page Link", "share_page_link");
            LAUNCH_SOURCE_NAMES.put("click_lock_screen", "click_lock_screen");
            LAUNCH_SOURCE_NAMES.put("App Indexing", "app_indexing");
            LAUNCH_SOURCE_NAMES.put("Dynamic Link", "dynamic_link");
            LAUNCH_SOURCE_NAMES.put("App Shortcut", "app_shortcut");
        }

        @Override public String getTagName() { return "enter_launch"; }
    }

    /**
     * Each constant is the same DetailActionInfo object as in ShareTargetConstants, copied by
     * reference at class initialization, so identity comparisons across the two classes hold.
     */
    public static class ShareTargets {
        public static final DetailActionInfo NAVIGATION_BAR = ShareTargetConstants.NAVIGATION_BAR;
        public static final DetailActionInfo TOOL_BAR_VIEW = ShareTargetConstants.TOOL_BAR_VIEW;
        public static final DetailActionInfo SHARE_TARGET_C = ShareTargetConstants.SHARE_TARGET_C;
        public static final DetailActionInfo NATANT_VIEW = ShareTargetConstants.NATANT_VIEW;
        public static final DetailActionInfo TOOL_BAR = ShareTargetConstants.TOOL_BAR;
        public static final DetailActionInfo VIDEO_LIST = ShareTargetConstants.VIDEO_LIST;
        public static final DetailActionInfo GIF_LIST = ShareTargetConstants.GIF_LIST;
        public static final DetailActionInfo MY_POSTS = ShareTargetConstants.MY_POSTS;
        public static final DetailActionInfo VIDEO_ENDED_BUTTON_VIEW = ShareTargetConstants.VIDEO_ENDED_BUTTON_VIEW;
        public static final DetailActionInfo VIDEO_ENDED_BUTTON = ShareTargetConstants.VIDEO_ENDED_BUTTON;
        public static final DetailActionInfo VIDEO_ENDED_VIEW = ShareTargetConstants.VIDEO_ENDED_VIEW;
        public static final DetailActionInfo TOOL_BAR_BUTTON = ShareTargetConstants.TOOL_BAR_BUTTON;
        public static final DetailActionInfo NATANT_VIEW_BUTTON = ShareTargetConstants.NATANT_VIEW_BUTTON;
        public static final DetailActionInfo FULL_SCREEN = ShareTargetConstants.FULL_SCREEN;
        public static final DetailActionInfo VIDEO_LIST_ALT = ShareTargetConstants.VIDEO_LIST_ALT;
        public static final DetailActionInfo SYSTEM_SHARE_DIALOG = ShareTargetConstants.SYSTEM_SHARE_DIALOG;
        public static final DetailActionInfo VIDEO_PLAY_BLAST = ShareTargetConstants.VIDEO_PLAY_BLAST;
        public static final DetailActionInfo VIDEO_FULLSCREEN_TOOLBAR_BUTTON = ShareTargetConstants.VIDEO_FULLSCREEN_TOOLBAR_BUTTON;
        public static final DetailActionInfo HOMEPAGE = ShareTargetConstants.HOMEPAGE;
        public static final DetailActionInfo TOP_VIEW_BUTTON = ShareTargetConstants.TOP_VIEW_BUTTON;
        public static final DetailActionInfo DETAIL_IMAGE = ShareTargetConstants.DETAIL_IMAGE;
        public static final DetailActionInfo DETAIL_IMAGE_IMMERSIVE = ShareTargetConstants.DETAIL_IMAGE_IMMERSIVE;
        public static final DetailActionInfo DETAIL_IMAGE_IMMERSIVE_BUTTON = ShareTargetConstants.DETAIL_IMAGE_IMMERSIVE_BUTTON;
        public static final DetailActionInfo INVITE_REWARD = ShareTargetConstants.INVITE_REWARD;
        public static final DetailActionInfo INVITE_BAR = ShareTargetConstants.INVITE_BAR;
        public static final DetailActionInfo SHARE_TO_FRIEND_BUTTON = ShareTargetConstants.SHARE_TO_FRIEND_BUTTON;
        public static final DetailActionInfo SHARE_TARGET_A = ShareTargetConstants.SHARE_TARGET_A;
        public static final DetailActionInfo SHARE_TARGET_B = ShareTargetConstants.SHARE_TARGET_B;
        public static final DetailActionInfo SHARE_TARGET_C2 = ShareTargetConstants.SHARE_TARGET_C2;
        public static final DetailActionInfo SHARE_TARGET_D = ShareTargetConstants.SHARE_TARGET_D;
        public static final DetailActionInfo SHARE_TARGET_E = ShareTargetConstants.SHARE_TARGET_E;
        public static final DetailActionInfo SHARE_TARGET_F = ShareTargetConstants.SHARE_TARGET_F;
        public static final DetailActionInfo SHARE_TARGET_G = ShareTargetConstants.SHARE_TARGET_G;
        public static final DetailActionInfo SHARE_TARGET_H = ShareTargetConstants.SHARE_TARGET_H;
        public static final DetailActionInfo SHARE_TARGET_I = ShareTargetConstants.SHARE_TARGET_I;
        public static final DetailActionInfo SHARE_TARGET_J = ShareTargetConstants.SHARE_TARGET_J;
        public static final DetailActionInfo SHARE_TARGET_K = ShareTargetConstants.SHARE_TARGET_K;
        public static final DetailActionInfo SHARE_TARGET_L = ShareTargetConstants.SHARE_TARGET_L;
        public static final DetailActionInfo SHARE_TARGET_M = ShareTargetConstants.SHARE_TARGET_M;
        public static final DetailActionInfo DETAIL_BOTTOM = ShareTargetConstants.DETAIL_BOTTOM;
        public static final DetailActionInfo DETAIL_MENU = ShareTargetConstants.DETAIL_MENU;
        public static final DetailActionInfo DETAIL_MORE = ShareTargetConstants.DETAIL_MORE;
        public static final DetailActionInfo NATIVE_PROFILE = ShareTargetConstants.NATIVE_PROFILE;
        public static final DetailActionInfo SHARE_PANEL_ITEM = ShareTargetConstants.SHARE_PANEL_ITEM;
        public static final DetailActionInfo TOOL_BAR_MORE = ShareTargetConstants.TOOL_BAR_MORE;
        public static final DetailActionInfo TOP_BAR = ShareTargetConstants.TOP_BAR;
        public static final DetailActionInfo UGC_UPLOAD_ITEM = ShareTargetConstants.UGC_UPLOAD_ITEM;
    }


    // ---- events reached under a second name: each is the event it extends ----
    public static class ActivityStartCrashEvent extends ActivityOnStartCrashTrackerEvent {
    }
    /**
     * Like every alias in this block, it adds no field and no getTagName, so only its runtime
     * class differs, and instanceof checks against the parent still match.
     */
    public static class ArticleCommentIconClickV3Event extends ArticleCommentIconClickEvent {
    }
    public static class ArticleCommentTypedV3Event extends ArticleCommentTypedEvent {
    }
    public static class CommentPostIconClickV3Event extends CommentPostIconClickEvent {
    }
    public static class DeferredAppLinkV3Event extends DeferredAppLinkEvent {
    }
    public static class FirstStreamRequestLogV3Event extends FirstStreamRequestLogEvent {
    }
    public static class GifLoadV3Event extends GifLoadEvent {
    }
    public static class GifStallV3Event extends GifStallEvent {
    }
    public static class NotifyEntranceClickV3Event extends NotifyEntranceClickEvent {
    }
    public static class NotifyItemClickV3Event extends NotifyItemClickEvent {
    }
    public static class PersonalizedAdsButtonClickEvent extends SettingPersonalizedAdsButtonClickEvent {
    }
    public static class PushDurationEvent extends PushClickDurationEvent {
    }
    public static class ReadPctV2Event extends ReadPctWithCountEvent {
    }
    public static class SilentSharePermissionClickV3Event extends SilentSharePermissionClickEvent {
    }
    public static class StayPageLinkV3Event extends StayPageLinkEvent {
    }
    /**
     * Constructors are not inherited, so StayPageLink has only the implicit no-argument
     * constructor. The copy constructor of StayPageLinkItem always produces a StayPageLinkItem,
     * not a StayPageLink.
     */
    public static class StayPageLink extends StayPageLinkItem {
    }
    public static class UgcEntranceClickV3Event extends UgcEntranceClickEvent {
    }
    public static class UgcMeTabBubbleClickV3Event extends UgcMeTabBubbleClickEvent {
    }
    public static class UgcMeTabBubbleShowV3Event extends UgcMeTabBubbleShowEvent {
    }
    public static class UgcTitlebarRedClickV3Event extends UgcTitlebarRedClickEvent {
    }
    public static class UgcTitlebarRedShowV3Event extends UgcTitlebarRedShowEvent {
    }
    public static class VideoCancelV3Event extends VideoCancelEvent {
    }
    public static class VideoErrorV3Event extends VideoErrorEvent {
    }
    public static class VideoLoadV3Event extends VideoLoadEvent {
    }
    public static class VideoSeekV3Event extends VideoSeekEvent {
    }
    public static class VideoStallUniqueEventV3 extends VideoStallUniqueEvent {
    }
    public static class VideoStallV3Event extends VideoStallEvent {
    }
    public static class VideoVolumeV3Event extends VideoVolumeEvent {
    }
    public static class ArticleCancelBuryV3Event extends RtCancelBuryEvent {
    }
    public static class ArticleDetailTabClickV3Event extends DetailModeClickEvent {
    }
    /**
     * Subclassing exposes every ShareTargets constant under this name as the same objects.
     */
    public static class ShareActions extends ShareTargets {
    }

    public static class LoginShowEventV3 extends LoginShowEvent {
        /**
         * Needed because LoginBaseEvent has no no-argument constructor; the params go straight up
         * the chain.
         */
        public LoginShowEventV3(EventParams params) {
            super(params);
        }
    }

    public static class LoginClickEventV3 extends LoginClickEvent {
        /**
         * Same reason as LoginShowEventV3: the alias must forward params itself.
         */
        public LoginClickEventV3(EventParams params) {
            super(params);
        }
    }

    /**
     * The comment digg event of a V1 comment digg, with the comment fields.
     */
    public static class ArticleCommentDiggV3Event extends StatisticEvent2 {
        @SerializedName("comment_id") public String commentId;
        /**
         * level is a boxed Integer here and drops out when null, while CommentEventBase always
         * writes it.
         */
        @SerializedName("level") public Integer level;
        @SerializedName("comment_type") public String commentType;
        @SerializedName("topic_id") public String topicId;
        @SerializedName("is_hot_comment") public int isHotComment;
        @SerializedName("is_crawled") public int isCrawled;
        @Override public String getTagName() { return "rt_comment_like"; }
    }

    /**
     * Same count field and tag as RtCancelLikeCountEvent, declared separately rather than as a
     * subclass.
     */
    public static class ArticleCancelDiggV3Event extends StatisticEvent2 {
        @SerializedName("count") public int count;
        @Override public String getTagName() { return "rt_cancel_like"; }
    }

    /**
     * The share-to-platform record under its own class.
     */
    public static class ArticleShareV3Event extends StatisticRecords.TagEventV2 {
    }

    /**
     * A tag event whose name is set by the page that sends it.
     */
    public static class H5TagEvent extends TagOverrideEvent {
        /**
         * Delegates to setTagNameOverride, so null or "" falls back to the inherited tag.
         */
        public void setTagName(String tagName) {
            setTagNameOverride(tagName);
        }
    }

    /**
     * The common supertype of the comment events and the records read back from a page's log.
     */
    public static class BaseEvent extends StatisticEvent2 {
    }

    /**
     * Inherits the static tables of EnterLaunchEvent as the same map objects, so a put through
     * either name is seen by both.
     */
    public static class AppLaunchV3Event extends EnterLaunchEvent {
    }


    /**
     * How long a detail page took to load its article.
     */
    public static class DetailLoadEvent extends StatisticEvent2 {
        @SerializedName("duration") public long mDuration;
        /**
         * from_cache is an int while Timer.fromCache is a boolean; nothing here converts one into
         * the other.
         */
        @SerializedName("from_cache") public int mFromCache;
        @SerializedName("source_type") public int mSourceType;
        @SerializedName("source_detail") public String mSourceDetail;

        @Override public String getTagName() { return "detail_load"; }

        /**
         * Wall-clock marks of one load; end after start gives the duration in milliseconds.
         */
        public static class Timer {
            public long startMillis;
            public long endMillis;
            public boolean fromCache;
            public int sourceType;
            public String sourceDetail;

            /**
             * Clears endMillis, so a Timer reused for a second load does not keep the previous end
             * mark.
             */
            public void start() {
                startMillis = System.currentTimeMillis();
                endMillis = 0;
            }

            /**
             * Does not check that start ran. With startMillis still 0, end minus start would be
             * the raw clock value. A start at 1000 and an end at 1350 give 350.
             */
            public void end() {
                endMillis = System.currentTimeMillis();
            }
        }
    }

    /**
     * Uses the same key to read from params and to write into the map.
     */
    public static void putParam(EventParams eventParams, Map<String, Object> map, String key)
    {
        putParamAs(eventParams, map, key, key);
    }

    /**
     * Writes only non-null values, and empty strings are copied. When the param is missing, an
     * entry already under keyAs stays; otherwise it is replaced. eventParams must not be null and
     * map must be mutable. Example: key "enter_from" holding "feed" with keyAs "from" puts
     * from="feed".
     */
    public static void putParamAs(EventParams eventParams, Map<String, Object> map, String key, String keyAs)
    {
        String value = eventParams.getString(key);
        if (value != null)
        {
            map.put(keyAs, value );
        }
    }

    /**
     * Looks the key up with containsKey, then get, so a listed key returns its value even when
     * that value is null, and without logging. map must not be null. Example: REFRESH_TYPE_NAMES
     * with "Pull Down" returns "pull", and an unlisted label returns null.
     */
    public static String getMappedValue(Map<String, String> map, String key)
    {
        if (map.containsKey(key)) {
            return map.get(key);
        }
        else
        {
            // The unknown key is logged only when Logger.isDebug() is true; otherwise the lookup
            // fails without a trace.
            if (Logger.isDebug()) Logger.d(TAG, "Unknown mapping : " + key);
            return null;
        }
    }
}
