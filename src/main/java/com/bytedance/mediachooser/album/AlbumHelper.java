/*
 * Reads the device's images and videos from the media store and groups them into albums.
 * getBucketData queries images, videos or both, filtered by one bucket id unless it is an "all"
 * type, and sorts the merged list by date taken, newest first. The bucket lists are built from the
 * sorted "all" list by counting its items per bucket id, optionally after a leading "all" entry.
 * checkVideoValid, isVideoFileValid and formatDuration check or format single videos on their own.
 */
package com.bytedance.mediachooser.album;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.bytedance.mediachooser.R;
import com.bytedance.mediachooser.common.ImageChooserConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the device's images and videos from the media store: the albums (buckets) and their
 * items, newest first. The ids 4096, 4097 and 4098 stand for "all media", "all videos" and "all
 * images"; other ids are the store's bucket ids.
 */
public class AlbumHelper {

    /**
     * Passed as the bucketId of the "all" types, where getBucketData ignores it, and used as the
     * id of the leading entry of the bucket lists.
     */
    public static final int BUCKET_ID_MEDIA_ALL = 4096;
    public static final int BUCKET_ID_VIDEO_ALL = 4097;
    public static final int BUCKET_ID_IMAGE_ALL = 4098;

    /**
     * These are compared against the lower-cased end of a path, so each entry must be lower case
     * and include its dot.
     */
    private static final String[] VIDEO_TYPES = {".mp4", ".3gp", ".mov", ".m4v", ".webm", ".mkv"};

    public enum BucketType {
        MEDIA_ALL, VIDEO_ALL, IMAGE_ALL, MEDIA, IMAGE, VIDEO;

        /** The items of the bucket (its id is ignored for the "all" types), newest first. */
        public List<MediaInfo> getBucketData(Context context, int bucketId) {
            List<MediaInfo> list = new ArrayList<>();
            // A null bucket drops the filter from the query, so the "all" types read the whole
            // store.
            Integer bucket = (this == MEDIA_ALL || this == VIDEO_ALL || this == IMAGE_ALL) ? null : bucketId;
            // MEDIA_ALL and MEDIA take both branches, the image types take only the first, and the
            // video types take only the second.
            if (this != VIDEO_ALL && this != VIDEO) {
                list.addAll(queryImages(context, bucket));
            }
            if (this != IMAGE_ALL && this != IMAGE) {
                list.addAll(queryVideos(context, bucket));
            }
            // The order is descending because b is compared with a, so a larger date comes first
            // and images and videos interleave by date after the merge.
            Collections.sort(list, new Comparator<MediaInfo>() {
                @Override
                public int compare(MediaInfo a, MediaInfo b) {
                    return Long.compare(b.getDateTaken(), a.getDateTaken());
                }
            });
            return list;
        }
    }

    /** The albums holding images or videos, after an "all media" entry. */
    public static List<BucketInfo> getBuckets(Context context) {
        // The id passed here is ignored, since MEDIA_ALL queries without a filter.
        List<MediaInfo> all = BucketType.MEDIA_ALL.getBucketData(context, BUCKET_ID_MEDIA_ALL);
        return buckets(context, all, BUCKET_ID_MEDIA_ALL, R.string.album_bucket_title_media);
    }

    public static List<BucketInfo> getImageBuckets(Context context, boolean withAll) {
        List<MediaInfo> all = BucketType.IMAGE_ALL.getBucketData(context, BUCKET_ID_IMAGE_ALL);
        // An allId of -1 fails the allId >= 0 check in buckets, so withAll false leaves out the
        // leading "all" entry.
        return buckets(context, all, withAll ? BUCKET_ID_IMAGE_ALL : -1, R.string.album_bucket_title_image);
    }

    public static List<BucketInfo> getVideoBuckets(Context context, boolean withAll) {
        List<MediaInfo> all = BucketType.VIDEO_ALL.getBucketData(context, BUCKET_ID_VIDEO_ALL);
        return buckets(context, all, withAll ? BUCKET_ID_VIDEO_ALL : -1, R.string.album_bucket_title_video);
    }

    /**
     * Whether the video may be picked: its length within the config's bounds and its file not
     * larger than the config allows. With showToast the user is told why not.
     */
    public static boolean checkVideoValid(Context context, ImageChooserConfig config, VideoInfo video, boolean showToast) {
        if (video == null) {
            return false;
        }
        // A null config puts no bounds on the video, and both duration bounds are inclusive, so a
        // video exactly at the minimum or the maximum passes.
        boolean valid = config == null
                || (video.getDuration() >= config.getVideoMinDuration()
                && video.getDuration() <= config.getVideoMaxDuration()
                && video.getSize() <= config.getVideoMaxLength());
        // The toast needs a context, so without one the check still answers but shows nothing.
        if (!valid && showToast && context != null) {
            Toast.makeText(context, R.string.album_upload_video_type_unsupported, Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    /** Whether the file exists and is of a video type the upload takes. */
    public static boolean isVideoFileValid(String path) {
        // A missing path or a directory fails before its name is looked at.
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        for (String type : VIDEO_TYPES) {
            if (lower.endsWith(type)) {
                return true;
            }
        }
        return false;
    }

    /** "m:ss" of a length in ms, hours added when there are any. */
    public static String formatDuration(long durationMs) {
        // Negative lengths count as 0 and the millisecond remainder is cut off: 3,725,000 ms gives
        // 3725 s, which is 1 hour, so "1:02:05"; 65,000 ms gives "1:05"; -5 gives "0:00".
        long seconds = Math.max(0, durationMs) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds % 3600) / 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Expects all to be sorted newest first, as getBucketData returns it; the LinkedHashMap keeps
     * buckets in order of first appearance, so albums are listed by their newest item and each
     * album's image is that newest item's path.
     */
    private static List<BucketInfo> buckets(Context context, List<MediaInfo> all, int allId, int allTitle) {
        List<BucketInfo> result = new ArrayList<>();
        if (allId >= 0) {
            // The "all" entry shows the newest item overall and counts every item; an empty store
            // gives it a null image and a count of 0.
            result.add(new BucketInfo(allId, context.getString(allTitle), all.isEmpty() ? null : all.get(0).getShowImagePath(), all.size()));
        }
        Map<Integer, BucketInfo> byId = new LinkedHashMap<>();
        for (MediaInfo info : all) {
            BucketInfo bucket = byId.get(info.bucketId);
            if (bucket == null) {
                byId.put(info.bucketId, new BucketInfo(info.bucketId, info.bucketName, info.getShowImagePath(), 1));
            } else {
                // For example, three photos of one bucket make a single entry whose count ends at
                // 3.
                bucket.count++;
            }
        }
        result.addAll(byId.values());
        return result;
    }

    private static List<MediaInfo> queryImages(Context context, Integer bucketId) {
        List<MediaInfo> list = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Try-with-resources skips close on a null resource, so the null that query returns
        // without a context or a permission ends in an empty list.
        try (Cursor c = query(context, uri, columns, MediaStore.Images.Media.BUCKET_ID, bucketId)) {
            while (c != null && c.moveToNext()) {
                ImageInfo info = new ImageInfo();
                // Column indexes follow the order of the columns array above, so the two must
                // change together.
                info.setImagePath(c.getString(0));
                info.setDateTaken(c.getLong(1));
                info.width = c.getInt(2);
                info.height = c.getInt(3);
                info.bucketId = c.getInt(4);
                info.bucketName = c.getString(5);
                list.add(info);
            }
        }
        return list;
    }

    private static List<MediaInfo> queryVideos(Context context, Integer bucketId) {
        List<MediaInfo> list = new ArrayList<>();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
        try (Cursor c = query(context, uri, columns, MediaStore.Video.Media.BUCKET_ID, bucketId)) {
            while (c != null && c.moveToNext()) {
                VideoInfo info = new VideoInfo();
                info.setVideoPath(c.getString(0));
                info.setDateTaken(c.getLong(1));
                info.width = c.getInt(2);
                info.height = c.getInt(3);
                info.bucketId = c.getInt(4);
                info.bucketName = c.getString(5);
                // Duration and size sit at indexes 6 and 7, after the six columns shared with
                // images; checkVideoValid compares them against the config.
                info.duration = c.getLong(6);
                info.size = c.getLong(7);
                list.add(info);
            }
        }
        return list;
    }

    private static Cursor query(Context context, Uri uri, String[] columns, String bucketColumn, Integer bucketId) {
        if (context == null) {
            return null;
        }
        // The id goes in as a bound argument, not into the selection text.
        String selection = bucketId == null ? null : bucketColumn + " = ?";
        String[] args = bucketId == null ? null : new String[]{String.valueOf(bucketId)};
        try {
            // No sort order is asked of the store, because getBucketData sorts after merging
            // images and videos.
            return context.getContentResolver().query(uri, columns, selection, args, null);
        } catch (SecurityException e) {
            // no permission to read the storage: no media
            return null;
        }
    }

    /** An album: its id, name, the image shown for it and how many items it holds. */
    public static class BucketInfo {
        private final int id;
        private final String name;
        private final String imgPath;
        /**
         * Not final and visible to the package, so buckets can raise it in place while grouping.
         */
        int count;

        BucketInfo(int id, String name, String imgPath, int count) {
            this.id = id;
            this.name = name;
            this.imgPath = imgPath;
            this.count = count;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImgPath() {
            return imgPath;
        }

        public int getCount() {
            return count;
        }
    }

    /** An image or video of the store, with the chooser's state: picked, and allowed. */
    public abstract static class MediaInfo {
        int bucketId;
        String bucketName;
        int width;
        int height;
        private long dateTaken;
        private boolean select;
        /**
         * Starts true; select and valid are the chooser's own state and are never read from the
         * store.
         */
        private boolean valid = true;

        /** The file shown for the item. */
        public abstract String getShowImagePath();

        /** A smaller picture of the item, when the store has one. */
        public String getThumbImagePath() {
            // ImageInfo and VideoInfo don't override this, so both return null.
            return null;
        }

        public long getDateTaken() {
            return dateTaken;
        }

        public void setDateTaken(long dateTaken) {
            this.dateTaken = dateTaken;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }
    }

    public static class ImageInfo extends MediaInfo {
        private String imagePath;

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        @Override
        public String getShowImagePath() {
            return imagePath;
        }

        public int getImageWidth() {
            return width;
        }

        public int getImageHeight() {
            return height;
        }
    }

    public static class VideoInfo extends MediaInfo {
        private String videoPath;
        long duration;
        long size;

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        public String getVideoPath() {
            return videoPath;
        }

        @Override
        public String getShowImagePath() {
            // This is the video's own path, the same as getVideoPath, so a bucket whose newest
            // item is a video gets a video file as its image.
            return videoPath;
        }

        public long getDuration() {
            return duration;
        }

        public long getSize() {
            return size;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
