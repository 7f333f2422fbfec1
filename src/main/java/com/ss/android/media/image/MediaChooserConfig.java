/*
 * Holds the settings for a media chooser and carries them between Android components as a
 * Parcelable: header visibility, single or multi selection, image and video selection caps, a mode
 * number, and video duration and size limits. Callers get a Builder from create(), chain its
 * setters, then call build(), which copies every builder field into a new instance through the
 * outer setters. writeToParcel and the Parcel constructor must keep the same field order, because
 * the Parcel stores no field names.
 */
package com.ss.android.media.image;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaChooserConfig implements android.os.Parcelable {

	private boolean showHeader = true;
	private boolean multiSelect = true;
	private int maxImageSelectCount = 9;
	private int maxVideoSelectCount = 1;
	private int mediaChooserMode = 1;
	private int videoMaxDuration = 600000;
	private int videoMinDuration = 3000;
	/**
	 * 1024 * 1024 * 250 evaluates to 262,144,000, which is well inside int range, so the product
	 * does not overflow.
	 */
	private int videoMaxLength = 1024 * 1024 * 250;
	
	protected MediaChooserConfig() {}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: two bytes, then six ints.
	 * Reordering one method without the other shifts every later value.
	 */
	protected MediaChooserConfig(Parcel in) {
		// Any nonzero byte reads as true, so the 0x01 written for true round-trips.
		showHeader = in.readByte() != 0x00;
		multiSelect = in.readByte() != 0x00;
		maxImageSelectCount = in.readInt();
		maxVideoSelectCount = in.readInt();
		mediaChooserMode = in.readInt();
		videoMaxDuration = in.readInt();
		videoMinDuration = in.readInt();
		videoMaxLength = in.readInt();
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors or other special objects.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (showHeader ? 0x01 : 0x00));
		dest.writeByte((byte) (multiSelect ? 0x01 : 0x00));
		dest.writeInt(maxImageSelectCount);
		dest.writeInt(maxVideoSelectCount);
		dest.writeInt(mediaChooserMode);
		dest.writeInt(videoMaxDuration);
		dest.writeInt(videoMinDuration);
		dest.writeInt(videoMaxLength);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<MediaChooserConfig> CREATOR = new Parcelable.Creator<MediaChooserConfig>() {
		@Override
		public MediaChooserConfig createFromParcel(Parcel in) {
			return createConfig(in);
		}

		@Override
		public MediaChooserConfig[] newArray(int size) {
			return newConfigArray(size);
		}
		
		public MediaChooserConfig createConfig(Parcel in) {
			return new MediaChooserConfig(in);
		}
		
		public MediaChooserConfig[] newConfigArray(int size) {
			return new MediaChooserConfig[size];
		}
	};

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public void setMaxImageSelectCount(int maxImageSelectCount) {
		this.maxImageSelectCount = maxImageSelectCount;
	}

	public void setMaxVideoSelectCount(int maxVideoSelectCount) {
		this.maxVideoSelectCount = maxVideoSelectCount;
	}

	public void setMediaChooserMode(int mediaChooserMode) {
		this.mediaChooserMode = mediaChooserMode;
	}

	public int getVideoMaxDuration() {
		return videoMaxDuration;
	}

	public void setVideoMaxDuration(int videoMaxDuration) {
		this.videoMaxDuration = videoMaxDuration;
	}

	public int getVideoMaxLength() {
		return videoMaxLength;
	}

	public void setVideoMaxLength(int videoMaxLength) {
		this.videoMaxLength = videoMaxLength;
	}

	public int getVideoMinDuration() {
		return videoMinDuration;
	}

	/**
	 * The value is stored as given. Nothing checks it against videoMaxDuration.
	 */
	public void setVideoMinDuration(int videoMinDuration) {
		this.videoMinDuration = videoMinDuration;
	}

	/**
	 * Builder keeps its own copy of each default, matching the outer field initializers. A config
	 * built without any chain calls therefore gets the same values.
	 */
	public static class Builder {
		private boolean showHeader = true;
		private boolean multiSelect = true;
		private int maxImageSelectCount = 9;
		private int maxVideoSelectCount = 1;
		private int mediaChooserMode = 1;
		private int videoMaxDuration = 600000;
		private int videoMinDuration = 3000;
		private int videoMaxLength = 1024 * 1024 * 250;
		
		/**
		 * A private constructor leaves create() as the only way to get a builder from outside.
		 */
		private Builder() {}

		public static Builder create() {
		    return new Builder();
		}
		
		public Builder showHeader(boolean showHeader) {
			this.showHeader = showHeader;
			return this;
		}

		public Builder multiSelect(boolean multiSelect) {
			this.multiSelect = multiSelect;
			return this;
		}
		
		public Builder maxImageSelectCount(int maxImageSelectCount) {
			this.maxImageSelectCount = maxImageSelectCount;
			return this;
		}
		
		public Builder maxVideoSelectCount(int maxVideoSelectCount) {
			this.maxVideoSelectCount = maxVideoSelectCount;
			return this;
		}
		
		public Builder mediaChooserMode(int mediaChooserMode) {
			this.mediaChooserMode = mediaChooserMode;
			return this;
		}
		
		public Builder videoMaxDuration(int videoMaxDuration) {
			this.videoMaxDuration = videoMaxDuration;
			return this;
		}
		
		public Builder videoMinDuration(int videoMinDuration) {
			this.videoMinDuration = videoMinDuration;
			return this;
		}
		
		public Builder videoMaxLength(int videoMaxLength) {
			this.videoMaxLength = videoMaxLength;
			return this;
		}
		
		/**
		 * Each call returns a new config. One builder can therefore produce several configs, and
		 * later chain calls do not change configs already built.
		 */
		public MediaChooserConfig build() {
		    MediaChooserConfig config = new MediaChooserConfig();
		    config.setShowHeader(this.showHeader);
		    config.setMultiSelect(this.multiSelect);
		    config.setMaxImageSelectCount(this.maxImageSelectCount);
		    config.setMaxVideoSelectCount(this.maxVideoSelectCount);
		    config.setMediaChooserMode(this.mediaChooserMode);
		    config.setVideoMaxDuration(this.videoMaxDuration);
		    config.setVideoMinDuration(this.videoMinDuration);
		    config.setVideoMaxLength(this.videoMaxLength);
		    return config;
		}
	}
	
}
