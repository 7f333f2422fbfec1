/*
 * One entry of a detail page's list, tagged by type: 0 for an image with a description, 1 for an
 * ad, 2 for a group of related items. parseImages builds image entries from JSON, and ofAd and
 * ofRelated build the other two kinds. equals and hashCode compare every field, so entries match
 * by value.
 */
package com.ss.android.application.article.detail;

import com.ss.android.application.article.ad.model.PreloadAd;
import com.ss.android.framework.image.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailItem {
    public ImageInfo image;
    public String description = "";
    public PreloadAd adData;
    /**
     * The type codes are 0 image, 1 ad and 2 related, so a new DetailItem counts as an image entry
     * until a factory sets it.
     */
    public int type = 0;
    public List<RelatedItem> relatedItems = null;

    public boolean isImage() {
        return type == 0;
    }

    public boolean isAd() {
        return type == 1;
    }

    public boolean isRelated() {
        return type == 2;
    }

    /**
     * Returns null for a null or empty array, and also when any element fails to parse: a missing
     * "image" object throws, and the catch drops the whole list, not only that element. Elements
     * whose ImageInfo comes back null are skipped, so three elements with one null image give a
     * list of two. optString gives an empty description when the key is absent.
     */
    public static List<DetailItem> parseImages(JSONArray images) {
        if (images != null && images.length() > 0) {
            try {
                List<DetailItem> items = new ArrayList<>();
                final int n = images.length();
                for (int i = 0; i < n; i++) {
                    JSONObject item = images.getJSONObject(i);
                    ImageInfo imageInfo = ImageInfo.fromJson(item.getJSONObject("image"), true);
                    String desc = item.optString("description");
                    if (imageInfo != null) {
                        DetailItem detailItem = new DetailItem();
                        detailItem.image = imageInfo;
                        detailItem.description = desc;
                        detailItem.type = 0;
                        items.add(detailItem);
                    }
                }
                return items;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    public static DetailItem ofAd(PreloadAd data) {
        DetailItem item = new DetailItem();
        item.type = 1;
        item.adData = data;
        return item;
    }

    public static DetailItem ofRelated(List<RelatedItem> items) {
        DetailItem item = new DetailItem();
        item.type = 2;
        item.relatedItems = items;
        return item;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DetailItem item = (DetailItem) o;

        if (type != item.type) {
            return false;
        }
        if (image != null ? !image.equals(item.image) : item.image != null) {
            return false;
        }
        if (description != null ? !description.equals(item.description) : item.description != null) {
            return false;
        }
        if (adData != null ? !adData.equals(item.adData) : item.adData != null) {
            return false;
        }
        // Both equals and hashCode use the same five fields, which keeps them consistent for use
        // in hashed collections.
        return relatedItems != null ? relatedItems.equals(item.relatedItems) : item.relatedItems == null;
    }

    @Override
    public int hashCode() {
        int result = image != null ? image.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (adData != null ? adData.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + (relatedItems != null ? relatedItems.hashCode() : 0);
        return result;
    }
}
