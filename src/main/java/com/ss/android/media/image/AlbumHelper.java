package com.ss.android.media.image;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.Toast;

import com.ss.android.media.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the device's videos from the media store, newest first, and tells which of them the
 * chooser may offer.
 */
public class AlbumHelper {

    public enum BucketType {
        VIDEO_ALL;

        /** The videos of the store (all buckets), newest first. */
        public List<MediaInfo> getBucketData(Context context, int bucketId) {
            List<MediaInfo> list = new ArrayList<>();
            if (context == null) {
                return list;
            }
            String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
            Cursor c = null;
            try {
                c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                        null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
                while (c != null && c.moveToNext()) {
                    VideoInfo info = new VideoInfo();
                    info.id = c.getInt(0);
                    info.videoPath = c.getString(1);
                    info.dateTaken = c.getLong(2);
                    info.duration = c.getLong(3);
                    info.size = c.getLong(4);
                    info.width = c.getInt(5);
                    info.height = c.getInt(6);
                    list.add(info);
                }
            } catch (SecurityException e) {
                // no permission to read the storage: no videos
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return list;
        }
    }

    /** Whether the video's length and size are within what the chooser's config takes. */
    public static boolean isMatchConfig(MediaChooserConfig config, VideoInfo video) {
        if (video == null) {
            return false;
        }
        if (config == null) {
            return true;
        }
        return video.getDuration() >= config.getVideoMinDuration()
                && video.getDuration() <= config.getVideoMaxDuration()
                && video.size <= config.getVideoMaxLength();
    }

    /**
     * Whether the video can still be used: its file there and its length known. When not, the
     * video remembers why (getInvalidResId), which is shown with showToast.
     */
    public static boolean checkVideoValid(Context context, VideoInfo video, boolean showToast) {
        if (video == null) {
            return false;
        }
        File file = video.videoPath == null ? null : new File(video.videoPath);
        if (file == null || !file.isFile() || file.length() == 0) {
            video.invalidResId = R.string.video_not_exist;
        } else if (video.getDuration() <= 0) {
            video.invalidResId = R.string.parse_error;
        } else {
            video.invalidResId = 0;
        }
        boolean valid = video.invalidResId == 0;
        if (!valid && showToast && context != null) {
            Toast.makeText(context, video.invalidResId, Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    /** A cut length rounded to whole seconds, as the cut is made and shown. */
    public static int normalizeDuration(long durationMs) {
        return (int) ((Math.max(0, durationMs) + 500) / 1000 * 1000);
    }

    /** "m:ss". */
    public static String formatShortDuration(long durationMs) {
        long seconds = Math.max(0, durationMs) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** "hh:mm:ss". */
    public static String formatLongDuration(long durationMs) {
        long seconds = Math.max(0, durationMs) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /** An item of the album. */
    public abstract static class MediaInfo {
        long dateTaken;
        private boolean valid = true;

        public abstract String getShowImagePath();

        /** A thumbnail file of the item, when the store made one. */
        public String getThumbImagePath() {
            return null;
        }

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }
    }

    /** An image of the album. */
    public static class ImageInfo extends MediaInfo {
        String imagePath;

        @Override
        public String getShowImagePath() {
            return imagePath;
        }
    }

    /** A video of the album. */
    public static class VideoInfo extends MediaInfo {
        int id;
        String videoPath;
        long duration;
        long size;
        int width;
        int height;
        int invalidResId;

        public int getId() {
            return id;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        @Override
        public String getShowImagePath() {
            return videoPath;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public int getImageWidth() {
            return width;
        }

        public int getImageHeight() {
            return height;
        }

        /** Why the video can't be used (a string resource), 0 when it can. */
        public int getInvalidResId() {
            return invalidResId;
        }
    }
}
