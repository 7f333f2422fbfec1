/*
 * Fills a grid of album cells, choosing an image or a video layout for each item and drawing each
 * cell's check state from its MediaInfo. createViewHolder makes the holders and each holder's
 * bindData refreshes them. bindData reads the shared SelectionManager attachment lists and
 * compares their size with the limits in ImageChooserConfig. That decides whether unselected cells
 * get a foreground and what is reported through onSelectChanged. A checkbox tap passes the cell's
 * position to onItemClick2. A caller may then mark that position with setSelectedPosition, so its
 * next bind plays the check animation once instead of showing the static checked state.
 */
package com.bytedance.mediachooser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.i;
import com.bytedance.common.utility.io.FileUtils;
import com.bytedance.common.utility.j;
import com.bytedance.mediachooser.adapter.ViewHolder;
import com.bytedance.mediachooser.adapter.ViewHolderAdapter;
import com.bytedance.mediachooser.album.AlbumHelper;
import com.bytedance.mediachooser.baseui.DrawableButton;
import com.bytedance.mediachooser.common.ImageChooserConfig;
import com.bytedance.mediachooser.exif.PathUtils;
import com.bytedance.mediachooser.selection.SelectionManager;
import com.ss.android.ugc.view.MCImageView;

import java.io.File;

public class AlbumAdapter extends ViewHolderAdapter<AlbumHelper.MediaInfo> {

    /**
     * Callbacks to the host. onItemClick2 gets the position whose checkbox was tapped.
     * onSelectChanged gets true only when the selected count for the bound item's kind equals the
     * configured maximum, and false otherwise.
     */
    interface SelectionListener {

        void onItemClick2(int position);

        void onSelectChanged(boolean haveValidSelectedItem);
    }

    private final SelectionListener listener;
    /**
     * Position whose next bind plays the select animation; -1 means none. bindData resets it to -1
     * once that position is bound, so the animation runs a single time.
     */
    private int selectedPosition = -1;

    /**
     * The background scale runs for animDuration. The tick's scale-and-rotate set runs for
     * animSetDuration and starts animDuration - animSetDuration = 66 ms later, so both finish
     * together at 160 ms.
     */
    private int animDuration = 160;
    private int animSetDuration = 94;
    /**
     * Edge length passed to loadThumbnail for every cell, computed once in the constructor.
     */
    private int itemSize;

    /**
     * May be null. Every limit check is guarded by config != null, so without a config the
     * foreground stays hidden and onSelectChanged always gets false.
     */
    private ImageChooserConfig config;

    public AlbumAdapter(Context context, SelectionListener listener, ImageChooserConfig config) {
        this.listener = listener;
        // six columns with a 4dp gap between them
        this.itemSize = (j.a(context) - (int) j.a(context, 4.0f) * (6 - 1)) / 6;
        this.config = config;
    }

    @Override
    public int getItemViewType(int position) {
        // ImageInfo maps to 1 and VideoInfo to 2; anything else falls back to the superclass type.
        AlbumHelper.MediaInfo data = getItem(position);
        if (data instanceof AlbumHelper.ImageInfo) {
            return 1;
        }
        if (data instanceof AlbumHelper.VideoInfo) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    /** Types 0 (the superclass's), 1 and 2. */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    protected ViewHolder createViewHolder(int position, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only type 2 gets the video layout; images and every other type share the image holder.
        if (getItemViewType(position) != 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_image_album_gridview, null);
            viewHolder = new ImageViewHolder(parent, view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_video_album_gridview, null);
            viewHolder = new VideoViewHolder(parent, view);
        }
        return viewHolder;
    }

    @Override
    protected void bindViewHolder(int position, ViewHolder viewHolder) {
        AlbumHelper.MediaInfo data = getItem(position);
        // Dispatches on the holder's class and casts the item to the matching info type.
        if (viewHolder instanceof ImageViewHolder) {
            ImageViewHolder holder = (ImageViewHolder) viewHolder;
            holder.bindData((AlbumHelper.ImageInfo) data, position);
        } else if (viewHolder instanceof VideoViewHolder) {
            VideoViewHolder holder = (VideoViewHolder) viewHolder;
            holder.bindData((AlbumHelper.VideoInfo) data, position);
        }
    }

    /**
     * Views of one image cell, looked up once at construction and reused across binds.
     */
    class ImageViewHolder extends ViewHolder {
        public MCImageView thumbnail;
        public DrawableButton gifIcon;
        public ImageView checkBox;
        public View foreground;
        public ImageView checkAnimImage;
        public TextView checkAnimBg;

        ImageViewHolder(ViewGroup parent, View itemView) {
            super(itemView);
            initViews(parent, itemView);
        }

        private void initViews(ViewGroup parent, View itemView) {
            thumbnail = itemView.findViewById(R.id.image_view);

            checkBox = itemView.findViewById(R.id.image_checkbox);
            foreground = itemView.findViewById(R.id.forground_view);
            checkAnimImage = itemView.findViewById(R.id.checkbox_anim_img);
            checkAnimBg = itemView.findViewById(R.id.checkbox_anim_bg);
            gifIcon = itemView.findViewById(R.id.gif_icon);
            // Cells start with the gif badge and the foreground hidden, and every new image holder
            // reports onSelectChanged(false) before any data is bound.
            j.a(gifIcon, View.GONE);
            j.a(foreground, View.GONE);
            listener.onSelectChanged(false);
            // When a parent is given, the thumbnail is sized to a quarter of the parent's current
            // width, which is 0 if the parent has not been laid out yet.
            if (parent != null) {
                int itemWidth = parent.getWidth() / 4;
                setViewSize(thumbnail, itemWidth, itemWidth);
            }
        }

        public void bindData(AlbumHelper.ImageInfo data, int position) {
            // Prefers the thumbnail file when PathUtils accepts its path, and falls back to the
            // full image path otherwise.
            Uri path = Uri.fromFile(new File(data.getShowImagePath()));
            if (PathUtils.isValidPath(data.getThumbImagePath())) {
                path = Uri.fromFile(new File(data.getThumbImagePath()));
            }
            // The tag holds the URI string last loaded into this view, so rebinding a recycled
            // cell to the same file skips a second load.
            if (!i.a(path.toString(), (String) thumbnail.getTag())) {
                loadThumbnail(thumbnail, path, "", itemSize, itemSize);
                thumbnail.setTag(path.toString());
            }

            // When FileUtils.b accepts the full image file, the badge shows the gif_text string
            // with no drawable; otherwise the badge is hidden.
            if (FileUtils.b(new File(data.getShowImagePath()))) {
                final String gifString = gifIcon.getContext().getResources().getString(R.string.gif_text);
                gifIcon.setText(gifString, true);
                gifIcon.setDrawable((Drawable) null, true);
                j.a(gifIcon, View.VISIBLE);
            } else {
                j.a(gifIcon, View.GONE);
            }

            // A new listener is set on every bind so that it captures this bind's position rather
            // than the one the recycled holder had before.
            checkBox.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClick2(position);
                        }
                    }
            );

            // Selected: the position marked through setSelectedPosition animates into the checked
            // state, and any other selected cell is shown checked at once.
            if (data.isSelect()) {
                if (selectedPosition == position) {
                    playSelectAnimation(checkAnimBg, checkAnimImage, checkBox);
                } else {
                    checkBox.setSelected(true);
                    j.a(checkAnimImage, View.VISIBLE);
                    j.a(checkAnimBg, View.VISIBLE);
                }
                j.a(foreground, View.GONE);
            } else {
                // Unselected: the foreground appears only when the image attachment count equals
                // the configured maximum, for example a limit of 9 with 9 images attached.
                if (config != null && !data.isSelect()
                        && config.getMaxImageSelectCount() == SelectionManager.getInstance().getAttachments().getImageAttachmentList().size()) {
                    j.a(foreground, View.VISIBLE);
                } else {
                    j.a(foreground, View.GONE);
                }
                // Resets the filter and the checkbox and calls j.c on both overlays before hiding
                // them, so a recycled cell shows no checked state left from its previous item.
                thumbnail.setColorFilter(null);
                checkBox.setSelected(false);
                j.c(checkAnimBg);
                j.c(checkAnimImage);
                j.a(checkAnimBg, View.GONE);
                j.a(checkAnimImage, View.GONE);
            }

            // Runs on every bind, so the latest call reflects the counts at the most recent bind:
            // true when the image count equals the maximum, false otherwise.
            if (config != null && config.getMaxImageSelectCount() == SelectionManager.getInstance().getAttachments().getImageAttachmentList().size()) {
                listener.onSelectChanged(true);
            } else {
                listener.onSelectChanged(false);
            }

            // Clearing the mark after this bind means later rebinds of the position show the
            // static checked state instead of replaying the animation.
            if (selectedPosition == position) {
                selectedPosition = -1;
            }
        }
    }

    /**
     * Follows the same flow as the image cell, adding a duration label and a mask for invalid
     * videos, and checking against the video attachment list and the video limit.
     */
    class VideoViewHolder extends ViewHolder {
        public MCImageView thumbnail;
        public DrawableButton durationButton;
        public ImageView disableMask;
        public ImageView checkBox;
        public View foreground;
        public ImageView checkAnimImage;
        public TextView checkAnimBg;

        public VideoViewHolder(ViewGroup parent, View itemView) {
            super(itemView);
            initViews(parent, itemView);
        }

        private void initViews(ViewGroup parent, View itemView) {
            thumbnail = itemView.findViewById(R.id.video_album_grideview_item_pic);
            checkBox = itemView.findViewById(R.id.video_album_check_box);
            durationButton = itemView.findViewById(R.id.video_album_gridview_item_duration);
            disableMask = itemView.findViewById(R.id.video_album_grideview_item_disable_bg);
            foreground = itemView.findViewById(R.id.video_forground_view);
            checkAnimImage = itemView.findViewById(R.id.video_checkbox_anim_img);
            checkAnimBg = itemView.findViewById(R.id.video_checkbox_anim_bg);
            j.a(foreground, View.GONE);
            if (parent != null) {
                // The video thumbnail is sized to a third of the parent's width, not a quarter.
                int itemWidth = parent.getWidth() / 3;
                setViewSize(thumbnail, itemWidth, itemWidth);
            }
        }

        public void bindData(AlbumHelper.VideoInfo data, int position) {
            Uri path = Uri.fromFile(new File(data.getShowImagePath()));
            if (PathUtils.isValidPath(data.getThumbImagePath())) {
                path = Uri.fromFile(new File(data.getThumbImagePath()));
            }
            // Unlike the image cell, this passes the video path to loadThumbnail in place of an
            // empty string.
            if (thumbnail.getTag() == null || !i.a(path.toString(), (String) thumbnail.getTag())) {
                loadThumbnail(thumbnail, path, data.getVideoPath(), itemSize, itemSize);
                thumbnail.setTag(path.toString());
            }

            checkBox.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClick2(position);
                        }
                    }
            );
            durationButton.setText(AlbumHelper.formatDuration(data.getDuration()), true);
            durationButton.setDrawable((Drawable) null, true);
            // disableMask covers the cell whenever data.isValid() is false.
            if (data.isValid()) {
                j.a(disableMask, View.GONE);
            } else {
                j.a(disableMask, View.VISIBLE);
            }
            if (data.isSelect()) {
                if (selectedPosition == position) {
                    playSelectAnimation(checkAnimBg, checkAnimImage, checkBox);
                } else {
                    checkBox.setSelected(true);
                    j.a(checkAnimImage, View.VISIBLE);
                    j.a(checkAnimBg, View.VISIBLE);
                }
                j.a(foreground, View.GONE);
            } else {
                // Same rule as the image cell, but it compares the video attachment count with
                // getMaxVideoSelectCount.
                if (config != null && !data.isSelect()
                        && config.getMaxVideoSelectCount() == SelectionManager.getInstance().getAttachments().getVideoAttachmentList().size()) {
                    j.a(foreground, View.VISIBLE);
                } else {
                    j.a(foreground, View.GONE);
                }
                thumbnail.setColorFilter(null);
                checkBox.setSelected(false);
                j.c(checkAnimBg);
                j.c(checkAnimImage);
                j.a(checkAnimBg, View.GONE);
                j.a(checkAnimImage, View.GONE);
            }

            if (config != null && config.getMaxVideoSelectCount() == SelectionManager.getInstance().getAttachments().getVideoAttachmentList().size()) {
                listener.onSelectChanged(true);
            } else {
                listener.onSelectChanged(false);
            }

            if (selectedPosition == position) {
                selectedPosition = -1;
            }
        }
    }


    /**
     * Sets new RelativeLayout params only when the current ones are missing or differ from the
     * requested size; every caller passes equal width and height.
     */
    private static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null || lp.height != width || lp
                .width != height) {
            view.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        }
    }


    /**
     * Marks one position for the check animation; that position must then be rebound for the
     * animation to run.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Shows both overlays and scales the background from 0 to full size around its centre. The
     * tick then scales up and turns from 260 to 360 degrees. fillAfter keeps the final frames, and
     * the checkbox turns selected only when the background scale ends.
     */
    public void playSelectAnimation(final TextView checkAnimBg, ImageView checkAnimImage, final ImageView checkBox) {
        BaseInterpolator interpolator;
        // Above LOLLIPOP a cubic path curve is used; older levels fall back to a decelerating
        // curve.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            interpolator = new PathInterpolator(0.14f, 1f, 0.34f, 1f);
        } else {
            interpolator = new DecelerateInterpolator();
        }
        j.c(checkAnimBg);
        j.c(checkAnimImage);
        j.a(checkAnimBg, View.VISIBLE);
        j.a(checkAnimImage, View.VISIBLE);
        ScaleAnimation scaleAnimationBg = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimationBg.setDuration(animDuration);
        scaleAnimationBg.setFillAfter(true);
        scaleAnimationBg.setInterpolator(interpolator);
        checkAnimBg.startAnimation(scaleAnimationBg);
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimationImg = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        RotateAnimation rotateAnimation = new RotateAnimation(260, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(scaleAnimationImg);
        animationSet.addAnimation(rotateAnimation);
        animationSet.setFillAfter(true);
        animationSet.setDuration(animSetDuration);
        animationSet.setInterpolator(interpolator);
        // Offset 160 - 94 = 66 ms, so the tick set ends at the same moment as the background
        // scale.
        animationSet.setStartOffset(animDuration - animSetDuration);
        checkAnimImage.startAnimation(animationSet);
        scaleAnimationBg.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                checkBox.setSelected(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Returns without loading when imageView is null, when i.a accepts the URI string, or when
     * either size is zero or negative.
     */
    public static void loadThumbnail(MCImageView imageView, Uri uri, String path, int w, int h) {
        if (imageView == null || i.a(uri.toString()) || w <= 0 || h <= 0) {
            return;
        }
        imageView.loadThumbnail(uri, path, w, h);
    }
}
