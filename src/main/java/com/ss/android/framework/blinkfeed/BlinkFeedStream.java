/*
 * Maps the JSON feed response, shaped as data.items, onto Gson-annotated classes and turns each
 * item into a host Story. toStory checks the group id, then sets type, title, creation time and an
 * open intent before applyPublisher and applyImages fill in the publisher and the cover. Cursor2
 * records a behot-time range, and getCursorRange computes it over all items of a response for the
 * timeline provider to persist.
 */
package com.ss.android.framework.blinkfeed;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.google.gson.annotations.SerializedName;
import com.htc.blinkfeed.data.Story;
import com.ss.android.application.app.schema.AdsAppBaseActivity;

import java.util.List;

public class BlinkFeedStream {

    private static final String TAG = "SsBlinkFeed";

    @SerializedName("data")
    StreamData data;

    public static class StreamData {

        @SerializedName("items")
        List<StreamItem> items;

        public static class StreamItem {

            @SerializedName("group_id")
            public String groupId;

            @SerializedName("item_id")
            public String itemId;

            @SerializedName("behot_time")
            public double behotTime;

            @SerializedName("publish_time")
            public double publishTime;

            @SerializedName("detail_type")
            public int detailType;

            @SerializedName("title")
            public String title;

            @SerializedName("url")
            public String url;

            @SerializedName("middle_image")
            public ItemImage middleImage;

            @SerializedName("large_image")
            public ItemImage largeImage;

            @SerializedName("subscription")
            public Subscription subscription;

            @SerializedName("author")
            public Author author;

            /**
             * Items without a group id throw IllegalItemException, which lets callers skip just
             * that item; behotTime is multiplied by 1000 and truncated, so 12.5 becomes 12500.
             */
            public Story toStory() throws IllegalItemException {
                if (TextUtils.isEmpty(groupId)) {
                    throw new IllegalItemException("Illegal Story");
                }
                Story story = new Story();
                story.setId(groupId);
                story.setType(hasImage() ? Story.Type.PHOTO : Story.Type.TEXT);
                story.setHighlight(true);
                story.setTitle(title);
                story.setCreated((long) (behotTime * 1000));
                story.setAction(buildOpenIntent());
                applyPublisher(story);
                applyImages(story);
                Logger.d(TAG, "hasImage() = " + hasImage() + "    title = " + title);
                Logger.d(TAG, "generate story: "+ groupId);
                return story;
            }

            /**
             * True when either image object exists, even if its url list is empty, so such an item
             * is still typed PHOTO.
             */
            private boolean hasImage(){
                return largeImage != null || middleImage != null;
            }

            /**
             * Only the first url of each list is used: the large image becomes the high-quality
             * cover and the middle image the normal-quality one; a missing or empty list leaves
             * that slot unset.
             */
            private void applyImages(Story story) {
                if (largeImage != null && largeImage.urlList != null && largeImage.urlList.size() > 0) {
                    story.getCover().setHighQualityImage(largeImage.urlList.get(0).url);
                }
                if (middleImage != null && middleImage.urlList != null && middleImage.urlList.size() > 0) {
                    story.getCover().setNormalQualityImage(middleImage.urlList.get(0).url);
                }
            }

            private void applyPublisher(Story story) {

                // The subscription source takes precedence over the author
                if (subscription != null) {
                    story.getPublisher().setId(subscription.sourceId);
                    story.getPublisher().setName(subscription.sourceName);
                    story.setIcon(subscription.iconUrl);
                } else if (author != null) {
                    story.getPublisher().setName(author.name);
                    if (author.avatar != null) {
                        story.setIcon(author.avatar.uri);
                    }
                }
            }

            /**
             * CLEAR_TASK only takes effect together with NEW_TASK, so the detail screen opens as
             * the root of a fresh task and any existing task is cleared.
             */
            private Intent buildOpenIntent() {
                String uri = AdsAppBaseActivity.buildSchemaUrl(buildDetailUrl(false));
                Uri open = Uri.parse(uri);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(open);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                return intent;
            }

            public String buildDetailUrl(boolean withTT){
                return "sslocal://detail?group_id=" + groupId + "&item_id=" + itemId + "&aggr_type=0&detail_type=" + detailType + "&stay_tt=" + (withTT ? "1" : "0");
            }

            public static class ItemImage {
                @SerializedName("url_list")
                public List<ImageUrl> urlList;

                public static class ImageUrl {
                    @SerializedName("url")
                    public String url;
                }
            }

            public static class Subscription {
                @SerializedName("source_id")
                public String sourceId;

                @SerializedName("source_name")
                public String sourceName;

                @SerializedName("icon_url")
                public String iconUrl;
            }

            public static class Author {
                @SerializedName("name")
                public String name;

                @SerializedName("avatar")
                public Avatar avatar;

                public static class Avatar {
                    @SerializedName("uri")
                    public String uri;
                }
            }
        }

        /**
         * Persisted per filter id; the constructor takes min first, even though max is declared
         * first.
         */
        public static class Cursor2 {
            @SerializedName("max_behot_time")
            public long maxBehotTime;

            @SerializedName("min_behot_time")
            public long minBehotTime;

            public Cursor2(long minBehotTime, long maxBehotTime) {
                this.minBehotTime = minBehotTime;
                this.maxBehotTime = maxBehotTime;
            }
        }
    }

    /**
     * Checked exception marking a stream item that cannot become a Story.
     */
    public static class IllegalItemException extends Exception {

        public IllegalItemException() {
            super();
        }

        public IllegalItemException(String message) {
            super(message);
        }

        public IllegalItemException(String message, Throwable cause) {
            super(message, cause);
        }

        public IllegalItemException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Truncates each behotTime to a long, so items at 120.9 and 80.2 give min 80 and max 120. With
     * no items the range is (Long.MAX_VALUE, 0), which leaves an existing cursor unchanged when it
     * is merged by taking min and max. A missing data object throws NullPointerException.
     */
    public StreamData.Cursor2 getCursorRange(){
        long min = Long.MAX_VALUE;
        long max = 0;
        for (StreamData.StreamItem item : data.items) {
            min = (long) Math.min(item.behotTime, min);
            max = (long) Math.max(item.behotTime, max);
        }
        return new StreamData.Cursor2(min, max);
    }
}
