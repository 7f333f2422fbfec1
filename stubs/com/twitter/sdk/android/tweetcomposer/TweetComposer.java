// Stands in for the Twitter Kit tweet composer (com.twitter.sdk.android.tweetcomposer.TweetComposer), which no registry
// serves: builds the intent of the installed Twitter app, else the web intent URL (which the app opens in its own composer).
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

public class TweetComposer {

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Intent createIntent() {
            String joined = text == null ? "" : text;
            if (url != null) {
                joined = joined.isEmpty() ? url.toString() : joined + " " + url;
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, joined);
            PackageManager pm = context.getPackageManager();
            for (ResolveInfo info : pm.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY)) {
                if (info.activityInfo != null && info.activityInfo.packageName.startsWith("com.twitter.android")) {
                    share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    return share;
                }
            }
            String web = "https://twitter.com/intent/tweet?text=" + encode(text) + "&url=" + encode(url == null ? "" : url.toString());
            return new Intent(Intent.ACTION_VIEW, Uri.parse(web));
        }

        private static String encode(String s) {
            try {
                return URLEncoder.encode(s == null ? "" : s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return "";
            }
        }
    }
}
