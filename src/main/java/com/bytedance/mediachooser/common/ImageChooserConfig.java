/*
 * Parcelable set of media chooser limits: header and multi-select flags, per-type selection caps,
 * a mode number, and video duration and size bounds. Instances are made through Builder, which
 * starts from the same defaults as the no-argument constructor and copies all eight fields in
 * through the setters in build. Configs travel between components as a Parcel, where the reading
 * constructor must consume fields in exactly the order writeToParcel writes them.
 */
package com.bytedance.mediachooser.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageChooserConfig implements Parcelable {

    private boolean showHeader;
    private boolean multiSelect;
    private int maxImageSelectCount;
    private int maxVideoSelectCount;
    private int mediaChooserMode;

    private int videoMaxDuration;//maximal video duration
    private int videoMinDuration;//minimal video duration
    private int videoMaxLength;//maximal video length

    /**
     * Defaults: 9 images plus 1 video, mode 1, and video bounds of 900,000 and 3,000 (15 minutes
     * and 3 seconds if counted in milliseconds). The length cap is 250 * 1024 * 1024 =
     * 262,144,000, which still fits in an int.
     */
    protected ImageChooserConfig() {
        showHeader = true;
        multiSelect = true;
        maxImageSelectCount = 9;
        maxVideoSelectCount = 1;
        mediaChooserMode = 1;

        videoMaxDuration = 15 * 60 * 1000;
        videoMinDuration = 3 * 1000;
        videoMaxLength = 250 * 1024 * 1024;
    }

    /**
     * Reads two booleans stored as single bytes, where any nonzero byte means true, then six ints.
     * A new field must be added at the same position here and in writeToParcel, or every later
     * value shifts.
     */
    protected ImageChooserConfig(Parcel in) {
        showHeader = in.readByte() != 0x00;
        multiSelect = in.readByte() != 0x00;
        maxImageSelectCount = in.readInt();
        maxVideoSelectCount = in.readInt();
        mediaChooserMode = in.readInt();
        videoMaxDuration = in.readInt();
        videoMinDuration = in.readInt();
        videoMaxLength = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as one byte, 1 for true and 0 for false, matching the byte reads
        // in the reading constructor.
        dest.writeByte((byte) (showHeader ? 0x01 : 0x00));
        dest.writeByte((byte) (multiSelect ? 0x01 : 0x00));
        dest.writeInt(maxImageSelectCount);
        dest.writeInt(maxVideoSelectCount);
        dest.writeInt(mediaChooserMode);
        dest.writeInt(videoMaxDuration);
        dest.writeInt(videoMinDuration);
        dest.writeInt(videoMaxLength);
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The framework uses this to rebuild instances from a Parcel through the reading constructor.
     */
    public static final Parcelable.Creator<ImageChooserConfig> CREATOR = new Parcelable.Creator() {
        public ImageChooserConfig createFromParcel(Parcel in) {
            return new ImageChooserConfig(in);
        }

        public ImageChooserConfig[] newArray(int size) {
            return new ImageChooserConfig[size];
        }
    };

    public boolean isShowHeader() {
        return showHeader;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public int getMaxImageSelectCount() {
        return maxImageSelectCount;
    }

    public void setMaxImageSelectCount(int maxImageSelectCount) {
        this.maxImageSelectCount = maxImageSelectCount;
    }

    public int getMaxVideoSelectCount() {
        return maxVideoSelectCount;
    }

    public void setMaxVideoSelectCount(int maxVideoSelectCount) {
        this.maxVideoSelectCount = maxVideoSelectCount;
    }

    public int getMediaChooserMode() {
        return mediaChooserMode;
    }

    public void setMediaChooserMode(int mediaChooserMode) {
        this.mediaChooserMode = mediaChooserMode;
    }

    /**
     * Adds both caps; with the defaults, 9 + 1 = 10.
     */
    public int getTotalSelectCount() {
        return maxImageSelectCount + maxVideoSelectCount;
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

    public void setVideoMinDuration(int videoMinDuration) {
        this.videoMinDuration = videoMinDuration;
    }

    /**
     * Fluent builder reached only through create(), since its constructor is private; each setter
     * returns the builder for chaining. It has no setter for showHeader or videoMaxLength, so
     * built configs carry true and 262,144,000 for those unless they are changed afterwards with
     * the config's own setters.
     */
    public static class Builder {
        private boolean showHeader;
        private boolean multiSelect;
        private int maxImageSelectCount;
        private int maxVideoSelectCount;
        private int mediaChooserMode;

        private int videoMaxDuration;//maximal video duration
        private int videoMinDuration;//minimal video duration
        private int videoMaxLength;//maximal video length

        private Builder() {
            showHeader = true;
            multiSelect = true;
            maxImageSelectCount = 9;
            maxVideoSelectCount = 1;
            mediaChooserMode = 1;
            videoMaxDuration = 15 * 60 * 1000;
            videoMinDuration = 3 * 1000;
            videoMaxLength = 250 * 1024 * 1024;
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder setMultiSelect(boolean mulitSelect) {
            this.multiSelect = mulitSelect;
            return this;
        }

        public Builder setMaxImageSelectCount(int maxImageSelectCount) {
            this.maxImageSelectCount = maxImageSelectCount;
            return this;
        }

        public Builder setMaxVideoSelectCount(int maxVideoSelectCount) {
            this.maxVideoSelectCount = maxVideoSelectCount;
            return this;
        }

        public Builder setMediaChooserMode(int mediaChooserMode) {
            this.mediaChooserMode = mediaChooserMode;
            return this;
        }

        public Builder setVideoMaxDuration(int videoMaxDuration) {
            this.videoMaxDuration = videoMaxDuration;
            return this;
        }

        public Builder setVideoMinDuration(int videoMinDuration) {
            this.videoMinDuration = videoMinDuration;
            return this;
        }

        /**
         * Starts from a default config and overwrites every field with the builder's value, so the
         * builder's values, not the constructor defaults, decide the result.
         */
        public ImageChooserConfig build() {
            ImageChooserConfig config = new ImageChooserConfig();
            config.setShowHeader(showHeader);
            config.setMultiSelect(multiSelect);
            config.setMaxImageSelectCount(maxImageSelectCount);
            config.setMaxVideoSelectCount(maxVideoSelectCount);
            config.setMediaChooserMode(mediaChooserMode);
            config.setVideoMaxDuration(videoMaxDuration);
            config.setVideoMinDuration(videoMinDuration);
            config.setVideoMaxLength(videoMaxLength);
            return config;
        }
    }
}
