/*
 * Base for per-channel share handlers. shareArticle is the entry point: it reports share state 1
 * to ShareManager, makes sure the summary has a short link, from ShareProxyActivity.shortLinkCache
 * or by fetching one, attaches a suffix link built from the share url's query, and then calls the
 * subclass's performShare. Subclasses pick a short-link key through getChannelKey and supply
 * performShare, onResultReceived and share; reportDismiss sends state 2 when the hosting activity
 * is destroyed.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.android.application.article.share.manager.ShareManager;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.SharableItem;
import com.ss.android.share.ShareListener;

import java.util.HashMap;
import java.util.Map;

public abstract class ShareHandler {
    public boolean loggingEnabled;
    public String shareText;
    public String shareTitle;
    public String shareUrl;
    String systemName = "system";
    String lineName = "line";
    String facebookName = "facebook";
    String twitterName = "twitter";
    String messengerName = "messenger";
    String whatsappName = "whatsapp";
    String messageName = "message";
    String emailName = "email";

    public EventParams statsParams;

    public void shareWithIntent(Intent intent, IShareSummary shareSummary, Activity context, boolean toast, ShareListener listener) {
        // Passes this handler along so ShareManager can call back into the channel.
        ShareManager.getInstance().shareWithIntent(intent,shareSummary,context,toast,listener,this);
    }

    public boolean isShareable( IShareSummary summary) {
        return !summary.isRestricted();
    }

    /**
     * Empty hook that subclasses may override to adjust an intent before it is sent.
     */
    public void onPrepareIntent(Intent intent) {
    }

    public void onPrepareIntentWithCode(Intent intent,int requestCode) {
    }

    public boolean handleShare(Activity activity, IShareSummary summary, ShareListener listener ) {
        // Default false; ShareProxyActivity treats false here, on an unexpected resume, as an
        // error and finishes.
        return false;
    }

    public void setStatsParams(EventParams statsParams) {
        this.statsParams = statsParams;
    }

    final boolean shareArticle(final Activity activity, final IShareSummary summary, final ShareListener listener) {
        ShareManager.getInstance().updateShareState(1);
        ShareManager.getInstance().updateShareState(1);
        // isUrlMissing is false when the channel has no short-link support or a cached link was
        // just applied, so the share runs at once.
        if (!isUrlMissing(activity,summary)) {
            attachShareLink(summary);
            return performShare(activity, summary, listener);
        }

        // Fetch a short link first, then share
        fetchShortLink(activity, summary.getShareUrl(), new ShareCallback() {
            @Override
            public void onUrlReady(String url) {
                // Caches the short link under the long url so the next share of the same url skips
                // the fetch.
                ShareProxyActivity.shortLinkCache.put(summary.getShareUrl(),url);
                attachShareLink(summary);
                applyShareUrl(activity, summary, url);
                if (!performShare(activity, summary, listener)) {
                    activity.finish();
                }
            }

            @Override
            public void onComplete() {
                // No url is applied here, so the summary keeps the link it already had.
                attachShareLink(summary);
                if (!performShare(activity, summary, listener)) {
                    activity.finish();
                }
            }

        });
        // Returns true while the fetch runs so the caller keeps the activity open; the callbacks
        // finish it if performShare then fails.
        return true;
    }

    // Builds the suffix link from the query part of the share url
    private void attachShareLink(IShareSummary summary) {
        // title[1] is the text after the first '?', up to a second one if present, e.g.
        // "a/x?gid=5&user_id=7" gives "gid=5&user_id=7".
        String shareTitle = summary.getShareUrl();
        if(!TextUtils.isEmpty(shareTitle)) {
            String[] title = shareTitle.split("\\?");
            if(title.length > 1) {
                summary.setSuffixLink(buildShareLink(title[1]));
            }
        }
    }

    private String buildShareLink(String par) {
        if ( TextUtils.isEmpty(par)) {
            return "";
        }
        String[] params = par.split("&");

        Map map = new HashMap<String, String>();
        for (String paramItem: params) {
            if (paramItem != null) {
                // Pairs with no '=' or an empty value are skipped, e.g. "a=" splits to one part;
                // "a=b=c" keeps "b"; a repeated key keeps its last value.
                String[] keyPair = paramItem.split("=");

                if (keyPair.length > 1) {
                    map.put(keyPair[0],keyPair[1]);
                }
            }
        }

        // A missing key gives null, which concatenation writes as the text null, e.g. no impr_id
        // gives source_impr_id set to "null".
        String itemId = (String)map.get("gid");

        // gid is used as item, group and campaign id; impr_id and user_id go into the JSON extra.
        String newLink = "pid=suffix_Link&af_web_dp=https://play.google.com/store/apps/details?id=app.buzz.share"
                + "&af_force_dp=FALSE&af_sub1=1342&af_sub2=" + itemId
                + "&af_sub5=" + itemId + "&c&amp_extra={\"source_impr_id\":\""
                + (String) map.get("impr_id")
                + "\",\"source_user_id\":\""
                + (String) map.get("user_id")
                + "\",\"source_group_id\":\"" + itemId
                + "\"}&af_dp=snssdk1342://detail?campaign_group_id=" + itemId
                + "&group_id=" + itemId + "&item_id=" + itemId + "&" + "app_launch_by=Share+Suffix+Link";
        return newLink;
    }

    protected void applyShareUrl(Activity activity, IShareSummary summary, String url) {
        // Default stores the fetched or cached url as the share link; subclasses may place it
        // elsewhere.
        summary.setShareLink(url);
    }

    protected boolean isUrlMissing(Activity activity, IShareSummary summary) {
        // Channels without short-link support never count as missing.
        if (!isChannelEnabled()) {
            return false;
        }

        String cacheUrl = ShareProxyActivity.shortLinkCache.get(summary.getShareUrl());
        boolean missing = TextUtils.isEmpty(cacheUrl);
        if (!missing) {
            // A cache hit is applied to the summary here, as a side effect of the check.
            applyShareUrl(activity, summary, cacheUrl);
        }
        return missing;
    }

    protected String getChannelKey() {
        // Default key is null; ShareManager decides what short-link support a null key gets.
        return null;
    }

    protected boolean isChannelEnabled() {
        return ShareManager.getInstance().isShortLinkEnabled(getChannelKey());
    }

    public static void fetchShortLink(Activity activity, String shareUrl, ShareCallback callback) {
        ShareManager.getInstance().fetchShortLink(activity, shareUrl,callback);
    }


    /**
     * Returns whether the share started; false makes the callers finish the hosting activity.
     */
    abstract boolean performShare(Activity activity, IShareSummary summary, ShareListener listener);

    abstract void onResultReceived(Activity activity, IShareSummary summary, ShareListener callback, int requestCode, int resultCode, Intent data);

    public abstract void share( Context context, SharableItem shareItem, IShareSummary summary);

    public void reportDismiss() {
        // Called from ShareProxyActivity.onDestroy.
        ShareManager.getInstance().updateShareState(2);
        ShareManager.getInstance().updateShareState(2);
    }


    /**
     * onUrlReady supplies a fetched link and onComplete ends without one; shareArticle shares in
     * both cases.
     */
    public interface ShareCallback {
        void onUrlReady(String link);

        void onComplete();
    }
}
