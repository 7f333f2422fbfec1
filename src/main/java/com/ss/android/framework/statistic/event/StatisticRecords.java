/*
 * Holds the V3 record types as static nested classes, each fixing a tag name and declaring its
 * reported fields with @SerializedName. Most extend StatisticEvent2 directly, so
 * EventReporter.report sends them through AppLog.onEventV3 and on to the monitoring reporter. The
 * others extend a base from EventHelper or StayEventV3. A record's values are its combined extras
 * with its serialized fields laid over them, so a set field wins over an extra of the same key.
 * Several classes share a tag, such as stay_page, comment_write and rt_favourite, and differ only
 * in their fields.
 */
package com.ss.android.framework.statistic.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.v3.StayEventV3;

import java.util.Map;

/**
 * The V3 records that the V1 events convert to (see StatisticEvent.toV3). Each is reported under
 * its tag name with its fields and the values combined in.
 */
public class StatisticRecords {

    /**
     * The share-to-platform record. The name tables map the V1 platform and place names to the
     * reported ones.
     */
    public static class TagEventV2 extends StatisticEvent2 {
        /**
         * Static fields are left out by Gson, so these tables never appear among the reported
         * values.
         */
        public static final Map<String, String> PLATFORM_NAMES = EventHelper.ShareResultEvent.SHARE_PLATFORM_NAMES;
        public static final Map<String, String> POSITION_NAMES = EventHelper.ShareResultEvent.SHARE_TARGET_NAMES;
        /**
         * Refers to the same table as POSITION_NAMES, so both give the same name for any key.
         */
        public static final Map<String, String> FAVOR_POSITIONS = EventHelper.ShareResultEvent.SHARE_TARGET_NAMES;

        /**
         * Gson omits a null String, so an unset platform leaves any combined platform extra in
         * place, while a set one overwrites it in toMap.
         */
        @SerializedName("platform") public String mPlatform;
        @SerializedName("position") public String mPosition;
        @SerializedName("system_share_channel") public String mSystemShareChannel;
        /**
         * The two int flags are always written, 0 when unset, so they overwrite any is_silent or
         * is_link extra; the Integer fields below are written only when non-null.
         */
        @SerializedName("is_silent") public int mIsSilent;
        @SerializedName("is_link") public int mIsLink;
        @SerializedName("side_banner") public Integer mSideBanner;
        @SerializedName("fake_group_real_share") public Integer mFakeGroupRealShare;

        @Override
        public String getTagName() {
            return "rt_share_to_platform";
        }
    }

    /**
     * The favourite record; subclasses report other actions on the same place names.
     */
    public static class TagEventV2Simple extends StatisticEvent2 {
        /**
         * Same table object as TagEventV2.POSITION_NAMES.
         */
        public static final Map<String, String> POSITION_NAMES = EventHelper.ShareResultEvent.SHARE_TARGET_NAMES;

        @SerializedName("position") public String mPosition;

        @Override
        public String getTagName() {
            // PositionRecord reports under this same tag with a position field of the same name,
            // so the two give values of the same shape.
            return "rt_favourite";
        }
    }

    /**
     * Records without fields, like this one and the alert, bury, comment-post, like, push, record
     * and search ones, report only the extras combined into them.
     */
    public static class AdRecord extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "ad_event";
        }
    }

    public static class AlertClickRecord extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "alert_click";
        }
    }

    public static class ArticleBuryRecord extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "rt_bury";
        }
    }

    public static class ArticleClickRecord extends StatisticEvent2 {
        @SerializedName("enter_method") public String enterMethod;
        @SerializedName("theme") public String mTheme;
        @Override
        public String getTagName() {
            return "click_article";
        }
    }

    public static class ArticleCommentAreaStayRecord extends StatisticEvent2 {
        @SerializedName("comment_count") public int commentCount;
        @SerializedName("comment_impr_count") public int commentImprCount;
        /**
         * duration must be finite: Gson refuses NaN or infinity by default, fieldsToJson then
         * returns null, and the record goes out with its extras but none of its fields, counts
         * included.
         */
        @SerializedName("duration") public double duration;
        @Override
        public String getTagName() {
            return "stay_comment";
        }
    }

    public static class ArticleCommentPostRecord extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "rt_post_comment";
        }
    }

    public static class ArticleDetailEnterRecord extends StatisticEvent2 {
        @SerializedName("position") public String mPosition;
        @Override
        public String getTagName() {
            return "go_detail";
        }
    }

    /**
     * ArticleStayRecord, DurationRecord, DurationEvent and StayRecord also report as stay_page;
     * only their serialized fields tell them apart.
     */
    public static class ArticleDetailStayRecord extends StatisticEvent2 {
        /**
         * Reported as stay_time, while the other stay_page records with their own field report a
         * duration key.
         */
        @SerializedName("stay_time") public long mStayTime;
        @Override
        public String getTagName() {
            return "stay_page";
        }
    }

    public static class ArticleDiggRecord extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "rt_like";
        }
    }

    public static class ArticleHideRecord extends StatisticEvent2 {
        @SerializedName("dislike_reasons") public String mArticleDislikeReasons;
        @SerializedName("position") public String mPosition;
        @Override
        public String getTagName() {
            return "rt_dislike";
        }
    }

    public static class ArticleStayRecord extends StayEventV3 {
        @Override
        public String getTagName() {
            return "stay_page";
        }
    }

    public static class ArticleWriteCommentRecord extends StatisticEvent2 {
        @SerializedName("comment_id") public String commentId;
        /**
         * An Integer, so a null level is left out; PositionLevelRecord, on the same comment_write
         * tag, uses an int that always sends a level, 0 when unset.
         */
        @SerializedName("level") public Integer level;
        @SerializedName("login_status") public int loginStatus;
        @SerializedName("topic_id") public String topicId;
        @Override
        public String getTagName() {
            return "comment_write";
        }
    }

    public static class DurationRecord extends StayEventV3 {
        @SerializedName("duration") public long duration;
        @Override
        public String getTagName() {
            return "stay_page";
        }
    }

    public static class DurationEvent extends StayEventV3 {
        /**
         * The value goes out under duration, the same key as DurationRecord's field, whatever the
         * Java name says.
         */
        @SerializedName("duration") public long mStayTime;
        @Override
        public String getTagName() {
            return "stay_page";
        }
    }

    /**
     * Its reported fields come from EventHelper.GifBaseEvent; this class only sets the tag, as do
     * the slice variant and both video over records.
     */
    public static class GifOverRecord extends EventHelper.GifBaseEvent {
        @Override
        public String getTagName() {
            return "gif_over";
        }
    }

    public static class GifOverSliceRecord extends EventHelper.GifBaseEvent {
        @Override
        public String getTagName() {
            return "gif_over_slice";
        }
    }

    /**
     * Extends StatisticEvent2 directly, so pre_leech_hit is its only field and everything else
     * comes from combined extras.
     */
    public static class GifPlayRecord extends StatisticEvent2 {
        @SerializedName("pre_leech_hit") public String mPreLeechHit;
        @Override
        public String getTagName() {
            return "gif_play";
        }
    }

    public static class GroupRecord extends StatisticEvent2 {
        /**
         * Ids are String fields, so they go out as JSON strings even when they hold digits.
         */
        @SerializedName("group_id") public String mGroupId;
        @SerializedName("item_id") public String mItemId;
        @SerializedName("topic_id") public String mTopicId;
        @Override
        public String getTagName() {
            return "delete_group";
        }
    }

    public static class PositionLevelRecord extends StatisticEvent2 {
        @SerializedName("position") public String position;
        @SerializedName("level") public int level;
        @Override
        public String getTagName() {
            return "comment_write";
        }
    }

    public static class PositionRecord extends StatisticEvent2 {
        @SerializedName("position") public String position;
        @Override
        public String getTagName() {
            return "rt_favourite";
        }
    }

    public static class PushClickRecord extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "push_click";
        }
    }

    public static class PushReceiveRecord extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "push_receive";
        }
    }

    public static class PushShowRecord extends StatisticEvent2 {
        @SerializedName("enter_from") public String enterFrom;
        /**
         * Left out while null, so the key appears only when the caller sets it.
         */
        @SerializedName("is_auto_hide") public Integer mIsAutoHide;
        @Override
        public String getTagName() {
            return "push_show";
        }
    }

    public static class RecordEvent extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "record";
        }
    }

    public static class SearchRecord extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "search";
        }
    }

    public static class StayRecord extends StatisticEvent2 {
        @SerializedName("duration") public long duration;
        @Override
        public String getTagName() {
            return "stay_page";
        }
    }

    public static class SubscribeFollowRecord extends StatisticEvent2 {
        @SerializedName("media_id") public String mMediaId;
        @SerializedName("position") public String mPosition;
        @SerializedName("source") public String mSource;
        @Override
        public String getTagName() {
            return "rt_follow";
        }
    }

    /**
     * Extends EventHelper.BaseEvent rather than StatisticEvent2 directly, and EventReporter takes
     * the V3 path only for StatisticEvent2 instances.
     */
    public static class TypedRecord extends EventHelper.BaseEvent {
        @SerializedName("position") public String position;
        @Override
        public String getTagName() {
            return "rt_unfavourite";
        }
    }

    public static class VideoOverRecord extends EventHelper.VideoOverBaseEvent {
        @Override
        public String getTagName() {
            return "video_over";
        }
    }

    public static class VideoOverSliceRecord extends EventHelper.VideoOverBaseEvent {
        @Override
        public String getTagName() {
            return "video_over_slice";
        }
    }

    public static class VideoPlayRecord extends EventHelper.VideoPlayBaseEvent {
        /**
         * Adds the same pre_leech_hit key GifPlayRecord carries, on top of the fields of
         * EventHelper.VideoPlayBaseEvent.
         */
        @SerializedName("pre_leech_hit") public String mPreLeechHit;
        @Override
        public String getTagName() {
            return "video_play";
        }
    }
}
