/*
 * Builds the strip of video frame thumbnails behind a seek bar and keeps it in sync with the bar's
 * overlay. Setting an attachment finds the RecyclerView and overlay inside the SeekFrameLayout,
 * gives the RecyclerView a horizontal adapter over the shared bitmap list, and then starts a pool
 * thread. That thread opens the video in FFMpegManager, grabs evenly spaced frames and turns each
 * pixel array into a Bitmap. Each Bitmap is posted to the UI thread, where it is added to the list
 * and the adapter is refreshed. A listener is told the final frame count once all frames have been
 * queued.
 */
package com.ss.android.mediamaker.video.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.frameworks.core.thread.ThreadPool;
import com.bytedance.frameworks.core.thread.ThreadTask;
import com.ss.android.media.R;
import com.ss.android.media.model.VideoAttachment;
import com.ss.android.medialib.FFMpegManager;
import com.ss.android.mediamaker.video.widget.SeekFrameBackgroundView;
import com.ss.android.mediamaker.video.widget.SeekFrameLayout;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;

/**
 * 底图控制
 */

public class VideoSeekHelper {
    private static final String TAG = "VideoSeekHelper";
    private Activity mActivity;
    private SeekFrameBackgroundView mSeekFrameBackgroundView;
    private RecyclerView mRecyclerView;
    private VideoAttachment mVideoAttachment;
    /**
     * The adapter holds this same list instance. The list is only changed on the UI thread,
     * through posts from the loader thread.
     */
    private final ArrayList<Bitmap> mBitmaps = new ArrayList<>(); // 存放bitmap

    private long mTotalDuration; // 视频总时长
    /**
     * mThumbWidth is the cell width requested from resources. The two "real" values are the size
     * the decoder reports, and they must match the pixel arrays it returns.
     */
    private int mThumbWidth, mRealThumbWidth, mRealThumbHeight;   // 缩略图宽高
    /**
     * This is the screen width minus one thumb. The loader divides it by mThumbWidth to decide how
     * many frames to extract.
     */
    private int mSeekRangeWidth; // 计算缩略图显示范围宽度
    private SeekFrameLayout mSeekFrameLayout;
    private LoadImageListener mLoadImageListener;

    public void setLoadImageListener(LoadImageListener loadImageListener) {
        this.mLoadImageListener = loadImageListener;
    }

    public interface LoadImageListener {
        void onImageLoaded(int count);
    }

    private RecyclerView.Adapter mRecyclerAdapter;

    public VideoSeekHelper(Activity activity, SeekFrameLayout seekFrameLayout) {
        mActivity = activity;
        mSeekFrameLayout = seekFrameLayout;
        mThumbWidth = activity.getResources().getDimensionPixelSize(R.dimen.mediamaker_thumbview_width);
        mSeekRangeWidth = ViewUtils.getScreenWidth(seekFrameLayout.getContext()) - mThumbWidth;
    }

    /**
     * Each call runs the whole setup again and starts another background load, which appends to
     * the same bitmap list.
     */
    public void setVideoAttachment(VideoAttachment videoAttachment) {
        mVideoAttachment = videoAttachment;
        initDatas();
    }

    /**
     * 退出回收
     */
    public void recycleBitmaps() {
        // Recycled bitmaps stay in the list, so call this only once the strip no longer has to
        // draw them. Null and already-recycled entries are skipped.
        for (Bitmap bitmap : mBitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 逻辑初始化
     */
    private void initDatas() {
        // 底层RecyclerView
        View backgroundView = mSeekFrameLayout.getBackgroundView();
        // The background view is used only when it is a RecyclerView; otherwise mRecyclerView
        // keeps its earlier value.
        if (backgroundView instanceof RecyclerView) {
            mRecyclerView = (RecyclerView) backgroundView;
        }

        // 覆盖遮罩层View，覆盖在图片上，跟随拖动变化
        mSeekFrameBackgroundView = mSeekFrameLayout.getSeekFrameBackgroundView();
        // If any of these is missing, no adapter is set up and no frames are loaded.
        if (mSeekFrameBackgroundView == null || mRecyclerView == null || mVideoAttachment == null) {
            return;
        }

        // 初始化RecyclerView优先
        LinearLayoutManager manager = new LinearLayoutManager(mRecyclerView.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        // The adapter gets the list by reference, so bitmaps added later show up after
        // notifyDataSetChanged.
        mRecyclerAdapter = new SeekImageAdapter(mBitmaps);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        mSeekFrameBackgroundView.setCoverWidth((int) ViewUtils.dpToPx(mActivity, 62));
        mSeekFrameBackgroundView.setCurrentPercent(0);
        loadImages();
    }

    /**
     * 开启线程加载bitmap
     */
    private void loadImages() {
        ThreadPool.getInstance().execute(new ThreadTask() {
            @Override
            public void run() {
                // The lock on FFMpegManager.class is held across init, every frame grab and
                // uninit. This keeps the decoder's single open video from interleaving with other
                // code that locks the same class.
                synchronized (FFMpegManager.class) {
                    try {
                        String videoPath = mVideoAttachment.getVideoPath();
                        Logger.logDebug(TAG, "initVideoToGraph begin = " + videoPath + " width=" + mThumbWidth);
                        // The result array holds [0] a status (0 means success), [1] the duration,
                        // [2] and [3] the video size, and [4] and [5] the actual thumbnail size.
                        int[] videoParams = FFMpegManager.getInstance().initVideoToGraph(videoPath, mThumbWidth, mThumbWidth);
                        Logger.logDebug(TAG, "initVideoToGraph result = " + videoParams[0]);
                        // On a failed open, a toast is shown and the method returns; the finally
                        // block still releases the decoder.
                        if (videoParams[0] != 0) {
                            ToastUtils.showResText(R.string.parse_error, Toast.LENGTH_SHORT);
                            return;
                        }

                        mTotalDuration = videoParams[1];
                        int videoWidth = videoParams[2];
                        int videoHeight = videoParams[3];
                        mRealThumbWidth = videoParams[4];
                        mRealThumbHeight = videoParams[5];
                        Logger.logDebug(TAG, "mDuration = " + mTotalDuration + ", mVideoWidth = " + videoWidth + ", mVideoHeight = " + videoHeight
                                + ", mRealThumbWidth = " + mRealThumbWidth + ", mRealThumbHeight = " + mRealThumbHeight);

                        // For example, a 1080 px screen with 120 px thumbs gives a range of 960,
                        // which gives count 8. A duration of 16000 then gives averageTime 2000.
                        int count = mSeekRangeWidth / mThumbWidth;   // 每次计算一定要除mThumbWidth
                        int averageTime = Math.round(mTotalDuration * 1.0f / count);

                        // With that example, frames are taken at 0, 2000, up to 12000 (seven of
                        // them), and the last one comes from the line below. When count is 0 or 1,
                        // only the final frame is taken.
                        for (int i = 0; i < count - 1; i++) {
                            addBitmap(i * averageTime);
                        }
                        // The last cell always shows the frame at the exact end time rather than
                        // one more averageTime step.
                        addBitmap((int) mTotalDuration);

                        // This post is queued after every frame post, and the main thread runs
                        // posts in order. So the reported size counts every frame that decoded.
                        if (mLoadImageListener != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mLoadImageListener.onImageLoaded(mBitmaps.size());
                                }
                            });
                        }
                    } catch (Throwable e) {
                        // In debug builds the error is rethrown on the pool thread. Otherwise it
                        // is swallowed and the strip keeps the frames already posted.
                        if (Logger.isDebug()) {
                            throw new IllegalStateException(e);
                        }
                    } finally {
                        // This releases the decoder after success, after the early return and
                        // after an exception.
                        FFMpegManager.getInstance().uninitVideoToGraph();
                    }
                }
            }
        });
    }

    /**
     * 图片添加
     */
    private void addBitmap(int time) {
        long startTime = System.currentTimeMillis();
        int frameType = 1;
        // A null array means no frame for this time, and nothing is added.
        int[] array = FFMpegManager.getInstance().getFrameThumbnail(time, frameType);
        final Bitmap bitmap = createBitmap(array);
        if (bitmap != null) {
            // The Bitmap is built on the pool thread but added to the list only on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBitmaps.add(bitmap);
                    mRecyclerAdapter.notifyDataSetChanged();
                }
            });
        }
        long endTime = System.currentTimeMillis();
        Logger.logDebug(TAG, "parser image time = " + (endTime - startTime));
    }

    /**
     * 底层画出的转为Bitmap
     */
    private Bitmap createBitmap(int[] array) {
        Bitmap bmp = null;
        if (array == null) {
            return bmp;
        }

        try {
            // The array is read as mRealThumbWidth × mRealThumbHeight ARGB pixels. If the sizes
            // don't fit the array, the exception is caught and null is returned, so that frame is
            // skipped.
            bmp = Bitmap.createBitmap(array, mRealThumbWidth, mRealThumbHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }


    private class SeekImageAdapter extends RecyclerView.Adapter {
        private ArrayList<Bitmap> mBitmaps;

        public SeekImageAdapter(ArrayList<Bitmap> bitmaps) {
            this.mBitmaps = bitmaps;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.video_seek_image_item, viewGroup, false);
            ImageViewHolder seekImageViewHolder = new ImageViewHolder(view);
            return seekImageViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder instanceof ImageViewHolder) {
                ImageViewHolder seekImageViewHolder = (ImageViewHolder) viewHolder;
                // Position i maps straight to the i-th bitmap, one frame per cell.
                seekImageViewHolder.bindDatas(mBitmaps.get(i));
            }
        }

        @Override
        public int getItemCount() {
            return mBitmaps == null ? 0 : mBitmaps.size();
        }


        public class ImageViewHolder extends RecyclerView.ViewHolder {

            public ImageView mImageView;

            public ImageViewHolder(@NonNull View itemView) {
                super(itemView);
                initViews(itemView);
            }

            private void initViews(View itemView) {
                mImageView = itemView.findViewById(R.id.thumb_image);
            }

            public void bindDatas(Bitmap bitmap) {
                mImageView.setImageBitmap(bitmap);
            }
        }
    }
}
