package com.ss.android.application.article.share.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.application.article.share.ShareHandler;
import com.ss.android.application.article.share.ShareItemRegistry;
import com.ss.android.application.article.share.action.ShareAction;
import com.ss.android.application.article.share.action.ShareDelegate;
import com.ss.android.application.article.share.base.ShareSettings;
import com.ss.android.application.social.impl.WhatsAppShareAction;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareChannel;
import com.ss.android.share.ShareListener;
import com.ss.android.utils.kit.Logger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.os.Handler;
import android.os.Looper;

/**
 * Shared state of the share channels: the texts a share sends (from the server's share templates),
 * short links, the custom system-share channel, and the share action that sends intents.
 */
public class ShareManager {
    private static final String TAG = "ShareManager";
    /** A template placeholder: {key} or {key:maxLength}. */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)(?::(\\d+))?\\}");
    private static final String DEFAULT_TEMPLATE = "{title} {share_url}";

    public static Context appContext = AppContextHolder.context;

    private static ShareManager sInstance;
    private static final ShareConfig sShareConfig = new ShareConfig();

    private final ShareAction shareAction = new WhatsAppShareAction();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ShareManager getInstance() {
        if (sInstance == null) {
            sInstance = new ShareManager();
        }
        if (appContext == null) {
            appContext = AppContextHolder.context;
        }
        return sInstance;
    }

    public static ShareConfig getShareConfig() {
        return sShareConfig;
    }

    /**
     * Fills a channel's template with the values, e.g. "{title:5} {share_url}" with title
     * "Breaking" gives "Break http://…". A channel without a template gets "{title} {share_url}";
     * a missing value is left out.
     */
    public String formatShareText(String channelKey, Map<String, String> values) {
        String template = getTemplate(channelKey);
        Matcher m = PLACEHOLDER.matcher(template);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value = values == null ? null : values.get(m.group(1));
            if (value == null) {
                value = "";
            }
            if (m.group(2) != null) {
                int max = Integer.parseInt(m.group(2));
                if (value.length() > max) {
                    value = value.substring(0, max);
                }
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        m.appendTail(sb);
        return sb.toString().trim();
    }

    private String getTemplate(String channelKey) {
        try {
            String templates = AppData.getInstance().getShareTemplates();
            if (!TextUtils.isEmpty(templates) && channelKey != null) {
                String template = new JSONObject(templates).optString(channelKey, null);
                if (!TextUtils.isEmpty(template)) {
                    return template;
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "bad share templates: " + e);
        }
        return DEFAULT_TEMPLATE;
    }

    /** Title used when an item has none: the app's name. */
    public String getDefaultTitle() {
        return getAppName();
    }

    public String getShareTitle() {
        return getAppName();
    }

    public String getEmailSubject() {
        return getAppName();
    }

    public String getShareTextPrefix() {
        return getAppName();
    }

    /** Text of a share that comes with none: the app's name. */
    public String getDefaultShareText() {
        return getAppName();
    }

    private String getAppName() {
        if (appContext == null) {
            return "";
        }
        return appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
    }

    /** The screen a web share link (the Twitter web composer) opens in: the app's browser. */
    public Class<? extends Activity> getComposerActivity() {
        return com.ss.android.application.app.browser.BrowserActivity.class;
    }

    /** The app is registered with no Facebook app id here, so the story share carries none. */
    public String getFacebookAppId() {
        return "";
    }

    /** No configured read permissions: the login falls back to its defaults. */
    public List<String> getFacebookReadPermissions() {
        return null;
    }

    public String getFacebookShareMessage() {
        return null;
    }

    public boolean isFacebookPublishGranted() {
        return ShareSettings.getInstance().isFbPublishPermissionPosted();
    }

    public void setFacebookPublishGranted(boolean granted) {
        ShareSettings.getInstance().setFbPublishPermissionPosted(granted);
    }

    /** Whether the channel's links go out shortened (share_short_link_config). */
    public boolean isShortLinkEnabled(String channelKey) {
        if (channelKey == null) {
            return false;
        }
        com.ss.android.application.app.core.AppSettings.ShareShortLinkConfig config =
                ShareSettings.getInstance().shortLinkConfig.getValue();
        if (config == null) {
            return false;
        }
        Boolean enabled;
        switch (channelKey) {
            case "message": enabled = config.message_enable; break;
            case "whatsapp": enabled = config.whatsapp_enable; break;
            case "facebook": enabled = config.fb_enable; break;
            case "line": enabled = config.line_enable; break;
            case "email": enabled = config.email_enable; break;
            case "system": enabled = config.system_enable; break;
            case "kakao": enabled = config.kakao_enable; break;
            case "twitter": enabled = config.twitter_enable; break;
            case "facebook_story": enabled = config.fbstory_enable; break;
            case "copy": enabled = config.copy_enable; break;
            case "fb_messenger": enabled = config.fbmessenger_enable; break;
            case "band": enabled = config.band_enable; break;
            default: enabled = false;
        }
        return enabled != null && enabled;
    }

    /**
     * Asks the server for the short form of the link, off the main thread; the callback runs on
     * the main thread with the short link, or onComplete when there is none.
     */
    public void fetchShortLink(Activity activity, final String shareUrl, final ShareHandler.ShareCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String shortUrl = null;
                try {
                    String response = FeedApi.getInstance().getShortUrl("url=" + shareUrl);
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        JSONObject data = json.optJSONObject("data");
                        shortUrl = data != null ? data.optString("short_url", null) : json.optString("short_url", null);
                    }
                } catch (Exception e) {
                    Logger.w(TAG, "short link failed: " + e);
                }
                final String result = shortUrl;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(result)) {
                            callback.onUrlReady(result);
                        } else {
                            callback.onComplete();
                        }
                    }
                });
            }
        });
    }

    public IShareSummary prepareSummary(IShareSummary summary) {
        return summary;
    }

    public void shareWithIntent(Intent intent, IShareSummary summary, Activity activity, boolean isDirect,
                                ShareListener listener, ShareHandler handler) {
        shareAction.share(intent, summary, activity, isDirect, listener, handler);
    }

    /** Attaches the image to a story intent, then hands the intent to the delegate. */
    public void prepareStoryIntent(ShareDelegate delegate, Intent intent, String imageUri, Activity activity,
                                   IShareSummary summary) {
        shareAction.shareWithImage(delegate, intent, imageUri, activity, summary);
    }

    /** 1 when a share starts, 2 when its screen closes. */
    public void updateShareState(int state) {
        shareAction.updateEventSubscription(state);
    }

    /** The actions the share panel offers, as kept in the share settings. */
    public List<DetailActionData> getDetailActions() {
        List<DetailActionData> actions = ShareSettings.getInstance().getActionItems();
        return actions != null ? actions : new ArrayList<DetailActionData>();
    }

    /** The panel's entry of the type, with the custom channel attached for type 8. */
    public DetailActionData getShareItem(int type) {
        for (DetailActionData action : getDetailActions()) {
            if (action.getActionType() == type) {
                return action;
            }
        }
        return ShareItemRegistry.getShareItem(type);
    }

    /**
     * Keeps the app picked in the system chooser as the custom channel (type 8) of the panel.
     */
    public void addCustomChannel(String label, String packageName, String className) {
        DetailActionData custom = ShareItemRegistry.getShareItem(8);
        custom.setShareChannel(new ShareChannel(label, packageName, className));
        List<DetailActionData> actions = new ArrayList<>(getDetailActions());
        boolean found = false;
        for (DetailActionData action : actions) {
            if (action.getActionType() == 8) {
                found = true;
                actions.set(actions.indexOf(action), custom);
            }
        }
        if (!found) {
            actions.add(custom);
        }
        ShareSettings.getInstance().saveActionItems(actions);
    }

    public void reportError(Throwable e) {
        Logger.e(TAG, "share failed", e);
    }

    /**
     * The Twitter app keys and login type. The app ships no Twitter keys, so both are empty and
     * the login type is 0 (no signed-in sharing).
     */
    public static class ShareConfig {
        public String getConsumerKey() {
            return "";
        }

        public String getConsumerSecret() {
            return "";
        }

        public int getTwitterLoginType() {
            return 0;
        }
    }
}
