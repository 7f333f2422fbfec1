/*
 * Models one feed article as a SpipeItem extended with list, detail, video, author, comment, share
 * and ad fields. Data enters through extractFields, which reads one JSON object and, for many
 * nested objects, keeps their JSON text beside the parsed value. appendExtraData packs a chosen
 * set of fields and those texts into the mExtJson string, and parseExtraData rebuilds them from
 * it, so the two must agree on every key. copyFrom and updateFrom merge a newer instance of the
 * same article into an existing one. The remaining methods are predicates over detail type, list
 * style, group flags and video source, plus builders for keys, share content and statistic events.
 */
package com.ss.android.application.article.article;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.nativeprofile.models.ProfileShareSummary;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.topic.TopicShareSummary;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.model.StateAd;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.dislike.dialog.BlockWord;
import com.ss.android.application.article.share.ArticleShareData;
import com.ss.android.application.article.share.ShareSummary;
import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.application.article.video.VideoInfo;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.ugc.upload.UgcUploadTask;
import com.ss.android.buzz.ActionControl;
import com.ss.android.buzz.BuzzArticle;
import com.ss.android.buzz.BuzzTopic;
import com.ss.android.buzz.RichSpan;
import com.ss.android.buzz.UserAuthorInfo;
import com.ss.android.buzz.UserAuthorInfoParser;
import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.coremodel.ItemType;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.SharableItem;
import com.ss.android.uilib.utils.UserTypeUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.JsonUtils;
import com.ss.android.utils.app.RelativeTimeFormatter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.wenda.model.Question;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Article extends SpipeItem {
    /**
     * Values of articleStatus. readReviewState copies article_status from the video object and
     * getStatus returns it unchanged, so any other number the JSON carries passes through as is.
     */
    public static final int ARTICLE_STATUS_PUBLISHED = 10;
    public static final int ARTICLE_STATUS_REDECTED = 102;
    public static final int ARTICLE_STATUS_REVIEWING = 2;
    public static final int ARTICLE_STATUS_TRANSCODING = 1;
    public static final int ARTICLE_STATUS_UPLOADING = 0;
    /**
     * Values of mDetailType. DETAIL_LOCAL_VIDEO and DETAIL_VIDEO_BUZZ are both 5, so an article of
     * type 5 satisfies isVideoBuzzDetail and isLocalOrH5VideoDetail at once. extractFields falls
     * back to DETAIL_SMARTVIEW when detail_type is absent, while parseExtraData falls back to 0.
     */
    public static final int DETAIL_GALLERY = 7;
    public static final int DETAIL_H5_VIDEO = 6;
    public static final int DETAIL_LOCAL_VIDEO = 5;
    public static final int DETAIL_MULTI_IMAGE_BUZZ = 12;
    public static final int DETAIL_QUOTE = 10;
    public static final int DETAIL_SINGLE_WEBVIEW = 0;
    public static final int DETAIL_SMARTVIEW = 1;
    public static final int DETAIL_STATIC_IMAGE = 9;
    public static final int DETAIL_UNKNOWN = -1;
    public static final int DETAIL_VIDEO_BUZZ = 5;
    public static final int DETAIL_WEBVIEW = 2;
    /**
     * Display types. isSavingDisabled compares mNatantLevel with DISPLAY_TYPE_NO_FAVOR, and
     * hasDisplayTypeFlag treats a natant level of 2 (DISPLAY_TYPE_INVISIBLE) as if a display-type
     * bit were set.
     */
    public static final int DISPLAY_TYPE_INVISIBLE = 2;
    public static final int DISPLAY_TYPE_NORMAL = 0;
    public static final int DISPLAY_TYPE_NO_COMMENT = 1;
    public static final int DISPLAY_TYPE_NO_FAVOR = 3;
    public static final int DISPLAY_TYPE_TOPIC_DETAIL = 100;
    /**
     * Bit masks tested against mGroupFlags. GROUP_FLAG_MASK_DISPLAYTYPE is NO_COMMENT | INVISIBLE
     * | LITE, that is 4096 + 8192 + 16384 = 28672, so a nonzero AND with it means at least one of
     * those three bits is set.
     */
    public static final int GROUP_FLAG_MASK_DISPLAYTYPE = 28672;
    public static final int GROUP_FLAG_MASK_HALF_CLOSE = 256;
    public static final int GROUP_FLAG_MASK_INVISIBLE = 8192;
    public static final int GROUP_FLAG_MASK_LITE = 16384;
    public static final int GROUP_FLAG_MASK_NO_COMMENT = 4096;
    public static final int GROUP_FLAG_MASK_RELATED_SHOW_IMAGE = 32;
    public static final int GROUP_FLAG_MASK_TC = 16;
    public static final int GROUP_FLAG_MASK_VIDEO = 1;
    public static final int GROUP_FLAG_MASK_WAP = 4;
    public static final int GROUP_FLAG_VIDEO_LIST_PLAY = 32768;
    public static final int GROUP_FLAG_VIDEO_SP = 65536;
    /**
     * Values of mGroupType; isVersionChanged reports a new item version only for GT_TOPIC.
     */
    public static final int GT_NORML = 0;
    public static final int GT_TOPIC = 1;
    public static final int INSTANT_VIEW_TYPE_ALERT = 0;
    public static final int INSTANT_VIEW_TYPE_CHECK_BOX = 1;
    /**
     * JSON key names. extractFields reads the feed object with them, and appendExtraData and
     * parseExtraData use the same names inside mExtJson, so renaming one makes strings written
     * before the rename parse differently.
     */
    public static final String KEY_ACTIVITY_INFO = "activity_info";
    public static final String KEY_ACTIVITY_LINK = "activity_link";
    public static final String KEY_ACTIVITY_TEXT = "activity_text";
    public static final String KEY_ARTICE_GROUP_SOURCE = "group_source";
    public static final String KEY_ARTICLE_ABSTRACT = "abstract";
    public static final String KEY_ARTICLE_CLASS = "article_class";
    public static final String KEY_ARTICLE_STATUS = "article_status";
    public static final String KEY_ARTICLE_STATUS_TEXT = "article_status_text";
    public static final String KEY_ARTICLE_SUB_CLASS = "article_sub_class";
    public static final String KEY_ARTICLE_TAG = "article_tag";
    public static final String KEY_ARTICLE_TRANSCODE_RULE = "app_transcode_rule";
    public static final String KEY_AUTHOR_VERIFY = "verified";
    public static final String KEY_BASE_PATH = "base_path";
    public static final String KEY_BLOCK_WORDS = "dislike_words";
    public static final String KEY_BOTTOM_ACTIONS = "bottom_right_buttons";
    public static final String KEY_BOTTOM_INFO_ITEMS = "bottom_left_buttons";
    public static final String KEY_COMSCORE_TRACK_URL = "comscore_track_url";
    public static final String KEY_CONFIRM_REASON = "confirm_reason";
    public static final String KEY_DELETE = "delete";
    public static final String KEY_DETAIL_CONTENT_FOLD = "detail_content_fold";
    public static final String KEY_DETAIL_LOAD_URL_SILENCED = "detail_load_url_silenced";
    public static final String KEY_DETAIL_LOAD_URL_SILENCED_URL = "silence_load_url";
    public static final String KEY_DETAIL_ORIGINAL_DELAY = "detail_original_delay";
    public static final String KEY_DISPLAY_TIME = "display_time";
    public static final String KEY_DROPPED = "dropped";
    public static final String KEY_ENABLE_POST_PATCH_AD = "enable_post_patch_ad";
    public static final String KEY_ENABLE_VIDEO_SHARE_DOWNLOAD = "enable_video_share_download";
    public static final String KEY_FAVOR_LIST_STYLE = "favor_list_style";
    public static final String KEY_FORUM = "forum";
    public static final String KEY_FUNCTION_DIRECT = "function_direct";
    public static final String KEY_GOD_COMMENT_STR = "top_comments";
    public static final String KEY_IMAGE_URLS = "image_urls";
    public static final String KEY_IMPR_ID = "impr_id";
    public static final String KEY_INFO_PRE_ROLL_AD = "info_pre_roll_ad";
    public static final String KEY_LIST_STYLE = "list_style";
    public static final String KEY_LIVE_VIDEO_AVATAR_CLICKABLE = "avatar_clickable";
    public static final String KEY_LOG_PB = "log_pb";
    public static final String KEY_MEDIA_ID = "media_id";
    public static final String KEY_OPEN_PAGE_URL = "open_page_url";
    public static final String KEY_OUTER_SCHEMA = "outer_schema";
    public static final String KEY_PGC_DIRECT_URL = "cdn_url";
    public static final String KEY_PRELOAD_CLIENT_TRANSCODE = "preload_client_transcode";
    public static final String KEY_PUBLISH_TIME_TEXT = "publish_time_text";
    public static final String KEY_READ_COUNT = "read_count";
    public static final String KEY_REASON_TYPE = "reason_type";
    public static final String KEY_REBACK_FLAG = "reback_flag";
    public static final String KEY_RECOMMEND_COUNT = "recommend_count";
    public static final String KEY_REPOST_LEVEL = "repost_layer";
    public static final String KEY_RICH_CONTENT = "rich_content";
    public static final String KEY_RICH_TITLE = "rich_title";
    public static final String KEY_SHARE_COUNT = "share_count";
    public static final String KEY_SHARE_IMAGE_URL = "share_image_url";
    public static final String KEY_SHOW_DETAIL_OPTION_BUTTON = "show_option_button";
    public static final String KEY_SHOW_GID_CARD = "campaign_recall";
    /**
     * Used only inside mExtJson. On the feed path showViewCount is instead derived from whether
     * view_count is present at all.
     */
    public static final String KEY_SHOW_VIEW_COUNT = "show view count";
    public static final String KEY_STREAM_PRE_ROLL_AD = "stream_pre_roll_ad";
    public static final String KEY_SUBSCRIPTION = "subscription";
    public static final String KEY_TOOLBAR_STYLE = "toolbar_type";
    public static final String KEY_TOPIC_LIST = "forum_list";
    public static final String KEY_VIDEO = "video";
    public static final String KEY_VIDEO_AUTHOR = "author";
    public static final String KEY_VIDEO_AUTHOR_AVATAR = "avatar";
    public static final String KEY_VIDEO_AUTHOR_ID = "author_id";
    public static final String KEY_VIDEO_AUTHOR_NAME = "name";
    public static final String KEY_VIDEO_AUTO_PLAY = "auto_play";
    public static final String KEY_VIDEO_DEGRADE = "degrade";
    public static final String KEY_VIDEO_DESCRIPTION = "description";
    public static final String KEY_VIDEO_DETAIL_STR = "video_detail_str";
    public static final String KEY_VIDEO_DURATION = "duration";
    public static final String KEY_VIDEO_EXTRA = "extra";
    public static final String KEY_VIDEO_EXTRA_ORIGIN = "origin";
    public static final String KEY_VIDEO_EXTRA_RULE = "rule";
    public static final String KEY_VIDEO_HEIGHT = "height";
    public static final String KEY_VIDEO_ID = "id";
    public static final String KEY_VIDEO_LANDSCAPE_ENABLED = "landscape_enabled";
    public static final String KEY_VIDEO_REFERER_VARS = "referer_vars";
    public static final String KEY_VIDEO_RULES = "rules";
    public static final String KEY_VIDEO_RULES_OPERATIONS = "operations";
    public static final String KEY_VIDEO_RULES_PATTERN = "pattern";
    public static final String KEY_VIDEO_SITE = "site";
    public static final String KEY_VIDEO_STATUS = "video_status";
    public static final String KEY_VIDEO_TITLE = "title";
    public static final String KEY_VIDEO_TYPE = "type";
    public static final String KEY_VIDEO_WIDTH = "width";
    public static final String KEY_VIEW_COUNT = "view_count";
    public static final String KEY_XPATHS = "XPaths";
    /**
     * Values of mListStyle. extractFields reads list_style with the org.json default of 0
     * (LIST_STYLE_ARTICLE_NO) when it is missing, whereas the field initializer and parseExtraData
     * use -1 in that case.
     */
    public static final int LIST_STYLE_ARTICLE_LARGE = 3;
    public static final int LIST_STYLE_ARTICLE_LARGE_EXPLORE = 60;
    public static final int LIST_STYLE_ARTICLE_LIST = 2;
    public static final int LIST_STYLE_ARTICLE_NO = 0;
    public static final int LIST_STYLE_ARTICLE_RIGHT = 1;
    public static final int LIST_STYLE_COMMUNITY_GALLERY = 45;
    public static final int LIST_STYLE_DOUBLE_LIST = 28;
    public static final int LIST_STYLE_DOUBLE_LIST_FEED = 27;
    public static final int LIST_STYLE_ESSAY = 18;
    public static final int LIST_STYLE_ESSAY_RIGHT = 19;
    public static final int LIST_STYLE_FORUM_CARD_GIF = 31;
    public static final int LIST_STYLE_FORUM_CARD_SINGLE_IMAGE = 39;
    public static final int LIST_STYLE_FORUM_CARD_VIDEO = 33;
    public static final int LIST_STYLE_FUNC_DIRECT = 20;
    public static final int LIST_STYLE_GALLERY_LARGE = 16;
    public static final int LIST_STYLE_GALLERY_LARGE_EXPLORE = 62;
    public static final int LIST_STYLE_GALLERY_LIST = 14;
    public static final int LIST_STYLE_GALLERY_RIGHT = 15;
    public static final int LIST_STYLE_GIF_COMMUNITY = 43;
    public static final int LIST_STYLE_GIF_LARGE = 11;
    public static final int LIST_STYLE_GIF_LARGE_FOR_YOU = 10;
    public static final int LIST_STYLE_GIF_RIGHT = 12;
    public static final int LIST_STYLE_GIF_STATIC = 13;
    public static final int LIST_STYLE_GIF_STATIC_RIGHT = 17;
    public static final int LIST_STYLE_PERSON_CARD_GIF = 32;
    public static final int LIST_STYLE_PERSON_CARD_SINGLE_IMAGE = 40;
    public static final int LIST_STYLE_PERSON_CARD_VIDEO = 34;
    public static final int LIST_STYLE_PROFILE_CARD_GIF = 35;
    public static final int LIST_STYLE_PROFILE_CARD_VIDEO = 36;
    public static final int LIST_STYLE_PURE_TEXT = 25;
    public static final int LIST_STYLE_SHORT_VIDEO_TOPIC = 29;
    public static final int LIST_STYLE_STAGGERED = 23;
    public static final int LIST_STYLE_TEXT_AND_IMAGE = 26;
    public static final int LIST_STYLE_THUMBNAIL_IMAGE = 24;
    public static final int LIST_STYLE_VIDEO_COMMUNITY = 44;
    public static final int LIST_STYLE_VIDEO_FOLLOW_CARD = 30;
    public static final int LIST_STYLE_VIDEO_LARGE = 6;
    public static final int LIST_STYLE_VIDEO_LARGE_EXPLORE = 61;
    public static final int LIST_STYLE_VIDEO_LARGE_FOR_YOU = 7;
    public static final int LIST_STYLE_VIDEO_NO = 8;
    public static final int LIST_STYLE_VIDEO_RIGHT = 5;
    public static final int LIST_STYLE_WIDGET = 9;
    /**
     * Prefix of the keys built by getRelatedImpressionKey; isRelatedImpressionKey accepts any
     * non-empty key that begins with it.
     */
    public static final String PREFIX_RELATED_IMPRESSION_KEY = "r";
    public static final int PRELOAD_ALWAYS = 1;
    public static final int PRELOAD_WIFI = 2;
    public static final String RECOMMEND_REASON = "reason";
    public static final long RELOAD_WEB_INTERVAL = 18000000L;
    public static final long RELOAD_WEB_TRY_INTERVAL = 30000L;
    public static final int SMART_VIEW_TYPE_DEFAULT = 1;
    public static final int SMART_VIEW_TYPE_FLASH = 2;
    public static final int SMART_VIEW_TYPE_FLOAT = 3;
    public static final int SMART_VIEW_TYPE_SWIPE = 6;
    public static final int SMART_VIEW_TYPE_TRANSLUCENT = 4;
    /**
     * Results of getReadState: a null article gives 0, an article with no positive read timestamp
     * gives 1, and one with a positive read timestamp gives 2.
     */
    public static final int STATUS_HAS_NOT_SHOWN = 0;
    public static final int STATUS_HAS_READ = 2;
    public static final int STATUS_HAS_SHOWN = 1;
    public static final String TAG = "Article";
    public static final int TIP_MASK_EXCLU = 16;
    public static final int TIP_MASK_FIRST = 8;
    public static final int TIP_MASK_HOT = 1;
    public static final int TIP_MASK_RECOMMEND = 2;
    /**
     * createShareSummary branches on mWrapType values 1 and 2, which equal TYPE_PROFILE and
     * TYPE_TOPIC_DETAIL. TYPE_SIMPLE_WAP and TYPE_TRANSCODE reuse the numbers 1 and 0, so a bare
     * number does not tell which group it belongs to.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_PROFILE = 1;
    public static final int TYPE_SIMPLE_WAP = 1;
    public static final int TYPE_TOPIC_DETAIL = 2;
    public static final int TYPE_TRANSCODE = 0;
    public static final int VIDEO_AUTO_PLAY_DISABLE = 0;
    public static final int VIDEO_AUTO_PLAY_ENABLE = 1;
    public static final int VIDEO_BYTEDANCE_SP = 0;
    public static final int VIDEO_LETV_SP = 1;
    /**
     * Copied by copyFrom together with isDelayResolve; no method in this class assigns either from
     * JSON.
     */
    public ArticleJsonFiller articleDelayInfo;
    /**
     * articleStatus, articleStatusText, confirmReason, reasonType and isPgcCanPlay are read from
     * the video object by readReviewState, and only when that object has video_status; otherwise
     * they keep their previous values while isPgc becomes false.
     */
    public int articleStatus;
    public String articleStatusText;
    /**
     * The author's raw user_auth_info text. parseAuthorInfo and copyFrom derive authorVerifyInfo
     * from it, and getAuthorUserInfo parses it anew on every call rather than caching.
     */
    public String authorVerify;
    public AuthorVerifyInfo authorVerifyInfo;
    public String confirmReason;
    public boolean isDelayResolve;
    public boolean isLocalPgc;
    public boolean isPgc;
    public boolean isPgcCanPlay;
    public String mAbstract;
    public String mActivityLink;
    public String mActivityText;
    public String mAppSchema;
    public String mArticleAltUrl;
    public String mArticleClass;
    public String mArticleSubClass;
    public int mArticleSubType;
    public ArticleTag mArticleTag;
    /**
     * JSON text of article_tag kept beside the parsed mArticleTag. copyFrom copies both, but
     * appendExtraData stores neither, so they do not survive a round trip through mExtJson.
     */
    private String mArticleTagStr;
    /**
     * Built once by parseTranscodeRules from the article's own fields. mArticleTransCodeRules is
     * the app_transcode_rule object, mArticleTransCodeXpath a one-element array holding it, and
     * mArticleTransCodeImageUrls the image URLs; the last two are also nested inside
     * mArticleTransCode.
     */
    public JSONObject mArticleTransCode;
    public JSONArray mArticleTransCodeImageUrls;
    public JSONObject mArticleTransCodeRules;
    public JSONArray mArticleTransCodeXpath;
    public int mArticleType;
    public String mArticleUrl;
    public ImageInfo mAuthorAvatar;
    public String mAuthorBriefIntro;
    public String mAuthorId;
    public String mAuthorJson;
    public String mAuthorName;
    /**
     * Parsed dislike words and the JSON text they came from. parseBlockWords sets the text on
     * every call but only rebuilds the list for a non-empty array; copyFrom copies the text but
     * not the list.
     */
    public List<BlockWord> mBlockWordsList;
    public String mBlockWordsStr;
    public String mBrief;
    public String mCity;
    public CommentItem mComment;
    public String mCommentJson;
    public String mContent;
    /**
     * The detail_* values pass through extractFields, appendExtraData and parseExtraData under the
     * same keys; copyFrom copies all of them except mDetailLoadUrlSilencedUrl.
     */
    public boolean mDetailContentFold;
    public boolean mDetailLoadUrlSilenced;
    public String mDetailLoadUrlSilencedUrl;
    public double mDetailOriginalDelay;
    public int mDetailType;
    public long mDisplayTime;
    public String mDisplayTimeStr;
    public String mDisplayTitle;
    public String mDisplayUrl;
    public boolean mEnableVideoShareDownload;
    public String mExtJson;
    /**
     * Parsed function_direct object and its JSON text. extractFields sets both, appendExtraData
     * stores only the text, and parseExtraData rebuilds the object from that text.
     */
    public FunctionDirect mFunctionDirect;
    private String mFunctionDirectStr;
    /**
     * Highlighted top comments and their JSON text. hasGodComments is true when either one is
     * present; parseGodComments normalizes the text and reuses the same list object, clearing it
     * before refilling.
     */
    public List<CommentItem> mGodCommentList;
    public String mGodCommentStr;
    public int mGroupSource;
    public boolean mHasImage;
    public boolean mHasVideo;
    public int mHot;
    /**
     * Images parsed from image_list and that array's text. extractFields clears both first, and
     * parseImageList sets them together only when at least one entry parses, so an article without
     * usable images has a null list and an empty string.
     */
    public List<ImageInfo> mImageInfoList;
    public String mImageList;
    public String mImprId;
    public ArticleAd mInfoPreRollAd;
    private String mInfoPreRollAdStr;
    public String mKeywords;
    public ImageInfo mLargeImage;
    public String mLargeImageJson;
    /**
     * Recreated on every extractFields call. tip comes straight from the JSON; the highlight
     * arrays hold flattened [start, end] pairs from parseRanges and stay null when highlight is
     * missing or malformed.
     */
    @Deprecated
    public ListFields mListFields;
    public String mLogPb;
    public long mMediaId;
    public ImageInfo mMiddleImage;
    public String mMiddleImageJson;
    public String mOpenPageUrl;
    public String mOpenUrl;
    public long mPublishTime;
    public Question mQuestion;
    public long mReadCount;
    @Deprecated
    public int mRebackFlag;
    public long mRecommendCount;
    public String mRecommendReason;
    public String mRichContentStr;
    public String mRichTitle;
    public int mShowGidArticleCard;
    public int mSmartViewType;
    public String mSource;
    public String mSrcUrl;
    public ArticleAd mStreamPreRollAd;
    private String mStreamPreRollAdStr;
    public String mSubjectLabel;
    public SubscribeItem mSubscribeItem;
    private String mSubscriptionStr;
    public String mTcHeadText;
    public List<BuzzTopic> mTopicList;
    public int mUserSubscription;
    public String mVideoDetailStr;
    public int mVideoWidth;
    public long mViewCount;
    public int reasonType;
    public BuzzArticle repostArticleModel;
    /**
     * Looked up lazily by shouldUseTranscode on first use and reused afterwards.
     */
    private DisplaySettings settingDisplayModel;
    public String shareImageUrl;
    public UgcUploadTask ugcUploadTask;
    /**
     * Selects the share summary built by createShareSummary: 1 gives the profile form, 2 the topic
     * form, any other value the default ShareSummary.
     */
    public int mWrapType = 0;
    /**
     * Stays -1 until a list_style is read. mFavorListStyle is only set from mExtJson or by
     * copyFrom, never from the feed JSON.
     */
    public int mListStyle = -1;
    public int mFavorListStyle = -1;
    public int mPreloadWeb = 0;
    public int mGroupType = 0;
    public long mItemVersion = 0L;
    public long mSubjectGroupId = 0L;
    public boolean mDeleted = false;
    public boolean mDropped = false;
    public boolean mContentLoaded = false;
    /**
     * copyFrom only moves mWebTypeLoadTime forward, keeping the larger of the two values.
     */
    public long mWebTypeLoadTime = 0L;
    public long mWebTypeTryLoadTime = 0L;
    public long mWebTcLoadTime = 0L;
    public int mNatantLevel = 0;
    public int mGroupFlags = 0;
    /**
     * Starts as an empty VideoInfo so the video predicates can read it before any parse.
     * parseVideoDetail replaces the instance, and copyFrom assigns the other article's instance,
     * so after a copy both articles share one object.
     */
    public VideoInfo mVideo = new VideoInfo();
    public boolean mLiveVideoAvatarClickable = false;
    public int mShareCount = 0;
    public int mToolbarStyle = 0;
    public int mShowDetailOptionButton = 1;
    public boolean showViewCount = true;
    public boolean mIsPreloadedNativeTransCode = false;
    /**
     * Replaced only when action_control parses to a non-null object. createShareProvider copies
     * its share and repost switches into a fresh ActionControl rather than handing this one out.
     */
    public ActionControl mActionControl = new ActionControl();
    public boolean mEnablePostPathAd = false;
    /**
     * Set to 1 when root_item parses into repostArticleModel; nothing in this class sets it back
     * to 0.
     */
    public int mHasRepost = 0;
    /**
     * A nonzero value turns repost off in createShareProvider whatever mActionControl says.
     */
    public int mRepostDeleted = 0;
    public int repostLevel = 0;
    /**
     * Defaults for the bottom buttons and info items. A non-empty JSON array clears and refills
     * the list in place; an empty or missing one leaves it. copyFrom makes both articles hold the
     * same list objects, so a later refill of one also changes the other.
     */
    public List<String> bottomActions = new ArrayList<>(Arrays.asList("digg", "comment", "share"));
    public List<String> bottomInfoItems = new ArrayList<>(Arrays.asList("publish-time", "source", "comment"));
    /**
     * Assigned with optString, so it becomes an empty string, not null, when publish_time_text is
     * missing.
     */
    public String lastPublishTimeText = "";
    public String comScoreTrackUrl;
    public String mTitle;

    /**
     * mReadTimestamp comes from the base item. Example: a non-null article whose read timestamp is
     * 0 returns 1 (STATUS_HAS_SHOWN); a timestamp of 1500 returns 2 (STATUS_HAS_READ).
     */
    public static int getReadState(Article article) {
        if (article == null) {
            return 0;
        }
        return article.mReadTimestamp <= 0 ? 1 : 2;
    }

    /**
     * Builds an article from share data. A non-empty rich title wins and is stored as both
     * mRichTitle and mTitle together with its span; otherwise the plain title is used. The one
     * image URL becomes the large image's URL, local URI and info URL alike, and the author avatar
     * gets only its URL.
     */
    public void fillFromShareSummary(SharableItem sharableItem) {
        if (!TextUtils.isEmpty(sharableItem.getRichTitle())) {
            this.mRichTitle = sharableItem.getRichTitle();
            this.mTitle = sharableItem.getRichTitle();
            this.mRichSpan = sharableItem.getRichSpan();
        } else {
            this.mTitle = sharableItem.getTitle();
        }
        this.mAbstract = sharableItem.getAbstract();
        this.mShareUrl = sharableItem.getShareUrl();
        this.mContent = sharableItem.getContent();
        this.mLargeImage = new ImageInfo(sharableItem.getImageUrl(), null);
        this.mLargeImage.mLocalUri = sharableItem.getImageUrl();
        this.mLargeImage.mImageInfoUrl = sharableItem.getImageUrl();
        this.mAuthorName = sharableItem.getAuthorName();
        this.mAuthorAvatar = new ImageInfo(sharableItem.getAuthorAvatarUrl(), null);
    }

    public static class ListFields {
        public int tip;
        public int[] highlightTitleRanges;
        public int[] highlightAbstractRanges;
    }

    public static class FunctionDirect {
        @SerializedName("button_text")
        public String buttonText;
        @SerializedName("sub_title")
        public String subTitle;

        public static FunctionDirect parse(JSONObject jsonObject) {
            FunctionDirect functionDirect = new FunctionDirect();
            functionDirect.subTitle = jsonObject.optString("sub_title");
            functionDirect.buttonText = jsonObject.optString("button_text");
            return functionDirect;
        }

        public static FunctionDirect parseJson(String json) {
            return GsonProvider.getGson().fromJson(json, FunctionDirect.class);
        }
    }

    public boolean hasGodComments() {
        return !TextUtils.isEmpty(this.mGodCommentStr) || (this.mGodCommentList != null && this.mGodCommentList.size() > 0);
    }

    /**
     * Parsed from article_tag; parse defaults style to 0 and text to an empty string when the keys
     * are missing.
     */
    public static class ArticleTag {
        @SerializedName("style")
        public Integer style;
        @SerializedName("text")
        public String text;

        public static ArticleTag parse(JSONObject jsonObject) {
            ArticleTag articleTag = new ArticleTag();
            articleTag.text = jsonObject.optString("text");
            articleTag.style = jsonObject.optInt("style", 0);
            return articleTag;
        }
    }

    /**
     * comScoreTrackUrl may be null, which is what the three-argument constructor passes.
     */
    public Article(long groupId, long itemId, int aggrType, String comScoreTrackUrl) {
        super(ItemType.ARTICLE, groupId, itemId, aggrType);
        this.comScoreTrackUrl = comScoreTrackUrl;
    }

    /**
     * Used only by createFromShare. The group id is 0, so the article carries just the share URL
     * and title until more fields are filled.
     */
    private Article(String shareUrl, String title) {
        super(ItemType.ARTICLE, 0L);
        this.mShareUrl = shareUrl;
        this.mTitle = title;
    }

    /**
     * A positive item id wins. Example: itemId 0 and groupId 42 give "g_42"; itemId 7 gives "i_7"
     * whatever the group id. getItemKey applies the same rule to the article's own ids, so the two
     * must change together.
     */
    public static String buildIdKey(long groupId, long itemId) {
        if (itemId > 0) {
            return "i_" + String.valueOf(itemId);
        }
        return "g_" + String.valueOf(groupId);
    }

    @Override
    public String getItemKey() {
        return this.mItemId > 0 ? "i_" + String.valueOf(this.mItemId) : "g_" + String.valueOf(this.mGroupId);
    }

    public Article(long groupId, long itemId, int aggrType) {
        this(groupId, itemId, aggrType, null);
    }

    public static Article createFromShare(String shareUrl, String title) {
        return new Article(shareUrl, title);
    }

    /**
     * Joins the video's type, site and id with underscores, for example type 1, site "s" and id
     * "v9" give "1_s_v9"; a null part appears as the text null.
     */
    public String getVideoKey() {
        return this.mVideo.type + "_" + this.mVideo.site + "_" + this.mVideo.id;
    }

    public UserAuthorInfo getAuthorUserInfo() {
        return UserAuthorInfoParser.parse(this.authorVerify);
    }

    /**
     * Reads every article field from one feed JSON object after the base class has read its own.
     * parse and fillFromJson are plain aliases of this method, so every entry point follows the
     * same order below.
     */
    @Override
    public void extractFields(Context context, JSONObject json, Locale locale) {
        super.extractFields(context, json, locale);
        this.comScoreTrackUrl = json.optString("comscore_track_url");
        // Changed only when the key exists, so a feed object without it keeps the previous
        // setting.
        if (json.has(KEY_ENABLE_VIDEO_SHARE_DOWNLOAD)) {
            this.mEnableVideoShareDownload = json.optBoolean(KEY_ENABLE_VIDEO_SHARE_DOWNLOAD);
        }
        this.mSource = json.optString("source");
        // Non-breaking spaces become plain spaces before trimming, because String.trim only strips
        // characters up to the ordinary space.
        if (!TextUtils.isEmpty(this.mSource)) {
            this.mSource = this.mSource.replace('\u00a0', ' ').trim();
        }
        this.mTitle = json.optString("title");
        this.mSrcUrl = json.optString("url");
        this.mDisplayUrl = json.optString("display_url");
        this.mDisplayTitle = json.optString("display_title");
        this.mCity = json.optString("city");
        this.mKeywords = json.optString("keywords");
        this.mPublishTime = json.optLong("publish_time");
        this.mHot = json.optInt("hot");
        this.mHasImage = json.optBoolean("has_image");
        this.mAbstract = json.optString("abstract");
        this.mListStyle = json.optInt("list_style");
        this.mGroupSource = json.optInt(KEY_ARTICE_GROUP_SOURCE);
        this.mUserSubscription = json.optInt("user_subscription");
        // Reset before parsing so a re-parse without image_list, or with no usable images, drops
        // older images; a parse error is logged and leaves the reset values.
        this.mImageList = "";
        this.mImageInfoList = null;
        if (json.has("image_list")) {
            try {
                parseImageList(json.optJSONArray("image_list"));
            } catch (Exception e) {
                Logger.error(TAG, "parse image_list exception: " + e);
            }
        }
        // The comment, large image and middle image follow the same reset pattern: their JSON text
        // is kept only when parsing yields a non-null object, and any exception silently leaves
        // the empty text and null object.
        this.mCommentJson = "";
        this.mComment = null;
        if (json.has("comment")) {
            try {
                JSONObject commentObject = json.getJSONObject("comment");
                parseCommentItem(commentObject);
                if (this.mComment != null) {
                    this.mCommentJson = commentObject.toString();
                }
            } catch (Exception e2) {
            }
        }
        this.mLargeImageJson = "";
        this.mLargeImage = null;
        if (json.has("large_image")) {
            try {
                JSONObject largeImageObject = json.getJSONObject("large_image");
                if (largeImageObject != null) {
                    this.mLargeImage = ImageInfo.fromJson(largeImageObject, true);
                    if (this.mLargeImage != null) {
                        this.mLargeImageJson = largeImageObject.toString();
                    }
                }
            } catch (Exception e3) {
            }
        }
        this.mMiddleImageJson = "";
        this.mMiddleImage = null;
        if (json.has("middle_image")) {
            try {
                JSONObject middleImageObject = json.getJSONObject("middle_image");
                this.mMiddleImage = ImageInfo.fromJson(middleImageObject, false);
                if (this.mMiddleImage != null) {
                    this.mMiddleImageJson = middleImageObject.toString();
                }
            } catch (Exception e4) {
            }
        }
        // mBrief is replaced only when abstract exists, unlike mAbstract, which becomes an empty
        // string when it is missing.
        if (json.has("abstract")) {
            this.mBrief = json.optString("abstract");
        }
        this.mGroupType = json.optInt("group_type");
        this.mSubjectLabel = json.optString("subject_label");
        this.mItemVersion = json.optLong("item_version");
        this.mSubjectGroupId = json.optLong("subject_group_id");
        this.mArticleType = json.optInt("article_type");
        this.mArticleSubType = json.optInt("article_sub_type");
        this.mArticleUrl = json.optString("article_url");
        this.mArticleAltUrl = json.optString("article_alt_url");
        this.mPreloadWeb = json.optInt("preload_web");
        // Any positive ban_comment bans comments; 0, negatives and a missing key allow them.
        this.mBanComment = json.optInt("ban_comment") > 0;
        this.mNatantLevel = json.optInt("natant_level");
        this.mGroupFlags = json.optInt("group_flags");
        this.mTcHeadText = json.optString("tc_head_text");
        this.mOpenUrl = json.optString("open_url");
        this.mAppSchema = json.optString("outer_schema");
        this.mOpenPageUrl = json.optString("open_page_url");
        this.mViewCount = json.optLong("view_count");
        this.mArticleClass = json.optString("article_class");
        this.mArticleSubClass = json.optString("article_sub_class");
        this.mLogPb = json.optString("log_pb");
        this.mImprId = json.optString("impr_id");
        // Activity link and text are updated only when activity_info is an object; otherwise
        // earlier values stay.
        JSONObject activityInfo = json.optJSONObject(KEY_ACTIVITY_INFO);
        if (activityInfo != null) {
            this.mActivityLink = activityInfo.optString("url");
            this.mActivityText = activityInfo.optString("text");
        }
        this.mRecommendCount = json.optLong("recommend_count");
        this.mReadCount = json.optLong("read_count");
        this.mDetailContentFold = json.optBoolean("detail_content_fold");
        this.mDetailOriginalDelay = json.optLong("detail_original_delay");
        this.mDetailLoadUrlSilenced = json.optBoolean("detail_load_url_silenced");
        this.mDetailLoadUrlSilencedUrl = json.optString("silence_load_url");
        this.mLiveVideoAvatarClickable = json.optBoolean(KEY_LIVE_VIDEO_AVATAR_CLICKABLE, false);
        // Post patch ads default to enabled when the key is missing, the same default
        // parseExtraData uses.
        this.mEnablePostPathAd = json.optBoolean(KEY_ENABLE_POST_PATCH_AD, true);
        this.mShowGidArticleCard = json.optInt(KEY_SHOW_GID_CARD, 0);
        // Both pre-roll ads are parsed with fromFeed and needReportSlot true, and their text is
        // kept for appendExtraData. They are only assigned when present, so a feed object without
        // them leaves earlier ads in place.
        JSONObject streamPreRollAd = json.optJSONObject(KEY_STREAM_PRE_ROLL_AD);
        if (streamPreRollAd != null) {
            this.mStreamPreRollAdStr = streamPreRollAd.toString();
            this.mStreamPreRollAd = createPreRollAd(streamPreRollAd, true, true);
        }
        JSONObject infoPreRollAd = json.optJSONObject(KEY_INFO_PRE_ROLL_AD);
        if (infoPreRollAd != null) {
            this.mInfoPreRollAdStr = infoPreRollAd.toString();
            this.mInfoPreRollAd = createPreRollAd(infoPreRollAd, true, true);
        }
        // The video object is kept as text and parsed through parseVideoDetail. Without it, a
        // static GIF list item takes its video size from the large image, which is why large_image
        // is parsed first.
        JSONObject video = json.optJSONObject("video");
        if (video != null) {
            this.mVideoDetailStr = video.toString();
            parseVideoDetail(this.mVideoDetailStr);
        } else if (this.mListStyle == LIST_STYLE_GIF_STATIC && this.mLargeImage != null) {
            this.mVideo.width = this.mLargeImage.mWidth;
            this.mVideo.height = this.mLargeImage.mHeight;
        }
        // Only a non-empty array is taken, here and for dislike words below; an empty or missing
        // one leaves earlier values.
        JSONArray godComments = json.optJSONArray(KEY_GOD_COMMENT_STR);
        if (godComments != null && godComments.length() > 0) {
            this.mGodCommentStr = godComments.toString();
            parseGodComments(this.mGodCommentStr);
        }
        JSONArray blockWords = json.optJSONArray(KEY_BLOCK_WORDS);
        if (blockWords != null && blockWords.length() > 0) {
            this.mBlockWordsStr = blockWords.toString();
            parseBlockWords(this.mBlockWordsStr);
        }
        JSONObject subscription = json.optJSONObject(KEY_SUBSCRIPTION);
        if (subscription != null) {
            this.mSubscriptionStr = subscription.toString();
            parseSubscribeItem(this.mSubscriptionStr);
        }
        // The author is parsed before parseTranscodeRules further down, which copies the author
        // name and avatar into the transcode object.
        JSONObject author = json.optJSONObject("author");
        if (author != null) {
            this.mAuthorJson = author.toString();
            parseAuthorInfo(this.mAuthorJson);
        }
        // Defaults differ from parseExtraData: here a missing detail_type means 1
        // (DETAIL_SMARTVIEW) and a missing smart_view_type means 2 (SMART_VIEW_TYPE_FLASH); there
        // both become 0.
        this.mDetailType = json.optInt("detail_type", 1);
        this.mSmartViewType = json.optInt("smart_view_type", 2);
        // user_like and like_count overwrite the base values only when present.
        if (json.has("user_like")) {
            this.mUserLike = json.optBoolean("user_like");
        }
        if (json.has("like_count")) {
            this.mLikeCount = json.optInt("like_count");
        }
        this.mRecommendReason = json.optString(RECOMMEND_REASON);
        // A new ListFields replaces the old one each time. If the title ranges throw, the abstract
        // ranges are skipped too, but tip is still read.
        this.mListFields = new ListFields();
        try {
            JSONObject highlight = json.optJSONObject("highlight");
            if (highlight != null) {
                this.mListFields.highlightTitleRanges = parseRanges(highlight.optJSONArray("title"));
                this.mListFields.highlightAbstractRanges = parseRanges(highlight.optJSONArray("abstract"));
            }
        } catch (Exception e5) {
        }
        this.mListFields.tip = json.optInt("tip");
        if (json.has("reback_flag")) {
            this.mRebackFlag = json.optInt("reback_flag");
        }
        this.mToolbarStyle = json.optInt("toolbar_type");
        this.mShowDetailOptionButton = json.optInt(KEY_SHOW_DETAIL_OPTION_BUTTON, 1);
        this.mDisplayTime = json.optLong(KEY_DISPLAY_TIME);
        // The shared formatter is created on first use and turns mDisplayTime into relative text
        // once, at parse time.
        if (RelativeTimeFormatter.sInstance == null) {
            RelativeTimeFormatter.sInstance = new RelativeTimeFormatter(ArticleApplication.getInstance());
        }
        this.mDisplayTimeStr = RelativeTimeFormatter.sInstance.format(ArticleApplication.getInstance(), this.mDisplayTime);
        JSONObject functionDirect = json.optJSONObject(KEY_FUNCTION_DIRECT);
        if (functionDirect != null) {
            this.mFunctionDirect = FunctionDirect.parse(functionDirect);
            this.mFunctionDirectStr = functionDirect.toString();
        }
        JSONObject articleTag = json.optJSONObject("article_tag");
        if (articleTag != null) {
            this.mArticleTag = ArticleTag.parse(articleTag);
            this.mArticleTagStr = articleTag.toString();
        }
        this.mMediaId = json.optLong("media_id");
        // delete and dropped are integers here, any positive value meaning true; mExtJson stores
        // them as booleans, which parseExtraData reads with optBoolean.
        this.mDeleted = json.optInt("delete") > 0;
        this.mDropped = json.optInt("dropped") > 0;
        this.mShareCount = json.optInt(KEY_SHARE_COUNT, 0);
        this.repostLevel = json.optInt("repost_layer", 0);
        // Must run after images, author, title and publish time are set, because the transcode
        // object copies them. It builds nothing if a transcode object already exists.
        parseTranscodeRules(json);
        // The rich content text is parsed into mRichSpan with Gson; a syntax error is logged and
        // the previous span kept, and an empty text leaves mRichSpan untouched.
        this.mRichTitle = json.optString("rich_title", "");
        this.mRichContentStr = json.optString("rich_content", "");
        try {
            if (!TextUtils.isEmpty(this.mRichContentStr)) {
                this.mRichSpan = GsonProvider.getGson().fromJson(this.mRichContentStr, RichSpan.class);
            }
        } catch (JsonSyntaxException e6) {
            Logger.error(TAG, "", e6);
        }
        String topicList = json.optString(KEY_TOPIC_LIST);
        if (!TextUtils.isEmpty(topicList)) {
            parseTopicList(topicList);
        }
        // optString yields an empty string for a missing key and Gson returns null for it, so the
        // existing mActionControl stays in that case.
        ActionControl actionControl = GsonProvider.getGson().fromJson(json.optString("action_control"), ActionControl.class);
        if (actionControl != null) {
            this.mActionControl = actionControl;
        }
        // A root_item object marks the article as a repost and is parsed into a BuzzArticle; a
        // failure prints the stack trace and leaves the previous repost model.
        if (json.has("root_item")) {
            try {
                JSONObject rootItem = json.optJSONObject("root_item");
                if (rootItem != null) {
                    this.repostArticleModel = GsonProvider.getGson().fromJson(rootItem.toString(), BuzzArticle.class);
                    this.mHasRepost = 1;
                }
            } catch (Exception e7) {
                e7.printStackTrace();
            }
        }
        // Runs for every article, unlike the steps after the video check below.
        JSONArray bottomInfoArray = json.optJSONArray(KEY_BOTTOM_INFO_ITEMS);
        if (bottomInfoArray != null && bottomInfoArray.length() > 0) {
            this.bottomInfoItems.clear();
            for (int i = 0; i < bottomInfoArray.length(); i++) {
                this.bottomInfoItems.add(bottomInfoArray.optString(i));
            }
        }
        this.lastPublishTimeText = json.optString(KEY_PUBLISH_TIME_TEXT);
        // Without a video object the method ends here, so readReviewState, shareImageUrl,
        // bottomActions and showViewCount are only updated when the JSON has a video.
        JSONObject videoForReview = json.optJSONObject("video");
        if (videoForReview == null) {
            return;
        }
        readReviewState(videoForReview);
        this.shareImageUrl = json.optString(KEY_SHARE_IMAGE_URL);
        JSONArray bottomActionsArray = json.optJSONArray(KEY_BOTTOM_ACTIONS);
        if (bottomActionsArray != null && bottomActionsArray.length() > 0) {
            this.bottomActions.clear();
            for (int i2 = 0; i2 < bottomActionsArray.length(); i2++) {
                this.bottomActions.add(bottomActionsArray.optString(i2));
            }
        }
        // showViewCount is true exactly when view_count is present, whatever its value.
        if (json.has(KEY_VIEW_COUNT)) {
            this.showViewCount = true;
        } else {
            this.showViewCount = false;
        }
    }

    /**
     * Returns a new StateAd, or null for null input. Feed parsing passes true for both flags;
     * restoring from mExtJson passes false for both.
     */
    public StateAd createPreRollAd(JSONObject json, boolean fromFeed, boolean needReportSlot) {
        if (json != null) {
            StateAd stateAd = new StateAd();
            stateAd.parseFromJson(null, json, fromFeed, needReportSlot);
            return stateAd;
        }
        return null;
    }

    // Returns the URL up to the host, without port and path.
    private static String extractHost(String url) {
        int end = 0;
        if (url == null || url.length() == 0) {
            return "";
        }
        // The host search starts after the first "//", or at 0 if there is none, so the colon
        // after a scheme is never taken for the port separator.
        int slashesIndex = url.indexOf("//");
        int hostStart = slashesIndex == -1 ? 0 : slashesIndex + 2;
        int pathStart = url.indexOf(47, hostStart);
        if (pathStart < 0) {
            pathStart = url.length();
        }
        int hostEnd = url.indexOf(58, hostStart);
        if (hostEnd <= 0 || hostEnd >= pathStart) {
            hostEnd = pathStart;
        }
        if (hostEnd >= 0) {
            end = hostEnd;
        }
        return url.substring(0, end);
    }

    // Turns [start, length] pairs into ascending [start, end] pairs; null if malformed or more than 10.
    private static int[] parseRanges(JSONArray pairs) throws JSONException {
        if (pairs == null || pairs.length() <= 0) {
            return null;
        }
        int length = pairs.length();
        if (length > 10) {
            return null;
        }
        int[] ranges = new int[(length * 2)];
        int i = 0;
        int lastEnd = 0;
        int outIndex = 0;
        while (i < length) {
            JSONArray pair = pairs.getJSONArray(i);
            if (pair.length() != 2) {
                return null;
            }
            // The second element is a length, so end = start + length. Example: [[2,3],[7,4]]
            // gives {2,5,7,11}, while [[2,3],[4,1]] gives null because 4 is before the previous
            // end 5; a length of 0 or less also gives null. A non-array element or a non-number
            // throws JSONException to the caller.
            int start = pair.getInt(0);
            int end = pair.getInt(1) + start;
            if (start < lastEnd || end <= start) {
                return null;
            }
            ranges[outIndex] = start;
            ranges[outIndex + 1] = end;
            outIndex += 2;
            i++;
            lastEnd = end;
        }
        return ranges;
    }

    /**
     * getLong throws when comment_id is missing or not a number, which extractFields catches; an
     * id of 0 or less leaves mComment unchanged, so extractFields' earlier reset keeps it null.
     */
    public void parseCommentItem(JSONObject json) throws JSONException {
        CommentItem commentItem = new CommentItem();
        commentItem.mId = json.getLong("comment_id");
        if (commentItem.mId > 0) {
            commentItem.mPublishTime = json.optLong("create_time");
            commentItem.mUserId = json.optLong("user_id");
            commentItem.mUserName = json.optString("screen_name");
            commentItem.mAvatar = json.optString("avatar_url");
            commentItem.mContent = json.optString("text");
            commentItem.mDiggCount = json.optInt("digg_count");
            commentItem.mBuryCount = json.optInt("bury_count");
            commentItem.mUserDigg = json.optInt("user_digg") > 0;
            commentItem.mUserBury = json.optInt("user_bury") > 0;
            commentItem.mId = json.optLong("comment_id");
            commentItem.mCommentCount = json.optInt("reply_count");
            commentItem.mUserId = json.optLong("user_id");
            commentItem.mAvatar = json.optString("avatar_url");
            commentItem.mUserName = json.optString("user_name");
            commentItem.mUserVerified = json.optBoolean("user_verified");
            // A comment the user has dugg is counted even if the JSON says 0, so its digg count is
            // at least 1.
            if (commentItem.mUserDigg && commentItem.mDiggCount <= 0) {
                commentItem.mDiggCount = 1;
            }
            this.mComment = commentItem;
        }
    }

    /**
     * Sets mImageList and mImageInfoList only when at least one entry parsed; otherwise both keep
     * what the caller left, which in extractFields is the reset empty string and null.
     */
    public void parseImageList(JSONArray imageList) throws JSONException {
        List<ImageInfo> imageInfos = parseImageInfoList(imageList);
        if (!imageInfos.isEmpty()) {
            this.mImageList = imageList.toString();
            this.mImageInfoList = imageInfos;
        }
    }

    /**
     * Entries for which ImageInfo.fromJson returns null are skipped; a non-object entry throws and
     * abandons the whole list.
     */
    private List<ImageInfo> parseImageInfoList(JSONArray imageList) throws JSONException {
        ArrayList<ImageInfo> imageInfos = new ArrayList<>();
        int length = imageList.length();
        for (int i = 0; i < length; i++) {
            ImageInfo imageInfo = ImageInfo.fromJson(imageList.getJSONObject(i), false);
            if (imageInfo != null) {
                imageInfos.add(imageInfo);
            }
        }
        return imageInfos;
    }

    public boolean isSpecialItem() {
        return false;
    }

    /**
     * External means article type 1 with a non-empty article URL; isExternalLink is an alias.
     */
    public boolean isExternalArticle() {
        return this.mArticleType == 1 && !StringUtils.isEmpty(this.mArticleUrl);
    }

    public boolean isNormalArticle() {
        return this.mArticleType == 0;
    }

    /**
     * isWebDetail and isWebviewDetail both need a non-empty article URL, for detail types 0 and 2
     * respectively, whereas isSingleWebviewDetail and isArticleDetail check only the type.
     */
    public boolean isWebDetail() {
        return this.mDetailType == 0 && !StringUtils.isEmpty(this.mArticleUrl);
    }

    public boolean isSmartViewDetail() {
        return this.mDetailType == 1;
    }

    public boolean isSingleWebviewDetail() {
        return this.mDetailType == 0;
    }

    public boolean isGalleryDetail() {
        return this.mDetailType == 7;
    }

    public boolean isWebviewDetail() {
        return !StringUtils.isEmpty(this.mArticleUrl) && this.mDetailType == 2;
    }

    /**
     * For any group type other than 1 the result is false even when the versions differ.
     */
    public boolean isVersionChanged(long itemVersion) {
        return this.mGroupType == 1 && itemVersion != this.mItemVersion;
    }

    /**
     * Example: detail type 1 with content not loaded and an empty open URL gives true. Detail type
     * 0 with an article URL and article type 1 is external and gives false. Once mContentLoaded is
     * set or an open URL exists, the result is false for every type.
     */
    public boolean needsContentLoad() {
        return ((isWebDetail() && !isExternalArticle()) || isSmartViewDetail() || isGalleryDetail()) && !this.mContentLoaded && !isLocalOrH5VideoDetail() && StringUtils.isEmpty(this.mOpenUrl);
    }

    /**
     * All four conditions are needed: rules present, at least one key, a JSON text of at least 10
     * characters, and native transcoding enabled in DisplaySettings.
     */
    public boolean shouldUseTranscode() {
        if (this.mArticleTransCodeRules == null) {
            return false;
        }
        if (this.mArticleTransCodeRules.length() < 1 || this.mArticleTransCodeRules.toString().length() < 10) {
            return false;
        }
        if (this.settingDisplayModel == null) {
            this.settingDisplayModel = DisplaySettings.getInstance();
        }
        if (this.settingDisplayModel.isNativeTransCodeEnabled()) {
            return true;
        }
        return false;
    }

    public boolean isExternalLink() {
        return isExternalArticle();
    }

    /**
     * Example: mGroupFlags 4097 (4096 | 1) gives true through the no-comment bit; flags 33 give
     * false unless the natant level is 2.
     */
    public boolean hasDisplayTypeFlag() {
        return (this.mGroupFlags & GROUP_FLAG_MASK_DISPLAYTYPE) != 0 || this.mNatantLevel == 2;
    }

    /**
     * Matches detail types 5 and 6; isVideoArticle and isVideoDetailType delegate here.
     */
    public boolean isLocalOrH5VideoDetail() {
        return this.mDetailType == 5 || this.mDetailType == 6;
    }

    public boolean isGifRightStyle() {
        return this.mListStyle == LIST_STYLE_GIF_RIGHT;
    }

    public int getToolbarStyle() {
        return this.mToolbarStyle;
    }

    /**
     * Merges a newer copy into this one: updateFrom first takes counts and user actions, then the
     * rest is assigned field by field. Passing null or the article itself does nothing.
     */
    public void copyFrom(Article article) {
        if (article != null && article != this) {
            updateFrom(article);
            this.comScoreTrackUrl = article.comScoreTrackUrl;
            this.mSource = article.mSource;
            this.mTitle = article.mTitle;
            this.mSrcUrl = article.mSrcUrl;
            this.mPublishTime = article.mPublishTime;
            // Three kinds of field are merged rather than overwritten: an empty abstract keeps the
            // current one, a null large or middle image only replaces a null, and the web load
            // time only moves forward.
            if (!StringUtils.isEmpty(article.mAbstract)) {
                this.mAbstract = article.mAbstract;
            }
            this.mImageInfoList = article.mImageInfoList;
            if (article.mLargeImage != null || this.mLargeImage == null) {
                this.mLargeImage = article.mLargeImage;
            }
            if (article.mMiddleImage != null || this.mMiddleImage == null) {
                this.mMiddleImage = article.mMiddleImage;
            }
            // Objects and lists such as mComment, mVideo, mImageInfoList and the bottom lists are
            // assigned by reference, so both articles share them afterwards.
            this.mComment = article.mComment;
            this.mBanComment = article.mBanComment;
            this.mArticleType = article.mArticleType;
            this.mDetailType = article.mDetailType;
            this.mSmartViewType = article.mSmartViewType;
            this.mArticleSubType = article.mArticleSubType;
            this.mArticleUrl = article.mArticleUrl;
            this.mArticleAltUrl = article.mArticleAltUrl;
            this.mPreloadWeb = article.mPreloadWeb;
            this.mDisplayUrl = article.mDisplayUrl;
            this.mDisplayTitle = article.mDisplayTitle;
            this.mGroupType = article.mGroupType;
            this.mItemVersion = article.mItemVersion;
            this.mSubjectGroupId = article.mSubjectGroupId;
            this.mNatantLevel = article.mNatantLevel;
            this.mGroupFlags = article.mGroupFlags;
            this.mTcHeadText = article.mTcHeadText;
            this.mOpenUrl = article.mOpenUrl;
            this.mOpenPageUrl = article.mOpenPageUrl;
            this.mAppSchema = article.mAppSchema;
            this.mVideo = article.mVideo;
            this.mViewCount = article.mViewCount;
            this.mImprId = article.mImprId;
            this.mArticleClass = article.mArticleClass;
            this.mArticleSubClass = article.mArticleSubClass;
            this.mLogPb = article.mLogPb;
            this.mActivityLink = article.mActivityLink;
            this.mActivityText = article.mActivityText;
            this.mVideoDetailStr = article.mVideoDetailStr;
            this.mGodCommentStr = article.mGodCommentStr;
            this.mGodCommentList = article.mGodCommentList;
            this.mSubscriptionStr = article.mSubscriptionStr;
            this.mToolbarStyle = article.mToolbarStyle;
            this.mShowDetailOptionButton = article.mShowDetailOptionButton;
            this.mDisplayTime = article.mDisplayTime;
            this.mDisplayTimeStr = article.mDisplayTimeStr;
            this.mLiveVideoAvatarClickable = article.mLiveVideoAvatarClickable;
            this.mRecommendReason = article.mRecommendReason;
            if (article.mWebTypeLoadTime > this.mWebTypeLoadTime) {
                this.mWebTypeLoadTime = article.mWebTypeLoadTime;
            }
            this.mAuthorJson = article.mAuthorJson;
            this.mAuthorAvatar = article.mAuthorAvatar;
            this.mAuthorName = article.mAuthorName;
            this.mDetailContentFold = article.mDetailContentFold;
            this.mDetailOriginalDelay = article.mDetailOriginalDelay;
            this.mDetailLoadUrlSilenced = article.mDetailLoadUrlSilenced;
            this.mListStyle = article.mListStyle;
            this.mFavorListStyle = article.mFavorListStyle;
            this.mFunctionDirectStr = article.mFunctionDirectStr;
            this.mFunctionDirect = article.mFunctionDirect;
            this.mArticleTagStr = article.mArticleTagStr;
            this.mArticleTag = article.mArticleTag;
            this.mMediaId = article.mMediaId;
            this.mDeleted = article.mDeleted;
            this.mDropped = article.mDropped;
            this.mShareCount = article.mShareCount;
            // Only the JSON text of block words and subscription is copied, not mBlockWordsList or
            // mSubscribeItem; the ad, transcode and repost fields are not assigned at all.
            this.mBlockWordsStr = article.mBlockWordsStr;
            this.isDelayResolve = article.isDelayResolve;
            this.articleDelayInfo = article.articleDelayInfo;
            this.authorVerify = article.authorVerify;
            this.mUserSubscription = article.mUserSubscription;
            this.mRichTitle = article.mRichTitle;
            this.mRichContentStr = article.mRichContentStr;
            this.mRichSpan = article.mRichSpan;
            this.mTopicList = article.mTopicList;
            this.shareImageUrl = article.shareImageUrl;
            this.isPgc = article.isPgc;
            this.isPgcCanPlay = article.isPgcCanPlay;
            this.articleStatus = article.articleStatus;
            this.articleStatusText = article.articleStatusText;
            this.confirmReason = article.confirmReason;
            this.reasonType = article.reasonType;
            // Recomputed from authorVerify, which was copied just above.
            this.authorVerifyInfo = UserTypeUtils.parseAuthorVerifyInfo(this.authorVerify);
            this.mShowGidArticleCard = article.mShowGidArticleCard;
            this.bottomInfoItems = article.bottomInfoItems;
            this.bottomActions = article.bottomActions;
            this.lastPublishTimeText = article.lastPublishTimeText;
        }
    }

    /**
     * Restores the fields appendExtraData packed into mExtJson. All work sits in one try, so the
     * first JSONException or JsonSyntaxException stops the rest and later fields keep their
     * previous values. A null or empty mExtJson does nothing.
     */
    public void parseExtraData() {
        if (!StringUtils.isEmpty(this.mExtJson)) {
            try {
                JSONObject extJson = new JSONObject(this.mExtJson);
                this.comScoreTrackUrl = extJson.optString("comscore_track_url");
                this.mImpressionTimestamp = extJson.optLong("impression_timestamp");
                this.mRecommendReason = extJson.optString(RECOMMEND_REASON);
                this.mUserLike = extJson.optBoolean("user_like");
                this.mLikeCount = extJson.optInt("like_count");
                // Missing keys read as 0 here, unlike the feed defaults in extractFields;
                // appendExtraData always writes both, so the difference only shows for strings
                // lacking them.
                this.mDetailType = extJson.optInt("detail_type");
                this.mSmartViewType = extJson.optInt("smart_view_type");
                String videoDetail = extJson.optString("video_detail_str");
                this.mViewCount = extJson.optLong(KEY_VIEW_COUNT);
                this.showViewCount = extJson.optBoolean("show view count");
                this.mImprId = extJson.optString("impr_id");
                this.mArticleClass = extJson.optString("article_class");
                this.mArticleSubClass = extJson.optString("article_sub_class");
                this.mLogPb = extJson.optString("log_pb");
                this.mActivityLink = extJson.optString("activity_link");
                this.mActivityText = extJson.optString("activity_text");
                this.mRecommendCount = extJson.optLong(KEY_RECOMMEND_COUNT);
                this.mReadCount = extJson.optLong("read_count");
                this.mDetailOriginalDelay = extJson.optLong(KEY_DETAIL_ORIGINAL_DELAY);
                this.mDetailContentFold = extJson.optBoolean(KEY_DETAIL_CONTENT_FOLD);
                this.mDetailLoadUrlSilenced = extJson.optBoolean(KEY_DETAIL_LOAD_URL_SILENCED);
                this.mDetailLoadUrlSilencedUrl = extJson.optString(KEY_DETAIL_LOAD_URL_SILENCED_URL);
                String subscription = extJson.optString(KEY_SUBSCRIPTION);
                String godComments = extJson.optString(KEY_GOD_COMMENT_STR);
                String blockWords = extJson.optString(KEY_BLOCK_WORDS);
                String topicList = extJson.optString(KEY_TOPIC_LIST);
                if (!TextUtils.isEmpty(godComments)) {
                    parseGodComments(godComments);
                }
                // A malformed video text is caught inside parseVideoDetail, but building the
                // JSONObject for readReviewState then throws and ends the whole restore.
                if (!TextUtils.isEmpty(videoDetail)) {
                    parseVideoDetail(videoDetail);
                    // An own post's review state is in its video, read as extractFields reads it.
                    readReviewState(new JSONObject(videoDetail));
                }
                if (!TextUtils.isEmpty(subscription)) {
                    this.mSubscriptionStr = subscription;
                    parseSubscribeItem(subscription);
                }
                if (!TextUtils.isEmpty(blockWords)) {
                    parseBlockWords(blockWords);
                }
                if (!TextUtils.isEmpty(topicList)) {
                    parseTopicList(topicList);
                }
                // optString returns an empty string for a missing key, which parseAuthorInfo then
                // ignores.
                this.mAuthorJson = extJson.optString("author");
                if (this.mAuthorJson != null) {
                    parseAuthorInfo(this.mAuthorJson);
                }
                this.mToolbarStyle = extJson.optInt("toolbar_type");
                this.mShowDetailOptionButton = extJson.optInt(KEY_SHOW_DETAIL_OPTION_BUTTON, 1);
                this.mDisplayTime = extJson.optLong(KEY_DISPLAY_TIME);
                if (RelativeTimeFormatter.sInstance == null) {
                    RelativeTimeFormatter.sInstance = new RelativeTimeFormatter(ArticleApplication.getInstance());
                }
                this.mDisplayTimeStr = RelativeTimeFormatter.sInstance.format(ArticleApplication.getInstance(), this.mDisplayTime);
                // The direct-function string is read back; the object is rebuilt from it only when
                // the string exists and the object is missing.
                this.mFunctionDirectStr = extJson.optString(KEY_FUNCTION_DIRECT);
                if (!TextUtils.isEmpty(this.mFunctionDirectStr) && this.mFunctionDirect == null) {
                    this.mFunctionDirect = FunctionDirect.parseJson(this.mFunctionDirectStr);
                }
                // A missing list style or favor list style restores -1, matching the field
                // initializers.
                if (extJson.has("list_style")) {
                    this.mListStyle = extJson.optInt("list_style");
                } else {
                    this.mListStyle = -1;
                }
                if (extJson.has(KEY_FAVOR_LIST_STYLE)) {
                    this.mFavorListStyle = extJson.optInt(KEY_FAVOR_LIST_STYLE);
                } else {
                    this.mFavorListStyle = -1;
                }
                this.mGroupSource = extJson.optInt(KEY_ARTICE_GROUP_SOURCE);
                this.mMediaId = extJson.optLong("media_id");
                // Read back as booleans because appendExtraData writes them as booleans.
                this.mDeleted = extJson.optBoolean("delete");
                this.mDropped = extJson.optBoolean("dropped");
                this.mShareCount = extJson.optInt(KEY_SHARE_COUNT);
                this.mShowGidArticleCard = extJson.optInt(KEY_SHOW_GID_CARD);
                this.mLiveVideoAvatarClickable = extJson.optBoolean(KEY_LIVE_VIDEO_AVATAR_CLICKABLE, false);
                this.mEnablePostPathAd = extJson.optBoolean(KEY_ENABLE_POST_PATCH_AD, true);
                this.shareImageUrl = extJson.optString(KEY_SHARE_IMAGE_URL);
                this.lastPublishTimeText = extJson.optString(KEY_PUBLISH_TIME_TEXT);
                JSONArray bottomInfoArray = extJson.optJSONArray(KEY_BOTTOM_INFO_ITEMS);
                if (bottomInfoArray != null && bottomInfoArray.length() > 0) {
                    this.bottomInfoItems.clear();
                    for (int i = 0; i < bottomInfoArray.length(); i++) {
                        this.bottomInfoItems.add(bottomInfoArray.optString(i));
                    }
                }
                JSONArray bottomActionsArray = extJson.optJSONArray(KEY_BOTTOM_ACTIONS);
                if (bottomActionsArray != null && bottomActionsArray.length() > 0) {
                    this.bottomActions.clear();
                    for (int i2 = 0; i2 < bottomActionsArray.length(); i2++) {
                        this.bottomActions.add(bottomActionsArray.optString(i2));
                    }
                }
                // parseTranscodeRules only builds its object if none exists yet, so an article
                // already holding one keeps it.
                parseAdData(extJson);
                parseTranscodeRules(extJson);
                // getInt throws if the value is not a number, which would skip the rich text
                // restore that follows.
                if (extJson.has("user_subscription")) {
                    this.mUserSubscription = extJson.getInt("user_subscription");
                }
                this.mRichContentStr = extJson.optString("rich_content", "");
                this.mRichTitle = extJson.optString("rich_title", "");
                if (!TextUtils.isEmpty(this.mRichContentStr)) {
                    this.mRichSpan = GsonProvider.getGson().fromJson(this.mRichContentStr, RichSpan.class);
                }
            } catch (JSONException | JsonSyntaxException e) {
                Logger.debug(TAG, "exception in parseExtraData : " + e.toString());
            }
        }
    }

    /**
     * An absent ad was stored as no key, so optString gives an empty string and new JSONObject
     * throws; the catch then skips the rest. A missing stream ad therefore also skips the info ad,
     * while a stream ad followed by a missing info ad keeps the stream ad.
     */
    private void parseAdData(JSONObject extJson) {
        String streamPreRollAd = extJson.optString(KEY_STREAM_PRE_ROLL_AD);
        String infoPreRollAd = extJson.optString(KEY_INFO_PRE_ROLL_AD);
        try {
            this.mStreamPreRollAd = createPreRollAd(new JSONObject(streamPreRollAd), false, false);
            this.mStreamPreRollAdStr = streamPreRollAd;
            this.mInfoPreRollAd = createPreRollAd(new JSONObject(infoPreRollAd), false, false);
            this.mInfoPreRollAdStr = infoPreRollAd;
        } catch (JSONException e) {
        }
    }

    /**
     * Reads the preload flag when present, with mContentLoaded as the fallback for a non-boolean
     * value. When mArticleTransCode already exists the rules are ignored, and an empty rules
     * object sets mArticleTransCodeRules to null and builds nothing.
     */
    private void parseTranscodeRules(JSONObject json) {
        if (json != null) {
            if (json.has(KEY_PRELOAD_CLIENT_TRANSCODE)) {
                this.mIsPreloadedNativeTransCode = json.optBoolean(KEY_PRELOAD_CLIENT_TRANSCODE, this.mContentLoaded);
            }
            if (this.mArticleTransCode == null && json.has(KEY_ARTICLE_TRANSCODE_RULE)) {
                try {
                    this.mArticleTransCodeRules = json.getJSONObject(KEY_ARTICLE_TRANSCODE_RULE);
                    if (this.mArticleTransCodeRules.length() < 1) {
                        this.mArticleTransCodeRules = null;
                        return;
                    }
                    this.mArticleTransCode = new JSONObject();
                    // The avatar key is written only when an avatar exists; the author key is
                    // always written, as an empty string when there is no name.
                    if (this.mAuthorAvatar != null) {
                        this.mArticleTransCode.put("avatar", this.mAuthorAvatar.mImageInfoUrl);
                    }
                    this.mArticleTransCodeImageUrls = new JSONArray();
                    if (this.mImageInfoList != null) {
                        for (ImageInfo imageInfo : this.mImageInfoList) {
                            this.mArticleTransCodeImageUrls.put(imageInfo.mImageInfoUrl);
                        }
                    }
                    this.mArticleTransCodeXpath = new JSONArray();
                    this.mArticleTransCodeXpath.put(this.mArticleTransCodeRules);
                    this.mArticleTransCode.put("title", this.mTitle);
                    this.mArticleTransCode.put("publish_time", this.mPublishTime);
                    this.mArticleTransCode.put("image_urls", this.mArticleTransCodeImageUrls);
                    this.mArticleTransCode.put("author", TextUtils.isEmpty(this.mAuthorName) ? "" : this.mAuthorName);
                    this.mArticleTransCode.put("XPaths", this.mArticleTransCodeXpath);
                    // Cut at the host by extractHost; a null or empty article URL gives an empty
                    // string.
                    this.mArticleTransCode.put(KEY_BASE_PATH, extractHost(this.mArticleUrl));
                } catch (Exception e) {
                    Logger.error(TAG, "parse app_transcode_rule exception: " + e);
                }
            }
        }
    }

    public StatisticParam toStatItem() {
        return createStatItem(this);
    }

    /**
     * Builds a new aggregate event on each call, with ids as decimal strings, so group 12 and item
     * 0 become "12" and "0".
     */
    public static StatisticParam createStatItem(SpipeItem spipeItem) {
        ArticleEvents.ArticleAggrEvent articleAggrEvent = new ArticleEvents.ArticleAggrEvent();
        articleAggrEvent.mGroupId = String.valueOf(spipeItem.mGroupId);
        articleAggrEvent.mItemId = String.valueOf(spipeItem.mItemId);
        articleAggrEvent.mAggrType = spipeItem.mAggrType;
        return articleAggrEvent;
    }

    /**
     * Packs its fields into one JSON string in mExtJson for parseExtraData to read back.
     * org.json's put removes a key when the value is null, so null strings are simply absent and
     * come back as empty strings.
     */
    public void appendExtraData() {
        JSONObject extJson = new JSONObject();
        try {
            extJson.put("comscore_track_url", this.comScoreTrackUrl);
            extJson.put("impression_timestamp", this.mImpressionTimestamp);
            extJson.put(RECOMMEND_REASON, this.mRecommendReason);
            extJson.put("user_like", this.mUserLike);
            extJson.put("like_count", this.mLikeCount);
            extJson.put("detail_type", this.mDetailType);
            extJson.put("smart_view_type", this.mSmartViewType);
            extJson.put(KEY_VIEW_COUNT, this.mViewCount);
            extJson.put("show view count", this.showViewCount);
            extJson.put(KEY_ACTIVITY_LINK, this.mActivityLink);
            extJson.put(KEY_ACTIVITY_TEXT, this.mActivityText);
            extJson.put(KEY_RECOMMEND_COUNT, this.mRecommendCount);
            extJson.put("read_count", this.mReadCount);
            extJson.put("video_detail_str", this.mVideoDetailStr);
            extJson.put(KEY_GOD_COMMENT_STR, this.mGodCommentStr);
            extJson.put(KEY_SUBSCRIPTION, this.mSubscriptionStr);
            extJson.put("author", this.mAuthorJson);
            extJson.put(KEY_DETAIL_ORIGINAL_DELAY, this.mDetailOriginalDelay);
            extJson.put(KEY_DETAIL_CONTENT_FOLD, this.mDetailContentFold);
            extJson.put(KEY_DETAIL_LOAD_URL_SILENCED, this.mDetailLoadUrlSilenced);
            extJson.put(KEY_DETAIL_LOAD_URL_SILENCED_URL, this.mDetailLoadUrlSilencedUrl);
            extJson.put("toolbar_type", this.mToolbarStyle);
            extJson.put(KEY_SHOW_DETAIL_OPTION_BUTTON, this.mShowDetailOptionButton);
            extJson.put(KEY_DISPLAY_TIME, this.mDisplayTime);
            extJson.put("list_style", this.mListStyle);
            extJson.put(KEY_FAVOR_LIST_STYLE, this.mFavorListStyle);
            extJson.put(KEY_ARTICE_GROUP_SOURCE, this.mGroupSource);
            extJson.put(KEY_FUNCTION_DIRECT, this.mFunctionDirectStr);
            extJson.put("media_id", this.mMediaId);
            extJson.put("delete", this.mDeleted);
            extJson.put("dropped", this.mDropped);
            extJson.put(KEY_SHARE_COUNT, this.mShareCount);
            extJson.put(KEY_SHOW_GID_CARD, this.mShowGidArticleCard);
            extJson.put("impr_id", this.mImprId);
            extJson.put("article_class", this.mArticleClass);
            extJson.put("article_sub_class", this.mArticleSubClass);
            // Stored as a nested object; parseTranscodeRules reads it back with getJSONObject.
            extJson.put(KEY_ARTICLE_TRANSCODE_RULE, this.mArticleTransCodeRules);
            extJson.put(KEY_PRELOAD_CLIENT_TRANSCODE, this.mIsPreloadedNativeTransCode);
            extJson.put("log_pb", this.mLogPb);
            extJson.put(KEY_LIVE_VIDEO_AVATAR_CLICKABLE, this.mLiveVideoAvatarClickable);
            extJson.put(KEY_BLOCK_WORDS, this.mBlockWordsStr);
            extJson.put(KEY_STREAM_PRE_ROLL_AD, this.mStreamPreRollAdStr);
            extJson.put(KEY_INFO_PRE_ROLL_AD, this.mInfoPreRollAdStr);
            extJson.put(KEY_ENABLE_POST_PATCH_AD, this.mEnablePostPathAd);
            extJson.put(KEY_SHARE_IMAGE_URL, this.shareImageUrl);
            extJson.put("user_subscription", this.mUserSubscription);
            extJson.put(KEY_PUBLISH_TIME_TEXT, this.lastPublishTimeText);
            // The bottom lists are written as arrays; parseExtraData only replaces the defaults
            // when the arrays are non-empty.
            extJson.put(KEY_BOTTOM_INFO_ITEMS, new JSONArray(this.bottomInfoItems));
            extJson.put(KEY_BOTTOM_ACTIONS, new JSONArray(this.bottomActions));
            extJson.put("rich_content", this.mRichContentStr == null ? "" : this.mRichContentStr);
            extJson.put("rich_title", this.mRichTitle == null ? "" : this.mRichTitle);
            // Each non-null topic is converted with JsonUtils; a null list leaves the key out, and
            // parseExtraData then keeps mTopicList as it was.
            if (this.mTopicList != null) {
                JSONArray topicList = new JSONArray();
                for (BuzzTopic buzzTopic : this.mTopicList) {
                    if (buzzTopic != null) {
                        topicList.put(JsonUtils.toJsonObject(buzzTopic));
                    }
                }
                extJson.put(KEY_TOPIC_LIST, topicList);
            }
            this.mExtJson = extJson.toString();
        } catch (JSONException e) {
            Logger.debug(TAG, "exception in appendExtraData : " + e.toString());
        }
    }

    /**
     * mDetailType changes only together with the stored JSON: when mExtJson is null the call does
     * nothing and the field keeps its old value. A parse error is logged and also leaves both
     * unchanged.
     */
    private void setDetailType(int detailType) {
        try {
            if (this.mDetailType != detailType && this.mExtJson != null) {
                JSONObject extJson = new JSONObject(this.mExtJson);
                extJson.put("detail_type", detailType);
                this.mExtJson = extJson.toString();
                this.mDetailType = detailType;
            }
        } catch (Exception e) {
            Logger.debug(TAG, "exception in setDetailType : " + e.toString());
        }
    }

    /**
     * Same rule as setDetailType, applied to smart_view_type.
     */
    private void setSmartViewType(int smartViewType) {
        try {
            if (this.mSmartViewType != smartViewType && this.mExtJson != null) {
                JSONObject extJson = new JSONObject(this.mExtJson);
                extJson.put("smart_view_type", smartViewType);
                this.mExtJson = extJson.toString();
                this.mSmartViewType = smartViewType;
            }
        } catch (Exception e) {
            Logger.debug(TAG, "exception in setSmartViewType : " + e.toString());
        }
    }

    public boolean isPreloadedNativeTransCode() {
        return this.mIsPreloadedNativeTransCode;
    }

    public void setPreloadedNativeTransCode(boolean preloaded) {
        this.mIsPreloadedNativeTransCode = preloaded;
    }

    /**
     * When the flag is false the article type is first taken from DisplaySettings. The detail type
     * is then set to 1 and the smart view type taken from settings, both only if mExtJson exists,
     * because of the setters' rule.
     */
    public void applySettingDisplay(boolean z) {
        if (!z) {
            this.mArticleType = DisplaySettings.getInstance().getSmartType();
        }
        setDetailType(1);
        setSmartViewType(DisplaySettings.getInstance().getSmartViewType());
    }

    /**
     * Any Throwable from Gson is swallowed, leaving the previous mSubscribeItem.
     */
    private void parseSubscribeItem(String json) {
        if (json != null) {
            try {
                this.mSubscribeItem = GsonProvider.getGson().fromJson(json, SubscribeItem.class);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Reparsing normalizes the text, so mGodCommentStr is compact JSON. A non-empty array reuses
     * and clears the existing list before refilling it; an empty array changes only the text. An
     * error part way leaves a partly filled list.
     */
    private void parseGodComments(String json) {
        if (json != null) {
            try {
                JSONArray commentArray = new JSONArray(json);
                this.mGodCommentStr = commentArray.toString();
                if (commentArray.length() > 0) {
                    if (this.mGodCommentList == null) {
                        this.mGodCommentList = new ArrayList<>();
                    }
                    this.mGodCommentList.clear();
                    for (int i = 0; i < commentArray.length(); i++) {
                        JSONObject commentObject = commentArray.getJSONObject(i);
                        CommentItem commentItem = new CommentItem();
                        commentItem.parseJson(commentObject);
                        this.mGodCommentList.add(commentItem);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as parseGodComments, for dislike words.
     */
    private void parseBlockWords(String json) {
        if (json != null) {
            try {
                JSONArray blockWordArray = new JSONArray(json);
                this.mBlockWordsStr = blockWordArray.toString();
                if (blockWordArray.length() > 0) {
                    if (this.mBlockWordsList == null) {
                        this.mBlockWordsList = new ArrayList<>();
                    }
                    this.mBlockWordsList.clear();
                    for (int i = 0; i < blockWordArray.length(); i++) {
                        JSONObject blockWordObject = blockWordArray.getJSONObject(i);
                        BlockWord blockWord = new BlockWord();
                        blockWord.parseJson(blockWordObject);
                        this.mBlockWordsList.add(blockWord);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The TypeToken keeps the element type so Gson builds BuzzTopic entries; on error mTopicList
     * keeps its value and the exception is logged.
     */
    private void parseTopicList(String json) {
        try {
            this.mTopicList = (List) GsonProvider.getGson().fromJson(json, new TypeToken<List<BuzzTopic>>() {
            }.getType());
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * The presence of video_status decides isPgc. isPgcCanPlay needs the status text to be exactly
     * "1"; a number 1 also matches, since optString turns it into "1".
     */
    private void readReviewState(JSONObject video) {
        this.isPgc = video.has(KEY_VIDEO_STATUS);
        if (this.isPgc) {
            this.articleStatus = video.optInt(KEY_ARTICLE_STATUS);
            this.isPgcCanPlay = "1".equals(video.optString(KEY_VIDEO_STATUS));
            this.articleStatusText = video.optString(KEY_ARTICLE_STATUS_TEXT);
            this.confirmReason = video.optString(KEY_CONFIRM_REASON);
            this.reasonType = video.optInt(KEY_REASON_TYPE);
        }
    }

    /**
     * mVideoDetailStr is replaced only after VideoInfo.fromJson returns, so a failure keeps both
     * the old video and its text.
     */
    private void parseVideoDetail(String json) {
        if (json != null) {
            try {
                this.mVideo = VideoInfo.fromJson(json);
                this.mVideoDetailStr = json;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each author field is overwritten, the avatar only when its key exists. A failure part way
     * keeps the fields set up to that point and is otherwise ignored.
     */
    private void parseAuthorInfo(String json) {
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject author = new JSONObject(json);
                this.mAuthorName = author.optString("name");
                if (author.has("avatar")) {
                    this.mAuthorAvatar = ImageInfo.fromJson(author.getJSONObject("avatar"), false);
                }
                this.mAuthorId = author.optString("author_id");
                this.authorVerify = author.optString("user_auth_info");
                this.authorVerifyInfo = UserTypeUtils.parseAuthorVerifyInfo(this.authorVerify);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Zero and negative timestamps are ignored, so this method cannot clear a recorded impression.
     */
    public void setImpressionTimestamp(long timestamp) {
        if (timestamp <= 0) {
            return;
        }
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "set impression : gid = " + this.mGroupId + ", iid = " + this.mItemId + ", aggr_type = " + this.mAggrType + ", title = " + this.mTitle + ", ts = " + timestamp);
        }
        this.mImpressionTimestamp = timestamp;
    }

    /**
     * Seen means read or impressed, judged by positive timestamps.
     */
    public boolean hasBeenSeen() {
        return this.mReadTimestamp > 0 || this.mImpressionTimestamp > 0;
    }

    public boolean hasRebackFlag() {
        return this.mRebackFlag > 0;
    }

    /**
     * Example: group 5 and item 7 give "r-g-5i-7".
     */
    public String getRelatedImpressionKey() {
        return PREFIX_RELATED_IMPRESSION_KEY + "-g-" + String.valueOf(this.mGroupId) + "i-" + String.valueOf(this.mItemId);
    }

    public static boolean isRelatedImpressionKey(String key) {
        return !StringUtils.isEmpty(key) && key.startsWith(PREFIX_RELATED_IMPRESSION_KEY);
    }

    public boolean isVideoArticle() {
        return isLocalOrH5VideoDetail();
    }

    public boolean isVideoBuzzDetail() {
        return this.mDetailType == 5;
    }

    public boolean isStaticImageDetail() {
        return this.mDetailType == 9;
    }

    public boolean isQuoteOrStaticDetail() {
        return isStaticImageDetail() || this.mDetailType == 10;
    }

    /**
     * sourceType 4 and 8 count as playable here; isLocalVideoBuzz needs detail type 5 with
     * sourceType 5, and isH5VideoSource needs sourceType 6.
     */
    public boolean isPlayableVideoSource() {
        return this.mVideo.sourceType == 4 || this.mVideo.sourceType == 8;
    }

    public boolean isLocalVideoBuzz() {
        return isVideoBuzzDetail() && this.mVideo.sourceType == 5;
    }

    public boolean isH5VideoSource() {
        return this.mVideo.sourceType == 6;
    }

    public boolean hasTopics() {
        return this.mTopicList != null && !this.mTopicList.isEmpty();
    }

    /**
     * The first entry of a non-empty image list is used even when its URL is empty; the large and
     * then the middle image are used only when their URL is non-empty. With no URL the sentinel
     * "NO_IMAGE_URL" is returned instead of null, and createShareProvider checks for that
     * sentinel.
     */
    public String getCoverImageUrl() {
        String urlFromImageInfo;
        if (this.mImageInfoList == null || this.mImageInfoList.size() == 0) {
            if (this.mLargeImage == null || TextUtils.isEmpty(ImageInfo.getUrlFromImageInfo(this.mLargeImage, false))) {
                if (this.mMiddleImage == null || TextUtils.isEmpty(ImageInfo.getUrlFromImageInfo(this.mMiddleImage, false))) {
                    urlFromImageInfo = null;
                } else {
                    urlFromImageInfo = ImageInfo.getUrlFromImageInfo(this.mMiddleImage, false);
                }
            } else {
                urlFromImageInfo = ImageInfo.getUrlFromImageInfo(this.mLargeImage, false);
            }
        } else {
            urlFromImageInfo = ImageInfo.getUrlFromImageInfo(this.mImageInfoList.get(0), false);
        }
        return urlFromImageInfo == null ? "NO_IMAGE_URL" : urlFromImageInfo;
    }

    public SharableItem createShareContent() {
        return new ArticleShareData(this);
    }

    /**
     * Prefers the URL from the image info, falls back to the image's mUri, and never returns null.
     */
    public String getAuthorAvatarUrl() {
        String urlFromImageInfo = ImageInfo.getUrlFromImageInfo(this.mAuthorAvatar, false);
        if (TextUtils.isEmpty(urlFromImageInfo)) {
            urlFromImageInfo = this.mAuthorAvatar == null ? null : this.mAuthorAvatar.mUri;
        }
        return urlFromImageInfo == null ? "" : urlFromImageInfo;
    }

    /**
     * The profile branch reads detailActionInfo.source and so needs a non-null detailActionInfo;
     * the other two branches pass the object on.
     */
    public IShareSummary createShareSummary(Context context, int i, int i2, DetailActionInfo detailActionInfo) {
        if (this.mWrapType == 1) {
            return new ProfileShareSummary(context, i, i2, detailActionInfo.source, this.mTitle, this.mShareUrl, this.mAuthorName, getAuthorAvatarUrl(), this.mAuthorBriefIntro, this.mContent, createShareContent());
        } else if (this.mWrapType == 2) {
            return new TopicShareSummary(context, createShareContent(), i, i2, detailActionInfo);
        } else {
            return new ShareSummary(context, createShareContent(), i, i2, detailActionInfo, null);
        }
    }

    /**
     * A null article gets share params with both leading flags false and a default ActionControl.
     * Otherwise repost needs both a non-deleted repost and mActionControl's consent, the article
     * is the user's own when mAuthorId equals the current user id as a decimal string, and it has
     * an image when the cover URL is not the sentinel.
     */
    public static ShareProvider.ShareParams createShareProvider(Article article, String... strArr) {
        if (article == null) {
            return new ShareProvider.ShareParams(false, false, new ActionControl(), strArr);
        }
        ActionControl actionControl = new ActionControl();
        actionControl.setShareEnabled(article.mActionControl.isShareEnabled());
        actionControl.setRepostEnabled(article.mRepostDeleted == 0 && article.mActionControl.isRepostEnabled());
        boolean isOwnArticle = !TextUtils.isEmpty(article.mAuthorId) && article.mAuthorId.equals(String.valueOf(AccountManager2.getInstance().getUserId()));
        boolean hasImage = !TextUtils.isEmpty(article.getCoverImageUrl()) && !article.getCoverImageUrl().equals("NO_IMAGE_URL");
        return new ShareProvider.ShareParams(article.isLocalOrH5VideoDetail(), hasImage, isOwnArticle, actionControl, strArr);
    }

    /**
     * Needs both a non-empty rich title and a span that RichSpan.CREATOR accepts.
     */
    public boolean hasRichTitleSpan() {
        return !TextUtils.isEmpty(this.mRichTitle) && RichSpan.CREATOR.isValid(this.mRichSpan);
    }

    /** The category (feed tag) this article was stored under. */
    public String mTag;
    public int mLevel;
    public long mBehotTime;
    public long mStatsTimestamp;
    public boolean mUserDislike;
    public long mUserRepinTime;
    public RichSpan mRichSpan;
    /**
     * Final, so updateFrom copies count and text into this instance instead of sharing the other
     * article's object.
     */
    public final CommentInfo mCommentInfo = new CommentInfo();

    /** The comment count as the list shows it: the number and its display text. */
    public static class CommentInfo {
        public int count;
        public String countText;
    }

    /** Reads the article from its JSON (the same as extractFields). */
    public void parse(Context context, JSONObject json, Locale locale) {
        extractFields(context, json, locale);
    }

    /**
     * Same as parse: a plain alias of extractFields.
     */
    public void fillFromJson(Context context, JSONObject json, Locale locale) {
        extractFields(context, json, locale);
    }

    /**
     * Takes the counts and the user's own actions (digg, bury, repin, like, dislike) from a newer
     * copy of the same article.
     */
    public void updateFrom(Article article) {
        if (article == null || article == this) {
            return;
        }
        this.mDiggCount = article.mDiggCount;
        this.mBuryCount = article.mBuryCount;
        this.mRepinCount = article.mRepinCount;
        this.mCommentCount = article.mCommentCount;
        this.mLikeCount = article.mLikeCount;
        this.mUserDigg = article.mUserDigg;
        this.mUserBury = article.mUserBury;
        this.mUserRepin = article.mUserRepin;
        this.mUserLike = article.mUserLike;
        this.mUserDislike = article.mUserDislike;
        // Only the repin time moves forward; every other count and flag is overwritten even when
        // the newer copy's value is lower.
        if (article.mUserRepinTime > this.mUserRepinTime) {
            this.mUserRepinTime = article.mUserRepinTime;
        }
        this.mCommentInfo.count = article.mCommentInfo.count;
        this.mCommentInfo.countText = article.mCommentInfo.countText;
    }

    /** True for the keys that buildIdKey and getItemKey make ("i_<id>" or "g_<id>"). */
    public static boolean isValidKey(String key) {
        return key != null && (key.startsWith("i_") || key.startsWith("g_"));
    }

    public static boolean isArticleKey(String key) {
        return isValidKey(key);
    }

    public long getGroupId() {
        return this.mGroupId;
    }

    public String getGroupKey() {
        return String.valueOf(this.mGroupId);
    }

    public String getDiggKey() {
        return getItemKey();
    }

    /**
     * Keyed by group id alone, unlike getItemKey and getDiggKey, so items of one group share an
     * impression key.
     */
    public String getImpressionKey() {
        return String.valueOf(this.mGroupId);
    }

    public String getCategory() {
        return this.mTag;
    }

    public int getArticleType() {
        return this.mArticleType;
    }

    public int getDetailMode() {
        return this.mDetailType;
    }

    public int getStatus() {
        return this.articleStatus;
    }

    /** The number of images of a gallery. */
    public int getGroupCount() {
        return this.mImageInfoList == null ? 0 : this.mImageInfoList.size();
    }

    public String getLogExtra() {
        return this.mLogPb;
    }

    public boolean hasContent() {
        return !StringUtils.isEmpty(this.mContent);
    }

    public boolean isGallery() {
        return isGalleryDetail();
    }

    public boolean isImageArticle() {
        return isStaticImageDetail();
    }

    /** Web article details (types 0 and 2). */
    public boolean isArticleDetail() {
        return isSingleWebviewDetail() || this.mDetailType == DETAIL_WEBVIEW;
    }

    public boolean isVideoDetailType() {
        return isVideoArticle();
    }

    /** Comments are shown before the folded content. */
    public boolean isCommentFirst() {
        return this.mDetailContentFold;
    }

    /** Display type 3 (natant level) forbids saving the article. */
    public boolean isSavingDisabled() {
        return this.mNatantLevel == DISPLAY_TYPE_NO_FAVOR;
    }

    /** A gallery shows its label (the image count) over the cover. */
    public boolean hasLabel() {
        return isGalleryDetail();
    }

    /**
     * True if mHasVideo is set or the VideoInfo reports a source; hasPlayableVideo further needs
     * canPreload.
     */
    public boolean hasVideo() {
        return this.mHasVideo || (this.mVideo != null && this.mVideo.hasVideoSource());
    }

    public boolean isVideo() {
        return hasVideo();
    }

    public boolean hasPlayableVideo() {
        return hasVideo() && this.mVideo != null && this.mVideo.canPreload();
    }

    public boolean isLiveVideo() {
        return this.mVideo != null && this.mVideo.isLive();
    }

    /** A live video has no duration, so the cover shows the play icon instead. */
    public boolean hasCenterCoverIcon() {
        return isLiveVideo();
    }

    public boolean isExternalVideo() {
        return this.mVideo != null && !this.mVideo.isNativeVideo();
    }

    public String getVideoId() {
        return this.mVideo == null ? null : this.mVideo.id;
    }

    public String getVideoCacheId() {
        return getVideoId();
    }

    /**
     * First URL in the video's list, or null when the video or its list is missing or empty.
     */
    public String getVideoUrl() {
        if (this.mVideo == null || this.mVideo.urlList == null || this.mVideo.urlList.isEmpty()) {
            return null;
        }
        return this.mVideo.urlList.get(0).url;
    }

    /**
     * Like every statistic getter below it, builds a fresh event through toStatItem on each call.
     */
    public StatisticParam getStatisticParam() {
        return toStatItem();
    }

    public StatisticParam getStatisticParams() {
        return toStatItem();
    }

    public StatisticParam toEventParam() {
        return toStatItem();
    }

    public StatisticParam buildStatisticParam() {
        return toStatItem();
    }

    public StatisticParam getLogEvent() {
        return toStatItem();
    }

    public StatisticParam getImpressionEvent() {
        return toStatItem();
    }

    public StatisticParam getEventParams() {
        return toStatItem();
    }
}
