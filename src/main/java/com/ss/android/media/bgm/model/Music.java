/*
 * Gson maps a server music track into this model, with each cover size and the play address held
 * as a UrlModel whose url_list holds candidate URLs. getCoverUrl and getPlayUrl both pass through
 * pickFirstUrl, so a missing model, a missing list or only blank entries all yield an empty
 * string. Local file paths come from the title under one of two directories. Two tracks are equal
 * when both id and title match, and hashCode uses the same two fields.
 */
package com.ss.android.media.bgm.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ss.android.media.MediaConfig;
import com.ss.android.media.file.AppStorage;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;

/**
 * Music information returned from the server for the sound tracks
 */
public class Music {

    /**
     * Music ID for identification
     */
    @SerializedName("id")
    public long id;

    /**
     * The artist of the music
     */
    @SerializedName("author")
    public String author;

    /**
     * Music title
     */
    @SerializedName("title")
    public String title;

    /**
     * Music duration, in seconds
     */
    @SerializedName("duration")
    public int duration;

    /**
     * The playing URL for the music
     */
    @SerializedName("play_url")
    public UrlModel playUrl;

    /**
     * High resolution music thumbnail
     */
    @SerializedName("cover_hd")
    public UrlModel coverHd;

    /**
     * Largest music thumbnail
     */
    @SerializedName("cover_large")
    public UrlModel coverLarge;

    /**
     * Medium size music thumbnail
     */
    @SerializedName("cover_medium")
    public UrlModel coverMedium;

    /**
     * Small size music thumbnail
     */
    @SerializedName("cover_thumb")
    public UrlModel coverThumb;

    public boolean flagged;

    /**
     * Get the url for the music's thumbnail
     */
    public String getCoverUrl() {
        String imageUrl;

        // Sizes are tried in the order medium, thumb, HD, large, and the first size with a usable
        // URL wins; for example, with no medium list and a thumb list of ["", "t"], the result is
        // "t".
        imageUrl = pickFirstUrl(coverMedium);
        if (!TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }

        imageUrl = pickFirstUrl(coverThumb);
        if (!TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }

        imageUrl = pickFirstUrl(coverHd);
        if (!TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }

        imageUrl = pickFirstUrl(coverLarge);
        if (!TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }

        return "";
    }

    /**
     * Get the playing url for the music clip
     */
    public String getPlayUrl() {
        String playUrls = pickFirstUrl(playUrl);
        if (!TextUtils.isEmpty(playUrls)) {
            return playUrls;
        }

        return "";
    }

    /**
     * Returns the first non-empty entry in list order, or "" when the model or its list is null or
     * every entry is null or empty.
     */
    private String pickFirstUrl(UrlModel urls) {
        if (urls == null || urls.urlList == null) {
            return "";
        }

        for (String url : urls.urlList) {
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }

        return "";
    }

    public String getDurationText() {
        return StringUtils.secondsToTimer(duration);
    }

    public String getMusicFilePath() {
        // Uses the same title-based name as getCachedFilePath, so the two paths differ only in
        // their directory.
        return AppStorage.musicDir + fileNameFromTitle() + ".mp3";
    }

    public String getCachedFilePath() {
        return MediaConfig.bgmDir + fileNameFromTitle() + ".mp3";
    }

    private String fileNameFromTitle() {
        // String.valueOf turns a null title into "null", giving "null.mp3"; each slash and
        // backslash becomes an underscore, so "A/B\C" becomes "A_B_C".
        return String.valueOf(title).replace('/', '_').replace('\\', '_');
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Music music = (Music) o;

        if (id != music.id) return false;
        // A null title equals only another null title, which matches hashCode using 0 for a null
        // title.
        return title != null ? title.equals(music.title) : music.title == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR-ing its high and low halves, then mixes in the
        // title hash with the usual 31 multiplier.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    public static class UrlModel {
        @SerializedName("uri")
        public String uri;

        @SerializedName("url_list")
        public ArrayList<String> urlList;
    }
}
