/*
 * Shows video frame bitmaps as a strip of thumbnails, one per list item. Each cell is thumbHeight
 * tall and, except the last, thumbHeight wide; the last is narrowed to the share of one frame
 * interval that the video's leftover time covers, and the ends are padded by half a thumbnail. The
 * constructor writes thumbHeight into the static ThumbnailViewHolder.thumbSize, which each holder
 * created afterwards takes as its initial size, so that value is shared by all instances of this
 * adapter.
 */
package com.ss.android.mediamaker.video.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.media.R;

import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {

    private final LayoutInflater inflater;
    private final Context context;
    private List<Bitmap> bitmaps;
    private int thumbHeight;
    private long duration;
    /**
     * Length of video time one thumbnail stands for, in the same unit as duration; it must not be
     * 0, since sizing the last item takes duration modulo this value and divides by it.
     */
    private long frameInterval = 1;

    /**
     * @param thumbHeight 图片高度
     * @param duration    视频时长
     */
    public ThumbnailAdapter(Context context, List<Bitmap> bitmapList, int thumbHeight, long duration) {
        this.context = context;
        this.bitmaps = bitmapList;
        this.thumbHeight = thumbHeight;
        this.inflater = LayoutInflater.from(context);

        ThumbnailViewHolder.thumbSize = this.thumbHeight;
        this.duration = duration;
    }

    public void setFrameInterval(long frameRate) {
        this.frameInterval = frameRate;
    }

    @NonNull
    @Override
    public ThumbnailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThumbnailViewHolder(inflater.inflate(R.layout.thumg_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbnailViewHolder holder, int position) {

        // A null bitmap is bound too, so a recycled holder never keeps its previous size and image.
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.thumbView.getLayoutParams();
            layoutParams.height = thumbHeight;
            // Only one item: it is both first and last, so it gets both half-thumbnail paddings
            // and the partial width.
            if ((position == bitmaps.size() - 1) && position == 0) {
                //只有一张图的情况
                double extMillisecond = duration % frameInterval;
                layoutParams.width = (int) ((extMillisecond * 1.0 / frameInterval) * thumbHeight);
                holder.rootView.setPadding(thumbHeight / 2, 0, thumbHeight / 2, 0);
            } else if (position == 0) {
                //第一张图片需要缩进thumbHeight/2
                layoutParams.width = thumbHeight;
                holder.rootView.setPadding(thumbHeight / 2, 0, 0, 0);
            } else if (position == bitmaps.size() - 1) {
                //最后一张也需要缩进thumbHeight/2
                double extMillisecond = duration % frameInterval;
                layoutParams.width = (int) ((extMillisecond * 1.0 / frameInterval) * thumbHeight);
                holder.rootView.setPadding(0, 0, thumbHeight / 2, 0);
            } else {
                layoutParams.width = thumbHeight;
                holder.rootView.setPadding(0, 0, 0, 0);
            }
            holder.thumbView.setLayoutParams(layoutParams);
            holder.thumbView.setImageBitmap(bitmaps.get(position));
            holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder, which calls bitmaps.size(), is never
        // reached with it.
        return bitmaps == null ? 0 : bitmaps.size();
    }

    public static class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        RelativeLayout rootView;
        /**
         * Static, so it holds the thumbHeight of the most recently constructed adapter, whichever
         * adapter creates the holder.
         */
        public static int thumbSize = 0;

        ThumbnailViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.imageView);
            rootView = itemView.findViewById(R.id.rl_root);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();
            // Initial square size only; onBindViewHolder then sets the real width for each
            // position.
            layoutParams.height = thumbSize;
            layoutParams.width = thumbSize;
            thumbView.setLayoutParams(layoutParams);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("RecycleViewAdapter", "onClick--> position = " + getPosition());
                }
            });
        }
    }
}
