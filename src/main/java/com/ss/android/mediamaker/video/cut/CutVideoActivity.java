/*
 * Lets the user choose a time range of a local video, and optionally a horizontal crop offset,
 * before it is handed to the next screen. onCreate opens the file for frame extraction through
 * FFMpegManager, sizes the layout from the returned video and thumbnail sizes, and loads
 * thumbnails on a background task into a horizontal strip. Two draggable handles and the strip's
 * scroll offset set mStartTime and mDuration, and MediaPlayer plays that range in a loop on a
 * SurfaceView, driven by MSG_LOOP messages. Pressing next pauses playback, fixes the final range
 * and crop offset on a worker thread, then posts MSG_CUT_VIDEO_FINISH so that handleMsg returns
 * the output path and duration with setResult. The volatile mStop flag is the only field here
 * marked for use by the background thumbnail loop, which also reads the length and sample
 * interval.
 */
package com.ss.android.mediamaker.video.cut;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.upload.service.UgcUploadConfig;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.media.MediaConfig;
import com.ss.android.media.R;
import com.ss.android.media.base.common.TaskManager;
import com.ss.android.media.image.AlbumHelper;
import com.ss.android.medialib.FFMpegInterface;
import com.ss.android.medialib.FFMpegManager;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * The interfaces each feed one path: surface callbacks create and release the player, clicks
 * handle back and next, touches drag the two handles, handleMsg receives messages posted through
 * mHandler, and the FFMpegInterface callbacks report the actual cut start and progress.
 */
public class CutVideoActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener, MessageHandler2.MessageCallback, FFMpegInterface {

    private static final String CUT_VIDEO_SP = "cut_video_sp";
    private static final String CUT_VIDEO_FIRST_FULL_SCREEN = "cut_video_first_full_screen";
    private static final String TAG = "CutVideoActivity";
    private static final int MSG_CUT_VIDEO_FINISH = 1;
    private static final int MSG_CUT_VIDEO_PROGRESS = 2;
    private static final int MSG_LOOP = 3;
    private static final int MSG_CUT_REGION_IMPROPER_THRESHOLD = 4;
    /**
     * 480 ms. In onCutVideoStart, if the start that was reported is further than this from
     * mStartTime, a message sets isNextPageShouldDelayToast.
     */
    private final static int CUT_REGION_IMPROPER_THRESHOLD = 16 * 30;//大于30帧(16ms)
    private static final long MAX_RECORDING_TIME = 30 * 1000;//30s
    private static final int ORIGIN_MAX_CUT_TIME = 30 * 1000;//30s
    private static final int MAX_THUMB_COUNT_PER_SCREEN = 5;
    private static final int MSG_THUMB = 0x222;
    /**
     * Thumbnail interval for videos up to 30 s. Longer videos use MAX_RECORDING_TIME /
     * MAX_THUMB_COUNT_PER_SCREEN, which is 30000 / 5 = 6000 too, so each thumbnail stands for 6 s
     * in both cases.
     */
    private static final long ORIGIN_SAMPLE_TIME = 6 * 1000;
    public static final String LEFT_SLIDE = "left";
    public static final String RIGHT_SLIDE = "right";
    private RecyclerView mRecyclerView;
    private TextView mTimeSelected;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private ScrollView mScrollView;
    private RelativeLayout mBottom;
    private int mThumbWidth;
    private int mThumbHeight;
    private int mVideoWidth;
    private int mVideoHeight;
    private ImageView mBack;
    private TextView mNext;
    private String mPath;
    private int mCropHeight;
    private int mCropWidth;
    private ImageView mImgFullScreen;
    private MediaPlayer mMediaPlayer = null;
    private long mVideoLength;
    private long mMaxCutTime;
    private float mDownX;
    private ImageView mLeftSlide;
    private ImageView mRightSlide;
    private int mSlidePaddingSides;
    private int mSlideWidth;
    private float mSlideNowX;
    private boolean isFullScreen = false;
    /**
     * Total horizontal scroll of the thumbnail strip in pixels, summed from onScrolled.
     * getStartTime adds it to the left handle's position.
     */
    private int mOverallXScroll = 0;
    private List<Bitmap> mBitmaps = new ArrayList<>();
    private ThumbnailAdapter mRecycleViewAdapter;
    /**
     * Set on the UI thread by the next button, finish and onDestroy, and read by the background
     * thumbnail loop so that it stops early.
     */
    private volatile boolean mStop;
    private long mSampleTime;
    private int mInitRightSlideLeftMargin;
    private int mBottomLeftMargin;
    /**
     * Largest x the right handle may be dragged to, set in initSlide for short and long videos.
     */
    private int mSlideRangeMax;
    /**
     * Selected range in milliseconds. mDuration also sets how long each preview loop plays, and it
     * is returned as video_duration.
     */
    private int mStartTime;
    private int mDuration;
    /**
     * Set by the worker thread on next. If the activity is not visible when the finish message
     * arrives, this stays true and onResume posts the message again.
     */
    private boolean mCutFinished;
    private LoadingDialog mCommitDialog;
    private Runnable mPlayVideoLoop;
    private int mStartX;
    private int mEndX;
    private int mSlideDistance;
    /**
     * Horizontal crop offset in video pixels, not screen pixels. goFullScreen and its drag handler
     * write it, and the next worker thread clamps it.
     */
    private int mOriginCutX;
    private int mCurStartX;
    private int mCurCutX;
    /**
     * Wall-clock time when the preview range last restarted. MSG_LOOP compares it with mDuration.
     */
    private long mCurStartTime;
    private long mCutStartTime = -1l;
    private boolean mCutProcessing;
    private boolean mActivityVisible;
    private boolean mChangeOptionsByUser = false;
    private String mMp4File;
    private String mWavPath;
    private TextView mTxtSlideHint;
    private View topView, bottomView;
    /**
     * Built with this activity as its callback. Worker threads and FFmpeg callbacks post here so
     * that dialog, result and loop work run through handleMsg.
     */
    private MessageHandler2 mHandler = new MessageHandler2(this);
    private boolean isNextPageShouldDelayToast = false;//判断进入下一页是否要弹出toast。滑动过视频才要弹出toast。
    private JSONObject mExtJsonObj;
    private String gdExtJson;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mBack.getId()) {
            finish();
        } else if (id == mNext.getId()) {
            // Set before the reentry check, so thumbnail extraction is told to stop even on a
            // repeated tap.
            mStop = true;
            // A second tap while the worker is running is ignored. mCutProcessing is set just
            // after the thread starts and cleared when MSG_CUT_VIDEO_FINISH is handled.
            if (mCutProcessing) {
                return;
            }
            mCutStartTime = System.currentTimeMillis();
            mBottom.removeCallbacks(mPlayVideoLoop);
            mPlayVideoLoop = null;
            pauseMediaPlay();
            mCommitDialog = LoadingDialog.show(this, getResources().getString(R.string.video_proceeding));
            FFMpegManager.getInstance().setmFFMpagCaller(this);
            // Runs before the thread starts so that mStartTime and mDuration match the handles at
            // the moment of the tap.
            calculateTime();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.e(TAG, "begin at:" + mStartTime + ", duration = " + mDuration);
                    String filePath = getDiskCacheDir();
                    mMp4File = filePath + UUID.randomUUID() + ".mp4";
                    mWavPath = filePath + UUID.randomUUID() + ".wav";
                    // Width of a 9:16 window at full video height. For a 1280x720 video that is
                    // ceil(720*9/16) = 405. For a 480x852 video it is ceil(479.25) = 480, which
                    // reaches the video width, so the full-screen crop is turned off.
                    int width = (int) Math.ceil(mVideoHeight * (double) 9 / (double) 16);
                    if (width >= mVideoWidth) // 处理出现 裁剪9：16宽度大于视频自身宽度（如480*852的视频）的情况
                    {
                        isFullScreen = false;
                    }
                    // Keeps the crop window inside the frame. With width 1280, window 405 and
                    // offset 1000, the offset becomes 875.
                    if (((mOriginCutX + width) >= mVideoWidth)) {
                        mOriginCutX = mVideoWidth - width;
                    }
                    // A window wider than the video makes the offset negative, and it is floored
                    // to 0 here.
                    if (mOriginCutX < 0)
                        mOriginCutX = 0;
                    Logger.e(TAG, "实际裁剪位置 " + mOriginCutX);
                    // Set before the message is posted so that onResume can post it again if the
                    // activity was hidden meanwhile.
                    mCutFinished = true;
                    Message message = new Message();
                    message.what = MSG_CUT_VIDEO_FINISH;
                    mHandler.sendMessage(message);
                }
            }).start();
            mCutProcessing = true;
        }
    }

    /**
     * 获取视频缓存路径
     */
    public String getDiskCacheDir() {
        String cachePath;
        // Uses MediaConfig.ssVideoDir when external storage is mounted or not removable, otherwise
        // a .ssvideo folder in the app cache. Both end in a separator because callers append a
        // file name directly.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            cachePath = MediaConfig.ssVideoDir;
        } else {
            cachePath = getCacheDir().getPath() + File.separator + ".ssvideo" + File.separator;
        }
        // The directory is created on first use so the output paths built in onClick have a parent
        // folder.
        if (!FileUtils.exists(cachePath))
            new File(cachePath).mkdirs();
        return cachePath;
    }

    /**
     * Pauses only when playing. An exception from the player, for example one thrown after
     * surfaceDestroyed has released and nulled it, is caught and printed. The pending loop
     * callback is then removed if both the view and the runnable exist.
     */
    private void pauseMediaPlay() {
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mBottom == null || mPlayVideoLoop == null)
            return;
        mBottom.removeCallbacks(mPlayVideoLoop);
    }

    /**
     * Wraps cutVideoSync so it can be removed with mBottom.removeCallbacks.
     */
    private void initRunnable() {
        mPlayVideoLoop = new Runnable() {
            @Override
            public void run() {
                cutVideoSync();
            }
        };
    }

    /**
     * Restarts the preview at mStartTime and records the time. MSG_LOOP then sends itself again
     * with no delay until mDuration ms have passed, and then calls this method again, so the
     * selected range plays in a loop.
     */
    private void cutVideoSync() {
        if (mMediaPlayer == null)
            return;
        if (mPlayVideoLoop != null)
            mBottom.removeCallbacks(mPlayVideoLoop);
        mCurStartTime = System.currentTimeMillis();
        mMediaPlayer.seekTo(mStartTime);
        mMediaPlayer.start();
        mHandler.sendEmptyMessage(MSG_LOOP);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen window flag is set before super.onCreate and setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_video);
        mSlidePaddingSides = (int) ViewUtils.dip2Px(this, 4);
        Intent intent = getIntent();
        mPath = intent.getStringExtra("video_path");
        gdExtJson = intent.getStringExtra("gd_ext_json");
        // A JSON parse failure is ignored and leaves mExtJsonObj null.
        try {
            if (!TextUtils.isEmpty(gdExtJson))
                mExtJsonObj = new JSONObject(gdExtJson);
        } catch (Exception e) {

        }
        mBottom = (RelativeLayout) findViewById(R.id.bottom);
        mRecyclerView = findViewById(R.id.recyclerView);
        mTimeSelected = findViewById(R.id.tv_time);
        mSurfaceView = findViewById(R.id.surfaceView);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        mScrollView = findViewById(R.id.scrollView1);
        mImgFullScreen = findViewById(R.id.img_fullscreen);
        mTxtSlideHint = findViewById(R.id.tv_slidehint);
        // Must run before initVideoToGraph because the crop size is passed to it.
        initArguments();
        //初始化视频截图
        int[] param = FFMpegManager.getInstance().initVideoToGraph(mPath, mCropWidth, mCropHeight);
        // Index 0 is the status, where 0 means success. Then come the length in ms, the video
        // width and height, and the thumbnail width and height.
        if (param[0] == 0){//正常
            mVideoLength = param[1];
            mDuration = (int) mVideoLength;
            mMaxCutTime = MAX_RECORDING_TIME;
            mVideoWidth = param[2];
            mVideoHeight = param[3];
            mThumbWidth = param[4];
            mThumbHeight = param[5];
            // Order matters here: initRecyclerView sets mBottomLeftMargin and mSampleTime, which
            // getThumb and initSlide read.
            initRunnable();
            initRecyclerView();
            mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
            initSurfaceView();
            initClick();
            getThumb();
            initSlide();
        } else {
            ToastUtils.showResText(R.string.parse_error, Toast.LENGTH_SHORT);
            FFMpegManager.getInstance().uninitVideoToGraph();
            finish();
        }
    }

    private void initArguments() {
        // Thumbnails are square, one sixth of the screen width. A 1080 px screen gives 180 px.
        mCropWidth = mCropHeight = ViewUtils.getScreenWidth(this) / 6;
    }

    /**
     * Adds the two handles to mBottom. On a 1080 px screen at density 3, slideHeight = 180 + 12 =
     * 192, the handle width is 192 * 3 / 13 = 44, and the padding is 12 px on each side.
     */
    private void initSlide() {
        mRightSlide = new ImageView(this);
        mRightSlide.setScaleType(ImageView.ScaleType.FIT_XY);
        mBottom.addView(mRightSlide);
        mRightSlide.setImageResource(R.drawable.cut_slider);
        int slideHeight = (int)(ViewUtils.getScreenWidth(this)/6 + ViewUtils.dip2Px(this,4));
        mSlideWidth = (int) (slideHeight * 3.0 / 13);
        RelativeLayout.LayoutParams rightSlideLp = new RelativeLayout.LayoutParams(mSlideWidth + mSlidePaddingSides * 2,slideHeight);
        rightSlideLp.topMargin = (int) ViewUtils.dip2Px(this, 5);
        rightSlideLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // For videos up to 30 s, the right handle starts at the end of the thumbnails. For 20000
        // ms, thumbCount is 3 and 2000 ms are left over, so the margin is 90 + 3*180 +
        // 2000/6000*180 = 690.
        if (mVideoLength <= ORIGIN_MAX_CUT_TIME){
            rightSlideLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            Logger.e(TAG,"INIT mVideoLength: " + mVideoLength);
            int thumbCount = (int) (mVideoLength / ORIGIN_SAMPLE_TIME);
            Logger.e(TAG,"INIT THUMB COUNT: " + thumbCount);
            if (mVideoLength % ORIGIN_SAMPLE_TIME == 0){//刚好整除,slide定位在最后一张图之后
                mInitRightSlideLeftMargin = mBottomLeftMargin + mCropHeight * thumbCount;
            } else {
                int spareTime = (int) (mVideoLength % ORIGIN_SAMPLE_TIME);//剩余不足ORIGIN_SAMPLE_TIME的时间
                mInitRightSlideLeftMargin = (int) (mBottomLeftMargin + thumbCount * mCropWidth + spareTime*1.0/ORIGIN_SAMPLE_TIME*mCropWidth);
            }
            // Subtracting the padding lines up the visible handle, not the padded view, with the
            // strip end. The same value caps later drags.
            rightSlideLp.leftMargin = mInitRightSlideLeftMargin - mSlidePaddingSides;
            mSlideRangeMax = rightSlideLp.leftMargin;
        } else {
            // Longer videos start the handle at the right edge. With the numbers above,
            // rightMargin = 90 - 44 - 12 = 34, the view is 68 wide, and x = 1080 - 34 - 68 = 978,
            // which equals mSlideRangeMax.
            rightSlideLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightSlideLp.rightMargin = mBottomLeftMargin - mSlideWidth - mSlidePaddingSides ;
            mSlideRangeMax = ViewUtils.getScreenWidth(this) - mBottomLeftMargin - mSlidePaddingSides;
        }
        mRightSlide.setPadding(mSlidePaddingSides,0,mSlidePaddingSides,0);
        mRightSlide.setLayoutParams(rightSlideLp);
        mRightSlide.setOnTouchListener(this);
        mRightSlide.setTag(RIGHT_SLIDE);
        mLeftSlide = new ImageView(this);
        mLeftSlide.setScaleType(ImageView.ScaleType.FIT_XY);
        mBottom.addView(mLeftSlide);
        mLeftSlide.setImageResource(R.drawable.cut_slider);
        RelativeLayout.LayoutParams leftSlideLp = new RelativeLayout.LayoutParams(mSlideWidth + mSlidePaddingSides * 2,slideHeight);
        leftSlideLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        leftSlideLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftSlideLp.topMargin = (int) ViewUtils.dip2Px(this, 5);
        // Places the left handle so its visible body ends at mBottomLeftMargin: 90 - 44 - 12 = 34.
        leftSlideLp.leftMargin = mBottomLeftMargin - mSlideWidth - mSlidePaddingSides;
        mLeftSlide.setPadding(mSlidePaddingSides,0,mSlidePaddingSides,0);
        mLeftSlide.setLayoutParams(leftSlideLp);
        mLeftSlide.setOnTouchListener(this);
        mLeftSlide.setTag(LEFT_SLIDE);
        // Posted so that getX on both handles returns their laid-out positions before the border
        // lines are sized between them.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                topView = new View(CutVideoActivity.this);
                bottomView = new View(CutVideoActivity.this);
                mBottom.addView(topView);
                mBottom.addView(bottomView);
                topView.setBackgroundColor(getResources().getColor(R.color.ssxinzi12));
                bottomView.setBackgroundColor(getResources().getColor(R.color.ssxinzi12));
                changeYellowLine(mBottomLeftMargin - mSlideWidth,(int) (mRightSlide.getX() - mLeftSlide.getX() + mSlideWidth));
            }
        });
    }

    /**
     * Draws two 2 dp lines between the handles: the top one at 5 dp, level with the handles' top
     * margin, and the bottom one just under the thumbnail strip at 7 dp plus the crop height.
     */
    private void changeYellowLine(int left, int width) {
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(width,(int) dp2px(2));
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        topParams.leftMargin = left;
        topParams.topMargin = (int) dp2px(5);
        topView.setLayoutParams(topParams);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(width,(int) dp2px(2));
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bottomParams.leftMargin = left;
        bottomParams.topMargin = (int) dp2px(7) + mCropHeight;
        bottomView.setLayoutParams(bottomParams);
    }

    /**
     * The strip spans the full screen width. mBottomLeftMargin is one twelfth of the screen (90 px
     * on 1080) and marks where the selectable range starts.
     */
    private void initRecyclerView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        layoutParams.width = ViewUtils.getScreenWidth(this);
        mBottomLeftMargin = (int) (ViewUtils.getScreenWidth(this) * 1.0 / 12);
        layoutParams.leftMargin = 0;
        layoutParams.height = mCropHeight;
        mRecyclerView.setLayoutParams(layoutParams);
        LinearLayoutManager layoutManager = new SSLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecycleViewAdapter = new ThumbnailAdapter(this, mBitmaps, mCropHeight, mVideoLength);
        mRecyclerView.setAdapter(mRecycleViewAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.e(TAG, "onScroll.................");
                // A zero dx adds nothing to the offset, so it is skipped.
                if (dx == 0) {
                    return;
                }
                mChangeOptionsByUser = true;//表示被用户改变
                mOverallXScroll += dx;
                Logger.e(TAG, "mOverallXScroll: " + mOverallXScroll);
                if (mMediaPlayer == null) {
                    return;
                }
                // Seeks while scrolling so the surface shows the frame at the new start.
                int startTime = getStartTime();
                mMediaPlayer.seekTo(startTime);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Playback restarts only when scrolling stops. Dragging or settling keeps it
                // paused.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//当前是闲置状态再进行预览
                    cutVideo();
                } else {
                    pauseMediaPlay();
                }
            }
        });

        RelativeLayout.LayoutParams timeLayoutParams = (RelativeLayout.LayoutParams) mTimeSelected.getLayoutParams();
        timeLayoutParams.bottomMargin = (int) (mCropHeight + ViewUtils.dip2Px(this, 20));
        mTimeSelected.setLayoutParams(timeLayoutParams);
        if (mVideoLength > MAX_RECORDING_TIME) {
            mMaxCutTime = MAX_RECORDING_TIME;
            mSampleTime = mMaxCutTime / MAX_THUMB_COUNT_PER_SCREEN;
        } else {
            mMaxCutTime = mVideoLength;
            mSampleTime = ORIGIN_SAMPLE_TIME;
        }
        mRecycleViewAdapter.setFrameInterval(mSampleTime);
        // Rounds to whole seconds. For example, 20400 ms shows 20.
        int timeRemain = (int) Math.round(mMaxCutTime * 1.0 / 1000);
        mTimeSelected.setText(String.format(getResources().getString(R.string.time_select), timeRemain));
    }


    /**
     * Runs on a TaskManager task and extracts ceil(length / interval) frames. For 20000 ms at 6000
     * ms that is 4 frames, at 0, 6000, 12000 and 18000. The loop ends early on mStop or a null
     * frame, and extraction is released afterwards in every case.
     */
    private void getThumb() {
        TaskManager.getInstance().submit(null, new Callable() {
            @Override
            public Object call() throws Exception {
                long timeRemainder = mVideoLength % mSampleTime;
                int numFrames = timeRemainder == 0 ? (int) (mVideoLength / mSampleTime) : (int) (mVideoLength / mSampleTime + 1);
                for (int i = 0; i < numFrames && !mStop; i++) {
                    int curTimeStamp = (int) (i * mSampleTime);
                    if (curTimeStamp > mVideoLength) {
                        curTimeStamp = (int) mVideoLength;
                    }
                    int[] thumbAttr = FFMpegManager.getInstance().getFrameThumbnail(curTimeStamp);
                    if(thumbAttr==null){
                        break;
                    }
                    // Builds each thumbnail from the int pixel array at the thumbnail size
                    // reported during initialisation.
                    final Bitmap bitmap = Bitmap.createBitmap(thumbAttr, mThumbWidth, mThumbHeight, Bitmap.Config.ARGB_8888);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The bitmap is added and the adapter notified on the UI thread.
                            mBitmaps.add(bitmap);
                            mRecycleViewAdapter.notifyDataSetChanged();
                        }
                    });
                }
                FFMpegManager.getInstance().uninitVideoToGraph();
                return null;
            }
        }, 0);
    }

    private void initSurfaceView() {
        final LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) mSurfaceView.getLayoutParams();
        // The toggle button starts hidden, and the video is first shown letterboxed to fit the
        // available area.
        final int height = CutVideoUtils.getVideoAreaHeight(this);
        final int width = ViewUtils.getScreenWidth(this);
        goOriginVideoSize(layout, height, width);
        mImgFullScreen.setVisibility(View.GONE);
        mImgFullScreen.setImageResource(R.drawable.ic_fullscreen);
        mImgFullScreen.bringToFront();
        mImgFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImgFullScreen.setImageResource(isFullScreen ? R.drawable.ic_fullscreen : R.drawable.ic_square);
                if (!isFullScreen) {
                    UgcUploadConfig ugcConfig = UgcManager.getInstance().getUploadConfig();
                    // The slide hint shows only when an upload config exists and reports
                    // notifications enabled. resetDefaults is then called on it.
                    boolean isFirstFullScreen = ugcConfig != null && ugcConfig.isNotificationEnabled();
                    mTxtSlideHint.setVisibility(isFirstFullScreen ? View.VISIBLE : View.GONE);
                    mTxtSlideHint.bringToFront();
                    goFullScreen(width, layout, height);
                    isFullScreen = true;
                    if (ugcConfig != null) {
                        ugcConfig.resetDefaults();
                    }
                } else {
                    mTxtSlideHint.setVisibility(View.GONE);
                    goOriginVideoSize(layout, height, width);
                    isFullScreen = false;
                }
            }
        });
        // Brings the controls, time label and handle area in front of the video surface.
        findViewById(R.id.rl_control).bringToFront();
        findViewById(R.id.tv_time).bringToFront();
        findViewById(R.id.bottom).bringToFront();
    }

    private void goFullScreen(final int screenWidth, final LinearLayout.LayoutParams layout, int screenHeight) {
        // Scales the video to fill a 9:16 box the width of the screen. On a 1080 px screen with
        // 1280x720 video, the height is 1920 and renderWidth is 3413. The view is centred at x =
        // -((3413 - 1080) >> 1) = -1166, which maps to a crop offset of 1280 * 1166 / 3413 = 437.
        layout.height = (int) (screenWidth * 1.0 * 16 / 9);
        final int renderWidth = (int) (layout.height * 1.0 * mVideoWidth / mVideoHeight);
        layout.width = renderWidth;
        layout.topMargin = 0;//设为0即可表示全屏
        int startPadding = -(layout.width - screenWidth >> 1);
        mSurfaceView.setX(startPadding);
        mOriginCutX = (int) (mVideoWidth * 1.0 * Math.abs(startPadding) / renderWidth);

        mSurfaceView.setLayoutParams(layout);
        mSurfaceView.setZOrderOnTop(false);

        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTxtSlideHint.setVisibility(View.GONE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mStartX = (int) event.getX();
                        mCurStartX = (int) mSurfaceView.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mEndX = (int) event.getX();
                        //说明x正方向滑动了，左将有空隙，需更改位置，否则surfaceview不能填充整个宽度， 滑动过度的会有黑屏现象
                        mSlideDistance = mEndX - mStartX;
                        int x = mCurStartX + mSlideDistance;
                        // Clamps the drag so the surface always covers the screen width. x stays
                        // between screenWidth minus the surface width and 0.
                        if (x < screenWidth - mSurfaceView.getWidth()) {
                            x = screenWidth - mSurfaceView.getWidth();
                        }
                        if (x > 0) {//x不能变为正数,负数边界范围在上面
                            x = 0;
                        }
                        mSurfaceView.animate().x(x).setDuration(0).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // On release the surface offset is turned back into video pixels with the
                        // same ratio used above.
                        mCurCutX = Math.abs((int) mSurfaceView.getX());
                        Logger.e(TAG, "当前剪切位置: " + mCurCutX);
                        mOriginCutX = (int) (mVideoWidth * 1.0 * mCurCutX / renderWidth);
                        Logger.e(TAG, "原始剪切位置: " + mOriginCutX);
                        break;
                }
                return true;
            }
        });
    }


    private void goOriginVideoSize(LinearLayout.LayoutParams lp, int screenHeight, int width) {
        // Only result[0] for x and result[2] and result[3] for size are used.
        float[] result = CutVideoUtils.getVideoDisplayRect(this, width, screenHeight, mVideoWidth, mVideoHeight);
        lp.width = (int) result[2];
        lp.height = (int) result[3];
        if (lp.height < screenHeight) {
            lp.topMargin = (screenHeight - lp.height) >> 1;//位于控件中间
        }
        mSurfaceView.setLayoutParams(lp);
        mSurfaceView.setZOrderOnTop(false);
        mSurfaceView.setX(result[0]);

        // Consumes every touch so the scroll view neither scrolls nor forwards drags in this mode.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player is created here, not in onCreate, because setDisplay needs a live surface. If
        // it cannot be created, the activity closes.
        mMediaPlayer = MediaPlayer.create(this, Uri.parse(mPath));
        if (mMediaPlayer == null) {
            finish();
            return;
        }
        mMediaPlayer.getDuration();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setDisplay(mSurfaceHolder);
        // Autoplay is skipped once next has shown the commit dialog. Otherwise the loop length is
        // capped at 30000 ms and the range starts.
        if (mCommitDialog == null) {
            mMediaPlayer.start();
            mDuration = Math.min(mDuration, ORIGIN_MAX_CUT_TIME);
            cutVideoSync();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is released with the surface, and surfaceCreated builds a new one when the
        // surface returns.
        releaseMediaPlayer();
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void finish() {
        // Stops native extraction and raises mStop so the thumbnail loop exits, as well as on
        // back.
        FFMpegManager.getInstance().stopGetFrameThumbnail();
        mStop = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        Logger.e(TAG, "onDestroy");
        mStop = true;
        super.onDestroy();
        mBottom.removeCallbacks(mPlayVideoLoop);
        releaseMediaPlayer();
        // Frees the thumbnail bitmaps after the player and loop are stopped.
        for (Bitmap b : mBitmaps) {
            if (b != null)
                b.recycle();
        }
        // Unregisters this activity so FFmpeg callbacks no longer reach it.
        FFMpegManager.getInstance().setmFFMpagCaller(null);
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_CUT_VIDEO_FINISH:
                // Cleared before the visibility check so that a hidden finish still allows a new
                // attempt. mCutFinished stays true for onResume.
                mCutProcessing = false;
                //页面不可见时不提交，onResume时重新发送
                if (!mActivityVisible)
                    return;
                if (mCutStartTime > 0) {
                    mCutStartTime = -1;
                }
                if (mCommitDialog != null) {
                    mCommitDialog.dismiss();
                }
                mCutFinished = false;
                Intent intent = new Intent();
                intent.putExtra("video_path", mMp4File);
                intent.putExtra("video_duration", mDuration);
                if (isNextPageShouldDelayToast) {
                    intent.putExtra("toast_shown", true);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
            case MSG_CUT_VIDEO_PROGRESS:
                int progress = msg.arg1;
                // Values of 100 or more are not passed to the dialog.
                if (mCommitDialog != null && mCommitDialog.isShowing() && progress < 100) {
                    mCommitDialog.setProgress(progress);
                }
                break;
            case MSG_LOOP:
                // Busy loop on the main thread. Each message either restarts the range once
                // mDuration ms have elapsed or posts the next check.
                if (System.currentTimeMillis() - mCurStartTime >= mDuration) {
                    cutVideoSync();
                } else {
                    mHandler.sendEmptyMessage(MSG_LOOP);
                }
                break;
            case MSG_CUT_REGION_IMPROPER_THRESHOLD:
                // msg.obj carries the boxed start position from onCutVideoStart.
                if (msg.obj != null) {
                    isNextPageShouldDelayToast = true;
                }
        }

    }

    @Override
    public void onBackPressed() {
        // Sends system back through the back button so both take the same path.
        mBack.performClick();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only views tagged LEFT_SLIDE or RIGHT_SLIDE are handled. Returning true from here keeps
        // MOVE and UP events coming.
        String slideViewName = (String) v.getTag();
        if (slideViewName == null)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pauseMediaPlay();
                mDownX = event.getRawX();
                if (slideViewName.equals(LEFT_SLIDE)) {
                    mSlideNowX = mLeftSlide.getX();
                } else {
                    mSlideNowX = mRightSlide.getX();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (slideViewName.equals(LEFT_SLIDE)) {
                    handleLeftSlide(event);
                } else {
                    handleRightSlide(event);
                }
                mChangeOptionsByUser = true;//表示被用户改变
                calculateTime();
                break;
            case  MotionEvent.ACTION_UP:
                // Only the left handle changes the start, so only it seeks. Both handles restart
                // the preview through cutVideo.
                if (slideViewName.equals(LEFT_SLIDE)) {
                    int start = getStartTime();
                    mMediaPlayer.seekTo(start);
                }
                cutVideo();
                break;
        }
        return true;
    }

    /**
     * Turns the gap between the handles into a duration. With 30 s or more, the track is screen -
     * 2*margin, which is 900 on 1080. The initial gap is 978 - 34 - 44 = 900, so the full 30000 ms
     * is selected, and half the gap gives 15000.
     */
    private void calculateTime() {
        int totalPixels = 0;
        if (mMaxCutTime >= ORIGIN_MAX_CUT_TIME){
            totalPixels = ViewUtils.getScreenWidth(this) - mBottomLeftMargin * 2;
        } else {
            totalPixels = mInitRightSlideLeftMargin - mBottomLeftMargin;
        }
        Logger.e(TAG,"totalDistance: " + totalPixels);
        //计算时间
        long cutDuration = (int) (mMaxCutTime * 1.0 * (mRightSlide.getX() - mLeftSlide.getX() - mSlideWidth) / totalPixels);
        // Below 2500 ms the method returns early, leaving mStartTime and mDuration as they were.
        if (cutDuration < 2500) {
            return;
        }
        int startTime = getStartTime();
        // Durations from 2500 to 3000 ms are raised to 3000. The result is then capped at the
        // video length and so that start plus duration stays within the video.
        if (cutDuration < 3000) {
            cutDuration = 3000;
        }
        if (cutDuration > mVideoLength) {
            cutDuration = mVideoLength;
        }
        if (cutDuration + startTime > mVideoLength){
            cutDuration = mVideoLength - (long)startTime;
        }
        Logger.e(TAG,"cut duration: " + cutDuration);
        Logger.e(TAG,"startTime: " + startTime);
        mDuration = AlbumHelper.normalizeDuration(cutDuration);
        // The label shows whole seconds by integer division.
        mTimeSelected.setText(String.format(getResources().getString(R.string.time_select), (mDuration / 1000)));
        mStartTime = startTime;
    }

    private int getStartTime() {
        // Pixel distance of the left handle's visible edge from the range start, plus the strip
        // scroll. At the initial x of 34 this is 34 - 12 + 44 - 90 = -24, which is floored to 0.
        // With 180 px per 6000 ms thumbnail, a distance of 180 gives 6000 ms.
        int distance = (int) (mOverallXScroll + mLeftSlide.getX() - mSlidePaddingSides + mSlideWidth - mBottomLeftMargin);
        if (distance < 0) {
            distance = 0;
        }
        return (int) (mSampleTime * distance / mCropHeight);//必须先乘mSampleTime，再除mCropHeight.否则不整除
    }

    private void cutVideo() {
        // Recomputes the range and then restarts the preview at the new start.
        calculateTime();
        cutVideoSync();
        Logger.e(TAG,mLeftSlide.getY() + " " + mRecyclerView.getY() + " " + mLeftSlide.getHeight() + " " +  mRecyclerView.getHeight());
    }

    private void handleRightSlide(MotionEvent event) {
        float distance = event.getRawX() - mDownX;
        float x = mSlideNowX + distance;
        // Caps the right handle at mSlideRangeMax and keeps at least one twelfth of the screen (90
        // px on 1080) between the handles. The border lines follow.
        if ((x > mSlideRangeMax)) {
            x = mSlideRangeMax;
        }
        if (x - mLeftSlide.getX() - mSlideWidth < ViewUtils.getScreenWidth(this)/12) {
            x = mLeftSlide.getX() + ViewUtils.getScreenWidth(this)/12 + mSlideWidth;
        }
        mRightSlide.animate().x(x).y(mRightSlide.getY()).setDuration(0).start();
        //更改黄线位置
        changeYellowLine((int) mLeftSlide.getX() + mSlidePaddingSides, (int) (x - mLeftSlide.getX() + mSlideWidth - mSlidePaddingSides));
    }

    private void handleLeftSlide(MotionEvent event) {
        float distance = event.getRawX() - mDownX;
        float x = mSlideNowX + distance;
        changeLeftPosition(x);
    }

    private void changeLeftPosition(float x) {
        // Keeps the same minimum gap from the right handle. The initial x is the lower limit, so
        // the start cannot go left of the strip. The gap check runs first, so the lower limit wins
        // if both apply.
        if (mRightSlide.getX() - x - mSlideWidth < ViewUtils.getScreenWidth(this)/12) {
            x = mRightSlide.getX()  - mSlideWidth - ViewUtils.getScreenWidth(this)/12;
        }
        if (x < mBottomLeftMargin - mSlideWidth - mSlidePaddingSides) {
            x = mBottomLeftMargin - mSlideWidth - mSlidePaddingSides;
        }
        mLeftSlide.animate().x(x).y(mLeftSlide.getY()).setDuration(0).start();
        changeYellowLine((int) x + mSlidePaddingSides, (int) (mRightSlide.getX() - x + mSlideWidth - mSlidePaddingSides));
    }

    private float dp2px(int dp) {
        return ViewUtils.dip2Px(this, dp);
    }

    private void initClick() {
        mBack = (ImageView) findViewById(R.id.btn_back);
        mBack.setOnClickListener(this);
        mNext = (TextView) findViewById(R.id.next);
        mNext.setOnClickListener(this);
    }

    public void onCutVideoStart(int startPos) {
        Logger.debug(TAG, "onCutVideoStart:" + startPos);
        // Shifts the duration by the gap between the requested and the actual start, so the end
        // stays fixed. Requested 6000, actual 5500 and duration 10000 give 10500.
        mDuration = mDuration + mStartTime - startPos;
        if (Math.abs(mStartTime - startPos) > CUT_REGION_IMPROPER_THRESHOLD) {
            Message msg = new Message();
            msg.what = MSG_CUT_REGION_IMPROPER_THRESHOLD;
            msg.obj = startPos;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCutVideoProgress(int progress) {
        // Posted to the handler so the dialog is updated from handleMsg.
        Message msg = new Message();
        msg.what = MSG_CUT_VIDEO_PROGRESS;
        msg.arg1 = progress;
        mHandler.sendMessage(msg);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mActivityVisible = true;
        // Posts the finish again if the worker completed while the activity was hidden.
        if (mCutFinished) {
            Message msg = new Message();
            msg.what = MSG_CUT_VIDEO_FINISH;
            mHandler.sendMessage(msg);
            mCutFinished = false;
        }
        mMakeStart = System.currentTimeMillis();
        // Posted so the range is worked out from laid-out handle positions before playback
        // restarts.
        mLeftSlide.post(new Runnable() {
            @Override
            public void run() {
                cutVideo();
            }
        });
    }

    @Override
    protected void onPause() {
        Logger.e(TAG, "onPause..");
        mBottom.removeCallbacks(mPlayVideoLoop);
        super.onPause();
        pauseMediaPlay();
        // Pending MSG_LOOP messages are removed so the polling loop stops while paused. onResume
        // starts it again through cutVideo.
        mHandler.removeMessages(MSG_LOOP);
        mActivityVisible = false;
    }

    /**
     * Wall-clock time of the latest onResume.
     */
    long mMakeStart;
}
