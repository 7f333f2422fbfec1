/*
 * Turns a URI string into in-app navigation: openUrl parses it, merges extra values into a
 * parameter Bundle through SchemaParamHelper, then picks a handler by scheme first and by host
 * next. Most handlers build an Intent, let SchemaParamHelper attach the event parameters, and
 * start it through startIntent or startIntentForResult. openNotificationIntent turns a
 * push-message Intent into extra parameters and then goes down the same openUrl path. Static query
 * helpers use -1 to mean "missing or unparsable". A separate pair of static fields keeps a pending
 * deep-link extra between handleExtra, createSchema and onSuccess, all guarded by the class
 * monitor.
 */
package com.ss.android.application.app.schema;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.ss.android.R;
import com.ss.android.application.app.alert.AlertConfig;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.feedback.FeedBackManager;
import com.ss.android.application.app.mainpage.init.InitChecker;
import com.ss.android.application.app.mine.PrivacySettingActivity;
import com.ss.android.application.app.mine.tpoints.init.TPointModuleProxy;
import com.ss.android.application.app.nativeprofile.builder.NativeProfileIntentBuilder;
import com.ss.android.application.app.notify.message.NotifyMessage;
import com.ss.android.application.app.notify.record.NotifyStats;
import com.ss.android.application.app.notify.stats.PushStatsReporter;
import com.ss.android.application.app.search.ClassRef;
import com.ss.android.application.app.settings.AppSettingsHolder;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.detail.DetailIntentFactory;
import com.ss.android.application.article.detail.EventStartRegistry;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailActivity;
import com.ss.android.application.article.detail.module.DetailActivities;
import com.ss.android.application.article.feed.CategoryActivity;
import com.ss.android.application.article.notification.init.NotificationActivities;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.subscribe.SubscribeActivities;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.application.social.LoginDialogHelper;
import com.ss.android.application.ugc.CameraChecker;
import com.ss.android.buzz.arouter.OpenUriRouter;
import com.ss.android.buzz.event.NotificationEventHelper;
import com.ss.android.buzz.util.ArouterBundleKt;
import com.ss.android.framework.AppConfig;
import com.ss.android.framework.permission.PermissionChecker;
import com.ss.android.framework.migration.helper.UriRouter;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.app.ParamsBuilder;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.wenda.ask.activity.AskActivity;
import com.ss.android.wenda.detail.NewAnswerDetailActivity;
import com.ss.android.wenda.editor.ui.AnswerEditorActivity;
import com.ss.android.wenda.list.activity.AnswerListActivity;
import com.ss.android.wenda.list.activity.FoldAnswerListActivity;
import com.ss.android.wenda.monitor.WendaMonitorHelper;
import com.ss.android.wenda.utils.JsonUtils;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-instance routing state; every caller reaches the same object through getInstance,
 * and much of the helper logic is static.
 */
public class SchemaRouter {
    /**
     * volatile is what makes the double-checked locking in getInstance sound: a thread that reads
     * a non-null value also sees the constructor's writes.
     */
    private static volatile SchemaRouter instance;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static SchemaRouter getInstance() {
        if (instance == null) {
            synchronized (SchemaRouter.class) {
                if (instance == null)
                    instance = new SchemaRouter();
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain a router.
     */
    private SchemaRouter() {

    }

    /**
     * Shortest entry point: no instant parameters and no forced new task.
     */
    public boolean openUrl(Context context, String strUri, EventParams eventParams) {
        return openUrl(context, strUri, null, eventParams);
    }

    /**
     * Same as the full overload with forceNewTask set to false.
     */
    public boolean openUrl(Context context, final String strUri, Bundle instantParams, final EventParams eventParams) {
        return openUrl(context, strUri, instantParams, false, eventParams);
    }

    /**
     * Returns true when a branch handled the URI. It returns false for a null context, an empty
     * string, an unknown host, a few builders that return null, and any exception thrown along the
     * way. Branches that do not return on their own fall through to the final true, whether or not
     * startIntent actually launched anything.
     */
    public boolean openUrl(Context context, final String strUri, Bundle instantParams, boolean forceNewTask, final EventParams eventParams) {
        if (context != null) {
            try {
                // An empty string stops here, before Uri.parse runs.
                if (StringUtils.isEmpty(strUri)) {
                    return false;
                }

                Uri intentUri = Uri.parse(strUri);
                String scheme = intentUri.getScheme();
                boolean isAppScheme = isAppScheme(scheme);
                String action = intentUri.getHost();

                // Every handler further down gets a non-null EventParams. When the caller passed
                // none, a fresh one is created and tagged with this class name.
                EventParams ep = eventParams == null ? new EventParams(SchemaRouter.class.getName()) : eventParams;

                // prepare runs on the URI before buildBundle, which merges the URI with
                // instantParams and the event parameters into the Bundle that is handed to each
                // branch.
                SchemaParamHelper.prepare(intentUri);
                Bundle params = SchemaParamHelper.buildBundle(intentUri, instantParams, ep);

                // Computed for every URI, but only a "detail" host with stay_tt=0 yields false;
                // see shouldStayTt.
                boolean isStayTt = shouldStayTt(intentUri);

                // The order of the checks matters. Anything ActivityRouter.isActivityUrl accepts
                // goes to the in-app browser before the scheme or the host is looked at, and
                // scheme tests run before any host test.
                if (ActivityRouter.isActivityUrl(strUri)){
                    return openBrowser(context, intentUri);
                } else if ("intent".equals(scheme)) {
                    return openIntentUrl(context, intentUri);
                } else if ("market".equals(scheme)) {
                    return openMarket(context, intentUri);
                } else if ("whatsapp".equals(scheme)) {
                    return openWhatsApp(context, intentUri);
                } else if ("webview".equals(action)) {
                    return openWebView(context, intentUri);
                } else if ((!StringUtils.isEmpty(scheme) && scheme.startsWith("gp")) || (isAppScheme && action.equals("gp"))) {
                    ActivityRouter.openGooglePlay(context, getParam(intentUri, "package_name"));
                } else if (isCatalogUri(intentUri)) {
                    return UriRouter.handleUri(context, intentUri);
                } else {
                    if ("detail".equals(action) || "milevik/buzz/detail".equals(action + intentUri.getPath())) {
                        // In the community build, a URI that passes isValidDetailUri is opened
                        // through an ARouter Postcard; in every other case a classic detail Intent
                        // is started.
                        if (CommunityConfig.INSTANCE.isCommunityVersion() && ArticleListUtils.isValidDetailUri(intentUri)) {
                            Uri uri = Uri.parse(strUri);
                            // group_id has no default, so a missing value stays -1. item_id,
                            // aggr_type and impr_id fall back to 0 when missing or unparsable.
                            long groupId = SchemaRouter.getLongParam(uri, "group_id");
                            long itemId = SchemaRouter.getLongParam(uri, "item_id", 0);
                            int aggrType = SchemaRouter.getIntParam(uri, "aggr_type", 0);
                            long imprId = SchemaRouter.getLongParam(uri, "impr_id", 0);
                            String section = SchemaRouter.getParam(intentUri, "section");
                            // The from_notification flag comes from the merged bundle and decides
                            // whether come_from is set on the route below.
                            boolean fromNativeNotification = params != null && params.getBoolean("from_notification", false);
                            SchemaParamHelper.attachIntentParams(params, ep, null);
                            // with() loads the bundle from buildDetailBundle first. The later
                            // withLong, withInt and withString calls then set group_id, item_id,
                            // aggr_type and section explicitly on the same route.
                            com.alibaba.android.arouter.facade.Postcard routeBuilder = com.alibaba.android.arouter.launcher.ARouter.getInstance()
                                    .build("/milevik/buzz/detail")
                                    .with(buildDetailBundle(strUri, params))
                                    .withLong("group_id", groupId)
                                    .withLong("item_id", itemId)
                                    .withInt("aggr_type", aggrType)
                                    .withString("section", section);
                            // The event parameters are serialized into their own nested bundle
                            // rather than mixed into the detail extras.
                            routeBuilder.withBundle("arouter_extra_bundle_9527", ep.writeToBundle((Bundle) null));
                            if (fromNativeNotification) {
                                routeBuilder.withString("come_from", "click_news_notify");
                            }
                            if (ep != null) {
                                ArouterBundleKt.putStatisticExtra(routeBuilder, ep);
                            }
                            // The detail page is launched first; the push-click statistic is
                            // reported after the launch.
                            routeBuilder.navigation();
                            PushStatsReporter.reportBundleClick(context, strUri, params);
                        } else {
                            // buildDetailIntent returns null when group_id is not positive;
                            // startIntent then returns without starting anything.
                            Intent intent = buildDetailIntent(context, strUri, params);
                            SchemaParamHelper.attachIntentParams(params, ep, intent);
                            startIntent(context, intent, forceNewTask, isStayTt);
                        }
                    } else if ("channel".equals(action)) {
                        // Opens CategoryActivity with the category and name taken from the query.
                        Intent intent = buildChannelIntent(context, strUri, params);
                        SchemaParamHelper.attachIntentParams(params, ep, intent);
                        startIntent(context, intent, forceNewTask, isStayTt);
                    } else if ("cold_boot_detail".equals(action)) {
                        // A "scheme" query value starting with "invite_page" opens the invite page
                        // with the "one_link" source instead of building a cold-boot intent.
                        String schemeParam = getParam(intentUri, "scheme");
                        if(!TextUtils.isEmpty(schemeParam) && schemeParam.startsWith("invite_page")){
                            TPointModuleProxy.getInstance().JumpToInvitePage(context,"one_link",false);
                        }else {
                            // buildColdBootIntent returns null when instant_execute is 0, when the
                            // validator blocks the URI, or when none of channel_id, search_query
                            // or a positive group_id is present.
                            Intent intent = buildColdBootIntent(context,strUri,params);
                            SchemaParamHelper.attachIntentParams(params,ep,intent);
                            startIntent(context,intent,forceNewTask,isStayTt);
                        }
                    } else if ("kakaolink".equals(action)) {
                        // kakaolink URIs share the cold-boot builder and its rules.
                        Intent intent = buildColdBootIntent(context, strUri, params);
                        SchemaParamHelper.attachIntentParams(params, ep, intent);
                        startIntent(context, intent, forceNewTask, isStayTt);
                    } else if ("main".equals(action)) {
                        // Brings the main screen forward with the tab and channel taken from the
                        // query.
                        Intent intent = buildMainIntent(context, strUri, params);
                        SchemaParamHelper.attachIntentParams(params, ep, intent);
                        startIntent(context, intent, forceNewTask, isStayTt);
                    } else if ("feedback".equals(action)) {
                        // The feedback intent can be null, and in that case openUrl reports false
                        // instead of true.
                        Intent intent = buildFeedbackIntent(context, strUri, params);
                        if (intent == null)
                            return false;
                        SchemaParamHelper.attachIntentParams(params, ep, intent);
                        startIntent(context, intent, forceNewTask, isStayTt);
                    } else if ("search".equals(action)) {
                        // This builder takes only the URL, not the merged params. It returns null
                        // unless force_open is set or a query or display_text key is present.
                        Intent intent = buildSearchIntent(context, strUri);
                        if (intent == null)
                            return false;
                        SchemaParamHelper.attachIntentParams(params, ep, intent);
                        startIntent(context, intent, forceNewTask, isStayTt);
                    } else if ("explore".equals(action)) {
                        // Opens the explore screen with no URI values passed along.
                        Intent intent = buildExploreIntent(context);
                        SchemaParamHelper.attachIntentParams(params, ep, intent);
                        startIntent(context, intent, forceNewTask, isStayTt);
                    } else if ("comment_detail".equals(action)) {
                        // Needs digit-only group_id, item_id and comment_id values; without them
                        // the intent is null and startIntent does nothing.
                        Intent intent = buildCommentDetailIntent(context, intentUri);
                        SchemaParamHelper.attachIntentParams(params, ep, intent);
                        startIntent(context, intent, forceNewTask, isStayTt);
                    } else if ("message_detail".equals(action)) {
                        // The message_* hosts are rewritten into their detail or comment_detail
                        // form and wrapped into the message activity; see buildMessageIntent.
                        Intent intent = buildMessageDetailIntent(context, strUri, params);
                        SchemaParamHelper.attachIntentParams(params, ep, intent);
                        startIntent(context, intent, forceNewTask, isStayTt);
                    } else if ("message_comment_detail".equals(action)) {
                        Intent intent = buildMessageCommentDetailIntent(context, strUri, params);
                        SchemaParamHelper.attachIntentParams(params, ep, intent);
                        startIntent(context, intent, forceNewTask, isStayTt);
                    } else if ("message_comment_digg".equals(action)) {
                        Intent intent = buildMessageCommentDiggIntent(context, strUri, params);
                        SchemaParamHelper.attachIntentParams(params, ep, intent);
                        startIntent(context, intent, forceNewTask, isStayTt);
                    }
                    else if("white_list_prompt".equals(action)){
                        // PermissionChecker may return no intent, and then openUrl returns false.
                        Intent intent = PermissionChecker.createWhiteListIntent();
                        if (intent == null)
                            return false;
                        SchemaParamHelper.attachIntentParams(params, ep, intent);
                        startIntent(context, intent, forceNewTask, isStayTt);
                    }else if("recordUGCVideo".equals(action)){
                        // CameraChecker needs an Activity, so any other kind of context ends the
                        // call with false.
                        if(!(context instanceof Activity)){
                            return false;
                        }
                        // The same click event is reported twice: once as is, and once through
                        // toV3 after the two values below are added to ep.
                        ArticleEvents.UgcEntranceClickEvent event = new ArticleEvents.UgcEntranceClickEvent();
                        event.viewSection = "ugc_activate_notify";
                        EventReporter.report(BaseApplication.getInstance2(),event);
                        if (ep == null) {
                            ep = new EventParams(SchemaRouter.class.getName());
                        }
                        // These two keys are written into ep itself, so they go along with both
                        // the v3 report and the camera call.
                        ep.putString("ugc_enter_click_by", "ugc_activate_notify");
                        ep.putString("publish_type", "camera");
                        EventReporter.report(BaseApplication.getInstance2(),event.toV3(ep));
                        CameraChecker.getInstance().checkAndOpen((Activity) context, ep);
                    }else if ("answer_detail".equals(action)) {
                        Intent intent = buildAnswerDetailIntent(context, strUri, params);
                        intent.putExtra("TIME_PUSH_CLICK", System.currentTimeMillis());
                        SchemaParamHelper.attachIntentParams(params, ep, intent);
                        startIntentForResult(context, intent, forceNewTask, 110);
                    } else if ("answer_list".equals(action)) {
                        // Same launch pattern as answer_detail: stamped here and started for
                        // result.
                        Intent intent = buildAnswerListIntent(context, strUri, params);
                        intent.putExtra("TIME_PUSH_CLICK", System.currentTimeMillis());
                        SchemaParamHelper.attachIntentParams(params, ep, intent);
                        startIntentForResult(context, intent, forceNewTask, 110);
                    } else if ("answer_list_more".equals(action)) {
                        // The fold list builder copies the merged params into the intent before
                        // adding its own keys.
                        Intent intent = buildFoldAnswerListIntent(context, strUri, params);
                        SchemaParamHelper.attachIntentParams(params, ep, intent);
                        startIntent(context, intent, forceNewTask, isStayTt);
                    } else if ("answer_post".equals(action)) {
                        // The editor builder copies the params first, so qid, qTitle, gd_ext_json
                        // and api_param override any keys of the same name.
                        Intent intent = buildAnswerEditorIntent(context, strUri, params);
                        SchemaParamHelper.attachIntentParams(params, ep, intent);
                        startIntent(context, intent, forceNewTask, isStayTt);
                    } else if ("question_post".equals(action)) {
                        // The ask builder follows the same copy-then-override order.
                        Intent intent = buildAskIntent(context, strUri, params);
                        SchemaParamHelper.attachIntentParams(params, ep, intent);
                        startIntent(context, intent, forceNewTask, isStayTt);
                    } else if ("notification_detail".equals(action)) {
                        // Only msg_type 111 produces an intent; any other type, or a parse
                        // failure, makes openUrl return false.
                        Intent intent = buildNotificationDetail(context, intentUri);
                        if (intent == null)
                            return false;
                        SchemaParamHelper.attachIntentParams(params, ep, intent);
                        startIntent(context, intent, forceNewTask, isStayTt);
                    } else if ("user_profile".equals(action)) {
                        // The event parameters go straight into the profile builder, so
                        // attachIntentParams is not called in this branch. A missing or
                        // non-numeric user_id gives null and false.
                        Intent intent = buildUserProfileIntent(context, intentUri, params, ep);
                        if (intent == null) {
                            return false;
                        }
                        startIntent(context, intent, forceNewTask, isStayTt);
                    } else if ("income".equals(action)) {
                        // handleIncome decides the result: false only for a logged-out user whose
                        // context is not an Activity.
                        return handleIncome(context, intentUri);
                    } else if("invite_page".equals(action)){
                        // The "banner" source separates this entry from the one_link entry used by
                        // cold_boot_detail.
                        return TPointModuleProxy.getInstance().JumpToInvitePage(context,"banner",false);
                    } else if ("short_video_topic".equals(action)){
                        // Null when forum_id is missing, unparsable or not positive. This branch,
                        // like user_profile, skips attachIntentParams.
                        Intent intent = buildForumIntent(context, intentUri);
                        if (intent == null) return false;
                        startIntent(context, intent, forceNewTask, isStayTt);
                    } else if ("share".equals(action)) {
                        // handleShare returns false unless log_extra names one of its three share
                        // positions.
                        return handleShare(context, intentUri, ep);
                    }
                    else if(!TextUtils.isEmpty(action) && (action.startsWith("buzz") || action.startsWith("milevik"))){
                        // buildBundle may give no bundle; a fresh one is created so that ep has
                        // somewhere to be written.
                        if(params == null){
                            params = new Bundle();
                        }
                        // ep is written into params only when
                        // EventParams.Companion.saveState(params) returns false.
                        if(!EventParams.Companion.saveState(params)){
                            ep.writeToBundle(params);
                        }
                        // Notification entry tracking runs before the URI is routed, even if
                        // routing then fails.
                        NotificationEventHelper.INSTANCE.trackNotificationEntry(params,ep);
                        return handleBuzzAction(intentUri,params);
                    }
                    else if ("setting_privacy".equals(action))
                    {
                        // Clears the privacy prompt flag, then opens the privacy settings page.
                        openPrivacySetting(context);
                    } else {
                        // An unrecognized host counts as not handled.
                        return false;
                    }
                }
                return true;
            } catch (Exception e) {
                if (Logger.isDebug())
                    Logger.logException(e);
            }
        }
        return false;
    }

    /**
     * Reads the share text from "title" and the image from "url", then shows the share menu for
     * one of three position values found in log_extra. The current activity must be an
     * AbsActivity; a cast failure propagates to openUrl, which returns false. Note that ep is
     * changed in place.
     */
    private boolean handleShare(Context context, Uri uri, EventParams ep) {
        final String desc = uri.getQueryParameter("title");
        final String imageUrl = uri.getQueryParameter("url");

        String logExtra = uri.getQueryParameter("log_extra");
        String position = "";
        try {
            // A missing or malformed log_extra leaves position empty. An empty position matches
            // none of the targets below, so the method returns false.
            JSONObject logExtraObj = new JSONObject(logExtra);
            position = logExtraObj.optString("position");
        } catch (Exception e) {}

        Article article = Article.createFromShare(imageUrl, desc);

        ep.putString("share_type", "t_points_invite");
        ArticleShareHelper shareHelper = new ArticleShareHelper((AbsActivity)AppData.getInstance().getCurrentActivity(), ep, new BatchActionHelper(context, AppData.getInstance()),
                205);
        // The reporter merges the callback's params into each event before sending it with the
        // captured context.
        shareHelper.bindAppCore(new StatisticEventReporter() {
            @Override
            public void reportEvent(StatisticEvent event, Article article, Map<String, Object> params) {
                event.combineMap(params);
                EventReporter.report(context, event);
            }

            @Override
            public EventParams getEventParamHelper() {
                return null;
            }
        });
        // add sharing by position string
        if (TextUtils.equals(position, EventHelper.ShareTargets.INVITE_REWARD.value)) {
            shareHelper.showActionMenuAt(article, EventHelper.ShareTargets.INVITE_REWARD, 6);
            return true;
        } else if (TextUtils.equals(position, "invite_bar")) {
            shareHelper.showActionMenuAt(article, EventHelper.ShareTargets.INVITE_BAR, 6);
            return true;
        } else if (TextUtils.equals(position, EventHelper.ShareTargets.SHARE_TO_FRIEND_BUTTON.value)) {
            shareHelper.showActionMenuAt(article, EventHelper.ShareTargets.SHARE_TO_FRIEND_BUTTON, 6);
            return true;
        }
        return false;
    }

    /**
     * Logs in debug, then lets OpenUriRouter decide; its boolean becomes the result of openUrl.
     */
    private boolean handleBuzzAction(Uri uri, Bundle params) {
        Logger.debug("UrlRouterManager", "handleBuzzAction URI " + uri.toString());
        return OpenUriRouter.Companion.getInstance().openUri(uri, params);
    }

    /**
     * A logged-in user goes straight to the income page. A logged-out user with an Activity
     * context gets a login dialog and the call still reports true. A logged-out user with any
     * other context gets false.
     */
    private boolean handleIncome(Context context, Uri uri) {
        String logExtra = uri.getQueryParameter("log_extra");
        String fromSource = "";
        try {
            // login_from inside log_extra names the login source; it stays empty when log_extra is
            // missing or not JSON.
            JSONObject logExtraObj = new JSONObject(logExtra);
            fromSource = logExtraObj.optString("login_from");
        } catch (Exception e) {}

        if (AccountManager2.getInstance().isLoggedIn()) {
            TPointModuleProxy.getInstance().jumpIncomePage(context, "invite");
            return true;
        } else {
            if (context instanceof Activity) {
                // The dialog's event parameters are tagged with the AlertConfig class name, not
                // with this router's name.
                EventParams params = new EventParams(AlertConfig.class.getName());
                LoginDialogHelper dialog = new LoginDialogHelper((Activity)context, params, fromSource,
                        context.getResources().getString(R.string.sign_in_dialog_for_invite), logExtra, true);
                dialog.show();
                // As in handleShare, this reporter merges the params into the event before
                // reporting it.
                dialog.setDialogListener(new StatisticEventReporter() {
                    @Override
                    public void reportEvent(StatisticEvent event, Article article, Map<String, Object> params) {
                        event.combineMap(params);
                        EventReporter.report(context, event);
                    }

                    @Override
                    public EventParams getEventParamHelper() {
                        return null;
                    }
                });
                dialog.setListener(new LoginDialogHelper.LoginActionListener() {
                    @Override
                    public void onInviteReward() {
                        TPointModuleProxy.getInstance().jumpIncomePage(context, "invite");
                    }

                    @Override
                    public void onInvitePage() {

                    }

                    @Override
                    public void onTaskList() {

                    }


                });
                return true;
            }
        }
        return false;
    }

    /**
     * Pins the VIEW intent to one package and starts it only when exactly one matching activity
     * resolves. Zero matches, or more than one, gives false without starting anything.
     */
    private boolean openWhatsApp(Context context, Uri data) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        String whatsAppName = "com.whatsapp";
        intent.setPackage(whatsAppName);

        intent.setData(data);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // MATCH_DEFAULT_ONLY keeps only activities that accept the DEFAULT category, which is what
        // startActivity would use.
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfos != null && !resInfos.isEmpty()) {
            if (resInfos.size() > 1) {
                return false;
            } else {
                context.startActivity(intent);
                return true;
            }

        } else {
            return false;
        }
    }

    
    /**
     * Malformed JSON is printed and ignored, so nothing is saved.
     */
    public void parseInviteInfo(String content) {
        try{
            JSONObject jsonObject = new JSONObject(content);
            saveInviteInfo(jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * optString returns "" for absent keys, so missing fields are stored as empty strings rather
     * than skipped.
     */
    private void saveInviteInfo(JSONObject content){
        String userId = content.optString("tpoints_user_id");
        String inviteCode = content.optString("tpoints_invite_code");
        AppData.getInstance().getTPointInfo().setInviteInfo(userId,inviteCode);
    }

    /**
     * If any activity resolves the market URI, the com.android.vending package is preferred when
     * it is among the matches; otherwise the system chooses. If nothing resolves, the URI is
     * rewritten to the web store and opened in BrowserActivity.
     */
    private boolean openMarket(Context context, Uri data) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(data);
        if (!(context instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfos != null && !resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                if ("com.android.vending".equals(resInfo.activityInfo.packageName)) {
                    intent.setPackage(resInfo.activityInfo.packageName);
                    break;
                }
            }
            context.startActivity(intent);
            return true;
        } else {
            String url = data.toString().replace("market://details?id=", "https://play.google.com/store/apps/details?id=");
            return openBrowser(context, Uri.parse(url));
        }
    }

    private boolean openIntentUrl(Context context, Uri data) {
        Intent intent = new Intent();
        String fragment = data.getFragment();
        String[] keyValues = fragment.split(";");
        for (String kv : keyValues) {
            if (kv.startsWith("scheme=")) {
                // Only the scheme comes from the fragment; host and path are taken from the outer
                // URI.
                intent.setData(Uri.parse(kv.substring(7) + "://" + data.getHost() + data.getPath()));
            } else if (kv.startsWith("action=")) {
                intent.setAction(kv.substring(7));
            } else if (kv.startsWith("category=")) {
                intent.addCategory(kv.substring(9));
            } else if (kv.startsWith("package=")) {
                intent.setPackage(kv.substring(8));
            } else if (kv.startsWith("component=")) {
                intent.setComponent(ComponentName.unflattenFromString(kv.substring(10)));
            }
        }
        // If any resolved activity belongs to this app and is not exported, nothing is started and
        // false is returned, so an intent URI cannot open the app's non-exported screens.
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfos != null && resInfos.size() > 0) {
            for (ResolveInfo resInfo : resInfos) {
                if (resInfo.activityInfo != null && !resInfo.activityInfo.exported
                        && context.getPackageName().equals(resInfo.activityInfo.packageName)) {
                    return false;
                }
            }
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Matches these three hosts exactly; the scheme is not checked.
     */
    public static boolean isCatalogUri(Uri uri) {
        String host = uri.getHost();
        return "flow".equals(host) || "news".equals(host) || "catalog".equals(host);
    }


    /****** intent builders *********/

    private Intent buildMessageDetailIntent(Context context, String url, Bundle params) {
        if (context == null || TextUtils.isEmpty(url))
            return null;

        return buildMessageIntent(context, url.replace("message_detail", "detail"), params);
    }

    private Intent buildMessageCommentDetailIntent(Context context, String url, Bundle params) {
        if (context == null || TextUtils.isEmpty(url))
            return null;

        return buildMessageIntent(context, url.replace("message_comment_detail", "comment_detail"), params);
    }

    private Intent buildMessageCommentDiggIntent(Context context, String url, Bundle params) {
        if (context == null || TextUtils.isEmpty(url))
            return null;

        return buildMessageIntent(context, url.replace("message_comment_digg", "comment_detail"), params);
    }

    /**
     * Reports the notification entrance event twice (plainly and as v3), then opens the message
     * activity with the rewritten URL in message_open_url.
     */
    private Intent buildMessageIntent(Context context, String url, Bundle params) {
        if (context == null || TextUtils.isEmpty(url))
            return null;
        ArticleEvents.NotifyEntranceClickEvent event = new ArticleEvents.NotifyEntranceClickEvent();
        event.mNotifyEntranceBadgeCount = "0";
        event.mLoginStatus = AccountManager2.getInstance().isLoggedIn() ? 1:0;
        event.mEnterBy = "interaction";
        try {
            // message_impr_id defaults to -1; the try also covers a null params bundle here.
            event.mImprId = String.valueOf(params.getLong("message_impr_id", -1));
        } catch (Exception e) {}
        EventReporter.report(context,event);
        EventReporter.report(context,event.toV3(null));
        Intent intent = new Intent(context, NotificationActivities.messageActivity);
        intent.putExtra("message_open_url", url);
        intent.putExtra("from_notification", true);
        // putExtras runs after the two puts above, so same-named keys in params overwrite them.
        intent.putExtras(params);
        return intent;
    }

    /**
     * group_id, item_id and comment_id are all required and must be digit-only. Without any one of
     * them the result is null, which rejects negative and empty values. hl_reply_id is optional
     * and defaults to 0.
     */
    private Intent buildCommentDetailIntent(Context context, Uri uri) {
        String strGroupId = uri.getQueryParameter("group_id");
        if (TextUtils.isEmpty(strGroupId) || !TextUtils.isDigitsOnly(strGroupId)) {
            return null;
        }
        long groupId = Long.valueOf(strGroupId);

        String strItemId = uri.getQueryParameter("item_id");
        if (TextUtils.isEmpty(strItemId) || !TextUtils.isDigitsOnly(strItemId)) {
            return null;
        }
        long itemId = Long.valueOf(strItemId);

        String strCommentId = uri.getQueryParameter("comment_id");
        if (TextUtils.isEmpty(strCommentId) || !TextUtils.isDigitsOnly(strCommentId)) {
            return null;
        }
        long commentId = Long.valueOf(strCommentId);

        String strReplyId = uri.getQueryParameter("hl_reply_id");
        long replyId = 0;
        if (!TextUtils.isEmpty(strReplyId) && TextUtils.isDigitsOnly(strReplyId)) {
            replyId = Long.valueOf(strReplyId);
        }

        String strShowKeyboard = uri.getQueryParameter("show_keyboard");
        boolean showKeyboard = true;
        try {
            // An absent show_keyboard means true. Boolean.valueOf is true only for "true" ignoring
            // case, so "yes" or "1" gives false.
            showKeyboard = TextUtils.isEmpty(strShowKeyboard) || Boolean.valueOf(strShowKeyboard);
        } catch (Exception e) {}

        String logExtra = NotifyMessage.parseLogExtra(uri);

        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra("ext_from_where", "notification");
        intent.putExtra("ext_group_id", groupId);
        intent.putExtra("ext_item_id", itemId);
        intent.putExtra("ext_comment_id", commentId);
        intent.putExtra("ext_reply_id", replyId);
        intent.putExtra("show_keyboard", showKeyboard);
        intent.putExtra("log_extra", logExtra);

        ArticleEvents.VideoSliceBaseEvent event = new ArticleEvents.VideoSliceBaseEvent();
        event.mSource = "Message";
        // The source parameter is the JSON form of an event whose source is "Message".
        intent.putExtra("ext_source_param", GsonProvider.get().toJson(event));

        return intent;
    }

    /**
     * A null intent from FeedBackManager is passed on, and openUrl turns it into false.
     */
    private Intent buildFeedbackIntent(Context context, String url, Bundle params) {
        Intent intent = FeedBackManager.getInstance().getFeedBackIntent(context);
        if (intent == null) {
            return intent;
        }

        intent.putExtra("my_option_only", true);
        intent.putExtra("key_appkey", "YOUR_FEEDBACK_APPKEY");

        // Only the notification flag is copied from params; the url argument is not read.
        boolean isFromNotification = params != null && params.getBoolean("from_notification", false);
        if (isFromNotification)
            intent.putExtra("from_notification", true);
        return intent;
    }

    /**
     * Reopens the activity from AppData.getShareIntent with the channel, tab and feature from the
     * query.
     */
    private Intent buildMainIntent(Context context, String url, Bundle params) {
        Uri intentUri = Uri.parse(url);

        // params.getInt gives 0 when the key is absent, so -1 appears only when no bundle exists
        // at all.
        int msgFrom = params == null ? -1 : params.getInt("msg_from");

        String categoryName = getParam(intentUri, "channel_id");
        String tabName = getParam(intentUri, "tab");
        String featureName = getParam(intentUri, "open_feature_name");
        String enterFrom = getParam(intentUri, "enter_from");
        String position = getParam(intentUri, "position");

        Intent intent = AppData.getInstance().getShareIntent();
        // CLEAR_TOP with SINGLE_TOP reuses an instance already in the stack and delivers the new
        // extras to it instead of stacking a copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("open_category_name", categoryName);
        intent.putExtra("msg_from", msgFrom);
        intent.putExtra("open_tab_name", tabName);
        intent.putExtra("open_feature_name", featureName);
        intent.putExtra("enter_from", enterFrom);
        intent.putExtra("position", position);

        String logExtra = getParam(intentUri, "log_extra");
        // log_extra is added only when non-empty, so an older value is not overwritten with an
        // empty one.
        if (!StringUtils.isEmpty(logExtra)) {
            intent.putExtra("log_extra", logExtra);
        }
        Logger.debug("ChannelId", "AdsAppActivity: " + msgFrom + " " + logExtra);

        return intent;
    }

    /**
     * Picks one target in priority order: channel_id first, then search_query, then a positive
     * group_id. For example "?channel_id=c&group_id=9" opens the channel and ignores the group. If
     * none is present the intent stays null and null is returned.
     */
    private Intent buildColdBootIntent(Context context, String url, Bundle params) {
        Uri uri = Uri.parse(url);

        // check parameters
        SchemaValidator.validate(uri);
        // instant_execute defaults to 1, so a missing or unparsable value still runs; only an
        // explicit 0 stops here.
        boolean executable = getIntParam(uri, "instant_execute", 1) != 0;
        if (!executable) {
            return null;
        }

        // A URI the validator blocks produces no intent.
        if (SchemaValidator.isBlocked(uri))
            return null;

        long groupId = getLongParam(uri, "group_id");
        String channelId = getParam(uri, "channel_id");
        String tabName = getParam(uri, "tab");
        String searchQuery = getParam(uri, "search_query");

        Intent intent = null;

        if (!TextUtils.isEmpty(channelId)) {
            intent = AppData.getInstance().getShareIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // CLEAR_TASK takes effect together with the NEW_TASK added at the end, so the existing
            // task is cleared before the target starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("open_category_name", channelId);
            intent.putExtra("open_tab_name", tabName);
        } else if (!TextUtils.isEmpty(searchQuery)) {
            intent = new Intent(context, ClassRef.targetClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("search_query_keyword", searchQuery);
        } else if (groupId > 0) {
            long itemId = getLongParam(uri, "item_id", 0);
            int aggrType = getIntParam(uri, "aggr_type", 0);
            String logExtra = getParam(uri, "log_extra");
            // detail_type defaults to 1; a video detail type selects the video detail screen
            // instead of the article screen.
            int detailType = SchemaRouter.getIntParam(uri, "detail_type", 1);
            if (ArticleListUtils.isVideoDetailType(detailType)) {
                intent = DetailIntentFactory.getInstance().createVideoDetailIntent(context);
            } else {
                intent = DetailIntentFactory.getInstance().createDetailIntent(context);
            }
            intent.putExtra("view_single_id", true);
            intent.putExtra("group_id", groupId);
            intent.putExtra("item_id", itemId);
            intent.putExtra("aggr_type", aggrType);
            intent.putExtra("detail_type", detailType);
            if (!StringUtils.isEmpty(logExtra)) {
                intent.putExtra("log_extra", logExtra);
            }
        }

        try {
            JSONObject obj = new JSONObject();
            String source = null;
            if (params != null) {
                source = params.getString("detail_source");
            }
            // Source takes the caller's detail_source when it is non-empty, and "Open Url"
            // otherwise; it is stored as a JSON string extra.
            obj.put("Source", StringUtils.isEmpty(source) ? "Open Url" : source);
            intent.putExtra("detail_source", obj.toString());
        } catch (Exception e) {
        }

        // Every non-null cold-boot intent starts in a new task, whatever the caller asked for.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    /**
     * detail_source from params is renamed channel_detail_source on the intent, and is added only
     * when non-empty.
     */
    private Intent buildChannelIntent(Context context, String url, Bundle params) {
        if (StringUtils.isEmpty(url))
            return null;

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(context, CategoryActivity.class);
        String category = getParam(uri, "category");
        String name = getParam(uri, "name");
        intent.putExtra("category", category);
        intent.putExtra("channel_name", name);
        String detailSource = null;
        if (params != null) {
            detailSource = params.getString("detail_source");
        }
        if (!StringUtils.isEmpty(detailSource)) {
            intent.putExtra("channel_detail_source", detailSource);
        }

        return intent;
    }

    /**
     * force_open true opens search with category "0" and no keyword. Otherwise the query must
     * contain a query key or a display_text key, or the result is null.
     */
    private Intent buildSearchIntent(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        try {
            Set<String> qps = uri.getQueryParameterNames();
            // getBooleanQueryParameter treats "false" and "0" (ignoring case) as false and any
            // other present value as true.
            boolean forceOpen = uri.getBooleanQueryParameter("force_open", false);
            if (forceOpen) {
                Intent forceIntent = new Intent(context, ClassRef.targetClass);
                forceIntent.putExtra("category", "0");
                return forceIntent;
            }
            if (qps != null && !qps.contains("query") && !qps.contains("display_text")) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        Intent intent = new Intent(context, ClassRef.targetClass);
        // A non-empty display_text wins over query; the full URI is also passed so that search can
        // read the remaining parameters.
        String display = uri.getQueryParameter("display_text");
        if (TextUtils.isEmpty(display)) {
            display = uri.getQueryParameter("query");
        }
        intent.putExtra("search_query_keyword", display);
        intent.putExtra("search_query_url", uri.toString());
        intent.putExtra("category", "0");
        return intent;
    }

    private Intent buildExploreIntent(Context context) {
        Intent intent = new Intent(context, SubscribeActivities.exploreActivity);
        intent.putExtra("from_intent", true);

        return intent;
    }


    /**
     * The intent's data URI is a precondition: uri.toString() below runs outside any try. When
     * from_notification is false the bundle stays empty and the URI is opened as it is.
     */
    public boolean openNotificationIntent(Context context, Intent msgIntent) {
        boolean fromNotification = msgIntent.getBooleanExtra("from_notification", false);
        Uri uri = msgIntent.getData();
        Bundle instantParams = new Bundle();
        boolean ret;
        if (fromNotification) {
            long messageGroupId = 0;
            try {
                messageGroupId = msgIntent.getLongExtra("message_group_id", 0);
                // The message is marked received before anything that could throw, so a later
                // failure still leaves it counted.
                NotifyStats.getInstance().markReceived(messageGroupId);

                int msgFrom = msgIntent.getIntExtra("msg_from", -1);
                String msgPushExtra = msgIntent.getStringExtra("message_push_extra");
                long itemId = getLongParam(uri, "item_id", 0);
                int aggrType = getIntParam(uri, "aggr_type", 0);
                long imprId = msgIntent.getLongExtra("message_impr_id", -1);
                String logExtra = getParam(uri, "log_extra");
                boolean hasImage = msgIntent.getBooleanExtra("has_image", false);
                boolean hasImageUrl = msgIntent.getBooleanExtra("has_image_url", false);
                String mediaId = msgIntent.getStringExtra("media_id");

                PushStatsReporter.reportSchemaIntent(context, msgIntent);

                JSONObject detailSource = new JSONObject();
                detailSource.put("Source", "Notification");
                // msg_from 1 and 4 map to "Notify", 2 to "Alert" and 3 to "Window". Any other
                // value adds no type key.
                switch (msgFrom) {
                    case 1:
                    case 4:
                        detailSource.put("Source Notification Type", "Notify");
                        break;
                    case 2:
                        detailSource.put("Source Notification Type", "Alert");
                        break;
                    case 3:
                        detailSource.put("Source Notification Type", "Window");
                        break;
                    default:
                        break;
                }
                detailSource.put("Source Aggr Type", aggrType);
                detailSource.put("Source Group ID", String.valueOf(messageGroupId));
                detailSource.put("Source Item ID", String.valueOf(itemId));

                if (!StringUtils.isEmpty(logExtra)) {
                    // The JSON object is replaced by whatever ActivityRouter.appendParams returns
                    // after merging log_extra.
                    detailSource = ActivityRouter.appendParams(detailSource, logExtra);
                }

                instantParams.putString("detail_source", detailSource.toString());
                instantParams.putString("message_push_extra", msgPushExtra);
                instantParams.putBoolean("has_image", hasImage);
                instantParams.putBoolean("has_image_url", hasImageUrl);
                instantParams.putBoolean("from_notification", true);
                instantParams.putInt("msg_from", msgFrom);
                instantParams.putLong("message_impr_id",imprId);
                instantParams.putBoolean("view_single_id", true);
                if(!TextUtils.isEmpty(mediaId)){
                    instantParams.putString("media_id",mediaId);
                }
            } catch (Exception e) {
            }
        }
        ret = openUrl(context, uri.toString(), instantParams, null);
        return ret;
    }

    /**
     * Each flag is parsed as an int and is true only when it equals 1: "hide_navigation_bar=true"
     * fails to parse, becomes 0, and so gives false. No task flag is added before startActivity.
     */
    private boolean openBrowser(Context context, Uri uri) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.setData(uri);
        intent.putExtra("hide_navigation_bar", getFlag(uri, "hide_navigation_bar") == 1);
        int hideMoreButton = getFlag(uri, "hide_more_button");
        intent.putExtra("bundle_user_webview_title", true);
        intent.putExtra("hide_more_button", hideMoreButton == 1);
        intent.putExtra("allows_custom_fragment", getFlag(uri, "allows_custom_fragment") == 1);
        String title = uri.getQueryParameter("title");
        if(!StringUtils.isEmpty(title)){
            intent.putExtra("title", title);
        }
        String webviewKey = uri.getQueryParameter("webview_track_key");
        if(!StringUtils.isEmpty(webviewKey)){
            intent.putExtra("webview_track_key", webviewKey);
        }
        String statusBarColor = uri.getQueryParameter("background_color");
        if (!StringUtils.isEmpty(statusBarColor)) {
            intent.putExtra("status_bar_color", statusBarColor);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * user_id is required: a missing or non-numeric value throws in parseLong and ends in null.
     * user_name and avatar_url come from params rather than from the URI.
     */
    private Intent buildUserProfileIntent(Context context, Uri uri, Bundle params, EventParams ep) {
        if (context == null || uri == null) {
            return null;
        }

        try {
            long userId = Long.parseLong(uri.getQueryParameter("user_id"));
            String targetTab = uri.getQueryParameter("target_tab");
            String logPbStr = uri.getQueryParameter("log_pb");
            EventParams eventParams = ep;
            if (eventParams == null) {
                eventParams = new EventParams(this.getClass().getName());
            }
            String userName = null;
            String avatarUrl = null;
            if (params != null) {
                userName = params.getString("user_name");
                avatarUrl = params.getString("avatar_url");
            }
            return NativeProfileIntentBuilder.create(context).setUserId(userId).setAvatarUrl(avatarUrl)
                    .setUserName(userName).setTargetTab(targetTab).setLogPb(logPbStr).build(eventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only msg_type 111 is built. A missing or non-numeric msg_type is logged to Crashlytics and
     * gives null.
     */
    private Intent buildNotificationDetail(Context context, Uri url) {
        try {
            int msgType = Integer.parseInt(url.getQueryParameter("msg_type"));
            if (msgType == 111) {
                return buildNotificationIntent(context, url);
            } else {
                return null;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return null;
    }

    /**
     * msg_type and msg_id are parsed again here; either one failing gives null.
     */
    private Intent buildNotificationIntent(Context context, Uri url) {
        Intent intent = null;
        try {
            int msgType = Integer.parseInt(url.getQueryParameter("msg_type"));
            long msgId = Long.parseLong(url.getQueryParameter("msg_id"));
            intent = new Intent(context, NotificationActivities.notificationDetailActivity);
            intent.putExtra("notification_detail_msg_id", msgId);
            intent.putExtra("notification_detail_msg_type", msgType);
        } catch (Exception e) {
            return null;
        }

        return intent;
    }

    public static boolean openWebView(Context context, Uri data) {
        try {
            Uri webUrl = data;
            String sUrl;
            if (TextUtils.isEmpty(webUrl.getQueryParameter("activity_name"))) {
                sUrl = webUrl.getQueryParameter("url");
            } else {
                String query = data.getEncodedQuery();
                sUrl = query.split("url=")[1];
            }

            Intent intent = new Intent(context, BrowserActivity.class);
            if (StringUtils.isEmpty(sUrl))
                return false;
            // The target is URL-decoded as UTF-8 before it becomes the browser's data URI.
            intent.setData(Uri.parse(URLDecoder.decode(sUrl, "UTF-8")));
            // The display flags are read from the outer URI, not from the embedded target.
            intent.putExtra("hide_navigation_bar", getFlag(data, "hide_navigation_bar") == 1);
            int hideMoreButton = getFlag(data, "hide_more_button");

            intent.putExtra("bundle_user_webview_title", true);
            intent.putExtra("hide_more_button", hideMoreButton == 1);
            intent.putExtra("allows_custom_fragment", getFlag(data, "allows_custom_fragment") == 1);
            String title = data.getQueryParameter("title");
            if (!StringUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            }
            String webviewKey = data.getQueryParameter("webview_track_key");
            if (!StringUtils.isEmpty(webviewKey)) {
                intent.putExtra("webview_track_key", webviewKey);
            }
            String statusBarColor = data.getQueryParameter("background_color");
            if (!StringUtils.isEmpty(statusBarColor)) {
                intent.putExtra("status_bar_color", statusBarColor);
            }

            context.startActivity(intent);
        } catch (Exception e) {
            return false;
        }

        return true;
    }


    /**
     * ansid falls back to groupid only when ansid is missing or unparsable (-1). If neither is
     * positive, a bare intent with no extras is returned.
     */
    public Intent buildAnswerDetailIntent(Context context, String url, Bundle params) {
        Intent intent = new Intent(context, NewAnswerDetailActivity.class);
        Uri uri = Uri.parse(url);
        String apiParam = getParam(uri, "api_param");
        String type = getParam(uri, "type");
        int wendaDetailType = getIntParam(uri, "wenda_detail_type");
        int smartType = getIntParam(uri, "smart_type");
        int isShowComment = getIntParam(uri, "is_show_comment");
        long ansId = getLongParam(uri, "ansid");
        if(ansId == -1){
            ansId = getLongParam(uri,"groupid");
        }
        String msgId = getParam(uri, "msg_id");
        int isWriteAnswer = getIntParam(uri, "is_write_answer");

        boolean noHwAcc = false;
        if ((uri != null) && (isOne(uri.getQueryParameter("no_hw")))){
            noHwAcc = true;
        }

        if (ansId > 0) {
            // The extras are collected in a scratch Intent and copied over in one putExtras call.
            Intent extraIntent = new Intent();
            extraIntent.putExtra("view_single_id", true);
            extraIntent.putExtra("group_id", ansId);
            extraIntent.putExtra("enter_from", getParam(uri, "enter_from"));
            extraIntent.putExtra("is_show_comment", isShowComment > 0);
            extraIntent.putExtra("type", type);
            extraIntent.putExtra("msg_id", msgId);
            extraIntent.putExtra("is_write_answer", isWriteAnswer > 0);
            // Missing wenda_detail_type and smart_type values arrive as -1 and are clamped to 0.
            extraIntent.putExtra("wenda_detail_type", wendaDetailType < 0 ? 0 : wendaDetailType);
            extraIntent.putExtra("smart_type", smartType < 0 ? 0 : smartType);
            String gdExtJson = getParam(uri, "gd_ext_json");
            // An enter_from inside gd_ext_json starts the detail-load monitor under that name.
            String enterFrom = JsonUtils.getParam(gdExtJson, "enter_from");
            if (!TextUtils.isEmpty(enterFrom)) {
                WendaMonitorHelper.startDetailLoad(enterFrom);
            }
            extraIntent.putExtra("gd_ext_json", gdExtJson);
            if (noHwAcc){
                extraIntent.putExtra("bundle_no_hw_acceleration", noHwAcc);
            }
            intent.putExtras(extraIntent.getExtras());
            if (!TextUtils.isEmpty(apiParam)) {
                intent.putExtra("api_param", apiParam);
            }
        }

        return intent;
    }

    /**
     * gd_ext_json is rewritten with the scope and ansid query values. The three-argument
     * JsonUtils.getParam returns the string that then replaces it.
     */
    public Intent buildAnswerListIntent(Context context, String url, Bundle params) {
        Intent intent = new Intent(context, AnswerListActivity.class);
        Uri uri = Uri.parse(url);

        String enterFromAnswerId = getParam(uri, "enterfrom_answerid");
        String scope = getParam(uri, "scope");
        String gdExtJson = getParam(uri, "gd_ext_json");
        gdExtJson = JsonUtils.getParam(gdExtJson, "scope", scope);
        gdExtJson = JsonUtils.getParam(gdExtJson, "ansid", enterFromAnswerId);

        boolean isFromNotification = params != null && params.getBoolean("from_notification", false);
        if (isFromNotification) {
            // params is non-null here because isFromNotification needs it; a missing msg_from
            // reads as 0 and matches no case.
            int msgFrom = params == null ? -1 : params.getInt("msg_from");

            switch(msgFrom) {
                case 1:
                    // msg_from 1 sets only the intent's enter_from. msg_from 3 also writes
                    // click_news_alert into gd_ext_json, which the monitor call below then reads.
                    intent.putExtra("enter_from", "click_news_notify");
                    break;
                case 3:
                    intent.putExtra("enter_from", "click_news_alert");
                    gdExtJson = JsonUtils.getParam(gdExtJson, "enter_from", "click_news_alert");
                    break;
            }
        }

        String enterFrom = JsonUtils.getParam(gdExtJson, "enter_from");
        if (!TextUtils.isEmpty(enterFrom)) {
            WendaMonitorHelper.startListLoad(enterFrom);
        }

        intent.putExtra("gd_ext_json", gdExtJson);
        intent.putExtra("api_param", getParam(uri, "api_param"));
        intent.putExtra("qid", getParam(uri, "qid"));

        return intent;
    }

    public Intent buildFoldAnswerListIntent(Context context, String url, Bundle params) {
        Intent intent = new Intent(context, FoldAnswerListActivity.class);
        Uri uri = Uri.parse(url);

        // params are copied first, so the three explicit keys below override same-named ones.
        if (params != null) {
            intent.putExtras(params);
        }
        intent.putExtra("qid", getParam(uri, "qid"));
        intent.putExtra("gd_ext_json", getParam(uri, "gd_ext_json"));
        intent.putExtra("api_param", getParam(uri, "api_param"));

        return intent;
    }

    public Intent buildAnswerEditorIntent(Context context, String url, Bundle params) {
        Intent intent = new Intent(context, AnswerEditorActivity.class);
        Uri uri = Uri.parse(url);

        if (params != null) {
            intent.putExtras(params);
        }
        intent.putExtra("qid", getParam(uri, "qid"));
        intent.putExtra("qTitle", getParam(uri, "qTitle"));
        intent.putExtra("gd_ext_json", getParam(uri, "gd_ext_json"));
        intent.putExtra("api_param", getParam(uri, "api_param"));
        return intent;
    }

    public Intent buildAskIntent(Context context, String url, Bundle params) {
        Intent intent = new Intent(context, AskActivity.class);
        Uri uri = Uri.parse(url);

        if (params != null) {
            intent.putExtras(params);
        }

        intent.putExtra("gd_ext_json", getParam(uri, "gd_ext_json"));
        intent.putExtra("api_param", getParam(uri, "api_param"));

        return intent;
    }

    private Bundle buildDetailBundle(String url, Bundle params) {
        Bundle data = new Bundle();
        Uri uri = Uri.parse(url);

        long groupId = getLongParam(uri, "group_id");
        long itemId = getLongParam(uri, "item_id", 0);
        int aggrType = getIntParam(uri, "aggr_type", 0);
        String logExtra = getParam(uri, "log_extra");
        int detailType = getIntParam(uri, "detail_type", 1);
        String section = getParam(uri, "section");

        // showcomment=1 replaces any section value with "comment".
        boolean showComment = (uri != null) && (isOne(uri.getQueryParameter("showcomment")));
        if (showComment) {
            section = "comment";
        }
        boolean noHwAcc = (uri != null) && (isOne(uri.getQueryParameter("no_hw")));
        long imprId = SchemaRouter.getLongParam(uri, "impr_id");
        if (groupId > 0) {
            boolean fromNotification = params != null && params.getBoolean("from_notification", false);
            data.putBoolean("view_single_id", true);
            data.putLong("group_id", groupId);
            data.putLong("item_id", itemId);
            data.putInt("aggr_type", aggrType);
            data.putInt("detail_type", detailType);
            data.putString("section", section);

            // impr_id is written only when positive, so missing and unparsable values are left
            // out.
            if(imprId > 0){
                data.putLong("impr_id",imprId);
            }
            if (!StringUtils.isEmpty(logExtra)) {
                data.putString("log_extra", logExtra);
            }
            // copyParams runs after the core keys are put and before the hardware and notification
            // keys.
            SchemaParamHelper.copyParams(params, data);
            if(noHwAcc){
                data.putBoolean("bundle_no_hw_acceleration", noHwAcc);
            }
            if (fromNotification) {
                data.putBoolean("from_notification", true);
                // params is non-null here because fromNotification needs it. message_group_id
                // reuses the detail's group_id.
                data.putString("message_push_extra", params.getString("message_push_extra"));
                data.putLong("message_group_id", groupId);
            }
        }

        return data;
    }

    /**
     * Returns null unless group_id is positive. It registers an event start for the group, then
     * builds a video or article detail intent carrying buildDetailBundle's extras.
     */
    public Intent buildDetailIntent(Context context, String url, Bundle params) {
        if (Logger.isDebug()){
            Logger.debug("AdsAppActivity", "detail start");
        }
        Intent intent = null;
        Uri uri = Uri.parse(url);

        long groupId = getLongParam(uri, "group_id");
        int detailType = getIntParam(uri, "detail_type", 1);
        if (groupId > 0) {
            EventStartRegistry.EventStartParam eventStartParam = new EventStartRegistry.EventStartParam(groupId);
            EventStartRegistry.register(eventStartParam);
            boolean fromNotification = params != null && params.getBoolean("from_notification", false);

            if (ArticleListUtils.isVideoDetailType(detailType)) {
                intent = DetailIntentFactory.getInstance().createVideoDetailIntent(context);
            } else {
                intent = DetailIntentFactory.getInstance().createDetailIntent(context);
            }
            intent.putExtras(buildDetailBundle(url, params));

            if (fromNotification) {
                // When the notify count is exactly 1, the intent keeps its extras but its class is
                // switched to InitChecker.targetClass with CLEAR_TOP.
                boolean isFirstActivity = AppData.getInstance().getNotifyCount() == 1;
                if (isFirstActivity) {
                    intent.setClass(context, InitChecker.targetClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                // Push-click reporting happens here for notification opens on the Intent path.
                PushStatsReporter.reportBundleClick(context, url, params);
            }
            if (Logger.isDebug()){
                Logger.debug("AdsAppActivity", "detail end");
            }
        }
        return intent;
    }

    /**
     * forum_id must parse and be positive. An unparsable view_count becomes 0 instead of failing
     * the whole build.
     */
    private Intent buildForumIntent(Context context, Uri uri) {
        try {
            long forumId = Long.parseLong(uri.getQueryParameter("forum_id"));
            if (forumId <= 0) return null;
            String forumName = uri.getQueryParameter("forum_name");
            int viewCount = 0;
            try {
                viewCount = Integer.parseInt(uri.getQueryParameter("view_count"));
            } catch (NumberFormatException e) {}
            Intent intent = new Intent(context, DetailActivities.forumActivityClass);
            intent.putExtra("forum_id", forumId);
            if (!TextUtils.isEmpty(forumName)) intent.putExtra("forum_name", forumName);
            intent.putExtra("view_count", viewCount);
            intent.putExtra("enter_from", "url_router");
            return intent;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null context or intent does nothing. Activity callers get the stay bundle merged in, and
     * every started intent is stamped with TIME_PUSH_CLICK just before starting.
     */
    private void startIntent(Context context, Intent intent, boolean forceNewTask, boolean stayTt) {
        if (context == null || intent == null)
            return;

        if (forceNewTask)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if(context instanceof Activity){
            Bundle stayBundle = buildStayBundle((Activity) context, stayTt);
            if (stayBundle != null) {
                intent.putExtras(stayBundle);
            }
        }

        intent.putExtra("TIME_PUSH_CLICK", System.currentTimeMillis());

        context.startActivity(intent);
    }

    /**
     * An Activity starts the intent for a result. Any other context gets NEW_TASK and a plain
     * start, so no result can come back. Neither the stay bundle nor a timestamp is added here.
     */
    private void startIntentForResult(Context context, Intent intent, boolean forceNewTask, int requestCode) {
        if (context == null || intent == null) {
            return;
        }

        if (forceNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void openPrivacySetting(Context context)
    {
        // The prompt setting is turned off before the page opens.
        AppSettingsHolder.getInstance().privacyPromptEnabled.setValue(false);
        PrivacySettingActivity.start(context);
    }


    // ---- the same calls under the names other modules use

    public boolean open(Context context, String strUri, EventParams eventParams) {
        // These overloads forward unchanged to the openUrl overload with the same parameters, so
        // they route exactly the same way.
        return openUrl(context, strUri, eventParams);
    }

    public boolean open(Context context, String strUri, Bundle instantParams, EventParams eventParams) {
        return openUrl(context, strUri, instantParams, eventParams);
    }

    public boolean open(Context context, String strUri, Bundle instantParams, boolean forceNewTask,
                        EventParams eventParams) {
        return openUrl(context, strUri, instantParams, forceNewTask, eventParams);
    }

    public boolean handle(Context context, String strUri, Bundle instantParams, EventParams eventParams) {
        return openUrl(context, strUri, instantParams, eventParams);
    }

    public boolean handleSchema(Context context, String strUri, Bundle instantParams, EventParams eventParams) {
        return openUrl(context, strUri, instantParams, eventParams);
    }

    /**
     * These static aliases forward to the query helpers below and keep their -1 and default rules.
     */
    public static long getLong(Uri uri, String key) {
        return getLongParam(uri, key);
    }

    public static int getInt(Uri uri, String key, int defaultVal) {
        return getIntParam(uri, key, defaultVal);
    }

    public static long getQueryLong(Uri uri, String key, long defaultVal) {
        return getLongParam(uri, key, defaultVal);
    }

    public static int getQueryInt(Uri uri, String key, int defaultVal) {
        return getIntParam(uri, key, defaultVal);
    }

    public static String getQueryString(Uri uri, String key) {
        return getParam(uri, key);
    }

    // ---- the deep-link extra of an install, sent once with the first feed request

    private static String pendingExtra;
    /**
     * pendingExtra holds an install extra until onSuccess clears it, and handled set to true stops
     * createSchema from offering it. Both are read and written only under the SchemaRouter class
     * monitor.
     */
    private static boolean handled;

    /**
     * Keeps the install referrer's extra until a feed request takes it.
     */
    public void handleExtra(String extra) {
        // This instance method locks SchemaRouter.class, the same monitor that the static
        // synchronized methods use, so all access to the two fields is serialized. An empty extra
        // is ignored and keeps the earlier value and flag.
        synchronized (SchemaRouter.class) {
            if (!StringUtils.isEmpty(extra)) {
                pendingExtra = extra;
                handled = false;
            }
        }
    }

    /**
     * Adds the waiting extra to the feed request; null when there is none.
     */
    public static synchronized SchemaInfo createSchema(ParamsBuilder params) {
        // Nothing is cleared here, so every request made before onSuccess carries the same
        // amp_extra again.
        if (handled || StringUtils.isEmpty(pendingExtra)) {
            return null;
        }
        params.put("amp_extra", pendingExtra);
        return new SchemaInfo(pendingExtra);
    }

    /**
     * The feed took the extra: it is not sent again.
     */
    public static synchronized void onSuccess(Context context, SchemaInfo info) {
        // Clears only when the delivered extra still matches the pending one, so an extra stored
        // by handleExtra in the meantime survives and is sent next time.
        if (info != null && info.extra.equals(pendingExtra)) {
            pendingExtra = null;
        }
        Logger.d("SchemaRouter", "amp_extra delivered");
    }

    /**
     * The request failed: the extra waits for the next one.
     */
    public static synchronized void onFailure(Context context, SchemaInfo info) {
        // Leaves both fields untouched, so the next createSchema offers the same extra again.
        Logger.d("SchemaRouter", "amp_extra not delivered, kept for the next request");
    }

    public static synchronized boolean isHandled() {
        return handled;
    }

    /**
     * Setting true stops createSchema from offering the extra without clearing it; handleExtra
     * with a new extra sets it back to false.
     */
    public static synchronized void setHandled(boolean isHandled) {
        handled = isHandled;
    }

    /********* helper *************/

    public static String getScheme() {
        // For an app id of 1234 this gives "snssdk1234".
        return "snssdk" + AppConfig.getAppId();
    }

    /**
     * Accepts "sslocal" or the app's own scheme from getScheme, compared case-sensitively. A null
     * or empty scheme is rejected.
     */
    public static boolean isAppScheme(String scheme) {
        if (StringUtils.isEmpty(scheme)) {
            return false;
        }

        if ("sslocal".equals(scheme)) {
            return true;
        }

        String appScheme = getScheme();
        return !StringUtils.isEmpty(appScheme) && appScheme.equals(scheme);
    }

    public static long getLongParam(Uri uri, String key, long defaultVal) {
        long ret = getLongParam(uri, key);
        // -1 stands for missing or unparsable, so an explicit "-1" in the URI also yields the
        // default: "item_id=-1" and "item_id=abc" both give 0 when the default is 0.
        return ret == -1 ? defaultVal : ret;
    }

    public static long getLongParam(Uri uri, String key) {
        long ret = -1;
        try {
            // A null URI, a missing key or a non-numeric value all throw and leave -1.
            ret = Long.valueOf(uri.getQueryParameter(key));
        } catch (Exception e) {
        }

        return ret;
    }

    public static int getIntParam(Uri uri, String key, int defaultVal) {
        int ret = getIntParam(uri, key);
        // Same -1 rule as the long version: a literal -1 becomes defaultVal.
        return ret == -1 ? defaultVal : ret;
    }

    public static int getIntParam(Uri uri, String key) {
        int ret = -1;
        try {
            // A value outside the int range fails to parse and leaves -1.
            ret = Integer.valueOf(uri.getQueryParameter(key));
        } catch (Exception e) {
        }

        return ret;
    }

    public static String getParam(Uri uri, String key) {
        // Query lookup goes through StringUtils.getParameterString rather than
        // Uri.getQueryParameter directly.
        return StringUtils.getParameterString(uri, key);
    }

    protected static boolean isOne(String target) {
        // True only for the exact string "1"; "true" or " 1" do not count.
        return !StringUtils.isEmpty(target) && "1".equals(target);
    }

    protected static int getFlag(Uri uri, String flagKey) {
        // Missing or unparsable flags read as 0, so callers compare the result with 1.
        return parseIntParam(uri, flagKey, 0);
    }

    /**
     * Unlike getIntParam, the caller's default comes back for any parse failure, and a literal -1
     * is returned as -1.
     */
    protected static int parseIntParam(Uri uri, String paramKey, int def) {
        String keyVal = getParam(uri, paramKey);

        int value = def;

        try {
            value = Integer.valueOf(keyVal);
        } catch (Exception e) {
        }

        return value;
    }

    @SuppressLint("MissingPermission")
    protected Bundle buildStayBundle(Activity activity, boolean tryStayTt) {
        if (activity == null)
            return null;

        Bundle data = new Bundle();
        if (isFromOtherApp(activity)) {
            if (tryStayTt) {
                data.putInt("stay_tt", 1);
            } else {
                data.putInt("stay_tt", 0);
            }
        } else {
            if (tryStayTt) {
                data.putInt("stay_tt", 1);
            } else {
                data.putInt("stay_tt", 0);
                // remember the previous task
                try {
                    ActivityManager am = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
                    if (am != null) {
                        List<ActivityManager.RecentTaskInfo> recentTaskInfos = ActivityRouter.getRecentTasks(am, 2, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
                        ActivityManager.RecentTaskInfo info = null;
                        // Index 0 is taken as the current task, so a list of fewer than two tasks
                        // records nothing.
                        if (recentTaskInfos != null && recentTaskInfos.size() > 1) {
                            info = recentTaskInfos.get(1);
                        }
                        if (info != null && info.baseIntent != null) {
                            data.putInt("previous_task_id", info.id);
                            data.putString("previous_task_intent", info.baseIntent.toUri(Intent.URI_INTENT_SCHEME));
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        return data;
    }

    /**
     * A null URI counts as staying. Only the "detail" host with stay_tt exactly "0" returns false.
     */
    protected boolean shouldStayTt(Uri uri) {
        if (uri == null)
            return true;

        String action = uri.getHost();
        if ("detail".equals(action)) {
            try {
                String strStayTt = uri.getQueryParameter("stay_tt");
                if ("0".equals(strStayTt)) {
                    return false;
                }
            } catch (Exception e) {
            }
        }

        return true;
    }

    @SuppressLint("MissingPermission")
    protected boolean isFromOtherApp(Activity activity) {
        if (activity == null)
            return false;

        try {
            ActivityManager am = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
            if (am != null) {
                List<ActivityManager.RecentTaskInfo> tasks = ActivityRouter.getRecentTasks(am, 2, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
                if (tasks != null) {
                    for (ActivityManager.RecentTaskInfo task : tasks) {
                        if (task.id == activity.getTaskId()) {
                            if (task != null && task.baseIntent != null && task.baseIntent.getComponent() != null) {
                                return !activity.getPackageName().equals(task.baseIntent.getComponent().getPackageName());
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
        }

        return false;
    }
}
