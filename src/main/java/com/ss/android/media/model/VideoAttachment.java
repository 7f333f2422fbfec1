/*
 * Describes one video attachment: its path, cover, duration, size, cover time stamp and style. It
 * can be built from an album VideoInfo, sent through Java serialization, or passed through an
 * Android Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, starting with the inherited createType, so the two methods must change together. It
 * reports type code 2, which MediaAttachmentList uses to find videos, and it reports a create type
 * of "other" as "localfile".
 */
package com.ss.android.media.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.media.image.AlbumHelper;

public class VideoAttachment extends MediaAttachment implements Parcelable {

	private static final long serialVersionUID = -6114580037336615720L;

	private int id;
	private String videoPath;
	private String coverPath;
	private long duration;
	private int width;
	private int height;
	private int coverTimeStamp;
    private int mVideoStyle;


	public VideoAttachment() {
	}

	/**
	 * Reads must follow the write order in writeToParcel exactly; a mismatch would shift every
	 * later field.
	 */
	protected VideoAttachment(Parcel in_parcel)
	{
		super();
		createType = in_parcel.readString();
		id  = in_parcel.readInt();
		videoPath = in_parcel.readString();
		coverPath = in_parcel.readString();
		duration = in_parcel.readLong();
		width = in_parcel.readInt();
		height = in_parcel.readInt();
        coverTimeStamp = in_parcel.readInt();
        mVideoStyle = in_parcel.readInt();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

    @Override
    public int getAttachmentType() {
        // MediaAttachmentList.removeLastVideoAttachment finds videos by this value.
        return 2;
    }

    public int getCoverTimeStamp() {
        return coverTimeStamp;
    }

    public void setCoverTimeStamp(int coverTimeStamp) {
        this.coverTimeStamp = coverTimeStamp;
    }

    public void setVideoStyle(int style) {
        mVideoStyle = style;
    }

    public int getVideoStyle() {
        return mVideoStyle;
    }

    @Override
    public String getCreateType() {
        // Only the value returned here is mapped; the stored createType stays "other" and is
        // written to a parcel unchanged.
        if("other".equals(createType)) {
            return "localfile";
        }
        return super.getCreateType();
    }

    /**
     * A null videoInfo gives an empty attachment. The cover path, cover time stamp and style
     * always keep their defaults of null and 0.
     */
    public static VideoAttachment createVideoAttachment(AlbumHelper.VideoInfo videoInfo) {
		VideoAttachment videoAttachment = new VideoAttachment();
		if (videoInfo != null) {
			videoAttachment.setId(videoInfo.getId());
			videoAttachment.setVideoPath(videoInfo.getVideoPath());
			videoAttachment.setDuration(videoInfo.getDuration());
			videoAttachment.setHeight(videoInfo.getImageHeight());
			videoAttachment.setWidth(videoInfo.getImageWidth());
		}
		return videoAttachment;
	}

	@Override
	public void clearCache() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the contract the Parcel constructor reads back.
		dest.writeString(createType);
		dest.writeInt(id);
		dest.writeString(videoPath);
		dest.writeString(coverPath);
		dest.writeLong(duration);
		dest.writeInt(width);
		dest.writeInt(height);
        dest.writeInt(coverTimeStamp);
        dest.writeInt(mVideoStyle);
	}
	
	/**
	 * Parcelable requires this public static CREATOR to rebuild instances and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<VideoAttachment> CREATOR
	= new Parcelable.Creator<VideoAttachment>() {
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
