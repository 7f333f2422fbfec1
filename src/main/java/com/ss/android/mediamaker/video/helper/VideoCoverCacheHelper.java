/*
 * Grabs one frame of a video as its cover, saves it under the cache directory's CACHE_DIR_NAME
 * folder and points the VideoAttachment at the new file. One cutCover decodes the frame at a given
 * time through the shared FFMpegManager; the other uses MediaMetadataRetriever at a VideoView's
 * current playback position. Both copy a width and height into the attachment, and both delete the
 * old cover file only after the new one is saved, so a failed save keeps it.
 */
package com.ss.android.mediamaker.video.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.widget.Toast;

import com.ss.android.media.R;
import com.ss.android.media.file2.BitmapSaver;
import com.ss.android.media.file2.MediaUtils;
import com.ss.android.media.model.VideoAttachment;
import com.ss.android.media.video.widget.VideoView;
import com.ss.android.medialib.FFMpegManager;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.File;

import lombok.SneakyThrows;

public class VideoCoverCacheHelper {
    private static final String TAG = VideoCoverCacheHelper.class.getSimpleName();
    public static final String CACHE_DIR_NAME = "/ssvideo/";

    /**
     * Stays null when the cache directory path is empty; the time-based cutCover then returns
     * false at once.
     */
    private String mCoverCacheDirPath;

    public VideoCoverCacheHelper(Context context) {
        String dirPath = MediaUtils.getCacheDirPath(context);
        if (!StringUtils.isEmpty(dirPath)) {
            mCoverCacheDirPath = dirPath + CACHE_DIR_NAME;
        }
    }

    /**
     * 改变封面
     *
     * @return 成功失败
     */
    public boolean cutCover(Context context, VideoAttachment attachment, int defaultTime) {
        if (StringUtils.isEmpty(mCoverCacheDirPath)) {
            Logger.debug(TAG, "video cover cache dir path initial fail");
            return false;
        }
        // Time-stamped name with no extension, so picks made in different milliseconds get
        // different files.
        final String fileName = "cover_pick" + System.currentTimeMillis();
        Bitmap result = null;
        int thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.mediamaker_thumbview_width);
        // Holding the class lock keeps the init, frame read and uninit sequence on the singleton
        // from interleaving with other code that locks FFMpegManager.class.
        synchronized (FFMpegManager.class) {
            try {
                if (attachment != null) {
                    Logger.debug(TAG, "initVideoToGraph cover begin = " + attachment.getVideoPath() + " width=" + thumbnailSize);
                    // info[0] is a status with 0 meaning success; the debug log below names the
                    // next entries as duration, video width and height, and real thumbnail width
                    // and height.
                    int[] info = FFMpegManager.getInstance().initVideoToGraph(attachment.getVideoPath(), thumbnailSize, thumbnailSize);
                    Logger.debug(TAG, "initVideoToGraph cover result = " + info[0]);
                    if (info[0] == 0) {
                        Logger.debug(TAG,
                                "mDuration = " + info[1] + ", mVideoWidth = " + info[2] + ", mVideoHeight = " + info[3] +
                                        ", mRealThumbWidth = " + info[4] + ", mRealThumbHeight = " + info[5]
                        );
                        int duration = info[1];
                        attachment.setHeight(info[3]);
                        attachment.setWidth(info[2]);
                        // Clamps the requested time into [0, duration]: with duration 3000, -5
                        // becomes 0 and 5000 becomes 3000.
                        if (defaultTime < 0) defaultTime = 0;
                        if (defaultTime > duration) defaultTime = duration;
                        int[] rgb = FFMpegManager.getInstance().getFrameThumbnail(defaultTime, 0);
                        if (rgb != null) {
                            result = Bitmap.createBitmap(rgb, info[2], info[3], Bitmap.Config.ARGB_8888);
                        }
                    } else {
                        ToastUtils.showResText(R.string.parse_error, Toast.LENGTH_SHORT);
                        return false;
                    }
                }
            } catch (Throwable tr) {
                // When Logger.isDebug() is true the failure is rethrown; otherwise it is
                // swallowed, result stays null and the method returns false.
                if (Logger.isDebug()) {
                    throw new IllegalStateException(tr);
                }
            } finally {
                try {
                    // Runs on every way out of the try, including the early return after the parse
                    // error, and its own errors are only logged.
                    FFMpegManager.getInstance().uninitVideoToGraph();
                } catch (Exception ex) {
                    Logger.error(TAG, ex.getMessage());
                }
            }
        }
        // Null here when attachment is null, no frame came back, or a failure was swallowed.
        if (result == null) {
            return false;
        }
        boolean success = BitmapSaver.saveBitmap(result, mCoverCacheDirPath, fileName);
        if (success) {
            if (!TextUtils.isEmpty(attachment.getCoverPath())) {
                File file = new File(attachment.getCoverPath());
                if (file.exists()) {
                    file.delete();
                }
            }
            attachment.setCoverPath(mCoverCacheDirPath + fileName);
        }
        return success;
    }

    /**
     * 改变封面，选取视频当前播放位置的帧
     *
     * @return 成功失败
     */
    @SneakyThrows
    public boolean cutCover(Context context, VideoAttachment attachment, VideoView videoView) {
        final String fileName = "cover_pick" + System.currentTimeMillis();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Lombok's @SneakyThrows lets checked exceptions from the retriever calls propagate
            // without a throws clause.
            retriever.setDataSource(context, videoView.getUri());
            // getFrameAtTime takes microseconds, hence the position in milliseconds times 1000;
            // OPTION_CLOSEST_SYNC returns the nearest sync frame, which may lie slightly away from
            // that position.
            Bitmap bitmap = retriever.getFrameAtTime(videoView.getCurrentPosition() * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

            // With a null attachment the frame is still saved, but nothing records its path.
            if (attachment != null) {
                attachment.setHeight(bitmap.getHeight());
                attachment.setWidth(bitmap.getWidth());
            }
            boolean success = BitmapSaver.saveBitmap(bitmap, mCoverCacheDirPath, fileName);
            if (success && attachment != null) {
                if (!TextUtils.isEmpty(attachment.getCoverPath())) {
                    File file = new File(attachment.getCoverPath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
                attachment.setCoverPath(mCoverCacheDirPath + fileName);
            }
            return success;
        } finally {
            // Released on every path, after the save or after a failure.
            retriever.release();
        }
    }
}
