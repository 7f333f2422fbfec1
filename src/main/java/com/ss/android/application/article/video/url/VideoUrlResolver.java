package com.ss.android.application.article.video.url;

import android.text.TextUtils;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.application.article.video.LeechException;
import com.ss.android.application.article.video.VideoInfo;
import com.ss.android.network.threadpool.ThreadPoolUtils;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Finds the URL a video plays from: a URL the video lists, the link the server gives for a PGC
 * video, an article body's mp4 its own url, or, for a video on a web page, the first match of the
 * video's rules in that page.
 */
public class VideoUrlResolver {
    public static Observable<String> resolve(final Article article) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    subscriber.onNext(resolveNow(article));
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(ThreadPoolUtils.getBackgroundScheduler()).observeOn(AndroidSchedulers.mainThread());
    }

    static String resolveNow(Article article) throws Exception {
        VideoInfo video = article.mVideo;
        if (video.urlList != null && !video.urlList.isEmpty()
                && !TextUtils.isEmpty(video.urlList.get(0).getUrl())) {
            return video.urlList.get(0).getUrl();
        }
        if (video.isPgcVideo()) {
            return FeedApi.getInstance().getPgcVideoLink(video.id);
        }
        String page = video.extra.origin;
        if (TextUtils.isEmpty(page) && "native".equals(video.type) && !TextUtils.isEmpty(article.mSrcUrl)) {
            // an mp4 in an article's body (ArticleDetailFragment.playEmbeddedVideo) plays from the url its page gave
            return article.mSrcUrl;
        }
        if (TextUtils.isEmpty(page)) {
            throw new IllegalStateException("no video source");
        }
        List<String> rules = parseRules(video.extra.rule);
        String html = fetch(page);
        String url = match(html, rules);
        if (url == null) {
            throw new LeechException("No Match", page, html, rules);
        }
        return url;
    }

    /** The rules are a JSON array of patterns, or a single pattern. */
    static List<String> parseRules(String rule) {
        List<String> rules = new ArrayList<>();
        if (TextUtils.isEmpty(rule)) {
            return rules;
        }
        try {
            JSONArray array = new JSONArray(rule);
            for (int i = 0; i < array.length(); i++) {
                rules.add(array.optString(i));
            }
        } catch (Exception notArray) {
            rules.add(rule);
        }
        return rules;
    }

    /** The first group (or whole match) of the first rule that matches. */
    static String match(String html, List<String> rules) {
        if (html == null) {
            return null;
        }
        for (String rule : rules) {
            Matcher m = Pattern.compile(rule).matcher(html);
            if (m.find()) {
                return m.groupCount() > 0 ? m.group(1) : m.group();
            }
        }
        return null;
    }

    private static String fetch(String page) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
