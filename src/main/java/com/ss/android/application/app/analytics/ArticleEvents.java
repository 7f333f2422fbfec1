/*
 * Defines the analytics events the app reports, each as a nested class that pairs a fixed tag name
 * from getTagName with fields Gson serializes under their @SerializedName keys. Abstract bases
 * such as ArticleBaseEvent, CommentActionBaseEvent, ArticleReportBaseEvent, LoginBaseEvent and
 * PushEventBase hold field groups shared by several events. Many events override toV3 to turn
 * themselves into a StatisticEvent2 record: they build the record, pass it a context map from a
 * StatisticParams helper for the given EventParams, copy or convert their own fields, and in most
 * cases point mOriginEvent back at themselves. Durations held as seconds are scaled to
 * milliseconds on the way, and several string fields are lowercased or mapped through EventHelper
 * name tables.
 */
package com.ss.android.application.app.analytics;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.notify.stats.PushStatsEvents;
import com.ss.android.application.app.schema.SchemaUtils;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.StatisticUtils;
import com.ss.android.framework.statistic.event.EventBuilder;
import com.ss.android.framework.statistic.event.EventGroup;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticEvent2;
import com.ss.android.framework.statistic.event.StatisticRecords;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.utils.kit.Logger;

import java.util.Map;

/**
 * Groups the event types under one EventGroup subclass; the outer class declares no state of its
 * own, and each nested class stands alone apart from the inheritance chains noted on each one.
 */
@SuppressWarnings("unused")
public class ArticleEvents extends EventGroup {

    /**
     * Carries three device and install identifiers under space-separated keys and has no toV3
     * override, so it is reported only under its tag name.
     */
    public static class AppFirstActiveEvent extends StatisticEvent {
        @SerializedName("Google Ad Id") public String googleAdId;
        @SerializedName("Channel") public String channel;
        @SerializedName("Android Id") public String androidId;

        @Override
        public String getTagName() {
            return "App First Active";
        }
    }

    /**
     * A tag-only event: no fields and no conversion, so the tag name is the whole payload it adds.
     */
    public static class ActivityLinkClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Activity Link Click";
        }

    }

    /**
     * Reports which view section opened the share menu; the section string is passed through as
     * set by the caller.
     */
    public static class ShareMenuClickEvent extends StatisticEvent {
        @SerializedName("View Section") public String mViewSection;

        @Override
        public String getTagName() {
            return "Share Menu Click";
        }
    }

    /**
     * Same single-field shape as the share menu event, told apart only by its tag name.
     */
    public static class MoreMenuClickEvent extends StatisticEvent {
        @SerializedName("View Section") public String mViewSection;

        @Override
        public String getTagName() {
            return "More Menu Click";
        }
    }

    /**
     * Records a menu click with the section and a share menu type label; the label is usually set
     * through applyShareMenuType rather than assigned directly.
     */
    public static class ArticleMenuClickEvent extends StatisticEvent {
        @SerializedName("View Section") public String mViewSection;

        @SerializedName("Share Menu Type") public String mShareMenuType;

        @Override
        public String getTagName() {
            return "Article Menu Click";
        }

        /**
         * Maps an integer menu code to a fixed label: 0 gives "More", 2 gives "Profile", 18 gives
         * "JustDelete", and any other value, for example 5 or a negative number, falls to
         * "JustShare". Calling it again overwrites the previous label.
         */
        public void applyShareMenuType(int level2Dislike) {
            switch (level2Dislike) {
                case 0:
                    mShareMenuType = "More";
                    break;
                case 2:
                    mShareMenuType = "Profile";
                    break;
                case 18:
                    mShareMenuType = "JustDelete";
                    break;
                default:
                    mShareMenuType = "JustShare";
                    break;
            }
        }
    }

    /**
     * Holds a stay time as a boxed Double, so it may be left null; it has no toV3 conversion.
     */
    public static class ArticleDetailNatantStayEvent extends StatisticEvent {
        @SerializedName("Stay Time") public Double mStayTime;

        @Override
        public String getTagName() {
            return "Article Detail Natant Stay";
        }
    }

    /**
     * Reports time on an article detail page; the stored value is seconds and the converted record
     * carries milliseconds.
     */
    public static class ArticleDetailStayTimeEvent extends StatisticEvent {
        @SerializedName("Stay Time") public Double mStayTime;

        @Override
        public String getTagName() {
            return "Article Detail Stay";
        }

        /**
         * Delegates to buildStayV3Event, which is also public so a caller can get the concrete
         * ArticleDetailStayRecord type without a cast.
         */
        @Override public StatisticEvent2 toV3(EventParams params) {
            return buildStayV3Event(params);
        }

        /**
         * Builds the record from the UGC context map and the scaled stay time. mStayTime must be
         * non-null, since unboxing a null Double throws NullPointerException. The cast truncates:
         * 2.5 seconds gives 2500, and 0.0004 seconds gives 0.
         */
        public StatisticRecords.ArticleDetailStayRecord buildStayV3Event(EventParams params) {
            StatisticRecords.ArticleDetailStayRecord toRet = new StatisticRecords.ArticleDetailStayRecord();
            final Map<String, Object> ugcParams = StatisticParams.ugcParams(params, null);
            toRet.combineMapV3(ugcParams);
            toRet.mStayTime = (long) (mStayTime * 1000.0);
            toRet.mOriginEvent = this;
            return toRet;
        }
    }


    /**
     * The position defaults at construction, so the value reported later is fixed when the event
     * is created even if the parameters change afterwards.
     */
    public static class ArticleDetailEnterV2Event extends StatisticEvent {
        @SerializedName("position") String mPosition;

        @Override
        public String getTagName() {
            return "Article Detail Enter";
        }

        /**
         * Combines the topic context map into the record, then copies the position chosen in the
         * constructor and links the record back to this event.
         */
        @Override public StatisticEvent2 toV3(EventParams param) {
            StatisticRecords.ArticleDetailEnterRecord toRet = new StatisticRecords.ArticleDetailEnterRecord();
            toRet.combineMapV3(StatisticParams.topicParams(param, null));
            toRet.mPosition = mPosition;
            toRet.mOriginEvent = this;
            return toRet;
        }

        /**
         * Reads detail_content_enter_position from params; a null or empty value, which
         * TextUtils.isEmpty treats alike, becomes "content", otherwise the given text is kept.
         * params must not be null.
         */
        public ArticleDetailEnterV2Event(final EventParams params) {
            final String position = params.getString("detail_content_enter_position");
            mPosition = (TextUtils.isEmpty(position)) ? "content" : position;
        }
    }

    /**
     * A marker event whose V3 form carries no data of its own beyond the origin link, since no
     * context map is combined.
     */
    public static class VideoVolumeEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Video Volume";
        }

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            StatisticEvent2 toRet = new EventHelper.VideoVolumeV3Event();
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    public static class VideoSeekEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Video Seek";
        }

        /**
         * Like the volume event, the V3 record gets only the origin link and takes nothing from
         * params.
         */
        @Override
        public StatisticEvent2 toV3(EventParams params) {
            StatisticEvent2 toRet = new EventHelper.VideoSeekV3Event();
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Converts to a cancel-bury record filled from the article action context map; the event
     * itself has no fields to copy.
     */
    public static class ArticleCancelBuryEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Cancel Bury";
        }

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            StatisticEvent2 toRet = new EventHelper.ArticleCancelBuryV3Event();
            toRet.combineMapV3(StatisticParams.articleActionParams(params, null));
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Mirrors the cancel-bury event but builds an ArticleBuryRecord from the same article action
     * map.
     */
    public static class ArticleBuryEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Bury";
        }

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            StatisticEvent2 toRet = new StatisticRecords.ArticleBuryRecord();
            toRet.combineMapV3(StatisticParams.articleActionParams(params, null));
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Carries a count and a fullscreen flag; only count reaches the V3 record, after the article
     * action map has been combined.
     */
    public static class ArticleCancelDiggV2Event extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Cancel Digg";
        }

        @SerializedName("count") public int count;
        @SerializedName("is_fullscreen") public int is_fullscreen;

        /**
         * The count is assigned after combineMapV3, so the field set from this event is the last
         * value written to toRet.count in this method.
         */
        @Override
        public StatisticEvent2 toV3(EventParams params) {
            EventHelper.ArticleCancelDiggV3Event toRet = new EventHelper.ArticleCancelDiggV3Event();
            toRet.combineMapV3(StatisticParams.articleActionParams(params, null));
            toRet.count = count;
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Reports a like on an article; the like_by source travels inside the V3 map rather than as a
     * typed field.
     */
    public static class ArticleDiggV2Event extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Digg";
        }

        @SerializedName("is_fullscreen") public int is_fullscreen;
        @SerializedName("like_by") public String likeBy;

        /**
         * Adds like_by to the article action map before combining it, so the value sits alongside
         * the other context keys; an absent like_by becomes the empty string default.
         */
        @Override
        public StatisticEvent2 toV3(EventParams params) {
            StatisticEvent2 toRet = new StatisticRecords.ArticleDiggRecord();
            Map<String, Object> diggParams = StatisticParams.articleActionParams(params, null);
            diggParams.put("like_by", params.get("like_by", ""));
            toRet.combineMapV3(diggParams);
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * A tag-only event with no fields and no conversion.
     */
    public static class CommentDiggDetailEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Comment Digg Detail";
        }
    }

    /**
     * Shared fields for comment actions; every subclass must pass EventParams through its
     * constructor so topicId is filled before any other use.
     */
    public static abstract class CommentActionBaseEvent extends StatisticEvent {
        @SerializedName("is_crawled") public int isCrawled;
        @SerializedName("is_hot_comment") public int isHotComment;
        @SerializedName("Comment ID") public String mCommentId;
        @SerializedName("comment_type") public String mCommentType;
        @SerializedName("Level") public int mLevel;
        @SerializedName("topic_id") public String topicId;

        /**
         * Reads topic_id with "0" as the default, so a missing topic is reported as the string "0"
         * rather than null or empty.
         */
        public CommentActionBaseEvent(EventParams params) {
            topicId = params.get("topic_id", "0");
        }
    }

    /**
     * Tag-only subclass of the comment base; it inherits the comment fields and the topic id
     * default and adds no conversion.
     */
    public static class ArticleCommentDiggDetailShowEvent extends CommentActionBaseEvent {

        public ArticleCommentDiggDetailShowEvent(EventParams params) {
            super(params);
        }

        @Override
        public String getTagName() {
            return "Article Comment Digg Detail Show";
        }
    }

    /**
     * Same shape as the digg detail show event, differing only in tag name.
     */
    public static class ArticleCommentDetailShowEvent extends CommentActionBaseEvent {

        public ArticleCommentDetailShowEvent(EventParams params) {
            super(params);
        }

        @Override
        public String getTagName() {
            return "Article Comment Detail Show";
        }
    }

    /**
     * Reports a click on the write-your-own comment control with the inherited comment fields.
     */
    public static class ArticleCommentWriteownClickEvent extends CommentActionBaseEvent {

        public ArticleCommentWriteownClickEvent(EventParams params) {
            super(params);
        }

        @Override
        public String getTagName() {
            return "Article Comment Writeown Click";
        }
    }

    /**
     * Reports a reply click with the inherited comment fields; no V3 conversion is defined.
     */
    public static class ArticleCommentClickReplyEvent extends CommentActionBaseEvent {

        public ArticleCommentClickReplyEvent(EventParams params) {
            super(params);
        }

        @Override
        public String getTagName() {
            return "Article Comment Click Reply";
        }
    }

    /**
     * Adds login status and comment position to the comment base fields and converts to a
     * write-comment record.
     */
    public static class ArticleWriteCommentV2Event extends CommentActionBaseEvent {
        /**
         * Field initializers run after the super constructor and before the constructor body, so
         * the login state is sampled once when the event is created, giving 1 if logged in and 0
         * otherwise; later login changes do not alter it.
         */
        @SerializedName("login_status") public int mLoginStatus = AccountManager2.getInstance().isLogin() ? 1 : 0;
        @SerializedName("comment_position") public String mCommentPosition;

        /**
         * Stores comment_view_position, defaulting to the empty string when the key is absent.
         */
        public ArticleWriteCommentV2Event(EventParams params) {
            super(params);
            mCommentPosition = params.get("comment_view_position", "");
        }

        /**
         * Copies login status, level, comment id and topic id into typed record fields, then
         * combines the comment list map; mCommentPosition is not copied here.
         */
        @Override
        public StatisticEvent2 toV3(EventParams params) {
            StatisticRecords.ArticleWriteCommentRecord toRet = new StatisticRecords.ArticleWriteCommentRecord();
            toRet.mOriginEvent = this;
            toRet.loginStatus = mLoginStatus;
            toRet.level = mLevel;
            toRet.commentId = mCommentId;
            toRet.topicId = topicId;
            toRet.combineMapV3(StatisticParams.commentListParams(params, null));
            return toRet;
        }

        @Override
        public String getTagName() {
            return "Article Write Comment";
        }
    }

    /**
     * Tag-only comment action with the inherited fields.
     */
    public static class ArticleCommentFirstoneClickEvent extends CommentActionBaseEvent {

        public ArticleCommentFirstoneClickEvent(EventParams params) {
            super(params);
        }

        @Override
        public String getTagName() {
            return "Article Comment Firstone Click";
        }
    }

    /**
     * Extends StatisticEvent directly, so unlike its neighbours it takes no constructor parameters
     * and has no topic id default.
     */
    public static class ArticleCommentTopReplyClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Comment Top Reply Click";
        }
    }

    /**
     * Reports a comment cell click with the inherited comment fields.
     */
    public static class ArticleCommentCellClickEvent extends CommentActionBaseEvent {

        public ArticleCommentCellClickEvent(EventParams params) {
            super(params);
        }

        @Override
        public String getTagName() {
            return "Article Comment Cell Click";
        }
    }

    /**
     * Holds the selected tab and where it was chosen from; the V3 record takes its data from the
     * detail tab context map instead of these fields.
     */
    public static class ArticleDetailTabClickEvent extends StatisticEvent {
        @SerializedName("Article Detail Tab") public String mArticleDetailTab;
        @SerializedName("Article Detail Tab From") public String mArticleDetailTabFrom;

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            StatisticEvent2 toRet = new EventHelper.ArticleDetailTabClickV3Event();
            toRet.combineMapV3(StatisticParams.detailTabParams(params, null));
            toRet.mOriginEvent = this;
            return toRet;
        }

        @Override
        public String getTagName() {
            return "Article Detail Tab Click";
        }
    }

    /**
     * A tag-only event marking a detail load.
     */
    public static class ArticleDetailLoadEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Detail Load";
        }
    }

    /**
     * Tag-only comment undigg; it has no V3 conversion, unlike the digg event below.
     */
    public static class ArticleCommentUndiggV2Event extends CommentActionBaseEvent {

        public ArticleCommentUndiggV2Event(EventParams params) {
            super(params);
        }

        @Override
        public String getTagName() {
            return "Article Comment Undigg";
        }
    }

    /**
     * Converts a comment like into a typed V3 record plus a context map adjusted by
     * buildCommentDiggParams.
     */
    public static class ArticleCommentDiggV2Event extends CommentActionBaseEvent {

        public ArticleCommentDiggV2Event(EventParams params) {
            super(params);
        }

        /**
         * Starts from the comment digg map, adds comment_position only when comment_view_position
         * is non-empty, and always removes "position". For example, a view position of "detail"
         * yields comment_position "detail" and no position key, while an empty one leaves
         * comment_position absent.
         */
        private static Map<String, Object> buildCommentDiggParams(EventParams params) {
            Map<String, Object> toRet = StatisticParams.commentDiggParams(params, null);
            String commentPosition = params.get("comment_view_position", "");
            if (!TextUtils.isEmpty(commentPosition)) {
                toRet.put("comment_position", commentPosition);
            }
            toRet.remove("position");
            return toRet;
        }

        /**
         * Typed fields are set on both sides of combineMapV3: comment id, level, type and topic go
         * first, the hot and crawled flags after.
         */
        @Override
        public StatisticEvent2 toV3(EventParams params) {
            EventHelper.ArticleCommentDiggV3Event toRet = new EventHelper.ArticleCommentDiggV3Event();
            toRet.commentId = mCommentId;
            toRet.level = mLevel;
            toRet.commentType = mCommentType;
            toRet.topicId = topicId;
            toRet.combineMapV3(buildCommentDiggParams(params));
            toRet.isHotComment = isHotComment;
            toRet.isCrawled = isCrawled;
            toRet.mOriginEvent = this;
            return toRet;
        }

        @Override
        public String getTagName() {
            return "Article Comment Digg";
        }
    }

    /**
     * Common fields for the first-generation article events, covering source, view, group,
     * impression, article class, question and answer ids and the parent entry point; subclasses
     * add only a tag name and a few extra keys.
     */
    @SuppressWarnings("PublicInnerClass")
    public static abstract class ArticleBaseEvent extends StatisticEvent {
        @SerializedName("Source") public String mSource;
        @SerializedName("Source Channel") public String mSourceChannel;
        @SerializedName("View") public String mView;
        @SerializedName("View Channel") public String mViewChannel;
        @SerializedName("Group ID") public String mGroupId;

        @SerializedName("Impr ID") public String mImprId;
        @SerializedName("Article Class") public String mArticleClass;

        @SerializedName("ansid") public String ansid;
        @SerializedName("qid") public String qid;
        @SerializedName("enterfrom_answerid") public String enterfrom_answerid;
        @SerializedName("g_source") public int g_source;

        @SerializedName("parent_enterfrom") public String parent_enterfrom;
    }

    /**
     * Shares the "Article Detail Enter" tag with ArticleDetailEnterV2Event but carries the article
     * base fields and has no V3 conversion.
     */
    public static class ArticleDetailEnterEvent extends ArticleBaseEvent {

        @Override
        public String getTagName() {
            return "Article Detail Enter";
        }

        @SerializedName("Source Tab")
        public String mSourceTab;

        @SerializedName("answer_count") public String answer_count;

        @SerializedName("comment_count") public String comment_count;
    }

    /**
     * Shares its tag with ArticleDetailStayTimeEvent; here the stay time is a primitive double, so
     * it reports 0.0 when never set.
     */
    public static class ArticleDetailStayEvent extends ArticleBaseEvent {

        @Override
        public String getTagName() {
            return "Article Detail Stay";
        }

        @SerializedName("Source Tab") public String mSourceTab;
        @SerializedName("Stay Time") public double mStayTime;
    }

    /**
     * Tag-only event over the article base fields.
     */
    public static class ArticleClickEvent extends ArticleBaseEvent {

        @Override
        public String getTagName() {
            return "Article Click";
        }
    }

    /**
     * Uses the same tag as ArticleDiggV2Event without its V3 conversion.
     */
    public static class ArticleDiggEvent extends ArticleBaseEvent {

        @Override
        public String getTagName() {
            return "Article Digg";
        }
    }

    /**
     * Uses the same tag as ArticleCancelDiggV2Event without its V3 conversion.
     */
    public static class ArticleCancelDiggEvent extends ArticleBaseEvent {

        @Override
        public String getTagName() {
            return "Article Cancel Digg";
        }
    }

    /**
     * Adds the share view and share type to the article base fields.
     */
    public static class ArticleShareEvent extends ArticleBaseEvent {

        @Override
        public String getTagName() {
            return "Article Share";
        }

        @SerializedName("Share View") public String mShareView;
        @SerializedName("Article Share Type") public String mArticleShareType;
    }

    /**
     * Same share fields as ArticleShareEvent plus a result string.
     */
    public static class ArticleShareResultEvent extends ArticleBaseEvent {

        @Override
        public String getTagName() {
            return "Article Share Result";
        }

        @SerializedName("Share View") public String mShareView;
        @SerializedName("Article Share Type") public String mArticleShareType;
        @SerializedName("result") public String result;
    }

    /**
     * Adds a view section to the article base fields.
     */
    public static class ArticleFavoriteEvent extends ArticleBaseEvent {

        @Override
        public String getTagName() {
            return "Article Favorite";
        }

        @SerializedName("View Section") public String mViewSection;
    }

    /**
     * Adds a view section to the article base fields; the unfavorite counterpart of the event
     * above.
     */
    public static class ArticleUnfavoriteEvent extends ArticleBaseEvent {

        @Override
        public String getTagName() {
            return "Article Unfavorite";
        }

        @SerializedName("View Section") public String mViewSection;
    }

    /**
     * Adds a reason string to the article base fields.
     */
    public static class ArticleReportSubmitEvent extends ArticleBaseEvent {
        @SerializedName("Reason") public String reason;

        @Override
        public String getTagName() {
            return "Article Report Submit";
        }
    }

    /**
     * Level is a primitive int here, so an unset level reports 0.
     */
    public static class ArticleWriteCommentEvent extends ArticleBaseEvent {
        @SerializedName("Level") public int level;
        @SerializedName("position") public String position;

        @Override
        public String getTagName() {
            return "Article Write Comment";
        }
    }

    /**
     * Adds a comment id to the article base fields.
     */
    public static class ArticleCommentDiggEvent extends ArticleBaseEvent {

        @Override
        public String getTagName() {
            return "Article Comment Digg";
        }

        @SerializedName("Comment ID") public String mCommentId;
    }

    /**
     * Adds a comment id to the article base fields for the undo case.
     */
    public static class ArticleCommentUndiggEvent extends ArticleBaseEvent {

        @Override
        public String getTagName() {
            return "Article Comment Undigg";
        }

        @SerializedName("Comment ID") public String mCommentId;
    }

    /**
     * Stay time here is a long, unlike the double stay times elsewhere; the shown code applies no
     * unit conversion to it.
     */
    public static class ArticleCommentAreaStayEvent extends ArticleBaseEvent {

        @Override
        public String getTagName() {
            return "Article Comment Area Stay";
        }

        @SerializedName("Stay Time") public long mStayTime;
        @SerializedName("Source Tab") public String mSourceTab;
    }

    /**
     * Adds the source tab and a dislike reasons string to the article base fields.
     */
    public static class ArticleHideEvent extends ArticleBaseEvent {

        @Override
        public String getTagName() {
            return "Article Hide";
        }

        @SerializedName("Source Tab") public String mSourceTab;
        @SerializedName("Article Dislike Reasons") public String mArticleDislikeReasons;
    }

    /**
     * Boxed Integer level, so it can be left null and omitted rather than reported as 0.
     */
    public static class ArticlePostCommentEvent extends ArticleBaseEvent {

        @Override
        public String getTagName() {
            return "Article Post Comment";
        }

        @SerializedName("Level") public Integer mLevel;
    }

    /**
     * Describes the end of a video play; the transient fields are kept out of Gson serialization
     * and feed only the percent computed in buildVideoOverV3Event.
     */
    public static class VideoOverEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Video Over";
        }

        @SerializedName("Video Cache Size") public Integer mVideoCacheSize;
        @SerializedName("Video Cache Switch") public String mVideoCacheSwitch;
        @SerializedName("Video Play Duration") public Float mVideoPlayDuration;
        @SerializedName("Looping Count") public Integer mLoopingCount;
        @SerializedName("Video Player Type") public String mVideoPlayerType;
        @SerializedName("Auto Play") public Boolean mAutoPlay;
        @SerializedName("current_bitrate") public Integer mCurrentBitrate;

        /**
         * Reference length used as the divisor for the watched percent; it must share the
         * milliseconds unit of the converted duration for the ratio to hold.
         */
        public transient long playDurationReference;
        public transient int playCountDurationTotal;

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            return buildVideoOverV3Event(params);
        }

        /**
         * Chooses the record type from mAutoPlay: an auto-played video gets VideoAutoOverEvent
         * with the alias 3 map, a manual play gets VideoOverRecord with the alias 2 map. The
         * common fields are then copied. mAutoPlay, mVideoPlayDuration and both strings must be
         * non-null, since unboxing or toLowerCase on null throws NullPointerException.
         */
        public EventHelper.VideoOverBaseEvent buildVideoOverV3Event(EventParams params) {
            EventHelper.VideoOverBaseEvent toRet;
            if (mAutoPlay) {
                toRet = new EventHelper.VideoAutoOverEvent();
                final Map<String, Object> videoPlayParams =
                        StatisticParams.videoDetailAlias3Params(params, null);
                toRet.combineMapV3(videoPlayParams);
            } else {
                toRet = new StatisticRecords.VideoOverRecord();
                final Map<String, Object> videoPlayParams =
                        StatisticParams.videoDetailAlias2Params(params, null);
                toRet.combineMapV3(videoPlayParams);
            }
            toRet.mVideoPlayerType = mVideoPlayerType.toLowerCase();
            toRet.mVideoCacheSize = mVideoCacheSize;
            toRet.mVideoCacheSwitch = mVideoCacheSwitch.toLowerCase();
            // Scales seconds to milliseconds and truncates: 12.5 seconds gives 12500.
            toRet.mDuration = (long) (1000.0F * mVideoPlayDuration);
            toRet.mLoopingCount = mLoopingCount;
            // Integer percent of the reference, with 0 when the reference is zero or negative to
            // avoid dividing by it; for example 12500 ms played over a reference of 50000 gives
            // 25, and 49999 of 50000 truncates to 99.
            toRet.mPercent = (int) ((playDurationReference > 0) ?
                    toRet.mDuration * 100 / playDurationReference : 0);
            toRet.mCurrentBitrate = mCurrentBitrate;
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * The slice counterpart of VideoOverEvent: one record per played slice, with the percent taken
     * against totalDuration.
     */
    public static class VideoOverSliceEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Video Over Slice";
        }

        @SerializedName("Video Cache Size") public Integer mVideoCacheSize;
        @SerializedName("Video Cache Switch") public String mVideoCacheSwitch;
        @SerializedName("Video Play Duration") public Float mVideoPlayDuration;
        @SerializedName("Looping Count") public Integer mLoopingCount;
        @SerializedName("Video Player Type") public String mVideoPlayerType;

        /**
         * Transient, so excluded from Gson output; totalDuration is the divisor for the slice
         * percent and index is not read in this class.
         */
        public transient long totalDuration;
        public transient int index;

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            return buildVideoOverSliceV3Event(params);
        }

        /**
         * Always builds a VideoOverSliceRecord with the base alias map, then copies and converts
         * the same fields as the full video over event. The player type, cache switch and play
         * duration must be non-null.
         */
        public StatisticRecords.VideoOverSliceRecord buildVideoOverSliceV3Event(EventParams params) {
            StatisticRecords.VideoOverSliceRecord toRet = new StatisticRecords.VideoOverSliceRecord();
            final Map<String, Object> videoPlayParams =
                    StatisticParams.videoDetailAliasParams(params, null);
            toRet.combineMapV3(videoPlayParams);
            toRet.mVideoPlayerType = mVideoPlayerType.toLowerCase();
            toRet.mVideoCacheSize = mVideoCacheSize;
            toRet.mVideoCacheSwitch = mVideoCacheSwitch.toLowerCase();
            toRet.mDuration = (long) (1000.0F * mVideoPlayDuration);
            toRet.mLoopingCount = mLoopingCount;
            // Same guarded percent as the full event: 3000 ms of a 12000 total gives 25, and a
            // non-positive total gives 0.
            toRet.mPercent = (int) ((totalDuration > 0) ?
                    toRet.mDuration * 100 / totalDuration : 0);
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Adds nothing to VideoSliceGroup; it exposes that type under this class.
     */
    @SuppressWarnings("unused")
    public static class VideoSliceEvent extends VideoSliceGroup {
    }

    /**
     * Adds nothing to VideoSliceBaseGroup.
     */
    @SuppressWarnings("unused")
    public static class VideoSliceBaseEvent extends VideoSliceBaseGroup {
    }

    /**
     * Marks the start of a video play; the V3 record type depends on whether play was automatic.
     */
    public static class VideoPlayEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Video Play";
        }

        @SerializedName("Video Cache Size") public Integer mVideoCacheSize;
        @SerializedName("Video Cache Switch") public String mVideoCacheSwitch;
        @SerializedName("Video Player Type") public String mVideoPlayerType;
        @SerializedName("Auto Play") public Boolean mAutoPlay;
        @SerializedName("pre_leech_hit") public String mPreLeechHit;

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            return buildVideoPlayV3Event(params);
        }

        /**
         * Auto play builds VideoAutoPlayEvent with the alias 4 map, manual play builds
         * VideoPlayRecord with the detail map; each branch casts toRet back to its concrete type
         * to set mPreLeechHit, which the shared base type does not expose. mAutoPlay must be
         * non-null for the branch test.
         */
        public EventHelper.VideoPlayBaseEvent buildVideoPlayV3Event(EventParams params) {
            EventHelper.VideoPlayBaseEvent toRet;
            if (mAutoPlay) {
                toRet = new EventHelper.VideoAutoPlayEvent();
                ((EventHelper.VideoAutoPlayEvent) toRet).mPreLeechHit = mPreLeechHit;
                Map<String, Object> videoPlayParams =
                        StatisticParams.videoPlayAlias4Params(params, null);
                toRet.combineMapV3(videoPlayParams);
            } else {
                toRet = new StatisticRecords.VideoPlayRecord();
                ((StatisticRecords.VideoPlayRecord) toRet).mPreLeechHit = mPreLeechHit;
                Map<String, Object> videoPlayParams = StatisticParams.videoDetailParams(params, null);
                toRet.combineMapV3(videoPlayParams);
            }
            // Null player type and cache switch become empty strings here before lowercasing, so
            // this converter accepts events where those fields were never set.
            toRet.mVideoPlayerType = (mVideoPlayerType == null) ? "" : mVideoPlayerType.toLowerCase();
            toRet.mVideoCacheSize = mVideoCacheSize;
            toRet.mVideoCacheSwitch = (mVideoCacheSwitch == null) ? "" : mVideoCacheSwitch.toLowerCase();
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Reports a playback stall with player, cache and speed details; durations arrive in seconds.
     */
    public static class VideoStallEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Video Stall";
        }

        @SerializedName("Video Cache Size") public Integer mVideoCacheSize;
        @SerializedName("Video Cache Switch") public String mVideoCacheSwitch;
        @SerializedName("Video Player Type") public String mVideoPlayerType;

        @SerializedName("Stall Duration") public Double mStallDuration;
        @SerializedName("current_speed") public Double mCurrentSpeed;
        @SerializedName("Stall Result") public String mStallResult;
        @SerializedName("Stall Time") public Long mStallTime;

        @SerializedName("buffer_type") public Integer mBufferType;
        @SerializedName("by_seek") public Boolean mBySeek;

        /**
         * Combines the stall context map, then copies the stall fields. The player type, cache
         * switch, mBySeek and mStallDuration must be non-null, since lowercasing or unboxing them
         * would otherwise throw.
         */
        @Override
        public StatisticEvent2 toV3(EventParams params) {
            EventHelper.VideoStallV3Event toRet = new EventHelper.VideoStallV3Event();
            Map<String, Object> stallParams = StatisticParams.videoStallParams(params, null);
            toRet.combineMapV3(stallParams);
            toRet.mVideoPlayerType = mVideoPlayerType.toLowerCase();
            toRet.mVideoCacheSwitch = mVideoCacheSwitch.toLowerCase();
            toRet.mVideoCacheSize = mVideoCacheSize;
            // Turns the boxed flag into 1 or 0 for the record.
            toRet.mBySeek = mBySeek ? 1 : 0;
            toRet.mBufferType = mBufferType;
            toRet.mCurrentSpeed = mCurrentSpeed;
            toRet.mStallResult = mStallResult;
            // Seconds to milliseconds without truncation, since the record keeps a double: 0.75
            // becomes 750.0.
            toRet.mStallDuration = mStallDuration * 1000.0;
            toRet.mStallTime = mStallTime;
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Reports load and ready times for a video in seconds; the V3 record holds them in
     * milliseconds.
     */
    public static class VideoLoadEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Video Load";
        }

        @SerializedName("Video Load Time") public Double mVideoLoadTime;
        @SerializedName("Video Cache Size") public Integer mVideoCacheSize;
        @SerializedName("Video Cache Switch") public String mVideoCacheSwitch;
        @SerializedName("Video Player Type") public String mVideoType;
        @SerializedName("Video Ready Time") public Double mVideoReadyTime;
        @SerializedName("current_speed") public Double mCurrentSpeed;

        @SerializedName("hit_cache") public Boolean mHitCache;
        @SerializedName("remain_length") public Integer mRemainLength;
        @SerializedName("HTTP Host") public String mHttpHost;

        /**
         * Copies player type and cache switch unchanged, with no lowercasing, and scales both
         * times by 1000; for example a 1.2 second load becomes 1200.0. mVideoLoadTime and
         * mVideoReadyTime must be non-null.
         */
        @Override
        public StatisticEvent2 toV3(EventParams params) {
            EventHelper.VideoLoadV3Event toRet = new EventHelper.VideoLoadV3Event();
            final Map<String, Object> videoPlayParams = StatisticParams.videoDetailParams(params, null);
            toRet.combineMapV3(videoPlayParams);
            toRet.mVideoPlayerType = mVideoType;
            toRet.mVideoCacheSize = mVideoCacheSize;
            toRet.mVideoCacheSwitch = mVideoCacheSwitch;
            toRet.mVideoLoadTime = 1000.0 * mVideoLoadTime;
            toRet.mCurrentSpeed = mCurrentSpeed;
            toRet.mVideoReadyTime = 1000.0 * mVideoReadyTime;
            toRet.mHitCache = mHitCache;
            toRet.mRemainLength = mRemainLength;
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Reports a playback error with codes, end position and a degrade counter.
     */
    public static class VideoErrorEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Video Error";
        }

        @SerializedName("Video Player Type") public String mVideoPlayerType;
        @SerializedName("Video Cache Size") public Integer mVideoCacheSize;
        @SerializedName("Video Cache Switch") public String mVideoCacheSwitch;
        @SerializedName("Error Code") public String mErrorCode;
        @SerializedName("Error SubCode") public String mErrorSubCode;
        @SerializedName("Video End Position") public Float mVideoEndPosition;
        @SerializedName("successive_degrade") public Integer mSuccessiveDegrade;

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            return buildVideoErrorV3Event(params);
        }

        /**
         * Builds the error record from the play alias map, scales the end position from seconds to
         * milliseconds (2.5 becomes 2500.0) and copies the rest unchanged. mVideoEndPosition must
         * be non-null.
         */
        public EventHelper.VideoErrorV3Event buildVideoErrorV3Event(EventParams params) {
            EventHelper.VideoErrorV3Event toRet = new EventHelper.VideoErrorV3Event();
            final Map<String, Object> videoPlayParams = StatisticParams.videoPlayAliasParams(params, null);
            toRet.combineMapV3(videoPlayParams);
            toRet.mVideoPlayerType = mVideoPlayerType;
            toRet.mVideoCacheSize = mVideoCacheSize;
            toRet.mVideoCacheSwitch = mVideoCacheSwitch;
            toRet.mErrorCode = mErrorCode;
            toRet.mErrorSubcode = mErrorSubCode;
            toRet.mVideoEndPosition = 1000.0F * mVideoEndPosition;
            toRet.mSuccessiveDegrade = mSuccessiveDegrade;
            toRet.mOriginEvent = this;
            // rd_video_url is read only when params exists, defaulting to the empty string; with
            // null params mVideoUrl keeps whatever the record starts with.
            if (params != null) {
                toRet.mVideoUrl = params.get("rd_video_url", "");
            }
            return toRet;
        }
    }

    /**
     * Reports a cancelled video load with its load and ready times.
     */
    public static class VideoCancelEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Video Cancel";
        }

        @SerializedName("Video Load Time") public Double mVideoLoadTime;
        @SerializedName("Video Cache Size") public Integer mVideoCacheSize;
        @SerializedName("Video Cache Switch") public String mVideoCacheSwitch;
        @SerializedName("Video Player Type") public String mVideoPlayType;
        @SerializedName("Video Ready Time") public Double mVideoReadyTime;

        /**
         * Scales both times to milliseconds and lowercases the cache switch, which must therefore
         * be non-null; the player type is copied as is.
         */
        @Override
        public StatisticEvent2 toV3(EventParams param) {
            EventHelper.VideoCancelV3Event toRet = new EventHelper.VideoCancelV3Event();
            toRet.combineMapV3(StatisticParams.videoDetailParams(param, null));
            toRet.mVideoPlayerType = mVideoPlayType;
            toRet.mVideoLoadTime = 1000.0 * mVideoLoadTime;
            toRet.mVideoReadyTime = 1000.0 * mVideoReadyTime;
            toRet.mVideoCacheSize = mVideoCacheSize;
            toRet.mVideoCacheSwitch = mVideoCacheSwitch.toLowerCase();
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Reports the end of a GIF play; the transient durations feed the percent and are left out of
     * Gson output.
     */
    public static class GifOverEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "GIF Over";
        }

        @SerializedName("GIF Duration") public Long mGifDuration;
        @SerializedName("GIF Play Duration") public Float mGifPlayDuration;
        @SerializedName("GIF Play Times") public Long mGifPlayTimes;
        @SerializedName("Looping Count") public Integer mLoopingCount;

        public transient long totalDuration;
        public transient long playDuration;

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            return buildGifOverV3Event(params);
        }

        /**
         * The record's play duration comes from the transient playDuration, not from
         * mGifPlayDuration. Percent uses integer division: 3000 of 12000 gives 25, 1 of 3 gives 0,
         * and a zero total gives 0 instead of dividing.
         */
        public StatisticRecords.GifOverRecord buildGifOverV3Event(EventParams params) {
            StatisticRecords.GifOverRecord toRet = new StatisticRecords.GifOverRecord();
            Map<String, Object> gifParams = StatisticParams.gifOverParams(params, null);
            toRet.combineMapV3(gifParams);
            toRet.mGifPlayDuration = playDuration;
            if (totalDuration == 0) {
                toRet.mPercent = 0L;
            } else {
                toRet.mPercent = toRet.mGifPlayDuration * 100L / totalDuration;
            }
            toRet.mLoopingCount = mLoopingCount;
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * The slice counterpart of GifOverEvent, with extra cache fields that reach only the
     * serialized event, not the V3 record.
     */
    public static class GifOverSliceEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "GIF Over Slice";
        }

        @SerializedName("GIF Duration") public Long mGifDuration;
        @SerializedName("GIF Cache Size") public Integer mGifCacheSize;
        @SerializedName("GIF Cache Switch") public String mGifCacheSwitch;
        @SerializedName("GIF Play Duration") public Float mGifPlayDuration;
        @SerializedName("GIF Play Times") public Long mGifPlayTimes;
        @SerializedName("Looping Count") public Integer mLoopingCount;

        public transient long totalDuration;
        public transient long playDuration;

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            return buildGifOverSliceV3Event(params);
        }

        /**
         * Same arithmetic as buildGifOverV3Event but builds a GifOverSliceRecord; only the zero
         * total is guarded, so the divisor is expected to be non-negative.
         */
        public StatisticRecords.GifOverSliceRecord buildGifOverSliceV3Event(EventParams params) {
            StatisticRecords.GifOverSliceRecord toRet = new StatisticRecords.GifOverSliceRecord();
            Map<String, Object> gifParams = StatisticParams.gifOverParams(params, null);
            toRet.combineMapV3(gifParams);
            toRet.mGifPlayDuration = playDuration;
            if (totalDuration == 0) {
                toRet.mPercent = 0L;
            } else {
                toRet.mPercent = toRet.mGifPlayDuration * 100L / totalDuration;
            }
            toRet.mLoopingCount = mLoopingCount;
            toRet.mOriginEvent = this;
            return toRet;
        }
    }


    /**
     * Serialized fields only; it has no V3 conversion.
     */
    public static class GifErrorEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "GIF Error";
        }

        @SerializedName("GIF Error Type") public String mGifErrorType;
        @SerializedName("GIF Error SubCode") public String mGifErrorSubCode;
        @SerializedName("Video End Position") public Float mVideoEndPosition;
        @SerializedName("successive_degrade") public Integer mSuccessiveDegrade;

    }

    /**
     * Reports GIF load timing; load and ready times are seconds on this event and milliseconds on
     * the record.
     */
    public static class GifLoadEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "GIF Load";
        }

        @SerializedName("GIF Load Time") public Double mGifLoadTime;
        @SerializedName("GIF Ready Time") public Double mGifReadyTime;
        @SerializedName("GIF Duration") public Double mGifDuraiton;

        @SerializedName("hit_cache") public Boolean mHitCache;
        @SerializedName("remain_length") public Integer mRemainLength;
        @SerializedName("HTTP Host") public String mHttpHost;

        /**
         * Uses the video play context map, scales load and ready times by 1000 (0.4 becomes 400.0)
         * and passes the GIF duration through unscaled. Both times must be non-null.
         */
        @Override
        public StatisticEvent2 toV3(EventParams params) {
            EventHelper.GifLoadV3Event toRet = new EventHelper.GifLoadV3Event();
            Map<String, Object> gifParams = StatisticParams.videoPlayParams(params, null);
            toRet.combineMapV3(gifParams);
            toRet.mGifLoadTime = mGifLoadTime * 1000.0;
            toRet.mGifReadyTime = mGifReadyTime * 1000.0;
            toRet.mGifDuration = mGifDuraiton;
            toRet.mHitCache = mHitCache;
            toRet.mRemainLength = mRemainLength;
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Reports the start of a GIF play with the pre-leech hit marker.
     */
    public static class GifPlayEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "GIF Play";
        }

        @SerializedName("pre_leech_hit") public String mPreLeechHit;
        @Override public StatisticEvent2 toV3(EventParams params) {
            StatisticRecords.GifPlayRecord toRet = new StatisticRecords.GifPlayRecord();
            toRet.mPreLeechHit = mPreLeechHit;
            Map<String, Object> gifParams = StatisticParams.videoPlayParams(params, null);
            toRet.combineMapV3(gifParams);
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Reports a GIF stall; the V3 record lowercases the result and passes duration, time and seek
     * flag through unchanged.
     */
    public static class GifStallEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "GIF Stall";
        }

        @SerializedName("Stall Result") public String mStallResult;
        @SerializedName("Stall Duration") public Double mStallDuration;
        @SerializedName("Stall Time") public Long mStallTime;
        @SerializedName("by_seek") public Boolean mBySeek;

        /**
         * mStallResult must be non-null for toLowerCase; mStallDuration is copied without the
         * scaling the video stall converter applies.
         */
        @Override
        public StatisticEvent2 toV3(EventParams params) {
            EventHelper.GifStallV3Event toRet = new EventHelper.GifStallV3Event();
            Map<String, Object> gifParams = StatisticParams.videoPlayParams(params, null);
            toRet.combineMapV3(gifParams);
            toRet.mStallResult = mStallResult.toLowerCase();
            toRet.mStallDuration = mStallDuration;
            toRet.mStallTime = mStallTime;
            toRet.mBySeek = mBySeek;
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Serialized load and ready times only; no V3 conversion.
     */
    public static class GifCancelEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "GIF Cancel";
        }

        @SerializedName("GIF Load Time") public Double mGifLoadTime;
        @SerializedName("GIF Ready Time") public Double mGifReadyTime;
    }

    /**
     * Reports a click on the comment icon with the view section and comment count.
     */
    public static class ArticleCommentIconClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Comment Icon Click";
        }

        @SerializedName("View Section") public String view_Section;
        @SerializedName("Article Comment Count") public Integer mArticleCommentCount;

        /**
         * Maps view_Section to the record's position and takes enter_from from params with an
         * empty default; no context map is combined, and params must be non-null.
         */
        @Override
        public StatisticEvent2 toV3(EventParams params) {
            EventHelper.ArticleCommentIconClickV3Event toRet = new EventHelper.ArticleCommentIconClickV3Event();
            toRet.position = this.view_Section;
            toRet.enter_from = params.get("enter_from", "");
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Shares the "Article Share Result" tag with ArticleShareResultEvent but converts to share
     * result records whose values are mapped through EventHelper name tables.
     */
    public static class ArticleShareLegacyEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Share Result";
        }

        /**
         * Builds the default share result record; the builder methods below produce the homepage
         * and topic variants from the same fields.
         */
        @Override
        public StatisticEvent2 toV3(EventParams eventParams) {
            EventHelper.ShareResultEvent toRet = new EventHelper.ShareResultEvent();
            fillShareFields(eventParams, toRet);
            toRet.mOriginEvent = this;
            return toRet;
        }

        /**
         * Shared filling step for every share result variant: combines the share map, maps
         * channel, view and result type through their name tables, copies the flags, sets
         * mOriginEvent and logs the record's tag with the raw share view. Builders that call it
         * need not set mOriginEvent themselves.
         */
        private void fillShareFields(EventParams eventParams, EventHelper.ShareResultEvent toRet) {
            toRet.combineMapV3(StatisticParams.shareParams(eventParams, null));
            toRet.mSharePlatform =
                    EventHelper.getMappedValue(EventHelper.ShareResultEvent.SHARE_PLATFORM_NAMES, mShareChannel);
            toRet.mSharePosition =
                    EventHelper.getMappedValue(EventHelper.ShareResultEvent.SHARE_TARGET_NAMES, mShareView);
            toRet.mResult =
                    EventHelper.getMappedValue(EventHelper.ShareResultEvent.SHARE_RESULT_NAMES, mResultType);
            toRet.mSystemShareChannel = mSystemShareChannel;
            toRet.mIsSilent = mIsSilent;
            toRet.mFakeGroupRealShare = mFakeGroupRealShare;
            toRet.mIsLink = mIsLink;

            toRet.mOriginEvent = this;
            Logger.log("eventv3_no_trace", toRet.getTagName() + " position: " + mShareView);
        }

        /**
         * Homepage variant: after the shared fill it adds the share type and the homepage, media
         * and user ids from params. String.valueOf turns whatever value type params holds into
         * text.
         */
        public StatisticEvent2 buildMediaShareV3Event(EventParams eventParams) {
            EventHelper.ShareHomepageEvent toRet = new EventHelper.ShareHomepageEvent();
            fillShareFields(eventParams, toRet);
            toRet.mShareType = mShareType;
            toRet.mHomePageType = String.valueOf(eventParams.get("homepage_type", ""));
            toRet.mMediaId = String.valueOf(eventParams.get("media_id", ""));
            toRet.mUserId = String.valueOf(eventParams.get("user_id", ""));
            return toRet;
        }

        /**
         * Topic variant; a missing topic_id becomes "0", unlike the V2 topic builder, which
         * defaults to the empty string.
         */
        public StatisticEvent2 buildTopicShareV3Event(EventParams eventParams) {
            EventHelper.ShareTopicEvent toRet = new EventHelper.ShareTopicEvent();
            fillShareFields(eventParams, toRet);
            toRet.mTopicId = String.valueOf(eventParams.get("topic_id", "0"));
            return toRet;
        }

        @SerializedName("Share Channel") public String mShareChannel;
        @SerializedName("Share View") public String mShareView;
        @SerializedName("Result Type") public String mResultType;
        @SerializedName("media_id") public String mMediaId;
        @SerializedName("share_type") public String mShareType;
        @SerializedName("user_id") public String mUserId;
        @SerializedName("homepage_type") public String mHomePageType;
        @SerializedName("is_silent") public int mIsSilent;
        @SerializedName("system_share_channel") public String mSystemShareChannel;
        @SerializedName("fake_group_real_share") public Integer mFakeGroupRealShare;
        @SerializedName("is_link") public int mIsLink;
    }

    /**
     * Converts an article share into one of several V3 records; each builder calls fillShareFields
     * first so the shared mapping and the share type rule are applied before variant fields are
     * read.
     */
    public static class ArticleShareV2Event extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Share";
        }

        @Override
        public StatisticEvent2 toV3(EventParams eventParams) {
            StatisticRecords.TagEventV2 toRet = new StatisticRecords.TagEventV2();
            fillShareFields(eventParams, toRet);
            toRet.mOriginEvent = this;
            return toRet;
        }

        /**
         * Combines the share map, maps share type and view through TagEventV2's platform and
         * position tables, and copies flags and side banner. It also changes this event: when
         * mFakeGroupRealShare is 1, mShareType becomes "group", and later builders read the
         * changed value.
         */
        private void fillShareFields(EventParams eventParams, StatisticRecords.TagEventV2 toRet) {
            toRet.combineMapV3(StatisticParams.shareParams(eventParams, null));
            toRet.mPlatform =
                    EventHelper.getMappedValue(StatisticRecords.TagEventV2.PLATFORM_NAMES, mArticleShareType);
            toRet.mPosition =
                    EventHelper.getMappedValue(StatisticRecords.TagEventV2.POSITION_NAMES, mShareView);
            toRet.mSystemShareChannel = mSystemShareChannel;
            toRet.mIsSilent = mIsSilent;
            toRet.mIsLink = mIsLink;
            toRet.mSideBanner = mSideBanner;
            toRet.mFakeGroupRealShare = mFakeGroupRealShare;
            toRet.mOriginEvent = this;
            // The null check comes first because comparing a null Integer with == 1 unboxes it and
            // throws.
            if (mFakeGroupRealShare != null && mFakeGroupRealShare == 1) {
                mShareType = "group";
            }
            Logger.log("eventv3_no_trace", toRet.getTagName() + " position: " + mShareView);
        }

        /**
         * Article share variant; mOriginEvent is set again after fillShareFields to the same
         * value.
         */
        public StatisticEvent2 buildShareV3Event(EventParams eventParams) {
            EventHelper.ArticleShareV3Event toRet = new EventHelper.ArticleShareV3Event();
            fillShareFields(eventParams, toRet);
            toRet.mOriginEvent = this;
            return toRet;
        }

        /**
         * mShareType is read only after fillShareFields, so a fake-group share reports "group"
         * here; moving the read before the fill would report the caller's original value.
         */
        public StatisticEvent2 buildUserShareV3Event(EventParams eventParams) {
            EventHelper.ShareHomepageV2Event toRet = new EventHelper.ShareHomepageV2Event();
            fillShareFields(eventParams, toRet);
            toRet.mShareType = mShareType;
            toRet.mHomePageType = String.valueOf(eventParams.get("homepage_type", ""));
            toRet.mMediaId = String.valueOf(eventParams.get("media_id", ""));
            toRet.mUserId = String.valueOf(eventParams.get("user_id", ""));
            toRet.mOriginEvent = this;
            return toRet;
        }

        /** The share event reported under the tag name an H5 page asked for; the caller sets the name. */
        public StatisticEvent2 toH5TagEvent(EventParams eventParams) {
            EventHelper.H5TagEvent toRet = new EventHelper.H5TagEvent();
            fillShareFields(eventParams, toRet);
            return toRet;
        }

        /**
         * Declared to return StatisticEvent rather than StatisticEvent2; a missing topic_id
         * becomes the empty string.
         */
        public StatisticEvent buildTopicShareV3Event(EventParams eventParams) {
            EventHelper.ShareTopicV2Event toRet = new EventHelper.ShareTopicV2Event();
            fillShareFields(eventParams, toRet);
            toRet.mTopicId = String.valueOf(eventParams.get("topic_id", ""));
            toRet.mOriginEvent = this;
            return toRet;
        }

        @SerializedName("Article Share Type") public String mArticleShareType;
        @SerializedName("Share View") public String mShareView;
        @SerializedName("media_id") public String mMediaId;
        @SerializedName("share_type") public String mShareType;
        @SerializedName("user_id") public String mUserId;
        @SerializedName("homepage_type") public String mHomePageType;
        @SerializedName("is_silent") public int mIsSilent;
        @SerializedName("system_share_channel") public String mSystemShareChannel;
        @SerializedName("side_banner") public Integer mSideBanner;
        @SerializedName("fake_group_real_share") public Integer mFakeGroupRealShare;
        @SerializedName("is_link") public int mIsLink;
    }

    /**
     * Records whether the silent share permission was granted, as an int flag.
     */
    public static class SilentSharePermissionClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Silent Share Permission Click";
        }

        @SerializedName("is_authorize_permission") public int mIsAuthPermission;

        /**
         * Copies only the permission flag and the origin link; params is not read.
         */
        @Override
        public StatisticEvent2 toV3(EventParams params) {
            EventHelper.SilentSharePermissionClickV3Event toRet =
                    new EventHelper.SilentSharePermissionClickV3Event();
            toRet.mIsAuthPermission = mIsAuthPermission;
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * A tag-only replay marker.
     */
    public static class VideoReplayEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Video Replay";
        }
    }

    /**
     * Carries the clicked source id; no V3 conversion.
     */
    public static class SubscribeSourceClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Subscribe Source Click";
        }

        @SerializedName("Subscribe Source ID") public String mSubscribeSourceId;
    }

    /**
     * Carries the view the subscribe page was entered from.
     */
    public static class SubscribePageEnterEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Subscribe Page Enter";
        }

        @SerializedName("View") public String mView;
    }

    /**
     * Shared source id, source and position for follow and unfollow events; those three fields
     * become the media id, position and source of the V3 records.
     */
    @SuppressWarnings("unused")
    public static abstract class SubscribeBaseEvent extends StatisticEvent {
        @SerializedName("Subscribe Source ID") public String mSubscribeSourceId;
        @SerializedName("Source") public String mSource;
        @SerializedName("position") public String mPosition;
    }

    /**
     * Converts a follow into a SubscribeFollowRecord whose context map may be switched to the
     * recommendation card's impression.
     */
    public static class SubscribeSourceFollowEvent extends SubscribeBaseEvent {

        @Override
        public String getTagName() {
            return "Subscribe Source Follow";
        }

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            return buildSubscribeFollowV3Event(params);
        }

        /**
         * When recommend_card_impr_id is non-empty, it puts that value as impr_id and removes
         * group_id, article_class and article_sub_class, so the follow is tied to the card rather
         * than an article. view_tab is put in every case, even when getString gives nothing for
         * it.
         */
        private Map<String, Object> buildRecommendParams(EventParams params) {
            Map<String, Object> toRet = StatisticParams.mediaFollowParams(params, null);
            String imprId = params.get("recommend_card_impr_id", "");
            if (!TextUtils.isEmpty(imprId)) {
                toRet.put("impr_id", imprId);
                toRet.remove("group_id");
                toRet.remove("article_class");
                toRet.remove("article_sub_class");
            }
            toRet.put("view_tab", params.getString("view_tab"));
            return toRet;
        }

        /**
         * Combines the adjusted map first, then sets media id, position and source from the base
         * fields.
         */
        public StatisticRecords.SubscribeFollowRecord buildSubscribeFollowV3Event(EventParams params) {
            StatisticRecords.SubscribeFollowRecord toRet = new StatisticRecords.SubscribeFollowRecord();
            toRet.combineMapV3(buildRecommendParams(params));
            toRet.mMediaId = mSubscribeSourceId;
            toRet.mPosition = mPosition;
            toRet.mSource = mSource;
            toRet.mOriginEvent = this;
            return toRet;
        }
    }


    /**
     * Unfollow counterpart; it uses the plain media follow map with none of the recommendation
     * adjustments.
     */
    public static class SubscribeSourceUnfollowEvent extends SubscribeBaseEvent {

        @Override
        public String getTagName() {
            return "Subscribe Source Unfollow";
        }

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            return buildSubscribeUnfollowV3Event(params);
        }

        public EventHelper.RtUnfollowEvent buildSubscribeUnfollowV3Event(EventParams params) {
            EventHelper.RtUnfollowEvent toRet = new EventHelper.RtUnfollowEvent();
            toRet.combineMapV3(StatisticParams.mediaFollowParams(params, null));
            toRet.mMediaId = mSubscribeSourceId;
            toRet.mPosition = mPosition;
            toRet.mSource = mSource;
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Reports how many entities were shown.
     */
    public static class ArticleEntityShowEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Entity Show";
        }

        @SerializedName("Entities Count") public Integer mEntitiesCount;
    }

    /**
     * A tag-only entity click.
     */
    public static class ArticleEntityClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Entity Click";
        }
    }

    /**
     * A tag-only unfold of related items.
     */
    public static class ArticleRelatedUnfoldEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Related Unfold";
        }
    }

    /**
     * Reports typing in the comment box with login status and level as boxed values.
     */
    public static class ArticleCommentTypedEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Comment Typed";
        }

        @SerializedName("Login Status") public Integer mLogin;
        @SerializedName("Level") public Integer mLevel;


        /**
         * Combines the comment list map and copies level and login status as they are, including
         * nulls.
         */
        @Override
        public StatisticEvent2 toV3(EventParams params) {
            EventHelper.ArticleCommentTypedV3Event toRet = new EventHelper.ArticleCommentTypedV3Event();
            toRet.combineMapV3(StatisticParams.commentListParams(params, null));
            toRet.mLevel = mLevel;
            toRet.mLogin = mLogin;
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Reports a post icon click with post type, login status and level.
     */
    public static class CommentPostIconClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Comment Post Icon Click";
        }

        @SerializedName("Post Type")
        public String mPostType;

        @SerializedName("Login Status") public Integer mLogin;
        @SerializedName("Level") public Integer mLevel;

        /**
         * mPostType must be non-null, since it is lowercased; level and login are copied
         * unchanged.
         */
        @Override
        public StatisticEvent2 toV3(EventParams params) {
            EventHelper.CommentPostIconClickV3Event toRet = new EventHelper.CommentPostIconClickV3Event();
            toRet.combineMapV3(StatisticParams.commentListParams(params, null));
            toRet.mLevel = mLevel;
            toRet.mPostType = mPostType.toLowerCase();
            toRet.mLogin = mLogin;
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Extends EventBuilder rather than StatisticEvent, so it has no tag name or V3 conversion
     * here, only serialized fields.
     */
    public static class VideoPlayModeEvent extends EventBuilder {

        @SerializedName("Video Play Mode") public String mVideoPlayMode;
        @SerializedName("By") public String by;
        @SerializedName("Direction") public String direction;
    }

    /**
     * An EventBuilder holding item, group and aggregation identifiers.
     */
    public static class ArticleAggrEvent extends EventBuilder {

        @SerializedName("Item ID") public String mItemId;
        @SerializedName("Group ID") public String mGroupId;
        @SerializedName("Aggr Type") public int mAggrType;
    }

    /**
     * Reports posting a comment; level 0 and other levels convert to different V3 records.
     */
    public static class ArticlePostCommentV2Event extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Post Comment";
        }

        @SerializedName("Level") public Integer mLevel;
        @SerializedName("to_hot_comment") public int isToHotComment;
        @SerializedName("topic_id") public String topicId;
        @SerializedName("is_crawled") public int isCrawled;
        @SerializedName("comment_position") public String mCommentPosition;

        /**
         * Not annotated, so Gson serializes it under its Java name; toV3 sends it as the reply
         * target id.
         */
        public long commentId;

        /**
         * mLevel must be non-null, since comparing it with 0 unboxes it. Level 0 returns an
         * ArticleCommentPostRecord built from the comment list map; any other level, for example
         * 1, builds a reply record with toCommentId set to the text of commentId and two context
         * maps combined in order.
         */
        @Override
        public StatisticEvent2 toV3(EventParams eventParams) {
            EventHelper.RtCommentPostCommentV2Event rtService;
            if (mLevel == 0) {
                StatisticRecords.ArticleCommentPostRecord toRet = new StatisticRecords.ArticleCommentPostRecord();
                toRet.combineMapV3(StatisticParams.commentListParams(eventParams, null));
                toRet.mOriginEvent = this;
                return toRet;
            }
            rtService = new EventHelper.RtCommentPostCommentV2Event();
            rtService.toCommentId = String.valueOf(commentId);
            rtService.combineMapV3(StatisticParams.articleCommentParams(eventParams, null));
            rtService.combineMapV3(StatisticParams.commentReplyParams(eventParams, null));
            // The hot-comment and crawled flags are copied only when StatisticConfig enables hot
            // comments; otherwise the record keeps its own defaults.
            if (StatisticConfig.isHotCommentEnabled()) {
                rtService.isToHotComment = isToHotComment;
                rtService.isCrawled = isCrawled;
            }
            rtService.mOriginEvent = this;
            return rtService;
        }

        /**
         * Mirrors CommentActionBaseEvent: topic_id defaults to "0" and comment_view_position to
         * the empty string.
         */
        public ArticlePostCommentV2Event(EventParams params) {
            topicId = params.get("topic_id", "0");
            mCommentPosition = params.get("comment_view_position", "");
        }
    }

    /**
     * An EventBuilder holding a numeric widget id.
     */
    public static class WidgetEvent extends EventBuilder {
        @SerializedName("Widget ID") public long mWidgetId;
    }

    /**
     * Reports entering a stream with channel, source, tips and how the user entered; only
     * isSubCategory and the mapped enter type feed the V3 record directly.
     */
    public static class StreamEnterEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Stream Enter";
        }

        @SerializedName("Channel Name") public String mChannelName;
        @SerializedName("Source") public String mSource;
        @SerializedName("Source Notification Type") public String mSourceNotificationType;
        @SerializedName("with_tips") public Integer mWithTips;
        @SerializedName("is_sub_category") public int isSubCategory;

        @SerializedName("Enter By") public String mEnterBy;

        /**
         * Starts from the enter map and adds enter_type only when mEnterBy maps to a non-empty
         * name in ENTER_TYPE_NAMES, so unmapped values leave whatever the enter map holds.
         */
        private Map<String, Object> buildStreamEnterParams(EventParams params) {
            Map<String, Object> toRet = StatisticParams.enterParams(params, null);
            String enterType = EventHelper.getMappedValue(EventHelper.EnterCategoryEvent.ENTER_TYPE_NAMES,
                                                          mEnterBy);
            if (!TextUtils.isEmpty(enterType)) {
                toRet.put("enter_type", enterType);
            }

            return toRet;
        }

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            final EventHelper.EnterCategoryEvent toRet = new EventHelper.EnterCategoryEvent();
            toRet.combineMapV3(buildStreamEnterParams(params));
            toRet.isSubCategory = this.isSubCategory;
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Reports time spent in a stream in seconds; the V3 record holds milliseconds.
     */
    public static class StreamStayEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Stream Stay";
        }

        @SerializedName("Stay Time") public double mStayTime;
        @SerializedName("with_tips") public Integer mWithTips;
        @SerializedName("is_sub_category") public int isSubCategory;
        @SerializedName("Enter By") public String mEnterBy;

        @SerializedName("First Stream Request Status") public String mFirstStreamRequestStatus;

        /**
         * Same enter_type rule as the stream enter event, over the enter tips map.
         */
        private Map<String, Object> buildStreamStayParams(EventParams params) {
            Map<String, Object> toRet = StatisticParams.enterTipsParams(params, null);
            String enterType = EventHelper.getMappedValue(EventHelper.EnterCategoryEvent.ENTER_TYPE_NAMES,
                                                          mEnterBy);
            if (!TextUtils.isEmpty(enterType)) {
                toRet.put("enter_type", enterType);
            }
            return toRet;
        }

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            final EventHelper.StayCategoryEvent toRet = new EventHelper.StayCategoryEvent();
            toRet.combineMapV3(buildStreamStayParams(params));
            // Scales and truncates: 4.25 seconds gives 4250 milliseconds.
            toRet.mDuration = (long) (mStayTime * 1000.0);
            toRet.isSubCategory = this.isSubCategory;
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Reports time on an article; it also overrides provideCategory to report under "AppLog".
     */
    @SuppressWarnings("unused")
    public static class ArticleStayEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Stay";
        }

        @Override
        public String provideCategory() {
            return "AppLog";
        }

        @SerializedName("Stay Time") public Double mStayTime;
        @SerializedName("View") public String mView;

        @SerializedName("View Notification Type") public String mViewNotificationType;

        @SerializedName("Item ID") public String mItemId;
        @SerializedName("Group ID") public String mGroupId;
        @SerializedName("Aggr Type") public int mAggrType;

        @SerializedName("Max Stay Time") public Double mMaxStayTime;

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            return buildArticleStayV3Event(params);
        }

        /**
         * The record carries only the content context map and the origin link; the stay fields of
         * this event are not copied here.
         */
        public StatisticRecords.ArticleStayRecord buildArticleStayV3Event(EventParams params) {
            StatisticRecords.ArticleStayRecord toRet = new StatisticRecords.ArticleStayRecord();
            toRet.combineMapV3(StatisticParams.contentParams(params, null));
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Launch time as a primitive float and launch type as a string.
     */
    public static class AppLaunchEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "App Launch";
        }

        @SerializedName("Launch Time") public float mLaunchTime;
        @SerializedName("Launch Type") public String mLaunchType;
    }

    /**
     * Identifies an alert and how it was dismissed.
     */
    public static class AlertDismissEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Alert Dismiss";
        }

        @SerializedName("Alert ID") public String mAlertId;
        @SerializedName("Dismiss Action") public String mDismissAction;
    }

    /**
     * Identifies an alert and which button was pressed.
     */
    public static class AlertClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Alert Click";
        }

        @SerializedName("Alert ID") public String mAlertId;
        @SerializedName("Alert Button ID") public String mAlertButtonId;
    }

    /**
     * Identifies the alert shown and an invite code.
     */
    public static class AlertShowEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Alert Show";
        }

        @SerializedName("Alert ID") public String mAlertId;
        @SerializedName("Invite Code") public String inviteCode;

    }

    /**
     * Item, group and aggregation identifiers for a more click.
     */
    public static class ArticleMoreClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article More Click";
        }

        @SerializedName("Item ID") public String itemId;
        @SerializedName("Group ID") public String groupId;
        @SerializedName("Aggr Type") public int aggrType;
    }

    /**
     * Adds the shown and measured cache sizes, both as strings, to a settings entrance event.
     */
    public static class SettingsClearCacheClickEvent extends SettingsEntranceBaseEvent {

        @Override
        public String getTagName() {
            return "Settings Clear Cache Click";
        }

        @SerializedName("Showing Cache Size") public String cacheSize;
        @SerializedName("Cache Size") public String realCacheSize;
    }

    /**
     * All fields are final and set only by the constructor, so one instance describes exactly one
     * clean result.
     */
    public static class CacheCleanEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Cache Clean";
        }

        @SerializedName("Type") public final String type;
        @SerializedName("State") public final String state;
        @SerializedName("Result") public final Boolean result;

        /**
         * The primitive result is autoboxed into the Boolean field.
         */
        public CacheCleanEvent(String type, String state, boolean result) {
            this.type = type;
            this.state = state;
            this.result = result;
        }
    }

    /**
     * Records whether the rating layer was interrupted.
     */
    public static class RateLayerShowEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Rate Layer Show";
        }

        @SerializedName("Interrupted") public String interrupted;
    }

    /**
     * Alert and button ids plus the chosen star count as a string.
     */
    public static class RateAlertClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Rate Alert Click";
        }

        @SerializedName("Alert ID") public String alertId;
        @SerializedName("Alert Button ID") public String alertButtonId;
        @SerializedName("Stars Count") public String starsCount;
    }

    /**
     * Reports comment area viewing with impression and comment counts and a stay time in seconds.
     */
    public static class ArticleCommentAreaStayV2Event extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Comment Area Stay";
        }

        @SerializedName("Article Comment Impr Count") public int imprCommentCount;
        @SerializedName("Article Comment Count") public int commentCount;
        @SerializedName("Article Comment Stay Time") public double stayTime;

        /**
         * Removes both comment position keys from the comment stay map and adds launch_method,
         * looked up in LAUNCH_SOURCE_NAMES, only when StatisticUtils reports a non-empty launch
         * method.
         */
        private static Map<String, Object> buildCommentAreaParams(EventParams params) {
            Map<String, Object> toRet = StatisticParams.commentStayParams(params, null);
            toRet.remove("comment_view_position");
            String launchMethod = StatisticUtils.getLaunchMethod();
            if (!TextUtils.isEmpty(launchMethod)) {
                toRet.put("launch_method",
                          EventHelper.AppLaunchV3Event.LAUNCH_SOURCE_NAMES.get(launchMethod));
            }
            toRet.remove("comment_position");
            return toRet;
        }

        /**
         * Counts are copied as they are; the stay time becomes milliseconds without truncation, so
         * 1.5 becomes 1500.0.
         */
        @Override
        public StatisticEvent2 toV3(EventParams eventParams) {
            StatisticRecords.ArticleCommentAreaStayRecord toRet = new StatisticRecords.ArticleCommentAreaStayRecord();
            toRet.combineMapV3(buildCommentAreaParams(eventParams));

            toRet.commentCount = this.commentCount;
            toRet.commentImprCount = this.imprCommentCount;
            toRet.duration = stayTime * 1000.0;

            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Reports an article click with identifiers, source, view and image flags; the V3 record takes
     * the enter method and theme plus the feed map.
     */
    public static class ArticleClickV2Event extends StatisticEvent {

        @SerializedName("Item ID") public String mItemId;
        @SerializedName("Group ID") public String mGroupId;
        @SerializedName("Aggr Type") public int mAggrType;
        @SerializedName("Source") public String mSource;
        @SerializedName("View") public String mView;
        @SerializedName("Has Image") public Boolean mHasImage;
        @SerializedName("Has Image Url") public Boolean mHasImageUrl;

        @SerializedName("theme") public String mTheme;
        @SerializedName("Enter method") public String mEnterMethod;

        @SerializedName("View Notification Type") public String mViewNotificationType;

        @Override
        public String getTagName() {
            return "Article Click";
        }

        @Override
        public StatisticEvent2 toV3(EventParams eventParams) {
            StatisticRecords.ArticleClickRecord toRet = new StatisticRecords.ArticleClickRecord();
            toRet.enterMethod = mEnterMethod;
            toRet.mTheme = mTheme;
            toRet.combineMapV3(StatisticParams.feedParams(eventParams, null));
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * An EventBuilder holding group, answer and question identifiers.
     */
    public static class CommentBaseEvent extends EventBuilder {
        @SerializedName("Group ID") public String mGroupId;

        @SerializedName("ansid") public String ansid;
        @SerializedName("qid") public String qid;
    }

    /**
     * An EventBuilder carrying one log_pb string.
     */
    @SuppressWarnings("unused")
    public static class LogPbEvent extends EventBuilder {

        @SerializedName("log_pb") public String mLogPb;
    }

    /**
     * Reports the outcome and timing of the first stream request.
     */
    public static class FirstStreamRequestLogEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "First Stream Request Log";
        }

        @SerializedName("Result") public String mResult;
        @SerializedName("Time Cost") public long mTimeCost;

        @SerializedName("Failure Cause") public String mFailureCause;
        @SerializedName("Start Elapsed Time") public Long mStartElapsedTime;
        @SerializedName("Response Elapsed Time") public Long mResponseElapsedTime;

        /**
         * Copies the five fields into the record and does not read params.
         */
        @Override
        public StatisticEvent2 toV3(EventParams eventParams) {
            EventHelper.FirstStreamRequestLogV3Event toRet = new EventHelper.FirstStreamRequestLogV3Event();
            toRet.mResult = mResult;
            toRet.mTimeCost = mTimeCost;
            toRet.mFailureCause = mFailureCause;
            toRet.mStartElapsedTime = mStartElapsedTime;
            toRet.mResponseElapsedTime = mResponseElapsedTime;
            return toRet;
        }
    }

    /**
     * Reports deferred app link handling with campaign details.
     */
    public static class DeferredAppLinkEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Deferred App Link";
        }

        @SerializedName("Status") public String mStatus;
        @SerializedName("Source") public String mSource;
        @SerializedName("Open Url") public String mOpenUrl;
        @SerializedName("Time After Start") public Long mTimeAfterStart;
        @SerializedName("campaign_group_id") public String mCompaignGroupid;
        @SerializedName("campaign_channel_id") public String mCompaignChannelId;
        @SerializedName("campaign_search_query") public String mCompaignSearchQuery;
        @SerializedName("campaign_extra") public String mCompaignExtra;

        /**
         * The status string is turned into the record's value by SchemaUtils.parseStatus; every
         * other field is copied unchanged and params is not read.
         */
        @Override
        public StatisticEvent2 toV3(EventParams eventParams) {
            EventHelper.DeferredAppLinkV3Event toRet = new EventHelper.DeferredAppLinkV3Event();
            toRet.mStatus = SchemaUtils.parseStatus(mStatus);
            toRet.mSource = mSource;
            toRet.mOpenUrl = mOpenUrl;
            toRet.mTimeAfterStart = mTimeAfterStart;
            toRet.mCompaignGroupid = mCompaignGroupid;
            toRet.mCompaignChannelId = mCompaignChannelId;
            toRet.mCompaignSearchQuery = mCompaignSearchQuery;
            toRet.mCompaignExtra = mCompaignExtra;
            return toRet;
        }
    }

    /**
     * Carries the shortcut id that was clicked.
     */
    public static class AppShortcutClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "App Shortcut Click";
        }

        @SerializedName("Shortcut Id") public String mShortcutId;
    }


    /**
     * A tag-only event.
     */
    public static class ViewFullPostClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "View Full Post Click";
        }
    }

    /**
     * A tag-only event.
     */
    public static class ChannelManageEnterEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Channel Manage Enter";
        }
    }

    /**
     * Channel name, offset and edit type of a channel edit.
     */
    public static class ChannelEditEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Channel Edit";
        }

        @SerializedName("Channel Edit Channel") public String mChannelEditChannel;
        @SerializedName("Channel Edit Offset") public int mChannelEditOffset;
        @SerializedName("Channel Edit Type") public String mChannelEditType;
    }

    /**
     * Reports hiding an article with dislike reasons and the section it was hidden from.
     */
    public static class ArticleHideV2Event extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Hide";
        }

        @SerializedName("Item ID") public String mItemId;
        @SerializedName("Group ID") public String mGroupId;
        @SerializedName("Aggr Type") public int mAggreType;
        @SerializedName("Article Dislike Reasons") public String mArticleDislikeReasons;
        @SerializedName("View Section") public String mViewSection;

        /**
         * Maps the view section through TagEventV2's position table, copies the reasons and
         * combines the user profile map.
         */
        @Override
        public StatisticEvent2 toV3(EventParams eventParams) {
            StatisticRecords.ArticleHideRecord toRet = new StatisticRecords.ArticleHideRecord();
            toRet.mArticleDislikeReasons = this.mArticleDislikeReasons;
            toRet.mPosition =
                    EventHelper.getMappedValue(StatisticRecords.TagEventV2.POSITION_NAMES, mViewSection);

            toRet.combineMapV3(StatisticParams.userProfileParams(eventParams, null));

            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    public static class ArticleDetailButtonShowEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Detail Button Show";
        }
    }

    public static class ArticleDetailRetryShowEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Detail Retry Show";
        }
    }

    /**
     * Base of the favorite family: the unfavorite, batch and edit events below extend it and
     * inherit its fields, and the last two also inherit its toV3.
     */
    @SuppressWarnings("PublicInnerClass")
    public static class ArticleFavoriteV2Event extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Favorite";
        }

        /**
         * Combines the favor map, maps the section through TagEventV2Simple's position table, and
         * registers the record's tag on params, so params must be non-null and is changed by this
         * call. Subclasses that do not override toV3 produce this same record.
         */
        @Override
        public StatisticEvent2 toV3(EventParams params) {
            StatisticRecords.TagEventV2Simple toRet = new StatisticRecords.TagEventV2Simple();
            toRet.combineMapV3(StatisticParams.favorParams(params, null));
            toRet.mPosition =
                    EventHelper.getMappedValue(StatisticRecords.TagEventV2Simple.POSITION_NAMES, mViewSection);
            params.addRecordTag(toRet.getTagName());

            toRet.mOriginEvent = this;
            return toRet;
        }

        @SerializedName("Aggr Type") public int mAggrType;


        @SerializedName("Item ID") public String mItemId;
        @SerializedName("Group ID") public String mGroupId;
        @SerializedName("View Section") public String mViewSection;
    }

    /**
     * Overrides toV3 with the favor card map and RtUnfavouriteV2Event's own position table; unlike
     * its parent it does not add a record tag to params.
     */
    public static class ArticleUnfavoriteV2Event extends ArticleFavoriteV2Event {

        @Override
        public String getTagName() {
            return "Article Unfavorite";
        }

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            EventHelper.RtUnfavouriteV2Event toRet = new EventHelper.RtUnfavouriteV2Event();
            toRet.combineMapV3(StatisticParams.favorCardParams(params, null));

            toRet.mPosition =
                    EventHelper.getMappedValue(EventHelper.RtUnfavouriteV2Event.POSITION_NAMES, mViewSection);

            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Inherits the favorite toV3, so it converts to a TagEventV2Simple and adds that tag to
     * params, with mCount only in the serialized event.
     */
    @SuppressWarnings("unused")
    public static class ArticleUnfavoriteBatchEvent extends ArticleFavoriteV2Event {

        @Override
        public String getTagName() {
            return "Article Unfavorite Batch";
        }

        @SerializedName("Count") public int mCount;
    }

    /**
     * Inherits the favorite toV3 unchanged and differs only in tag name.
     */
    @SuppressWarnings("unused")
    public static class UnfavoriteEditEvent extends ArticleFavoriteV2Event {
        @Override
        public String getTagName() {
            return "Unfavorite Edit";
        }
    }

    /**
     * Shared identifiers and report metadata for report-related events, including comment report
     * events.
     */
    @SuppressWarnings("PublicInnerClass")
    public static abstract class ArticleReportBaseEvent extends StatisticEvent {
        @SerializedName("Item ID") public String mItemId;
        @SerializedName("Group ID") public String mGroupId;
        @SerializedName("View Section") public String mViewSection;
        @SerializedName("Aggr Type") public int mAggreType;
        @SerializedName("report_type") public String mReportType;
        @SerializedName("media_id") public String mMediaId;
        @SerializedName("user_id") public String mUserId;
        @SerializedName("Impr ID") public String mImpr_id;
    }

    /**
     * Extends StatisticEvent directly and repeats some report fields rather than using
     * ArticleReportBaseEvent.
     */
    public static class ArticleReportEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Report";
        }

        @SerializedName("Item ID") public String mItemId;
        @SerializedName("Group ID") public String mGroupId;
        @SerializedName("Aggr Type") public int mAggreType;
        @SerializedName("View Section") public String mViewSection;
    }

    /**
     * Adds a click count, held as a string, to the report base fields.
     */
    public static class ArticleHideReasonSelectEvent extends ArticleReportBaseEvent {

        @Override
        public String getTagName() {
            return "Article Hide Reason Select";
        }

        // select click times
        @SerializedName("Select Click Times") public String mActionTimes;
    }

    /**
     * Adds an undo click count, held as a string, to the report base fields.
     */
    public static class ArticleHideReasonUndoEvent extends ArticleReportBaseEvent {

        @Override
        public String getTagName() {
            return "Article Hide Reason Undo";
        }

        @SerializedName("Undo Click Times") public String mActionTimes;
    }

    /**
     * Reports a reason submitted from the detail page; it can convert as an article report or a
     * user report.
     */
    public static class ArticleReportReasonSubmitEvent extends ArticleReportBaseEvent {

        @Override
        public String getTagName() {
            return "Article Report Reason Submit";
        }

        @SerializedName("Article Report Reasons") public String mOtherReasons;

        @Override
        public StatisticEvent2 toV3(EventParams eventParams) {
            return buildDetailReportV3Event(eventParams);
        }

        /**
         * Article report from the detail page: report map, reason text, submit type "detail" and
         * report type "article".
         */
        public EventHelper.RtReportBaseEvent buildDetailReportV3Event(EventParams params) {
            EventHelper.RtReportBaseEvent toRet = new EventHelper.RtReportBaseEvent();
            toRet.combineMapV3(StatisticParams.reportParams(params, null));
            toRet.mArticleReportReason = this.mOtherReasons;
            toRet.mSubmitType = "detail";
            toRet.mReportType = "article";
            toRet.mOriginEvent = this;
            return toRet;
        }

        /**
         * User report from the detail page: like the article version but builds ReportMediaEvent,
         * adds media and user ids from params as text and sets report type "user".
         */
        public EventHelper.RtReportBaseEvent buildDetailUserReportV3Event(EventParams params) {
            EventHelper.ReportMediaEvent toRet = new EventHelper.ReportMediaEvent();
            toRet.combineMapV3(StatisticParams.reportParams(params, null));
            toRet.mMediaId = String.valueOf(params.get("media_id", ""));
            toRet.mUserId = String.valueOf(params.get("user_id", ""));
            toRet.mArticleReportReason = this.mOtherReasons;
            toRet.mSubmitType = "detail";
            toRet.mReportType = "user";
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Shares the "Article Report Submit" tag with ArticleReportSubmitEvent and differs from the
     * detail submit only in submit type "list".
     */
    public static class ArticleReportSubmitListEvent extends ArticleReportBaseEvent {

        @Override
        public String getTagName() {
            return "Article Report Submit";
        }

        @SerializedName("Article Report Reasons") public String mReportReasons;

        @Override
        public StatisticEvent2 toV3(EventParams eventParams) {
            return buildListReportV3Event(eventParams);
        }

        /**
         * Article report from a list: report map, reasons, submit type "list", report type
         * "article".
         */
        public EventHelper.RtReportBaseEvent buildListReportV3Event(EventParams params) {
            EventHelper.RtReportBaseEvent toRet = new EventHelper.RtReportBaseEvent();
            toRet.combineMapV3(StatisticParams.reportParams(params, null));
            toRet.mArticleReportReason = this.mReportReasons;
            toRet.mSubmitType = "list";
            toRet.mReportType = "article";
            toRet.mOriginEvent = this;
            return toRet;
        }

        /**
         * User report from a list: ReportMediaEvent with media and user ids from params and report
         * type "user".
         */
        public EventHelper.RtReportBaseEvent buildListUserReportV3Event(EventParams params) {
            EventHelper.ReportMediaEvent toRet = new EventHelper.ReportMediaEvent();
            toRet.combineMapV3(StatisticParams.reportParams(params, null));
            toRet.mMediaId = String.valueOf(params.get("media_id", ""));
            toRet.mUserId = String.valueOf(params.get("user_id", ""));
            toRet.mArticleReportReason = this.mReportReasons;
            toRet.mSubmitType = "list";
            toRet.mReportType = "user";
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Identifiers and section for a copy link action.
     */
    public static class ArticleCopyLinkEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Article Copy Link";
        }

        @SerializedName("Item ID") public String mItemId;
        @SerializedName("Group ID") public String mGroupId;
        @SerializedName("Aggr Type") public int mAggreType;
        @SerializedName("View Section") public String mViewSection;
    }

    /**
     * A tag-only widget click.
     */
    public static class WidgetClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Widget Click";
        }
    }

    /**
     * A tag-only widget hide.
     */
    public static class WidgetHideEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Widget Hide";
        }
    }

    /**
     * A tag-only logout.
     */
    public static class LogoutEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Logout";
        }
    }

    /**
     * Tag-only subclass of the login base fields.
     */
    public static class LoginSuccessEvent extends LoginBaseEvent {
        @Override
        public String getTagName() {
            return "Login Success";
        }
    }

    /**
     * Tag-only subclass of the login base fields.
     */
    public static class LoginShowEvent extends LoginBaseEvent {

        @Override
        public String getTagName() {
            return "Login Show";
        }
    }

    /**
     * Adds the skip action to the login base fields.
     */
    public static class LoginSkipEvent extends LoginBaseEvent {

        @Override
        public String getTagName() {
            return "Login Skip";
        }

        @SerializedName("Action") public String mAction;
    }

    /**
     * Login type, origin and style plus two newsletter option flags shared by all login events.
     */
    @SuppressWarnings("PublicInnerClass")
    public static abstract class LoginBaseEvent extends StatisticEvent {
        @SerializedName("Login Type") public String mLoginType;
        @SerializedName("Login From") public String mLoginFrom;
        @SerializedName("Login Style") public String mLoginStyle;
        @SerializedName("Newsletter Option Show") public Integer mNewsletterOptionShow;
        @SerializedName("Newsletter Option Checked") public Integer mNewsletterOptionChecked;
    }

    /**
     * Tag-only subclass of the login base fields.
     */
    public static class LoginClickEvent extends LoginBaseEvent {

        @Override
        public String getTagName() {
            return "Login Click";
        }
    }

    /**
     * Reports a click on a notification item; its V3 record is filled from a raw JSON string.
     */
    @SuppressWarnings("PublicInnerClass")
    public static class NotifyItemClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Notify Item Click";
        }

        @SerializedName("Notify Type") public int mNotifyType;
        @SerializedName("Notify ID") public String mNotifyId;

        /**
         * Transient, so not serialized with this event; toV3 passes it to combineJsonObjectV3 as
         * the only source of the record's data.
         */
        public transient String extraJson;

        @Override
        public StatisticEvent2 toV3(final EventParams eventParams) {
            EventHelper.NotifyItemClickV3Event toRet = new EventHelper.NotifyItemClickV3Event();
            toRet.combineJsonObjectV3(extraJson);
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    public static class CardClickMoreEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Card Click More";
        }

        @SerializedName("Card ID") public String mCardId;
    }

    /**
     * Shared push fields; its own tag name is null, so subclasses override getTagName with a real
     * name.
     */
    @SuppressWarnings("PublicInnerClass")
    public static class PushEventBase extends StatisticEvent {

        @Override
        public String getTagName() {
            return null;
        }

        @SerializedName("From Local Push") public Integer mFromLocalPull;
        @SerializedName("Message ID") public String mRuleId;
        @SerializedName("Group ID") public String mGroupId;
        @SerializedName("Item ID") public String mItemId;
        @SerializedName("push_article_type") public String mPushArticleType;
        @SerializedName("Impr ID") public String mImprId;
        @SerializedName("push_article_class") public String mPushArticleClass;
    }

    /**
     * Reports a push shown as an alert and asks for an immediate report through
     * triggerEventReport.
     */
    public static class PushAlertShowEvent extends PushEventBase {

        @Override
        public String getTagName() {
            return "Push Alert Show";
        }

        @Override
        public boolean triggerEventReport() {
            return true;
        }

        @SerializedName("Media Play") public Integer mMediaPlay;

        /**
         * Push show record from the push map, with enter_from fixed to "click_news_alert" to tell
         * this channel from window and notify shows.
         */
        @Override
        public StatisticEvent2 toV3(EventParams params) {
            StatisticRecords.PushShowRecord toRet = new StatisticRecords.PushShowRecord();
            toRet.combineMapV3(StatisticParams.pushParams(params, null));
            toRet.enterFrom = "click_news_alert";
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Reports a push shown as a window; it extends PushBaseEvent and so carries the screen and
     * image fields as well.
     */
    public static class PushWindowShowEvent extends PushBaseEvent {

        @Override
        public String getTagName() {
            return "Push Window Show";
        }

        @Override
        public boolean triggerEventReport() {
            return true;
        }

        @SerializedName("Media Play") public Integer mMediaPlay;

        /**
         * Same record type as the alert show, with enter_from "click_news_window".
         */
        @Override
        public StatisticEvent2 toV3(EventParams params) {
            StatisticRecords.PushShowRecord toRet = new StatisticRecords.PushShowRecord();
            toRet.combineMapV3(StatisticParams.pushParams(params, null));
            toRet.enterFrom = "click_news_window";
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Adds image, screen and delay flags to the shared push fields for window, notify and click
     * events.
     */
    @SuppressWarnings("PublicInnerClass")
    public static abstract class PushBaseEvent extends PushEventBase {
        @SerializedName("Has Image") public Boolean mHasImage;
        @SerializedName("Screen Status") public String mScreenStatus;
        @SerializedName("Screen IsLandScape") public Boolean mScreenIsLandScape;
        @SerializedName("Has Image Url") public Boolean mHasImageUrl;
        @SerializedName("From Delay Show") public Integer mFromDelayShow;
    }

    /**
     * Reports a push shown in the notification area, including whether it hides itself.
     */
    public static class PushNotifyShowEvent extends PushBaseEvent {

        @Override
        public String getTagName() {
            return "Push Notify Show";
        }

        @Override
        public boolean triggerEventReport() {
            return true;
        }

        @SerializedName("Media Play") public Integer mMediaPlay;
        @SerializedName("is_auto_hide") public Integer mIsAutoHide;

        /**
         * Enter_from "click_news_notify"; the auto-hide flag is the one typed field copied beyond
         * the push map.
         */
        @Override
        public StatisticEvent2 toV3(EventParams params) {
            StatisticRecords.PushShowRecord toRet = new StatisticRecords.PushShowRecord();
            toRet.combineMapV3(StatisticParams.pushParams(params, null));
            toRet.enterFrom = "click_news_notify";
            toRet.mIsAutoHide = mIsAutoHide;
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Reports a failure while showing a push notification, with its cause and location.
     */
    public static class PushNotifyExceptionEvent extends PushBaseEvent {

        @Override
        public String getTagName() {
            return "Push Notify Exception";
        }

        @Override
        public boolean triggerEventReport() {
            return true;
        }

        @SerializedName("Cause") public String mCause;
        @SerializedName("At") public String mAt;

        /**
         * Builds push exception stats from the cause detail map; the cause and location fields are
         * not copied into it.
         */
        @Override
        public StatisticEvent2 toV3(EventParams params) {
            PushStatsEvents.PushNotifyExceptionStats toRet = new PushStatsEvents.PushNotifyExceptionStats();
            toRet.combineMapV3(StatisticParams.pushCauseDetailParams(params, null));
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Window, alert and notify click events all convert to a PushClickRecord from the push local
     * map; they differ only in tag name and, for notify, the serialized From Fcm flag.
     */
    public static class PushWindowClickEvent extends PushBaseEvent {

        @Override
        public String getTagName() {
            return "Push Window Click";
        }

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            StatisticEvent2 toRet = new StatisticRecords.PushClickRecord();
            toRet.combineMapV3(StatisticParams.pushLocalParams(params, null));
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    public static class PushAlertClickEvent extends PushBaseEvent {

        @Override
        public String getTagName() {
            return "Push Alert Click";
        }

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            StatisticEvent2 toRet = new StatisticRecords.PushClickRecord();
            toRet.combineMapV3(StatisticParams.pushLocalParams(params, null));
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    public static class PushNotifyClickEvent extends PushBaseEvent {

        @Override
        public String getTagName() {
            return "Push Notify Click";
        }

        @SerializedName("From Fcm") public Boolean mFromFcm;

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            StatisticEvent2 toRet = new StatisticRecords.PushClickRecord();
            toRet.combineMapV3(StatisticParams.pushLocalParams(params, null));
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Reports receiving a push with screen status and push type, converted from the base push map.
     */
    public static class PushReceiveEvent extends PushEventBase {

        @Override
        public String getTagName() {
            return "Push Receive";
        }

        @SerializedName("Screen Status") public String mScreenStatus;
        @SerializedName("Push Type") public String mPushType;

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            StatisticEvent2 toRet = new StatisticRecords.PushReceiveRecord();
            toRet.combineMapV3(StatisticParams.pushBaseParams(params, null));
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Reports a filtered push with the filter type and asks for an immediate report.
     */
    public static class PushFilterEvent extends PushEventBase {

        @Override
        public String getTagName() {
            return "Push Filter";
        }

        @Override
        public boolean triggerEventReport() {
            return true;
        }

        @SerializedName("Push Filter Type") public String mPushFilterType;

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            StatisticEvent2 toRet = new PushStatsEvents.PushFilterStats();
            toRet.combineMapV3(StatisticParams.pushFilterParams(params, null));
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Inherits BadgeShowEvent, including its fields and its V3 conversion to BadgeShowStats; only
     * the tag differs.
     */
    public static class BadgeFailEvent extends BadgeShowEvent {

        @Override
        public String getTagName() {
            return "Badge Fail";
        }
    }

    /**
     * Reports a badge number update; the V3 stats come from the push cause map.
     */
    @SuppressWarnings("PublicInnerClass")
    public static class BadgeShowEvent extends StatisticEvent {
        @SerializedName("Badge Number") public int mBadgeNumber;
        @SerializedName("From Local Push") public Integer mFromLocalPull;

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            StatisticEvent2 toRet = new PushStatsEvents.BadgeShowStats();
            toRet.combineMapV3(StatisticParams.pushCauseParams(params, null));
            toRet.mOriginEvent = this;
            return toRet;
        }

        @Override
        public String getTagName() {
            return "Badge Show";
        }
    }

    /**
     * Adds a notification status flag to the settings entrance events.
     */
    public static class ChangeNotificationStatusEvent extends SettingsEntranceBaseEvent {

        @Override
        public String getTagName() {
            return "Change Notification Status";
        }

        @SerializedName("Notification Status") public int mNotificaionStatus;
    }

    /**
     * Tag-only settings entrance event.
     */
    public static class SettingsRateUsEntranceClickEvent extends SettingsEntranceBaseEvent {

        @Override
        public String getTagName() {
            return "Settings Rate Us Entrance Click";
        }
    }

    /**
     * Tag-only settings entrance event.
     */
    public static class SettingsVideoAutoplayEntranceClickEvent extends SettingsEntranceBaseEvent {

        @Override
        public String getTagName() {
            return "Settings Video Autoplay Entrance Click";
        }
    }

    /**
     * Tag-only settings entrance event.
     */
    public static class SettingsGifAutoplayEntranceClickEvent extends SettingsEntranceBaseEvent {

        @Override
        public String getTagName() {
            return "Settings GIF Autoplay Entrance Click";
        }
    }

    /**
     * Tag-only settings entrance event.
     */
    public static class SettingsFontSizeEntranceClickEvent extends SettingsEntranceBaseEvent {

        @Override
        public String getTagName() {
            return "Settings Font Size Entrance Click";
        }
    }

    /**
     * Tag-only settings entrance event.
     */
    public static class SettingsEditionEntranceClickEvent extends SettingsEntranceBaseEvent {

        @Override
        public String getTagName() {
            return "Settings Edition Entrance Click";
        }
    }

    /**
     * Empty abstract base that lets settings entrance events be handled as one type.
     */
    @SuppressWarnings("PublicInnerClass")
    public static abstract class SettingsEntranceBaseEvent extends StatisticEvent {
    }

    /**
     * A tag-only entrance click.
     */
    public static class FollowInMeEntranceClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Follow in Me Entrance Click";
        }
    }

    /**
     * Converts to its V3 record from the profile base map alone.
     */
    public static class UgcTitleBarRedClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "UGC TitleBar Red Click";
        }

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            StatisticEvent2 toRet = new EventHelper.UgcTitlebarRedClickV3Event();
            toRet.combineMapV3(StatisticParams.profileBaseParams(params, null));
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Show counterpart of the red title bar click, built from the same profile base map.
     */
    public static class UgcTitleBarRedShowEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "UGC TitleBar Red Show";
        }

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            StatisticEvent2 toRet = new EventHelper.UgcTitlebarRedShowV3Event();
            toRet.combineMapV3(StatisticParams.profileBaseParams(params, null));
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * The view section is serialized only; the V3 record comes from the profile base map.
     */
    public static class UgcMeTabBubbleClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "UGC MeTab Bubble Click";
        }

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            StatisticEvent2 toRet = new EventHelper.UgcMeTabBubbleClickV3Event();
            toRet.combineMapV3(StatisticParams.profileBaseParams(params, null));
            toRet.mOriginEvent = this;
            return toRet;
        }

        @SerializedName("ViewSection") public String viewSection;
    }

    /**
     * Show counterpart of the bubble click with the same map and field.
     */
    public static class UgcMeTabBubbleShowEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "UGC MeTab Bubble Show";
        }

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            StatisticEvent2 toRet = new EventHelper.UgcMeTabBubbleShowV3Event();
            toRet.combineMapV3(StatisticParams.profileBaseParams(params, null));
            toRet.mOriginEvent = this;
            return toRet;
        }

        @SerializedName("ViewSection") public String viewSection;
    }

    /**
     * Carries the view section of the posts entrance.
     */
    public static class MyPostsEntranceClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "My Posts Entrance Click";
        }

        @SerializedName("ViewSection") public String viewSection;
    }

    /**
     * A tag-only entrance click.
     */
    public static class FavoriteEntranceClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Favorite Entrance Click";
        }
    }


    /**
     * A tag-only entrance click.
     */
    public static class SettingsEntranceClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Settings Entrance Click";
        }
    }

    /**
     * A tag-only entrance click.
     */
    public static class FeedbackEntranceClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Feedback Entrance Click";
        }
    }

    /**
     * Reports a click on the notifications entrance with badge count, impression id, entry method
     * and login status.
     */
    public static class NotifyEntranceClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Notify Entrance Click";
        }

        @Override
        public StatisticEvent2 toV3(EventParams eventParams) {
            return buildNotifyEntranceV3Event(eventParams);
        }

        @SerializedName("Notify Entrance Badge Count") public String mNotifyEntranceBadgeCount;
        @SerializedName("impr_id") public String mImprId;
        @SerializedName("enter_by") public String mEnterBy;
        @SerializedName("login_status") public int mLoginStatus;


        /**
         * Copies the four fields into the record and does not read params, so the record carries
         * no context map.
         */
        public EventHelper.NotifyEntranceClickV3Event buildNotifyEntranceV3Event(EventParams params) {
            EventHelper.NotifyEntranceClickV3Event toRet = new EventHelper.NotifyEntranceClickV3Event();
            toRet.mNotifyEntranceBadgeCount = mNotifyEntranceBadgeCount;
            toRet.mLoginStatus = mLoginStatus;
            toRet.mEnterBy = mEnterBy;
            toRet.mImprId = mImprId;
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Reports a click on the posting entrance with the section and publish type.
     */
    public static class UgcEntranceClickEvent extends StatisticEvent {

        @SerializedName("ViewSection") public String viewSection;

        @SerializedName("publish_type") public String publishType;

        @Override
        public String getTagName() {
            return "UGC Entrance Click";
        }

        /**
         * Uses the single-argument ugcEnterParams and then sets the publish type from this event.
         */
        @Override
        public StatisticEvent2 toV3(EventParams params) {
            EventHelper.UgcEntranceClickV3Event toRet = new EventHelper.UgcEntranceClickV3Event();
            toRet.combineMapV3(StatisticParams.ugcEnterParams(params));
            toRet.publishType = publishType;
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Carries the name of the permission that failed.
     */
    public static class GoogleServicesPermissionErrorEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Google Services Permission Error";
        }

        @SerializedName("Permission") public String mPermission;
    }

    /**
     * Records whether a GPS city was available as an int flag.
     */
    public static class LocalSelectShowEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Local Select Show";
        }

        @SerializedName("Has GPS City") public int mHasGpsCity;
    }

    /**
     * Carries the type of city chosen.
     */
    public static class LocalSelectClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Local Select Click";
        }

        @SerializedName("Selected City Type") public String mSelectedCityType;
    }

    /**
     * A tag-only search click.
     */
    public static class LocalCitySearchClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Local City Search Click";
        }
    }

    /**
     * A tag-only search result click.
     */
    public static class LocalCitySearchResultClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Local City Search Result Click";
        }
    }

    /**
     * A tag-only search bar click.
     */
    public static class SearchBarClickEvent extends StatisticEvent {
        @Override
        public String getTagName() {
            return "Search Bar Click";
        }
    }

    /**
     * A tag-only history delete.
     */
    public static class SearchHistoryDeleteEvent extends StatisticEvent {
        @Override
        public String getTagName() {
            return "Search History Delete";
        }
    }

    /**
     * Reports a tab click; the V3 record gets tips and alert flags from params.
     */
    public static class TabClickEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Tab Click";
        }

        @SerializedName("Tab Select Type") public String mSelectType;
        /**
         * Combines the tab map, then reads with_tips and with_alert with 0 defaults only when
         * params is non-null; otherwise those record fields keep their defaults.
         */
        @Override public StatisticEvent2 toV3(EventParams params) {
            EventHelper.EnterTabEvent toRet = new EventHelper.EnterTabEvent();
            toRet.combineMapV3(StatisticParams.tabParams(params, null));
            toRet.mOriginEvent = this;
            if (params != null) {
                toRet.mWithTips = params.getInt("with_tips", 0);
                toRet.mWithAlert = params.getInt("with_alert", 0);
            }
            return toRet;
        }
    }

    /**
     * A tag-only share of a post.
     */
    public static class MyPostsShareEvent extends StatisticEvent {
        @Override
        public String getTagName() {
            return "My Posts Share";
        }
    }

    /**
     * A tag-only delete of a post.
     */
    public static class MyPostsDeleteEvent extends StatisticEvent {
        @Override
        public String getTagName() {
            return "My Posts Delete";
        }
    }

    /**
     * Carries the category id as a boxed Long.
     */
    public static class SubscribeCategoryEnterEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "Subscribe Category Enter";
        }

        @SerializedName("Subscribe Source Category") public Long mSubscribeSourceCategory;
    }

    /**
     * Summarises stall counts for one video; its tag is the snake case string
     * "video_stall_unique".
     */
    public static class VideoStallUniqueEvent extends StatisticEvent {

        @Override
        public String getTagName() {
            return "video_stall_unique";
        }

        @Override
        public StatisticEvent2 toV3(EventParams param) {
            return buildVideoStallV3Event(param);
        }

        /**
         * Combines the detail map and copies the three stall counters. The player type and cache
         * switch must be non-null, since both are lowercased.
         */
        public EventHelper.VideoStallUniqueEventV3 buildVideoStallV3Event(EventParams params) {
            EventHelper.VideoStallUniqueEventV3 toRet = new EventHelper.VideoStallUniqueEventV3();
            final Map<String, Object> videoPlayParams = StatisticParams.videoDetailParams(params, null);
            toRet.combineMapV3(videoPlayParams);
            toRet.mVideoPlayerType = mVideoPlayerType.toLowerCase();
            toRet.mVideoCacheSize = mVideoCacheSize;
            toRet.mStallCount = mStallCount;
            toRet.mStallCountBySeek = mStallCountBySeek;
            toRet.mStallCountByLastPosition = mStallCountByLastPosition;
            toRet.mVideoCacheSwitch = mVideoCacheSwitch.toLowerCase();
            toRet.mOriginEvent = this;
            return toRet;
        }

        @SerializedName("Video Player Type") public String mVideoPlayerType;
        @SerializedName("Video Cache Size") public Integer mVideoCacheSize;
        @SerializedName("stall_count") public int mStallCount;
        @SerializedName("stall_count_by_seek") public int mStallCountBySeek;
        @SerializedName("stall_count_by_last_position") public int mStallCountByLastPosition;
        @SerializedName("Video Cache Switch") public String mVideoCacheSwitch;
    }


    /**
     * Reports a stream refresh; the refresh type comes from mapping mStreamRefreshBy through
     * REFRESH_TYPE_NAMES.
     */
    public static class StreamRefreshEvent extends StreamRefreshBaseEvent {

        @Override
        public String getTagName() {
            return "Stream Refresh";
        }

        @Override public StatisticEvent2 toV3(EventParams params) {
            EventHelper.CategoryRefreshEvent toRet = new EventHelper.CategoryRefreshEvent();
            toRet.combineMapV3(StatisticParams.refreshParams(params, null));
            toRet.mRefreshType =
                    EventHelper.getMappedValue(EventHelper.CategoryRefreshEvent.REFRESH_TYPE_NAMES, mStreamRefreshBy);
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Uses the same record type as a refresh but fixes the type to "loadmore", so mStreamRefreshBy
     * is not consulted.
     */
    public static class StreamLoadmoreEvent extends StreamRefreshBaseEvent {

        @Override
        public String getTagName() {
            return "Stream Loadmore";
        }

        @Override public StatisticEvent2 toV3(EventParams params) {
            EventHelper.CategoryRefreshEvent toRet = new EventHelper.CategoryRefreshEvent();
            toRet.combineMapV3(StatisticParams.refreshParams(params, null));
            toRet.mRefreshType = "loadmore";
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Holds the refresh trigger shared by refresh and load-more events.
     */
    @SuppressWarnings("PublicInnerClass")
    public static abstract class StreamRefreshBaseEvent extends StatisticEvent {
        @SerializedName("Stream Refresh By") public String mStreamRefreshBy;
    }

    /**
     * Reports a submitted comment report; the level is fixed at construction and the reason falls
     * back to this event's text.
     */
    static public class CommentReportSubmitEvent extends ArticleReportBaseEvent {

        /**
         * Sets the final level; there is no no-argument constructor, so every instance has a
         * level.
         */
        public CommentReportSubmitEvent(int level) {
            this.level = level;
        }

        @Override
        public StatisticEvent2 toV3(EventParams params) {
            return buildCommentSubmitV3Event(params);
        }

        /**
         * Private and final but annotated, so Gson still serializes it under "Level".
         */
        @SerializedName("Level") private final int level;

        @SerializedName("Comment ID") public String mCommentId;

        @SerializedName("Comment Report Reasons") public String mReportReasons;

        @Override
        public String getTagName() {
            return "Comment Report Submit";
        }

        /**
         * Combines the report map first and then sets report type "comment"; the reason from this
         * event is used only when the record's reason is still empty, so a reason set by the
         * combined map is kept.
         */
        public EventHelper.RtReportBaseEvent buildCommentSubmitV3Event(EventParams params) {
            EventHelper.RtReportBaseEvent toRet = new EventHelper.RtReportBaseEvent();
            toRet.combineMapV3(StatisticParams.reportParams(params, null));
            toRet.mReportType = "comment";
            if (TextUtils.isEmpty(toRet.mArticleReportReason)) {
                toRet.mArticleReportReason = this.mReportReasons;
            }
            toRet.commentId = this.mCommentId;
            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    //评论举报
    static public class CommentReportReasonSubmitEvent extends ArticleReportBaseEvent {
        /**
         * Sets the final level; every instance must be created with one.
         */
        public CommentReportReasonSubmitEvent(int level) {
            this.level = level;
        }
        @Override
        public StatisticEvent2 toV3(EventParams params) {
            return buildCommentReportV3Event(params);
        }

        /**
         * Private and final but serialized under "Level" through its annotation.
         */
        @SerializedName("Level") private final int level;

        @SerializedName("Comment Id") public String commentId; //评论ID
        @SerializedName("Report Reasons") public String mOtherReasons; //举报原因

        @Override
        public String getTagName() {
            return "Comment Report Reason Submit";
        }

        /**
         * Report record of type "comment" built from the report map and the comment id; unlike
         * CommentReportSubmitEvent it does not set a reason from this event.
         */
        public EventHelper.RtReportBaseEvent buildCommentReportV3Event(EventParams params) {
            EventHelper.RtReportBaseEvent toRet = new EventHelper.RtReportBaseEvent();

            toRet.combineMapV3(StatisticParams.reportParams(params, null));
            toRet.mReportType = "comment";
            toRet.commentId = this.commentId;

            toRet.mOriginEvent = this;
            return toRet;
        }
    }

    /**
     * Reports a comment report gesture, storing "press" for a long press and "click" otherwise.
     */
    static public class CommentReportEvent extends StatisticEvent {
        /**
         * The flag is reduced to one of two fixed strings; true gives "press", false gives
         * "click".
         */
        public CommentReportEvent(boolean isPress) {
            type = (isPress) ? "press" : "click";
        }

        @Override
        public String getTagName() {
            return "Comment Report";
        }

        @SerializedName("Type") private final String type;
    }
}
