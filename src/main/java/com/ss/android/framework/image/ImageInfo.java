package com.ss.android.framework.image;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An image as the server describes it: its uri (the storage key), a JSON list of download urls
 * ({"url": ...} objects), its size, and a local uri when the image is on the device.
 */
public class ImageInfo implements Parcelable {

    public String mUri;
    /** JSON array text of {"url": ...} objects, as the server sends "url_list". */
    public String mUrlList;
    /** The first download url, or the url that was handed in directly. */
    public String mImageInfoUrl;
    public String mLocalUri;
    /** Cache key of the image, derived from its uri. */
    public String mKey;
    public int mWidth;
    public int mHeight;
    /** Whether the image came from a "large_image" style field. */
    public boolean mIsLarge;
    /** UI state: whether a folded long image was expanded by the user. */
    public boolean mIsExpanded;

    public ImageInfo(String uri, String urlList) {
        this(uri, urlList, 0, 0);
    }

    public ImageInfo(String uri, String urlList, int width, int height) {
        mUri = uri;
        mUrlList = urlList;
        mWidth = width;
        mHeight = height;
        mKey = TextUtils.isEmpty(uri) ? null : md5(uri);
        mImageInfoUrl = firstUrl(urlList);
        if (mImageInfoUrl == null && isWebUrl(uri)) {
            mImageInfoUrl = uri;
        }
    }

    protected ImageInfo(Parcel in) {
        mUri = in.readString();
        mUrlList = in.readString();
        mImageInfoUrl = in.readString();
        mLocalUri = in.readString();
        mKey = in.readString();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mIsLarge = in.readByte() != 0;
        mIsExpanded = in.readByte() != 0;
    }

    /**
     * Reads an ImageInfo from the Gson form of an object with the same field names; null for a
     * null or empty string.
     */
    public static ImageInfo fromJsonStr(String json) {
        return TextUtils.isEmpty(json) ? null
                : com.ss.android.utils.GsonProvider.getGson().fromJson(json, ImageInfo.class);
    }

    /**
     * Returns null for a null object or one that carries neither a uri nor a url.
     */
    public static ImageInfo fromJson(JSONObject json, boolean large) {
        if (json == null) {
            return null;
        }
        String uri = json.optString("uri");
        JSONArray urlArray = json.optJSONArray("url_list");
        String urlList = urlArray == null ? null : urlArray.toString();
        ImageInfo info = new ImageInfo(uri, urlList, json.optInt("width"), json.optInt("height"));
        if (info.mImageInfoUrl == null && !TextUtils.isEmpty(json.optString("url"))) {
            info.mImageInfoUrl = json.optString("url");
        }
        if (TextUtils.isEmpty(uri) && info.mImageInfoUrl == null) {
            return null;
        }
        info.mIsLarge = large;
        return info;
    }

    /**
     * The JSON form that fromJson reads back.
     */
    public JSONObject toJsonObj() {
        JSONObject json = new JSONObject();
        try {
            json.put("uri", mUri);
            json.put("width", mWidth);
            json.put("height", mHeight);
            if (mImageInfoUrl != null) {
                json.put("url", mImageInfoUrl);
            }
            if (!TextUtils.isEmpty(mUrlList)) {
                // a plain web url, which getUrlFromImageInfo also takes, goes in as a one-entry list
                json.put("url_list", isWebUrl(mUrlList)
                        ? new JSONArray().put(new JSONObject().put("url", mUrlList)) : new JSONArray(mUrlList));
            }
        } catch (JSONException e) {
            // any other url list that is not a JSON array is left out
        }
        return json;
    }

    /**
     * Parses every entry of the array; entries that fromJson rejects are left out.
     */
    public static List<ImageInfo> parseImageList(JSONArray array, boolean large) {
        List<ImageInfo> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            ImageInfo info = fromJson(array.optJSONObject(i), large);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * The url to load the image from: the local uri when preferLocal is set and one exists, else
     * the first url of the url list, else the direct url or uri, else the local uri.
     */
    public static String getUrlFromImageInfo(ImageInfo info, boolean preferLocal) {
        if (info == null) {
            return null;
        }
        if (preferLocal && !TextUtils.isEmpty(info.mLocalUri)) {
            return info.mLocalUri;
        }
        String url = firstUrl(info.mUrlList);
        if (url == null && !TextUtils.isEmpty(info.mUrlList) && isWebUrl(info.mUrlList)) {
            url = info.mUrlList;
        }
        if (url == null && !TextUtils.isEmpty(info.mImageInfoUrl)) {
            url = info.mImageInfoUrl;
        }
        if (url == null && !TextUtils.isEmpty(info.mUri)) {
            url = info.mUri;
        }
        if (url == null && !TextUtils.isEmpty(info.mLocalUri)) {
            url = info.mLocalUri;
        }
        return url;
    }

    public String getUrl() {
        return getUrlFromImageInfo(this, false);
    }

    private static String firstUrl(String urlList) {
        if (TextUtils.isEmpty(urlList)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(urlList);
            for (int i = 0; i < array.length(); i++) {
                Object item = array.opt(i);
                String url = null;
                if (item instanceof JSONObject) {
                    url = ((JSONObject) item).optString("url");
                } else if (item instanceof String) {
                    url = (String) item;
                }
                if (!TextUtils.isEmpty(url)) {
                    return url;
                }
            }
        } catch (JSONException e) {
            // not a JSON list
        }
        return null;
    }

    private static boolean isWebUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    private static String md5(String s) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(s.hashCode());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUri);
        dest.writeString(mUrlList);
        dest.writeString(mImageInfoUrl);
        dest.writeString(mLocalUri);
        dest.writeString(mKey);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeByte((byte) (mIsLarge ? 1 : 0));
        dest.writeByte((byte) (mIsExpanded ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
