/*
 * Builds flat key-value maps for analytics events by copying chosen string values out of an
 * EventParams bag into a LinkedHashMap, sometimes under a different key, and fills that bag from
 * articles, related items and comments. Nearly every public builder follows one pattern: it
 * creates a map when given null, returns that map unchanged when the event is null, then calls
 * shared helpers such as addCommonParams, addCategoryParams and pushCommonParams, which all write
 * into the same map. Single keys are copied through putParamWithDefault, which drops empty values;
 * JSON blobs are flattened through putJsonParams. A later put of a key replaces the earlier value
 * but keeps the key's first position in the map. The add*Ids methods have to run on the event
 * before a builder is called for their values to appear, and the wrappers at the end only forward
 * to these builders.
 */
package com.ss.android.framework.statistic.params;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.buzz.event.BuzzEventFieldBuilder;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.uilib.base.page.AbsActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatisticParams {

    /**
     * Writes the comment's own id as comment_id and its mReplyId as to_comment_id onto the event
     * bag, where commentParams and the other comment builders later read them. A null item leaves
     * the bag as it was. The event is used without a null check, so callers must pass a non-null
     * one.
     */
    public static void addCommentIds(EventParams event, CommentItem item) {
        if (item == null) {
            return;
        }

        event.putLong("comment_id", item.mId);
        event.putLong("to_comment_id", item.mReplyId);
    }

    /**
     * Sets to_comment_id to the item's own mId, so the item passed here is the one being replied
     * to. addCommentIds instead takes to_comment_id from mReplyId. A null item changes nothing.
     */
    public static void addToCommentId(EventParams event, CommentItem item) {
        if (item == null) {
            return;
        }
        event.putLong("to_comment_id", item.mId);
    }

    /**
     * Copies the comment fields. The event's comment_view_position is reported as comment_position
     * and comment_write_position as position, while comment_id and to_comment_id keep their names.
     * The guards below recur in almost every builder: a null map becomes a new LinkedHashMap, and
     * a null event returns that map with nothing added.
     */
    public static Map<String, Object> commentParams(EventParams event,
                                                    Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        putParamRenamed(event, params, "comment_view_position", "comment_position");
        putParam(event, params, "comment_id");
        putParam(event, params, "to_comment_id");
        putParamRenamed(event, params, "comment_write_position", "position");

        return params;
    }

    /**
     * A subset of commentParams that leaves out comment_id and the write position, so only the
     * viewing position and the target comment are reported.
     */
    public static Map<String, Object> commentViewParams(EventParams event,
                                                        Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        putParamRenamed(event, params, "comment_view_position", "comment_position");
        putParam(event, params, "to_comment_id");

        return params;
    }

    /**
     * Reports only launch_method and land_page, with no shared helper involved.
     */
    public static Map<String, Object> launchParams(EventParams event,
                                                   Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        putParam(event, params, "launch_method");

        putParam(event, params, "land_page");

        return params;
    }

    /**
     * Produces the same keys, in the same order, as enterTipsParams: the category fields first,
     * then enter_type and with_tips.
     */
    public static Map<String, Object> enterParams(EventParams event,
                                                  Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        // addCategoryParams tests params for enter_from, but nothing in this builder has put it.
        // So category_name and view_tab are skipped only when the caller's map already holds
        // enter_from equal to click_related.
        addCategoryParams(event, params);

        putParam(event, params, "enter_type");

        putParam(event, params, "with_tips");

        return params;
    }

    /**
     * Output is identical to enterParams.
     */
    public static Map<String, Object> enterTipsParams(EventParams event,
                                                      Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        addCategoryParams(event, params);

        putParam(event, params, "enter_type");

        putParam(event, params, "with_tips");


        return params;
    }

    /**
     * Category fields plus refresh_type.
     */
    public static Map<String, Object> refreshParams(EventParams event,
                                                    Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        addCategoryParams(event, params);


        putParam(event, params, "refresh_type");

        return params;
    }

    /**
     * Reports the article being shown: category fields, the common item fields, the related ids
     * stored by addRelatedIds, then content_type.
     */
    public static Map<String, Object> contentParams(EventParams event,
                                                    Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        // Category runs before addCommonParams, so the event's enter_from is not yet in params
        // when addCategoryParams tests it. With an empty caller map, category_name and view_tab
        // are copied whenever the event has them.
        addCategoryParams(event, params);

        addCommonParams(event, params);

        relatedIdParams(event, params);

        putParam(event, params, "content_type");

        return params;
    }

    public static Map<String, Object> feedParams(EventParams event,
                                                 Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        // Common fields go in first here, so an event whose enter_from is click_related already
        // has that value in params when addCategoryParams runs. Example: enter_from=click_related
        // and category_name=news produce a map without category_name or view_tab.
        addCommonParams(event, params);

        addCategoryParams(event, params);

        relatedIdParams(event, params);

        // topicRankParams puts topic_id again with the same 0 fallback, so it rewrites the value
        // from addCategoryParams unchanged; it also adds show_part and rank.
        topicRankParams(event, params);

        return params;
    }

    /**
     * Flattens the JSON string under log_extra into params. Unlike the other builders it neither
     * creates a map for null nor checks the event. playParams and playBaseParams call it only
     * after their own guards, and any exception inside putJsonParams is logged, not thrown.
     */
    public static Map<String, Object> logExtraParams(EventParams event,
                                                     Map<String, Object> params) {
        putJsonParams(event, params, "log_extra");

        return params;
    }

    /**
     * Common and category fields, with favor_position reported as position. Because
     * addCommonParams runs first, an event's click_related enter_from removes category_name and
     * view_tab.
     */
    public static Map<String, Object> favorParams(EventParams event,
                                                  Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        addCommonParams(event, params);

        addCategoryParams(event, params);

        putParamRenamed(event, params, "favor_position", "position");

        return params;
    }

    /**
     * Returns exactly the favorParams map.
     */
    public static Map<String, Object> favorCardParams(EventParams event,
                                                      Map<String, Object> params) {

        return favorParams(event, params);
    }

    /**
     * After the common and category fields, share_type is reported under the key group, and
     * platform keeps its name.
     */
    public static Map<String, Object> shareParams(EventParams event,
                                                  Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        addCommonParams(event, params);

        addCategoryParams(event, params);

        putParamRenamed(event, params, "share_type", "group");

        putParam(event, params, "platform");

        return params;
    }

    public static Map<String, Object> reportParams(EventParams event,
                                                   Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        // impr_id is put here by addCommonParams and again below, and topic_id by
        // addCategoryParams and again below. Each repeat reads the same event key, so the value
        // stays the same and the key keeps its first position in the LinkedHashMap.
        addCommonParams(event, params);

        addCategoryParams(event, params);

        putParamRenamed(event, params, "comment_view_position", "comment_position");

        putParam(event, params, "impr_id");

        putParamAs(event, params, "topic_id", "0");

        putParam(event, params, "user_id");

        // report_position is reported as position.
        putParamRenamed(event, params, "report_position", "position");

        return params;
    }

    /**
     * Category fields, then common fields, and nothing else.
     */
    public static Map<String, Object> userProfileParams(EventParams event,
                                                        Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        addCategoryParams(event, params);

        addCommonParams(event, params);

        return params;
    }

    /**
     * Later puts overwrite keys already set by the nested helpers, so the
     * order of the calls below decides which value is reported.
     */
    private static Map<String, Object> commentDetailParams(EventParams event,
                                                           Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        // commentParams has already put comment_position and position. The two renamed puts at the
        // end read the same event keys, so they write identical values again.
        commentParams(event, params);

        addCategoryParams(event, params);

        addCommonParams(event, params);

        putParamRenamed(event, params, "comment_write_position", "position");

        putParamRenamed(event, params, "comment_view_position", "comment_position");

        return params;
    }

    /**
     * Like commentDetailParams but starts from commentViewParams, so to_comment_id is included and
     * comment_id is not. The write position still arrives later as position.
     */
    public static Map<String, Object> commentReplyParams(EventParams event,
                                                         Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        commentViewParams(event, params);

        addCategoryParams(event, params);

        addCommonParams(event, params);

        putParamRenamed(event, params, "comment_write_position", "position");

        putParamRenamed(event, params, "comment_view_position", "comment_position");

        return params;
    }

    /**
     * Public entry to the private commentDetailParams; returns its map.
     */
    public static Map<String, Object> commentListParams(EventParams event,
                                                        Map<String, Object> params) {
        return commentDetailParams(event, params);
    }

    /**
     * comment_stay_duration is reported as duration. The two article comment counts keep their
     * names.
     */
    public static Map<String, Object> commentStayParams(EventParams event,
                                                        Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        addCategoryParams(event, params);
        addCommonParams(event, params);
        putParamRenamed(event, params, "comment_view_position", "comment_position");
        putParamRenamed(event, params, "comment_write_position", "position");
        putParamRenamed(event, params, "comment_stay_duration", "duration");
        putParam(event, params, "article_comment_impr_count");
        putParam(event, params, "article_comment_count");

        return params;
    }

    public static Map<String, Object> commentMediaParams(EventParams event,
                                                         Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        // The comment fields and media flags go in before the category and common fields, the
        // reverse of articleCommentParams. None of these keys collide with the helper keys, so
        // only the iteration order of the returned map depends on this order.
        putParamRenamed(event, params, "comment_view_position", "comment_position");
        putParam(event, params, "comment_id");
        putParam(event, params, "to_comment_id");
        putParam(event, params, "with_media");
        putParam(event, params, "with_media_type");

        addCategoryParams(event, params);
        addCommonParams(event, params);

        return params;
    }

    /**
     * Comment fields first, then category and common fields.
     */
    public static Map<String, Object> articleCommentParams(EventParams event,
                                                           Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        commentParams(event, params);
        addCategoryParams(event, params);
        addCommonParams(event, params);

        return params;
    }

    /**
     * Category, common and topic-rank fields. topic_id falls back to 0 when getStringOr returns
     * the default.
     */
    public static Map<String, Object> topicParams(EventParams event,
                                                  Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        addCategoryParams(event, params);

        addCommonParams(event, params);

        topicRankParams(event, params);

        return params;
    }

    /**
     * Same keys and order as userProfileParams.
     */
    public static Map<String, Object> ugcParams(EventParams event,
                                                Map<String, Object> params)  {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        addCategoryParams(event, params);

        addCommonParams(event, params);

        return params;
    }

    /**
     * Takes no map and always starts a new LinkedHashMap, so its result cannot be merged into a
     * caller's map. ugc_enter_click_by becomes click_by.
     */
    public static Map<String, Object> ugcEnterParams(EventParams event) {
        Map<String, Object> params = new LinkedHashMap<>();

        if (event == null) {
            return params;
        }

        putParam(event, params, "view_tab");

        putParamRenamed(event, params, "ugc_enter_click_by", "click_by");

        return params;
    }

    public static Map<String, Object> downloadParams(EventParams event,
                                                     Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        // enter_from is copied before addCategoryParams runs, so an entry from click_related drops
        // category_name and view_tab from download events. addCommonParams then puts enter_from
        // again with the same value.
        enterFromParams(event, params);

        addCategoryParams(event, params);

        addCommonParams(event, params);

        putParamRenamed(event, params, "download_position", "position");

        return params;
    }

    /**
     * Returns exactly the topicParams map.
     */
    public static Map<String, Object> topicAliasParams(EventParams event,
                                                       Map<String, Object> params) {
        return topicParams(event, params);
    }

    /**
     * Common item fields plus the shared push fields. pushBaseParams, pushLocalParams and
     * pushDelayParams build the same map in the same order.
     */
    public static Map<String, Object> pushParams(EventParams event,
                                                 Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        addCommonParams(event, params);

        pushCommonParams(event, params);

        return params;
    }

    /**
     * Adds filter_type after the shared push fields.
     */
    public static Map<String, Object> pushFilterParams(EventParams event,
                                                       Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        addCommonParams(event, params);

        pushCommonParams(event, params);

        putParam(event, params, "filter_type");

        return params;
    }

    public static Map<String, Object> pushBaseParams(EventParams event,
                                                     Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        addCommonParams(event, params);

        pushCommonParams(event, params);

        return params;
    }

    public static Map<String, Object> pushLocalParams(EventParams event,
                                                      Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        addCommonParams(event, params);

        pushCommonParams(event, params);

        return params;
    }

    public static Map<String, Object> pushDelayParams(EventParams event,
                                                      Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        addCommonParams(event, params);

        pushCommonParams(event, params);

        return params;
    }

    /**
     * Adds cause and at after the shared push fields.
     */
    public static Map<String, Object> pushCauseParams(EventParams event,
                                                      Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }

        if (event == null) {
            return params;
        }

        addCommonParams(event, params);
        pushCommonParams(event, params);
        pushCauseDetailParams(event, params);

        return params;
    }

    /**
     * Only the category fields, with the same click_related test and topic_id fallback.
     */
    public static Map<String, Object> basicParams(EventParams event,
                                                  Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        addCategoryParams(event, params);

        return params;
    }

    public static Map<String, Object> playParams(EventParams event,
                                                 Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        // basicParams already runs addCategoryParams, so the next call rewrites the same keys with
        // the same values.
        basicParams(event, params);

        addCategoryParams(event, params);

        // log_extra is flattened last, so any of its JSON keys that match a category key replace
        // that value.
        logExtraParams(event, params);

        return params;
    }

    /**
     * Same sequence and output as playParams.
     */
    public static Map<String, Object> playBaseParams(EventParams event,
                                                     Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        basicParams(event, params);

        addCategoryParams(event, params);

        logExtraParams(event, params);

        return params;
    }

    /**
     * Common fields, then category fields, so the event's enter_from takes part in the
     * click_related test.
     */
    public static Map<String, Object> profileBaseParams(EventParams event,
                                                        Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        addCommonParams(event, params);

        addCategoryParams(event, params);

        return params;
    }

    public static Map<String, Object> actionParams(EventParams event,
                                                   Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        addCommonParams(event, params);

        addCategoryParams(event, params);

        // action_position is reported as position.
        putParamRenamed(event, params, "action_position", "position");

        return params;
    }

    public static Map<String, Object> videoPlayParams(EventParams event,
                                                      Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        addCommonParams(event, params);

        addCategoryParams(event, params);

        putParamRenamed(event, params, "video_position", "position");
        // article_video_duration is reported under gif_duration here, while videoDetailParams
        // keeps the name article_video_duration.
        putParamRenamed(event, params, "article_video_duration", "gif_duration");

        return params;
    }

    /**
     * Runs the guards and then delegates, so the output equals videoPlayParams.
     */
    public static Map<String, Object> videoPlayAliasParams(EventParams event,
                                                           Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        videoPlayParams(event, params);

        return params;
    }

    /**
     * Common and category fields plus the video and player details. video_position becomes
     * position, and the other keys keep their event names. Seven of the aliases below return
     * exactly this map.
     */
    public static Map<String, Object> videoDetailParams(EventParams event,
                                                        Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        addCommonParams(event, params);

        addCategoryParams(event, params);

        putParamRenamed(event, params, "video_position", "position");

        putParam(event, params, "video_site");

        putParam(event, params, "media_player_type");

        putParam(event, params, "rd_video_codec");

        putParam(event, params, "article_video_duration");

        putParam(event, params, "video_player_type");

        putParam(event, params, "multiple_url_count");

        return params;
    }

    public static Map<String, Object> videoDetailAliasParams(EventParams event,
                                                             Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        videoDetailParams(event, params);

        return params;
    }

    public static Map<String, Object> videoDetailAlias2Params(EventParams event,
                                                              Map<String, Object> params) {
        return videoDetailAliasParams(event, params);
    }

    /**
     * Video detail fields, then the fullscreen flags is_auto_fullscreen and video_play_mode.
     */
    public static Map<String, Object> fullscreenParams(EventParams event,
                                                       Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        videoDetailParams(event, params);

        putParam(event, params, "is_auto_fullscreen");

        putParam(event, params, "video_play_mode");

        return params;
    }

    /**
     * Returns videoDetailParams output, so article_video_duration keeps its own name instead of
     * gif_duration. videoPlayAlias3Params and videoPlayAlias4Params behave the same way.
     */
    public static Map<String, Object> videoPlayAlias2Params(EventParams event,
                                                            Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        videoDetailParams(event, params);

        return params;
    }

    public static Map<String, Object> videoPlayAlias3Params(EventParams event,
                                                            Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        videoDetailParams(event, params);

        return params;
    }

    public static Map<String, Object> videoPlayAlias4Params(EventParams event,
                                                            Map<String, Object> params) {
        return videoDetailParams(event, params);
    }

    public static Map<String, Object> videoDetailAlias4Params(EventParams event,
                                                              Map<String, Object> params) {
        return videoDetailParams(event, params);
    }

    public static Map<String, Object> videoDetailAlias3Params(EventParams event,
                                                              Map<String, Object> params) {
        return videoDetailAliasParams(event, params);
    }

    public static Map<String, Object> mediaFollowParams(EventParams event,
                                                        Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        // category_name and view_tab are copied directly below, outside the click_related test in
        // addCategoryParams. follow_source becomes source.
        putParam(event, params, "media_id");

        putParamRenamed(event, params, "follow_source", "source");

        putParamAs(event, params, "topic_id", "0");

        putParam(event, params, "category_name");

        putParam(event, params, "view_tab");

        putParam(event, params, "login_status");

        // addCommonParams puts media_id again from the same event key, so the value stays the same
        // and the key keeps its first position.
        addCommonParams(event, params);

        return params;
    }

    public static Map<String, Object> enterProfileParams(EventParams event,
                                                         Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        // media_id and enter_from are put again by addCommonParams with the same values. The two
        // enter_profile keys are renamed to click_by and position.
        putParam(event, params, "media_id");

        putParamAs(event, params, "topic_id", "0");

        putParam(event, params, "enter_from");

        putParamRenamed(event, params, "enter_profile_click_by", "click_by");
        putParamRenamed(event, params, "enter_profile_position", "position");

        addCommonParams(event, params);

        return params;
    }

    /**
     * Category fields plus tab_from. tabAliasParams and detailTabParams return this same map.
     */
    public static Map<String, Object> tabParams(EventParams event,
                                                Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        addCategoryParams(event, params);

        putParam(event, params, "tab_from");

        return params;
    }

    public static Map<String, Object> tabAliasParams(EventParams event,
                                                     Map<String, Object> params) {
        return tabParams(event, params);
    }

    /**
     * pct and page_count follow the common and category fields.
     */
    public static Map<String, Object> pageCountParams(EventParams event,
                                                      Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        addCommonParams(event, params);

        addCategoryParams(event, params);

        putParam(event, params, "pct");

        putParam(event, params, "page_count");

        return params;
    }

    /**
     * Reports only settings_position, as position.
     */
    public static Map<String, Object> settingsParams(EventParams event,
                                                     Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        putParamRenamed(event, params, "settings_position", "position");

        return params;
    }

    /**
     * Copies the article class fields and is_fullscreen directly, without any common or category
     * helper. double_click_position becomes position.
     */
    public static Map<String, Object> doubleClickParams(EventParams event,
                                                        Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        putParam(event, params, "double_click_result");

        putParamRenamed(event, params, "double_click_position", "position");

        putParam(event, params, "article_class");

        putParam(event, params, "article_sub_class");

        putParam(event, params, "is_fullscreen");

        return params;
    }

    /**
     * Stores an item's ids and article details on the event bag, or removes them, so that later
     * builders report only the current item.
     */
    public static void addItemIds(EventParams event, ItemIdInfo info) {
        if (event == null) {
            return;
        }

        // A null info clears the ids, so a reused event bag does not report the previous item's
        // group_id and item_id.
        if (info != null) {
            event.putLong("group_id", info.mGroupId);
            event.putLong("item_id", info.mItemId);
        } else {
            event.removeKey("group_id");
            event.removeKey("item_id");
        }

        // isInstance is false for null, so both null and non-Article infos take the else branch
        // and clear every article key.
        if (Article.class.isInstance(info)) {
            Article article = (Article) info;
            if (article == null) return;
            event.putString("media_id", String.valueOf(article.mMediaId));
            event.putString("media_name", article.mSource);
            event.putString("article_class", article.mArticleClass);
            event.putString("article_sub_class", article.mArticleSubClass);
            event.putString("impr_id", article.mImprId);
            event.putString("log_pb", article.mLogPb);
            // The duration is multiplied by 1000 and truncated by the long cast. For example,
            // 12.3456 becomes 12345.
            event.putLong("video_duration", (long) (article.mVideo.duration * 1000.0));
            // The topic list is joined into one string by BuzzEventFieldBuilder.joinTopicIds,
            // which addCategoryParams and topicRankParams later copy as topic_id.
            event.putString("topic_id", BuzzEventFieldBuilder.joinTopicIds(article.mTopicList));
            // 1 when hasGodComments returns true, otherwise 0. addCommonParams copies it as
            // with_hot_comment.
            event.putInt("with_hot_comment", article.hasGodComments() ? 1 : 0);

            // Without verify info, author_type is removed rather than left over from an earlier
            // article.
            if (article.authorVerifyInfo != null) {
                event.putString("author_type", article.authorVerifyInfo.auth_type);
            } else {
                event.removeKey("author_type");
            }
        } else {
            // Clears every article key written in the branch above, so the bag holds only what the
            // current info supplies.
            event.removeKey("media_id");
            event.removeKey("media_name");
            event.removeKey("article_class");
            event.removeKey("article_sub_class");
            event.removeKey("impr_id");
            event.removeKey("log_pb");
            event.removeKey("video_duration");
            event.removeKey("topic_id");
            event.removeKey("with_hot_comment");
            event.removeKey("author_type");
        }
    }

    /**
     * Stores or clears the related item's ids. contentParams and feedParams copy them through
     * relatedIdParams.
     */
    public static void addRelatedIds(EventParams event, ItemIdInfo info) {
        if (event == null) {
            return;
        }

        if (info == null) {
            event.removeKey("related_group_id");
            event.removeKey("related_item_id");
        } else {
            event.putLong("related_group_id", info.mGroupId);
            event.putLong("related_item_id", info.mItemId);
        }
    }

    /**
     * Copies the item-level fields that most builders share. It is public and returns the map, so
     * it also works on its own with a null map.
     */
    public static Map<String, Object> addCommonParams(EventParams event, Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        putParam(event, params, "log_pb");

        putParam(event, params, "impr_id");

        putParam(event, params, "group_id");

        putParam(event, params, "item_id");

        // When the event flags a repost, article_class in the map comes from repost_article_class
        // and the root fields are added; otherwise article_class is copied as it is. Example:
        // is_repost_article_class=true, repost_article_class=video and article_class=text give
        // article_class=video.
        if (event.getBoolean("is_repost_article_class", false)) {
            putParamRenamed(event, params, "repost_article_class", "article_class");

            putParam(event, params, "root_article_class");

            putParam(event, params, "root_gid");

            putParam(event, params, "repost_level");
        } else {
            putParam(event, params, "article_class");
        }

        putParam(event, params, "article_sub_class");

        putParam(event, params, "media_id");

        putParam(event, params, "enter_from");

        putParam(event, params, "with_hot_comment");

        // The event's media_label is written under the target key ##__jsonString_media_label, not
        // under media_label.
        putParamRenamed(event, params, "media_label", "##__jsonString_media_label");

        return params;
    }

    /**
     * Copies the ids stored by addRelatedIds, keeping their names.
     */
    private static Map<String, Object> relatedIdParams(EventParams event,
                                                       Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        putParam(event, params, "related_group_id");

        putParam(event, params, "related_item_id");

        return params;
    }

    /**
     * topic_id, with the 0 fallback, plus show_part and rank.
     */
    private static Map<String, Object> topicRankParams(EventParams event,
                                                       Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        putParamAs(event, params, "topic_id", "0");

        putParam(event, params, "show_part");

        putParam(event, params, "rank");

        return params;
    }


    /**
     * The click_related test reads enter_from from params, not from the event, so its effect
     * depends on which helper ran first. After addCommonParams or enterFromParams it sees the
     * event's enter_from; when it runs first, only a value already in the caller's map counts.
     * is_fullscreen and topic_id are written in both cases.
     */
    public static Map<String, Object> addCategoryParams(EventParams event, Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        // Category and tab are left out when the entry came from related content.
        if (!"click_related".equals(params.get("enter_from"))) {
            putParam(event, params, "category_name");
            putParam(event, params, "view_tab");
        }
        putParam(event, params, "is_fullscreen");

        putParamAs(event, params, "topic_id", "0");

        return params;
    }

    /**
     * Copies only enter_from. downloadParams runs it first so the click_related test sees it.
     */
    private static Map<String, Object> enterFromParams(EventParams event, Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        putParam(event, params, "enter_from");

        return params;
    }

    private static Map<String, Object> pushCommonParams(EventParams event,
                                                        Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        putParam(event, params, "message_id");

        putParam(event, params, "is_local_push");

        putParam(event, params, "is_delay_show");

        putParam(event, params, "screen_islandscape");

        putParam(event, params, "screen_status");

        putParam(event, params, "has_image_url");

        putParam(event, params, "has_image");

        putParam(event, params, "media_play");

        putParam(event, params, "push_article_class");

        putParam(event, params, "push_article_type");

        // push_log_pb is flattened last, so any of its JSON keys that match a push field above
        // replace that field's value.
        putJsonParams(event, params, "push_log_pb");

        return params;
    }

    /**
     * Copies cause and at. It is public, so it also handles a null map and a null event on its
     * own.
     */
    public static Map<String, Object> pushCauseDetailParams(EventParams event,
                                                             Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        putParam(event, params, "cause");

        putParam(event, params, "at");

        return params;
    }

    public static Map<String, Object> loginParams(EventParams event,
                                                  Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (event == null) {
            return params;
        }

        // login_from and category_name are copied directly, outside the click_related test, before
        // the common fields.
        putParam(event, params, "login_from");

        putParam(event, params, "category_name");

        addCommonParams(event, params);

        return params;
    }

    /**
     * Uses an empty default, so a value that getStringOr resolves to empty adds nothing.
     */
    private static void putParam(EventParams event, Map<String, Object> params, String key) {
        putParamAs(event, params, key, "");
    }

    /**
     * Keeps the key name but uses defaultV. In this class only topic_id is passed a non-empty
     * default, 0.
     */
    private static void putParamAs(EventParams event, Map<String, Object> params, String key, String defaultV) {
        putParamWithDefault(event, params, key, key, defaultV);
    }

    /**
     * Uses an empty default and writes under targetKey, so the event key itself never appears in
     * the map.
     */
    private static void putParamRenamed(EventParams event, Map<String, Object> params, String key, String targetKey) {
        putParamWithDefault(event, params, key, targetKey, "");
    }

    // Copies the event value under targetKey; empty values are skipped.
    private static void putParamWithDefault(EventParams event, Map<String, Object> params, String key, String targetKey, String defV) {
        // getStringOr is given defV. An empty result is dropped at the next step, so putParam's
        // empty default never reaches the map while putParamAs's 0 does. params.put replaces any
        // earlier value under targetKey.
        String value = event.getStringOr(key, defV);

        if (!value.isEmpty()) {
            params.put(targetKey, value);
        }
    }

    /**
     * The extra event_param_key is set to 0 only when context is an AbsActivity instance. For any
     * other context, including null, the intent is left unchanged.
     */
    public static void putEventParamKeyIntent(Intent intent, Context context) {
        if (AbsActivity.class.isInstance(context)) {
            intent.putExtra("event_param_key", 0);
        }
    }

    /**
     * Same rule as putEventParamKeyIntent, applied to a Bundle.
     */
    public static void putEventParamKeyBundle(Bundle bundle, Context context) {
        if (AbsActivity.class.isInstance(context)) {
            bundle.putInt("event_param_key", 0);
        }
    }

    // Flattens the JSON object stored under key into params.
    private static void putJsonParams(EventParams event, Map<String, Object> params, String key) {
        try {
            String jo = event.getString(key);
            // TextUtils.isEmpty covers both null and the empty string, so a missing blob leaves
            // params unchanged.
            if (TextUtils.isEmpty(jo)) return;
            // Parsing finishes before any put, so malformed JSON adds no keys; the exception goes
            // to the catch below.
            JSONObject jsonObject = new JSONObject(jo);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String subKey = it.next();
                // opt keeps the JSON value's own type, such as a number, boolean or nested object,
                // rather than a string. A sub-key equal to an existing params key replaces that
                // entry.
                params.put(subKey, jsonObject.opt(subKey));
            }
        } catch (Throwable t) {
            // Catching Throwable lets the builder return normally when reading or parsing fails.
            ErrorLogger.log(t);
        }
    }

    // ---- the builders under the names their callers use ----

    /** The push event values (see pushParams). */
    public static Map<String, Object> buildPushParams(EventParams event, Map<String, Object> params) {
        return pushParams(event, params);
    }
    /** The push send values (see pushBaseParams). */
    public static Map<String, Object> buildPushSendParams(EventParams event, Map<String, Object> params) {
        return pushBaseParams(event, params);
    }
    /** The values of a click on a local alert (see pushLocalParams). */
    public static Map<String, Object> buildAlertClickParams(EventParams event, Map<String, Object> params) {
        return pushLocalParams(event, params);
    }
    /** The values of an action on an article (see actionParams). */
    public static Map<String, Object> articleActionParams(EventParams event, Map<String, Object> params) {
        return actionParams(event, params);
    }
    /** The values of a comment digg (see commentParams). */
    public static Map<String, Object> commentDiggParams(EventParams event, Map<String, Object> params) {
        return commentParams(event, params);
    }
    /** The values of a detail tab click (see tabParams). */
    public static Map<String, Object> detailTabParams(EventParams event, Map<String, Object> params) {
        return tabParams(event, params);
    }
    /** The values of a video stall (see videoPlayParams). */
    public static Map<String, Object> videoStallParams(EventParams event, Map<String, Object> params) {
        return videoPlayParams(event, params);
    }
    /** The values of a finished gif play (see playParams). */
    public static Map<String, Object> gifOverParams(EventParams event, Map<String, Object> params) {
        return playParams(event, params);
    }
    /** See doubleClickParams. */
    public static Map<String, Object> buildDoubleClickParams(EventParams event, Map<String, Object> params) {
        return doubleClickParams(event, params);
    }
    /** See downloadParams. */
    public static Map<String, Object> buildDownloadParams(EventParams event, Map<String, Object> params) {
        return downloadParams(event, params);
    }
    /** See addCommonParams. */
    public static Map<String, Object> getCommonParams(EventParams event, Map<String, Object> params) {
        return addCommonParams(event, params);
    }
    /** The values of the article shown (see contentParams). */
    public static Map<String, Object> getArticleParams(EventParams event, Map<String, Object> params) {
        return contentParams(event, params);
    }
    /** The values of the item and its list (see feedParams). */
    public static Map<String, Object> getParams(EventParams event, Map<String, Object> params) {
        return feedParams(event, params);
    }
    /** The values of a comment written (see commentParams). */
    public static Map<String, Object> buildEventMap(EventParams event, Map<String, Object> params) {
        // buildEventMap and commentDiggParams both return commentParams output.
        return commentParams(event, params);
    }
    /** Puts the item's ids on the params (see addItemIds). */
    public static void putArticle(EventParams event, ItemIdInfo info) {
        // The five item-id wrappers from putArticle to fillItemParams behave identically, as do
        // the four related-id wrappers that follow them.
        addItemIds(event, info);
    }
    /** Puts the item's ids on the params (see addItemIds). */
    public static void putArticleParams(EventParams event, ItemIdInfo info) {
        addItemIds(event, info);
    }
    /** Puts the item's ids on the params (see addItemIds). */
    public static void fillArticleParams(EventParams event, ItemIdInfo info) {
        addItemIds(event, info);
    }
    /** Puts the item's ids on the params (see addItemIds). */
    public static void addArticleParams(EventParams event, ItemIdInfo info) {
        addItemIds(event, info);
    }
    /** Puts the item's ids on the params (see addItemIds). */
    public static void fillItemParams(EventParams event, ItemIdInfo info) {
        addItemIds(event, info);
    }
    /** Puts the ids of the item the user came from (see addRelatedIds). */
    public static void putParentArticle(EventParams event, ItemIdInfo info) {
        addRelatedIds(event, info);
    }
    /** Puts the ids of the item the user came from (see addRelatedIds). */
    public static void fillSourceArticleParams(EventParams event, ItemIdInfo info) {
        addRelatedIds(event, info);
    }
    /** Puts the ids of the item the user came from (see addRelatedIds). */
    public static void putSourceArticleParams(EventParams event, ItemIdInfo info) {
        addRelatedIds(event, info);
    }
    /** Puts the ids of the item the user came from (see addRelatedIds). */
    public static void addFromItemIds(EventParams event, ItemIdInfo info) {
        addRelatedIds(event, info);
    }
    /** See addCommentIds. */
    public static void putCommentParams(EventParams event, CommentItem info) {
        addCommentIds(event, info);
    }
}
