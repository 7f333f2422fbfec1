/*
 * Inflates the Venus large-image layout, caches its image, duration, view count, play, save-video,
 * gallery count and fragment container views, and through bindHolder hands those views to a
 * CellViewHolder so shared holder code can drive them. Each constructor calls init directly, so
 * the layout is inflated once per instance.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ss.android.application.article.feed.viewholder.CellViewHolder;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.base.SSImageView;

public class FeedLargeImagelayoutVenusOptView extends ConstraintLayout {
    public SSImageView largeImage;
    public TextView timeText;
    public View timeLayout;
    public ImageView timeIcon;
    public TextView viewCountText;
    public ImageView playIcon;
    public ImageView saveVideoIcon;
    public View saveVideoProgress;
    public TextView galleryCountText;
    public ViewGroup fragmentContainer;
    public ViewGroup container;

    public FeedLargeImagelayoutVenusOptView(Context context) {
        super(context);
        init();
    }

    public FeedLargeImagelayoutVenusOptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedLargeImagelayoutVenusOptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.feed_large_image_layout_venus_opt, this);
        // container is this view itself; every lookup below searches the children just inflated
        // into it.
        container = this;
        largeImage = container.findViewById(R.id.large_image_venus_opt);
        timeLayout = container.findViewById(R.id.video_cover_time_layout_venus_opt);
        timeText = container.findViewById(R.id.video_cover_time_txt_venus_opt);
        timeIcon = container.findViewById(R.id.video_cover_time_icon_venus_opt);
        viewCountText = container.findViewById(R.id.video_view_count_txt_venus_opt);
        playIcon = container.findViewById(R.id.video_cover_play_icon_venus_opt);
        saveVideoIcon = container.findViewById(R.id.feed_save_video_icon_venus_opt);
        saveVideoProgress = container.findViewById(R.id.feed_save_video_progress_venus_opt);
        galleryCountText = container.findViewById(R.id.large_image_gallery_count_txt_venus_opt);
        fragmentContainer = container.findViewById(R.id.fragment_container_venus_opt);
    }

    /**
     * Overwrites eleven holder fields. Each field gets the view assigned here whatever its name:
     * holder.playIcon holds timeIcon, holder.shareIcon holds playIcon and holder.titleView holds
     * galleryCountText. Check this table before relying on a holder field.
     */
    public void bindHolder(CellViewHolder holder) {
        holder.coverImage = largeImage;
        holder.container = this;
        holder.divider = timeLayout;
        holder.durationView = timeText;
        holder.playIcon = timeIcon;
        holder.viewCountView = viewCountText;
        holder.shareIcon = playIcon;
        holder.dislikeIcon = saveVideoIcon;
        holder.moreView = saveVideoProgress;
        holder.titleView = galleryCountText;
        holder.videoContainer = fragmentContainer;
    }
}
