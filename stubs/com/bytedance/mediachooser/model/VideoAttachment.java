// Stands in for the maker's media chooser models (com.bytedance.mediachooser.model): the picked images and videos that a chooser returns.
package com.bytedance.mediachooser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.mediachooser.album.AlbumHelper;
import com.bytedance.mediachooser.common.Attachment;

/** A picked video: its file, a cover image, its length in ms and its size. */
public class VideoAttachment extends Attachment implements Parcelable {

    private String videoPath;
    private String coverPath;
    private long duration;
    private int width;
    private int height;

    public VideoAttachment() {
    }

    protected VideoAttachment(Parcel in) {
        videoPath = in.readString();
        coverPath = in.readString();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
    }

    /** Null for a null video. */
    public static VideoAttachment createVideoAttachment(AlbumHelper.VideoInfo info) {
        if (info == null) {
            return null;
        }
        VideoAttachment attachment = new VideoAttachment();
        attachment.videoPath = info.getVideoPath();
        attachment.coverPath = info.getThumbImagePath();
        attachment.duration = info.getDuration();
        attachment.width = info.getWidth();
        attachment.height = info.getHeight();
        return attachment;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String getAttachmentPath() {
        return videoPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoPath);
        dest.writeString(coverPath);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoAttachment> CREATOR = new Creator<VideoAttachment>() {
        @Override
        public VideoAttachment createFromParcel(Parcel in) {
            return new VideoAttachment(in);
        }

        @Override
        public VideoAttachment[] newArray(int size) {
            return new VideoAttachment[size];
        }
    };
}
