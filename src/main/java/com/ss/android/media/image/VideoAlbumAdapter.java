/*
 * Shows a grid of video thumbnails built from a list of album media entries, one cell per entry.
 * When the base adapter asks for a holder, the holder's bind picks a thumbnail URI, writes a
 * formatted duration and shows a mask over entries marked invalid. It skips the image step when
 * the cell already shows the same URI. The cell size computed in the constructor is what bind
 * passes to image loading, while the thumbnail view itself is sized from the parent's width when
 * the holder is created. Setters change the duration format or force a rebind of every cell.
 */
package com.ss.android.media.image;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.upload.service.EventReporter;
import com.ss.android.media.R;
import com.ss.android.media.base.common.adapter.ViewHolder;
import com.ss.android.media.base.common.adapter.ViewHolderAdapter;
import com.ss.android.media.file2.MediaFileUtils;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.File;

public class VideoAlbumAdapter extends ViewHolderAdapter<AlbumHelper.MediaInfo> {

    private LayoutInflater inflater;
    private int itemSize;
    private int selectedPosition = -1;
    private int displayMode = 0;
    private MediaChooserConfig config;

    private boolean showTitle = true;
    private boolean useShortDuration = true;

    private Context context;

    class VideoAlbumViewHolder extends ViewHolder {

        public View itemLayout;
        public SSImageView thumbView;
        public TextView durationView;
        public ImageView disableMask;

        public VideoAlbumViewHolder(ViewGroup parent, View itemView) {
            super(itemView);
            bindViews(parent, itemView);
        }

        private void bindViews(ViewGroup parent, View view) {
            itemLayout = view.findViewById(R.id.video_album_item);
            thumbView = (SSImageView) view.findViewById(R.id.video_album_grideview_item_pic);
            durationView = (TextView) view.findViewById(R.id.video_album_gridview_item_duration);
            disableMask = (ImageView) view.findViewById(R.id.video_album_grideview_item_disable_bg);

            if (parent != null) {
                // A third of the parent's current width, so three thumbnails fill a row: a
                // 1080-pixel-wide parent gives 360 by 360. If the parent has not been laid out
                // yet, its width is 0 and so is the size. With no parent, the layout's own size is
                // kept.
                int itemSize = parent.getWidth() / 3;
                setViewSize(thumbView, itemSize, itemSize);
            }

        }

        public void bind(AlbumHelper.VideoInfo videoInfo, int position) {

            // Starts from the path shown for the entry and switches to the generated thumbnail
            // only when that file exists as a regular file.
            Uri imageUri = Uri.fromFile(new File(videoInfo.getShowImagePath()));
            // gen thumbnail for video
            String thumbPath = videoInfo.getThumbImagePath();
            if (MediaFileUtils.isExistingRegularFile(thumbPath)) {
                imageUri = Uri.fromFile(new File(thumbPath));
            }

            // The layout's tag remembers the URI string last handled for this recycled cell, so
            // rebinding the same entry, as after notifyDataSetChanged, does not repeat the image
            // step.
            if (itemLayout.getTag() == null || !StringUtils.equal(imageUri.toString(), (String) itemLayout.getTag())) {
                loadImage(thumbView, imageUri.toString(), itemSize, itemSize);
                itemLayout.setTag(imageUri.toString());
            }

            // The short or long format is read at bind time, so a change only shows once cells are
            // rebound.
            if (useShortDuration) {
                durationView.setText(AlbumHelper.formatShortDuration(videoInfo.getDuration()));
            } else {
                durationView.setText(AlbumHelper.formatLongDuration(videoInfo.getDuration()));
            }

            // Invalid entries get a disabled duration label and the mask over the thumbnail.
            // Validity can change later through the fragment's background checks, and the next
            // rebind updates both.
            durationView.setEnabled(videoInfo.isValid());
            if (videoInfo.isValid()) {
                ViewUtils.setVisibility(disableMask, View.GONE);
            } else {
                ViewUtils.setVisibility(disableMask, View.VISIBLE);
            }
        }
    }

    /**
     * Installs new RelativeLayout params of the given size unless the view already has params that
     * pass the size check. A view without params always gets new ones. The only caller passes
     * equal width and height.
     */
    private static void setViewSize(View targetView, int width, int height) {
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        if (lp == null || lp.height != width || lp.width != height) {
            lp = new RelativeLayout.LayoutParams(width, height);
            targetView.setLayoutParams(lp);
        }
    }

    public void setShowTitle(boolean show) {
        this.showTitle = show;
    }

    public void setUseShortDuration(boolean use) {
        this.useShortDuration = use;
    }

    /**
     * Stores the mode and redraws every cell through notifyDataSetChanged.
     */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
        notifyDataSetChanged();
    }

    public VideoAlbumAdapter(Context context, MediaChooserConfig config) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        int gridWidth = ViewUtils.getScreenWidth(context);
        // Cell size for six columns separated by five 4dp gaps across the screen width: on a
        // 1080-pixel screen at density 3, 4dp is 12 pixels, so (1080 - 60) / 6 = 170.
        this.itemSize = (gridWidth - (int) ViewUtils.dip2Px(context, 4) * 5) / 6;
        this.config = config;
    }

    @Override
    public int getItemViewType(int position) {
        // Image entries report type 1 and video entries type 2; anything else falls back to the
        // base type.
        AlbumHelper.MediaInfo item = getItem(position);
        if (item instanceof AlbumHelper.ImageInfo) {
            // 有图片
            return 1;
        } else if (item instanceof AlbumHelper.VideoInfo) {
            // 有视频
            return 2;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    protected ViewHolder createViewHolder(int position, ViewGroup parent) {
        // 创建ViewHold, 关联Viewholder和View
        int viewType = getItemViewType(position);

        // Every position inflates the same video cell layout, whatever its view type.
        View videoView = inflater.inflate(R.layout.item_video_album_gridview, parent, false);
        VideoAlbumViewHolder holder = new VideoAlbumViewHolder(parent, videoView);

        return holder;
    }

    @Override
    protected void bindViewHolder(int position, ViewHolder holder) {
        // Each item is cast to a video entry before binding, so any other entry type here throws
        // ClassCastException.
        AlbumHelper.MediaInfo item = getItem(position);
        ((VideoAlbumViewHolder) holder).bind((AlbumHelper.VideoInfo) item, position);
    }

    private void loadImage(SSImageView imageView, String url, int width, int height) {
        // Returns without doing anything for a missing view, an empty URL or a non-positive size.
        if (imageView == null || StringUtils.isEmpty(url)
                || width <= 0 || height <= 0) {
            return;
        }
        // Passes the context, URL and view to the event reporter held by the UGC manager; when
        // none is registered nothing happens.
        EventReporter eventReporter = UgcManager.getInstance().getEventReporter();
        if (eventReporter !=null) {
            eventReporter.report(context, url, imageView, 0);
        }
        return;
    }
}
