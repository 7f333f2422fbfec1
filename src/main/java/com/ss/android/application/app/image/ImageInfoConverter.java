package com.ss.android.application.app.image;

import com.ss.android.application.app.image.registry.ImageRegistry;
import com.ss.android.framework.image.Image;
import com.ss.android.framework.image.ImageInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts between the image models: an ImageInfo to the url its image loads from, and the
 * answer/question Image to an ImageInfo.
 */
public final class ImageInfoConverter {

    private ImageInfoConverter() {
    }

    /**
     * The url to load: what the registered image adapters pick, else the info's own url.
     */
    public static String convert(ImageInfo info) {
        if (info == null) {
            return null;
        }
        String url = ImageRegistry.getInstance().getUrl(info);
        return url != null ? url : ImageInfo.getUrlFromImageInfo(info, false);
    }

    public static ImageInfo convert(Image image) {
        return toImageInfo(image);
    }

    /**
     * The url list keeps its order, as a JSON array of {"url": ...}; the direct url goes first
     * when the image has one.
     */
    public static ImageInfo toImageInfo(Image image) {
        if (image == null) {
            return null;
        }
        JSONArray urls = new JSONArray();
        try {
            if (image.url != null && !image.url.isEmpty()) {
                urls.put(new JSONObject().put("url", image.url));
            }
            if (image.url_list != null) {
                for (Image.UrlItem item : image.url_list) {
                    if (item != null && item.url != null) {
                        urls.put(new JSONObject().put("url", item.url));
                    }
                }
            }
        } catch (org.json.JSONException e) {
            // a url that cannot be put is left out
        }
        ImageInfo info = new ImageInfo(image.uri, urls.length() > 0 ? urls.toString() : null,
                image.width, image.height);
        info.mLocalUri = image.local_uri;
        return info;
    }
}
