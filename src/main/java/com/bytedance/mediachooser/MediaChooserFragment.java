/*
 * Lets a user pick images, videos or both from the device media store in a grid, switch album
 * buckets from a drop-down list, capture new media with the camera, and return the selection to
 * the hosting activity as an Intent result. After the view is built, onViewCreated reads the
 * arguments into config and wires the adapters. Once read-storage permission is granted, it runs
 * loadMediaList and loadAlbumBuckets as background tasks whose results refill mediaList and
 * bucketList on the main thread. The selection itself lives in the shared SelectionManager
 * instance, and MediaInfo select flags are kept in step with it by toggleSingleSelect,
 * toggleMultiSelect and syncSelectedStates, with updateSelectionState redrawing the counter and
 * buttons afterward. Camera and preview screens come back through onActivityResult, keyed on
 * request codes 1 and 4 (camera photo and video), 2 (image preview) and 3 (video preview).
 */
package com.bytedance.mediachooser;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.mediachooser.album.AlbumHelper;
import com.bytedance.mediachooser.album.AlbumHelper.BucketInfo;
import com.bytedance.mediachooser.album.AlbumHelper.ImageInfo;
import com.bytedance.mediachooser.album.AlbumHelper.MediaInfo;
import com.bytedance.mediachooser.album.AlbumHelper.VideoInfo;
import com.bytedance.mediachooser.album.AlbumListAdapter;
import com.bytedance.mediachooser.baseui.SimpleAnimationListener;
import com.bytedance.mediachooser.common.Attachment;
import com.bytedance.mediachooser.common.ImageChooserConfig;
import com.bytedance.mediachooser.model.ImageAttachment;
import com.bytedance.mediachooser.model.MediaAttachmentList;
import com.bytedance.mediachooser.model.VideoAttachment;
import com.bytedance.mediachooser.selection.SelectionManager;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.framework.permission.PermissionManager;
import com.ss.android.uilib.base.page.BasePageFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MediaChooserFragment extends BasePageFragment
        implements AdapterView.OnItemClickListener,
        MediaChooserActionBar.OnActionListener, AlbumAdapter.SelectionListener {

    /**
     * Title bar that also holds the complete button and counter; it calls back into onCancel and
     * onAlbumClick through OnActionListener.
     */
    private MediaChooserActionBar actionBar;
    /**
     * Items behind the grid, in adapter order. Each finished load replaces the contents wholesale,
     * and a camera capture is inserted at index 0. Indices into this list are what onItemClick2
     * and the toggle methods receive.
     */
    private final ArrayList<MediaInfo> mediaList = new ArrayList<>();

    private GridView gridView;
    private TextView previewBtn;
    private TextView completeBtn;
    private View albumContainer;

    /**
     * May be repointed at the activity's own counter by bindActivityViews, after which every count
     * update goes there.
     */
    private TextView selectCountView; // select count
    private ListView albumList;
    /**
     * Only buckets with a non-zero count. The same list instance is handed to albumAdapter in
     * setupAlbumList and refilled in place by loadAlbumBuckets; selectBucket indexes into it.
     */
    private final ArrayList<BucketInfo> bucketList = new ArrayList<>();

    /**
     * Set in readArguments. Mode values 1, 2 and 4 select image-only, video-only and mixed
     * behaviour in every branch below.
     */
    private ImageChooserConfig config;

    /**
     * Read from the "gd_ext_json" argument; it stays null if the key is absent. It is passed only
     * to the video preview opened by toggleSingleSelect.
     */
    private String gdExtJson = "";

    /**
     * Media store row inserted before the photo camera starts; scanAndAddMedia reads it back when
     * request 1 returns OK.
     */
    private Uri cameraImageUri; // camera return
    private Uri cameraVideoUri; // camera return
    /**
     * Registered for each video capture. A previous one is unregistered before a new one is made,
     * and onDestroy unregisters the last.
     */
    private ContentObserver videoObserver;
    private final ArrayList<String> initialSelected = new ArrayList<>();
    /**
     * Result of resolveMaxCount for the current mode.
     */
    private int maxCount; // limit
    /**
     * Process-wide singleton, so it may already hold selections from an earlier screen; the result
     * Intent is built from it.
     */
    private SelectionManager attachments;
    private AlbumListAdapter albumAdapter; // album list
    private com.bytedance.common.a.a_2 gridAdapter; // grid with header
    private AlbumAdapter mediaAdapter; // data adapter
    /**
     * Second resolution only, so two captures within the same second get the same title.
     */
    private static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
    private View bottomLayout;
    /**
     * Becomes true after the first load that returns a list to a live view.
     */
    private boolean loaded = false;
    private TextView albumNoneView;
    private View topDivider;
    private View bottomDivider;
    // to show forground
    private View foregroundView;
    // track state
    private String eventName;
    private String enterType;
    // refer
    private JSONObject extraJson;
    /**
     * From the "show_east_ic" argument. When true, titles are mirrored with setIcTitle, the action
     * bar is made compact, and the complete button and counter are swapped for the activity's
     * views.
     */
    private boolean showEastIcon = false;
    /**
     * -1 until the first load. Afterward it holds the fixed type code or bucket id most recently
     * requested, not necessarily the one whose results arrived last.
     */
    private int bucketType = -1;
    /**
     * Last position passed to selectBucket, stored even when out of range; showAlbumList
     * highlights it.
     */
    private int albumIndex;
    /**
     * Set by selectBucket and cleared by each hideAlbumList call.
     */
    private boolean bucketSelected = false;

    private ViewStub authorTipsStub;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The preview and complete buttons start disabled; updateSelectionState enables them once
        // something is selected.
        View root = inflater.inflate(R.layout.new_media_chooser_fragment, container, false);
        previewBtn = root.findViewById(R.id.preview_btn);
        gridView = root.findViewById(R.id.image_gridview);
        actionBar = root.findViewById(R.id.title_bar);
        // The complete button and counter are looked up inside the action bar, not the root
        // layout.
        completeBtn = actionBar.findViewById(R.id.complete_btn);
        selectCountView = actionBar.findViewById(R.id.show_select_count);
        albumContainer = root.findViewById(R.id.album_container);
        bottomLayout = root.findViewById(R.id.bottom_layout);
        albumNoneView = root.findViewById(R.id.album_none);
        topDivider = root.findViewById(R.id.top_layout_divider);
        bottomDivider = root.findViewById(R.id.bottom_layout_divider);
        authorTipsStub = root.findViewById(R.id.author_tips_stub);

        actionBar.setActionListener(this);
        previewBtn.setEnabled(false);
        previewBtn.setPressed(false);
        completeBtn.setEnabled(false);
        completeBtn.setPressed(false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first, because config is read on the very next lines.
        readArguments();
        attachments = SelectionManager.getInstance();

        // In video-only mode the image preview button is passed GONE; videos are previewed from a
        // grid tap instead.
        if (config.getMediaChooserMode() == 2) {
            UIUtils.a(previewBtn, View.GONE);
        }
        config.getMediaChooserMode();
        mediaAdapter = new AlbumAdapter(getContext(), this, config);
        // The grid adapter wraps mediaAdapter. The tile given to it next is the camera tile in
        // image-only mode and the video tile in every other mode.
        gridAdapter = new com.bytedance.common.a.a_2(mediaAdapter);

        if (config.isShowHeader()) {
            if (config.getMediaChooserMode() == 1) {
                gridAdapter.a(createCameraTile(gridView));
            } else {
                gridAdapter.a(createVideoTile(gridView));
            }
        }
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
        setupAlbumList();
        bindButtons();
        // Shows whatever the singleton already holds, with no animation, before any media has
        // loaded.
        updateSelectionState(false);

        // Media loads only after read-storage permission is granted; onDenied does nothing, so a
        // denial leaves the grid empty.
        PermissionManager.getInstance().requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onGranted() {
                // Type 4098 (all images) covers mode 1 and any unknown mode, 4096 (all media)
                // covers mode 4, and 4097 (all videos) covers mode 2. For example, mode 2 sets the
                // video title and loads VIDEO_ALL.
                int type = 4098;
                if (config.getMediaChooserMode() == 4) {
                    type = 4096;
                    actionBar.setTitle(R.string.album_bucket_title_media);
                    if(showEastIcon) {
                        actionBar.setIcTitle(getString(R.string.album_bucket_title_media));
                    }
                } else if (config.getMediaChooserMode() == 1) {
                    actionBar.setTitle(R.string.album_bucket_title_image);
                    if(showEastIcon) {
                        actionBar.setIcTitle(getString(R.string.album_bucket_title_image));
                    }
                } else if (config.getMediaChooserMode() == 2) {
                    type = 4097;
                    actionBar.setTitle(R.string.album_bucket_title_video);
                    if(showEastIcon) {
                        actionBar.setIcTitle(getString(R.string.album_bucket_title_video));
                    }
                }
                loadMediaList(type);
                loadAlbumBuckets();
            }

            @Override
            public void onDenied(List<String> list) {

            }
        }, null);
        if (showEastIcon) {
            bindActivityViews();
        }
    }


    @Override
    public void onDestroy() {
        // The resolver is reached through the activity, so this is skipped if the fragment is
        // already detached.
        if (videoObserver != null && getActivity() != null) {
            getActivity().getContentResolver().unregisterContentObserver(videoObserver);
            videoObserver = null;
        }
        super.onDestroy();
    }

    /**
     * Hides the action bar's own complete button and counter, then points the fields at views
     * owned by MediaChooserActivity, so later updateSelectionState calls write to those.
     */
    private void bindActivityViews() {
        if (completeBtn != null) {
            completeBtn.setVisibility(View.GONE);
            selectCountView.setVisibility(View.GONE);
        }
        completeBtn = getMediaActivity().completeButton;
        selectCountView = getMediaActivity().selectCountView;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // The default of 9 is used only when no config parcelable is supplied.
        int maxLimit = args.getInt("max_image_count", 9);
        eventName = args.getString("event_name");
        enterType = args.getString("enter_type");
        gdExtJson = args.getString("gd_ext_json");
        ArrayList<String> selected = args.getStringArrayList("selected_images");

        if (selected != null) {
            initialSelected.addAll(selected);
        }

        // A config passed in the arguments wins; otherwise a default one is built with only the
        // image limit set.
        config = args.getParcelable("media_chooser_config");
        if (config == null) {
            config = ImageChooserConfig.Builder.create()
                    .setMaxImageSelectCount(maxLimit)
                    .build();
        }

        maxCount = resolveMaxCount(config);
        showEastIcon = args.getBoolean("show_east_ic");
    }

    /**
     * Mode 4 and any unknown mode use the total count, mode 1 the image limit, and mode 2 the
     * video limit. For example, mode 1 with an image limit of 9 gives 9.
     */
    private int resolveMaxCount(ImageChooserConfig config) {
        int mode = config.getMediaChooserMode();
        int maxCount = config.getTotalSelectCount();
        if (mode == 4) {
            maxCount = config.getTotalSelectCount();
        } else if (mode == 1) {
            maxCount = config.getMaxImageSelectCount();
        } else if (mode == 2) {
            maxCount = config.getMaxVideoSelectCount();
        }
        return maxCount;
    }

    /**
     * Type is one of the fixed codes 4096, 4097 or 4098, or a bucket id passed by selectBucket.
     * The query runs off the main thread, and onPostExecute swaps the result into mediaList.
     */
    private void loadMediaList(final int type) {
        final FragmentActivity act = getActivity();
        if (act == null) {
            return;
        }

        // The all-videos view tightens grid spacing and, when the grid sits in a RelativeLayout,
        // drops its bottom margin to 0.
        if (type == 4097 && gridView != null) {
            gridView.setHorizontalSpacing((int) UIUtils.a(act, 3f));
            gridView.setVerticalSpacing((int) UIUtils.a(act, 3f));
            UIUtils.a(bottomLayout, View.GONE);
            UIUtils.a(bottomDivider, View.GONE);
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).bottomMargin = 0;
                gridView.setLayoutParams(params);
            }
        }
        // Recorded before the task starts. If two loads overlap, the album-lock check in
        // onPostExecute sees the later request's type.
        bucketType = type; // remember the bucket being loaded
        com.bytedance.common.utility.c.a_2.a(
                new AsyncTask<Integer, Integer, List<MediaInfo>>() {
                    @Override
                    protected List<MediaInfo> doInBackground(Integer... params) {
                        // A null return makes onPostExecute lock the album drop-down and leave the
                        // grid untouched.
                        if (params.length < 1) {
                            return null;
                        }
                        if (!isViewValid()) {
                            return null;
                        }
                        List<MediaInfo> list = null;
                        int type = params[0];
                        // The three fixed codes map to the "all" buckets. Any other value is
                        // treated as a bucket id and queried with the helper for the current mode,
                        // falling back to MEDIA if none matched. For example, id 42 in mode 1
                        // becomes IMAGE.getBucketData(activity, 42).
                        if (type == 4096) {
                            list = AlbumHelper.BucketType.MEDIA_ALL.getBucketData(getActivity(), type);
                        } else if (type == 4097) {
                            list = AlbumHelper.BucketType.VIDEO_ALL.getBucketData(getActivity(), type);
                        } else if (type == 4098) {
                            list = AlbumHelper.BucketType.IMAGE_ALL.getBucketData(getActivity(), type);
                        } else {
                            int mode = config.getMediaChooserMode();
                            if (mode == 4) {
                                list = AlbumHelper.BucketType.MEDIA.getBucketData(getActivity(), type);
                            } else if (mode == 1) {
                                list = AlbumHelper.BucketType.IMAGE.getBucketData(getActivity(), type);
                            } else if (mode == 2) {
                                list = AlbumHelper.BucketType.VIDEO.getBucketData(getActivity(), type);
                            }
                            if (list == null) {
                                list = AlbumHelper.BucketType.MEDIA.getBucketData(getActivity(), type);
                            }
                        }

                        // In video-only mode, non-video entries are filtered out in place, keeping
                        // their order.
                        List<MediaInfo> videoList = new ArrayList<MediaInfo>();
                        videoList.clear();

                        if (config != null && config.getMediaChooserMode() == 2) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i) instanceof VideoInfo) {
                                    videoList.add(list.get(i));
                                }
                            }
                            list.clear();
                            list.addAll(videoList);
                        }

                        // Each video gets its validity from checkVideoValid with false as the last
                        // argument. Any item whose shown path equals a current attachment path is
                        // marked selected, which restores earlier picks on every load.
                        if (list != null) {
                            List<Attachment> items = attachments.getAttachments().getMediaAttachments();
                            for (MediaInfo mediaInfo : list) {
                                if (mediaInfo instanceof VideoInfo) {
                                    mediaInfo.setValid(AlbumHelper.checkVideoValid(getContext(), config, (VideoInfo) mediaInfo, false));;
                                }
                                String path = mediaInfo.getShowImagePath();
                                for (Attachment item : items) {
                                    if (path != null && path.equals(item.getAttachmentPath())) {
                                        mediaInfo.setSelect(true);
                                    }
                                }
                            }
                        }
                        // Outside video-only mode, this background thread waits until the
                        // activity's animationLatch opens or 500 ms pass. An interruption or any
                        // other exception is swallowed, and the list is returned anyway.
                        if (config != null) {
                            if (config.getMediaChooserMode() != 2) {
                                try {
                                    getMediaActivity().animationLatch.await(500, TimeUnit.MILLISECONDS);
                                } catch (Exception e) {
                                }
                            }
                        }
                        return list;
                    }

                    @Override
                    protected void onPostExecute(List<MediaInfo> list) {
                        super.onPostExecute(list);
                        // make sure it still attached
                        if (list == null || !isViewValid()) {
                            actionBar.setAlbumLocked(true);
                            return;
                        }
                        mediaList.clear();
                        mediaList.addAll(list);
                        // Only the all-images and all-videos loads change the lock, closing the
                        // drop-down exactly when the list is empty. All-media and bucket loads
                        // leave it as it was.
                        if (bucketType == 4097 || bucketType == 4098) {
                            actionBar.setAlbumLocked(mediaList.size() == 0);
                        }
                        if (mediaList.size() == 0 && config.getMediaChooserMode() == 1 && !loaded) {

                        }
                        // albumNoneView and bottomLayout get opposite flags depending on whether
                        // the list is empty; video-only mode then passes GONE for both bottom
                        // views regardless.
                        UIUtils.a(albumNoneView, mediaList.size() == 0 ? View.VISIBLE : View.GONE);
                        UIUtils.a(bottomLayout, mediaList.size() == 0 ? View.GONE : View.VISIBLE);
                        if (config.getMediaChooserMode() == 2) {
                            UIUtils.a(bottomLayout, View.GONE);
                            UIUtils.a(bottomDivider, View.GONE);
                        }
                        loaded = true;
                        // Started before the adapter gets the items. That task notifies the
                        // adapter again when it finishes, so late validity changes still reach the
                        // grid.
                        refreshVideoValidity();
                        mediaAdapter.setItems(mediaList);
                    }
                }, new Integer[]{type});
    }

    /**
     * Iterates over a copy of mediaList, so a main-thread reload does not disturb the loop. Only
     * videos still marked valid are rechecked against their file, and once a video is marked
     * invalid it stays invalid. For example, a video valid after the first check whose file fails
     * isVideoFileValid ends up invalid.
     */
    private void refreshVideoValidity() {
        com.bytedance.common.utility.c.a_2.a(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (com.bytedance.common.utility.b.b_2.a(mediaList)) {
                    return null;
                }

                ArrayList<MediaInfo> mediaInfos = new ArrayList<>(mediaList);
                for (MediaInfo mediaInfo : mediaInfos) {
                    if (mediaInfo instanceof VideoInfo && mediaInfo.isValid()) {
                        mediaInfo.setValid(mediaInfo.isValid() && AlbumHelper.isVideoFileValid(((VideoInfo)mediaInfo).getVideoPath()));
                    }
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                mediaAdapter.notifyDataSetChanged();
            }
        }, new Void[0]);
    }


    /**
     * Mode 4 and any unknown mode list all buckets, while modes 1 and 2 use the image or video
     * helpers with true.
     */
    private void loadAlbumBuckets() {
        com.bytedance.common.utility.c.a_2.a(new AsyncTask<Void, Void, List<BucketInfo>>() {
            @Override
            protected List<BucketInfo> doInBackground(Void... params) {
                if (!isViewValid()) {
                    return null;
                }
                // This local shadows the field of the same name; only onPostExecute touches the
                // field.
                List<BucketInfo> bucketList = null;
                int mode = config.getMediaChooserMode();
                if (mode == 4) {
                    bucketList = AlbumHelper.getBuckets(getActivity());
                } else if (mode == 1) {
                    bucketList = AlbumHelper.getImageBuckets(getActivity(), true);
                } else if (mode == 2) {
                    bucketList = AlbumHelper.getVideoBuckets(getActivity(), true);
                } else {
                    bucketList = AlbumHelper.getBuckets(getActivity());
                }
                return bucketList;
            }

            @Override
            protected void onPostExecute(List<BucketInfo> list) {
                super.onPostExecute(list);
                // if the fragment detached, skip
                if (list == null || !isViewValid()) {
                    return;
                }
                // Refills the field in place, dropping empty buckets. For example, counts of 12, 0
                // and 3 keep the first and third buckets, in that order.
                bucketList.clear();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getCount() != 0) {
                        bucketList.add(list.get(i));
                    }
                }
                albumAdapter.setItems(bucketList);
            }
        }, new Void[0]);
    }

    // preview and complete buttons
    private void bindButtons() {
        // Previews only the selected images (videos are excluded by
        // collectAttachmentPaths(false)), starting at index 0 under request code 2. Multi-select
        // is turned off in comment mode, and the album list is closed without animation.
        previewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isMultiSelect = config.isMultiSelect() && !isCommentMode();
                MediaNavigator.getInstance().openImagePreview(null,
                        collectAttachmentPaths(false), 0, config.getMaxImageSelectCount(),
                        MediaChooserFragment.this, 2,
                        eventName, 0, isMultiSelect, getExtraJsonString());
                hideAlbumList(false);
            }
        });

        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelection();
            }
        });
    }

    /**
     * Does nothing if called before onViewCreated has built the adapter.
     */
    public void refreshGrid() {
        if (gridAdapter == null) {
            return;
        }
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Returns early before onViewCreated has fetched the singleton. The counter shows the total
     * attachment count, but is left blank in comment mode.
     */
    public void updateSelectionState(boolean needAnimation) {

        if (attachments == null) {
            return;
        }
        int selectCount = attachments.getAttachments().size();
        if (isCommentMode()) {
            selectCountView.setText("");
        } else {
            selectCountView.setText(selectCount + "");
            if (needAnimation) {
                // Animated changes go through animateSelectCount, which shows the counter above
                // zero and hides it at zero.
                animateSelectCount(selectCount > 0);
            } else {
                UIUtils.c(selectCountView);
                UIUtils.a(selectCountView, selectCount > 0 ? View.VISIBLE : View.GONE);
                // Clears a leftover scale animation whose fill-after state would otherwise keep
                // the counter shrunk or enlarged.
                selectCountView.clearAnimation();
            }
        }

        int imageCount = attachments.getAttachments().getImageAttachmentList().size();
        int videoCount = attachments.getAttachments().getVideoAttachmentList().size();
        previewBtn.setPressed(false);
        previewBtn.setPressed(false);
        // Both buttons are enabled as soon as at least one image or video is selected, and
        // disabled again when none are.
        if (imageCount > 0 || videoCount > 0) {
            previewBtn.setEnabled(true);
            completeBtn.setEnabled(true);
        } else {
            previewBtn.setEnabled(false);
            completeBtn.setEnabled(false);
        }

    }

    /**
     * Showing scales from 0 to 1.3 over 100 ms, then a listener chains a 1.3 to 1.0 scale over
     * another 100 ms that holds its end state. Hiding scales from 1 to 0 over 160 ms, holds the
     * zero size, and passes GONE when it ends.
     */
    private void animateSelectCount(boolean show) {
        if (show) {
            UIUtils.a(selectCountView, View.VISIBLE);
            UIUtils.c(selectCountView);
            ScaleAnimation scaleAnim = new ScaleAnimation(0f, 1.3f, 0f, 1.3f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setInterpolator(new DecelerateInterpolator());
            scaleAnim.setDuration(100);

            selectCountView.startAnimation(scaleAnim);
            final ScaleAnimation scaleAnim1 = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim1.setInterpolator(new DecelerateInterpolator());
            scaleAnim1.setDuration(100);
            scaleAnim1.setFillAfter(true);

            // Attaching the listener after startAnimation still works, because the end callback
            // arrives on a later frame of the main thread.
            scaleAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    selectCountView.startAnimation(scaleAnim1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            UIUtils.a(selectCountView, "1");
            ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0f, 1f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setInterpolator(new DecelerateInterpolator());
            scaleAnim.setDuration(160);
            scaleAnim.setFillAfter(true);

            UIUtils.c(selectCountView);
            selectCountView.startAnimation(scaleAnim);

            scaleAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    UIUtils.a(selectCountView, View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    @Override
    public void onResume() {
        // Picks up changes made to the shared SelectionManager while another screen, such as a
        // preview, was in front.
        updateSelectionState(false);
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mediaList != null && position < gridAdapter.getCount()) {
            // Converts a grid position to a mediaList index by subtracting gridAdapter.a(). A
            // negative result is clamped to 0, and an index past the end of mediaList ends the
            // call. For example, if a() returns 1, grid position 3 maps to index 2.
            position = position - gridAdapter.a();
            if (position < 0) {
                position = 0;
            }
            if (position >= mediaList.size()) {
                return;
            }
            MediaInfo target = mediaList.get(position);
            // A video must pass checkVideoValid with true and a file check, or an unsupported-type
            // message is shown. It then opens a one-item video preview under request 3.
            if (target instanceof VideoInfo) {
                VideoInfo videoInfo = (VideoInfo) target;
                if (AlbumHelper.checkVideoValid(getContext(), config, (VideoInfo) target, true)) {
                    if (!AlbumHelper.isVideoFileValid(videoInfo.getVideoPath())) {
                        UIUtils.a(getContext(), R.string.album_upload_video_type_unsupported);
                        return;
                    }
                    MediaAttachmentList attachmentList = MediaAttachmentList.createFromVideoAttachment(VideoAttachment.createVideoAttachment(videoInfo));
                    MediaNavigator.getInstance().openVideoPreview(this, 3, attachmentList, null);
                }
            } else {
                // Images open the preview over all image paths in mediaList, starting at the
                // tapped one, under request code 2.
                List<String> items = getImagePaths();
                int current = items.indexOf(target.getShowImagePath());
                boolean isMultiSelect = config.isMultiSelect() && !isCommentMode();
                MediaNavigator.getInstance().openImagePreview(items, collectAttachmentPaths(false), current,
                        config.getMaxImageSelectCount(), this,
                        2, eventName, 0, isMultiSelect, getExtraJsonString());
            }
        }
    }

    /**
     * Select taps from the adapter arrive here. Their position is used directly as a mediaList
     * index, and invalid videos are rejected before any state changes.
     */
    @Override
    public void onItemClick2(int position) {
        MediaInfo select = mediaList.get(position);
        if (select instanceof VideoInfo) {
            if (!AlbumHelper.checkVideoValid(getContext(), config, (VideoInfo) select, true)) {
                return;
            }
        }
        if (gridAdapter != null) {
            mediaAdapter.setSelectedPosition(position);
        }
        if (config.isMultiSelect()) {
            toggleMultiSelect(position);
        } else {
            toggleSingleSelect(position);
        }
    }

    /**
     * In video-only mode a tap always selects, so tapping a selected video keeps it and reopens
     * the preview; in other modes the tap flips the flag. Selecting clears the singleton and adds
     * only this item, and syncSelectedStates with just its path clears the flag on every other
     * item. A selected video then opens the preview under request 3, whose OK result calls
     * finishSelection.
     */
    private void toggleSingleSelect(int position) {
        if (config.isMultiSelect())
            return;
        MediaInfo info = mediaList.get(position);
        if (config.getMediaChooserMode() == 2) {
            info.setSelect(true);
        } else {
            info.setSelect(!info.isSelect());
        }
        String path = info.getShowImagePath();
        if (info.isSelect() == false) {
            attachments.removeAttachment(path);
        } else {
            attachments.clear();
            if (info instanceof ImageInfo)
                attachments.addImage((ImageInfo) info);
            else if (info instanceof VideoInfo)
                attachments.addVideo(VideoAttachment.createVideoAttachment(
                        (VideoInfo) info));
            List<String> paths = new ArrayList<String>();
            paths.add(path);
            syncSelectedStates(paths);
        }
        updateSelectionState(true);
        gridAdapter.notifyDataSetChanged();
        if (info.isSelect() && info instanceof VideoInfo) {
            MediaNavigator.getInstance().openVideoPreview(this,
                    3,
                    attachments.getAttachments(), gdExtJson);
        }
    }

    /**
     * The flag is flipped first. If the add would exceed the limit, it is flipped back and the
     * method returns without redrawing, because nothing changed.
     */
    private void toggleMultiSelect(int position) {
        if (!config.isMultiSelect()) {
            return;
        }
        MediaInfo info = mediaList.get(position);
        info.setSelect(!info.isSelect());
        String path = info.getShowImagePath();
        if (info.isSelect() == false) {
            attachments.removeAttachment(path);
        } else {
            boolean isVideo = info instanceof VideoInfo;
            if (!canAddMore(isVideo)) {
                info.setSelect(false);
                return;
            } else {
                if (info instanceof ImageInfo) {
                    attachments.addImage((ImageInfo) info);
                } else if (isVideo) {
                    attachments.addVideo(VideoAttachment.createVideoAttachment(
                            (VideoInfo) info));
                }
            }
        }
        updateSelectionState(true);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results go to scanAndAddMedia, which adds the captured item and ends the
        // activity.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            scanAndAddMedia(cameraImageUri, true);
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            scanAndAddMedia(cameraVideoUri, false);
        } else if (requestCode == 2
                && resultCode == Activity.RESULT_OK) {
            // Preview OK: the returned paths become the selection. Comment mode then finishes with
            // no result set; otherwise the same Intent carries the attachment list and extras back
            // as RESULT_OK.
            syncSelectedStates(data.getStringArrayListExtra("extra_images"));
            if (isCommentMode()) {
                trackCommentFinish();
                getActivity().finish();
            } else {
                data.putExtra("media_attachment_list", attachments.getAttachments());
                attachExtras(data);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        } else if (requestCode == 2
                && resultCode == Activity.RESULT_CANCELED && data != null) {
            // Preview cancel: the paths the preview still has checked are applied to the grid, and
            // the counter is redrawn without animation.
            List<String> paths = data.getStringArrayListExtra("extra_images");
            if (paths != null) {
                syncSelectedStates(paths);
                mediaAdapter.notifyDataSetChanged();
            }
            updateSelectionState(false);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
        } else if (requestCode == 3
                && resultCode == Activity.RESULT_OK) {
            // Video preview OK ends the chooser through the normal completion path.
            finishSelection();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isCommentMode() {
        return "comment".equals(enterType);
    }

    /**
     * The camera tile shares its layout with the video tile. Its click checks the image limit in
     * multi-select mode, requests permissions through PermissionHelper, inserts a new image row,
     * and launches the camera under request 1.
     */
    private View createCameraTile(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item = inflater.inflate(R.layout.new_item_take_photo, parent, false);

        foregroundView = item.findViewById(R.id.forground_view);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.isMultiSelect()) {
                    if (!canAddMore(false)) {
                        return;
                    }
                }
                trackCapture();
                // Snapshot taken before the request. If write permission was missing, onGranted
                // reloads the grid and album list with the same type mapping as onViewCreated.
                final boolean hasStorePermission = PermissionManager.getInstance().hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                PermissionHelper.requestPermissions(getActivity(), new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // In single-select mode the current selection is cleared before capture,
                        // since the captured photo is meant to replace it.
                        if (!config.isMultiSelect()) {
                            attachments.clear();
                            syncSelectedStates(new ArrayList<String>());
                            updateSelectionState(false);
                            gridAdapter.notifyDataSetChanged();
                        }
                        if (!hasStorePermission) {
                            int type = 4098;
                            if (config.getMediaChooserMode() == 4) {
                                type = 4096;
                                actionBar.setTitle(R.string.album_bucket_title_media);
                            } else if (config.getMediaChooserMode() == 1) {
                                actionBar.setTitle(R.string.album_bucket_title_image);
                            } else if (config.getMediaChooserMode() == 2) {
                                type = 4097;
                                actionBar.setTitle(R.string.album_bucket_title_video);
                            }
                            loadMediaList(type);
                            loadAlbumBuckets();
                        }
                        String imageName = fileNameFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, imageName);
                        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                        // When the activity is finishing, no row is inserted and cameraImageUri
                        // keeps its previous value.
                        if(getActivity()!= null && !getActivity().isFinishing() &&
                                getActivity().getContentResolver() != null) {
                            cameraImageUri = getActivity().getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        ensureParentDir(cameraImageUri, true);
                        MediaNavigator.getInstance().openCamera(MediaChooserFragment.this, 1, cameraImageUri);
                    }

                    @Override
                    public void onDenied(List<String> list) {

                    }
                }, new int[]{3, 5});
            }
        });
        return item;
    }

    /**
     * Reuses the photo tile layout with the video icon and text. Its click checks the video limit
     * in multi-select mode, asks for camera and write permissions, inserts a video row, and
     * launches video capture under request 4 with the configured maximum duration.
     */
    private View createVideoTile(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View item = inflater.inflate(R.layout.new_item_take_photo, parent, false);

        foregroundView = item.findViewById(R.id.forground_view);
        ImageView takePhotoImg = item.findViewById(R.id.camera_img);
        takePhotoImg.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.video_icon));
        TextView takePhotoTv = item.findViewById(R.id.take_photo_tv);
        takePhotoTv.setText(getString(R.string.take_videos));

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.isMultiSelect()) {
                    if (!canAddMore(true)) {
                        return;
                    }
                }
                trackCapture();
                final boolean hasStorePermission= PermissionManager.getInstance().hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

                PermissionCallback callback = new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (!config.isMultiSelect()) {
                            attachments.clear();
                            syncSelectedStates(new ArrayList<String>());
                            updateSelectionState(false);
                            gridAdapter.notifyDataSetChanged();
                        }
                        if (!hasStorePermission) {
                            int type = 4098;
                            if (config.getMediaChooserMode() == 4) {
                                type = 4096;
                                actionBar.setTitle(R.string.album_bucket_title_media);
                            } else if (config.getMediaChooserMode() == 1) {
                                actionBar.setTitle(R.string.album_bucket_title_image);
                            } else if (config.getMediaChooserMode() == 2) {
                                type = 4097;
                                actionBar.setTitle(R.string.album_bucket_title_video);
                            }
                            loadMediaList(type);
                            loadAlbumBuckets();
                        }
                        String videoName = fileNameFormat.format(new Date(System.currentTimeMillis())) + ".mp4";
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Video.Media.TITLE, videoName);
                        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                        if(getActivity() != null && !getActivity().isFinishing() && getActivity().getContentResolver() != null) {
                            cameraVideoUri = getActivity().getContentResolver().insert(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                            if (videoObserver != null) {
                                getActivity().getContentResolver().unregisterContentObserver(videoObserver);
                            }
                            // Watches the whole external video table, descendants included. Each
                            // reported change overwrites cameraVideoUri, so request 4 uses the
                            // last reported URI, which need not be the row inserted above. The
                            // Handler is created on the main thread during the click.
                            videoObserver = new ContentObserver(new Handler()) {
                                @Override
                                public void onChange(boolean selfChange, Uri uri) {
                                    super.onChange(selfChange, uri);
                                    cameraVideoUri = uri;
                                }
                            };
                            getActivity().getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, videoObserver);
                        }
                        ensureParentDir(cameraVideoUri, false);
                        MediaNavigator.getInstance().openVideoCamera(
                                MediaChooserFragment.this, 4, cameraVideoUri,
                                config.getVideoMaxDuration());
                    }

                    @Override
                    public void onDenied(List<String> list) {

                    }
                };

                PermissionManager.getInstance().requestPermissions(MediaChooserFragment.this, new String[]{
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, null);
            }
        });
        return item;
    }

    @Override
    public void onSelectChanged(boolean selected) {
        // Applies only to the tile built most recently, because both tile builders write this same
        // field.
        UIUtils.a(foregroundView, selected ? View.VISIBLE : View.GONE);
    }


    /**
     * Mode 4 checks only the limit for the kind being added, and its message cites both limits.
     * Modes 1 and 2 check their single limit, and any other mode always allows the add. For
     * example, in mode 4 with 9 of 9 images and 0 of 1 videos, a video is allowed but an image is
     * refused with a message.
     */
    private boolean canAddMore(boolean currentIsVideo) {
        int mode = config.getMediaChooserMode();
        int maxImageSelectCount = config.getMaxImageSelectCount();
        int maxVideoSelectCount = config.getMaxVideoSelectCount();
        int currentImageCount = attachments.getAttachments().getImageAttachmentList().size();
        int currentVideoCount = attachments.getAttachments().getVideoAttachmentList().size();
        if (mode == 4) {
            if (currentIsVideo) {
                if (currentVideoCount >= maxVideoSelectCount) {
                    UIUtils.a(getActivity(), getString(R.string.album_video_message_max_image, maxImageSelectCount, maxVideoSelectCount), 0);
                    return false;
                }
            } else {
                if (currentImageCount >= maxImageSelectCount) {
                    UIUtils.a(getActivity(), getString(R.string.album_video_message_max_image, maxImageSelectCount, maxVideoSelectCount), 0);
                    return false;
                }
            }
        } else if (mode == 1) {
            if (currentImageCount >= maxImageSelectCount) {
                UIUtils.a(getActivity(), getString(R.string.album_image_max_message, maxImageSelectCount), 0);
                return false;
            }
        } else if (mode == 2) {
            if (currentVideoCount >= maxVideoSelectCount) {
                UIUtils.a(getActivity(), getString(R.string.album_video_max_message, maxVideoSelectCount), 0);
                return false;
            }
        }
        return true;
    }

    private void scanAndAddMedia(Uri uri, boolean isPhoto) {
        try {
            if (getActivity() == null) {
                return;
            }
            // Asks the media scanner to index the new file, then reads its path from the same row.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(uri);
            getActivity().sendBroadcast(mediaScanIntent);
            String picturePath = queryDataPath(uri);


            // A non-empty path is prepended as a fresh item dated now, so the capture appears
            // first in the grid.
            if (!StringUtils.a(picturePath)) {
                if (isPhoto) {
                    ImageInfo info = new ImageInfo();
                    info.setImagePath(picturePath);
                    info.setDateTaken(System.currentTimeMillis());
                    mediaList.add(0, info);
                } else {
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setVideoPath(picturePath);
                    videoInfo.setDateTaken(System.currentTimeMillis());
                    mediaList.add(0, videoInfo);
                }
                mediaAdapter.setItems(mediaList);
                gridAdapter.notifyDataSetChanged();
            }

            // The captured path comes first, followed by every existing attachment path, so
            // syncing keeps earlier picks and adds the capture.
            ArrayList<String> resultList = new ArrayList<>();
            resultList.add(picturePath);

            Intent intent = new Intent();
            intent.putStringArrayListExtra("extra_images", resultList);
            intent.putExtra("from_camera", true);
            List<Attachment> list = attachments.getAttachments().getMediaAttachments();
            for (int i = 0; i < list.size(); i++) {
                resultList.add(list.get(i).getAttachmentPath());
            }
            syncSelectedStates(intent.getStringArrayListExtra("extra_images"));
            // The activity always finishes here once the steps above succeed. An exception
            // anywhere is printed and leaves the activity open.
            if (isCommentMode()) {
                trackCommentFinish();
                getActivity().finish();
            } else {
                intent.putExtra("media_attachment_list", attachments.getAttachments());
                attachExtras(intent);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list and backdrop container become visible together, with the last chosen bucket
     * highlighted. The interpolator is a PathInterpolator only above API 21, so Lollipop itself
     * uses the decelerating one.
     */
    private void showAlbumList(boolean withAni) {
        albumList.setVisibility(View.VISIBLE);
        albumContainer.setVisibility(View.VISIBLE);
        albumAdapter.setSelectedIndex(albumIndex);
        actionBar.setDropDown(false, showEastIcon);
        config.getMediaChooserMode();
        if (withAni) {
            Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.mediachooser_album_show);
            ani.setInterpolator(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? new PathInterpolator(0.14f, 1f, 0.34f, 1f) : new DecelerateInterpolator());
            albumList.startAnimation(ani);
            animateAlbumBackdrop(true);
        }
    }

    private void hideAlbumList(boolean withAni) {
        // The list goes away at once. With animation, the container stays until the animation ends
        // so the backdrop fade remains visible; without it, the container goes GONE immediately.
        albumList.setVisibility(View.GONE);
        actionBar.setDropDown(true, showEastIcon);
        if (!bucketSelected) {
            config.getMediaChooserMode();
        }
        bucketSelected = false;
        if (withAni) {
            Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.mediachooser_album_hide);
            ani.setInterpolator(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? new PathInterpolator(0.26f, 0.0f, 0.6f, 0.2f) : new DecelerateInterpolator());
            ani.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // With the animation, albumContainer is hidden when it ends.
                    albumContainer.setVisibility(View.GONE);
                }
            });
            albumList.startAnimation(ani);
            animateAlbumBackdrop(false);
        } else {
            albumContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the container background between clear and 40% black over 300 ms, reversed when
     * hiding. For example, halfway through showing, the ratio is 0.5 and the alpha is (int)(0.5 ×
     * 255 × 0.4) = 51; the full value is 102.
     */
    public void animateAlbumBackdrop(final boolean show) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float ratio = show ? ((Float) valueAnimator.getAnimatedValue()).floatValue() : (1f - ((Float) valueAnimator.getAnimatedValue()).floatValue());
                int alpha = (int) (ratio * 255.0f * 0.4f);
                albumContainer.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    private void selectBucket(int selectedPosition) {
        // Stored before the range check, so an out-of-range tap still moves the highlight index
        // but loads nothing.
        albumIndex = selectedPosition;
        if (selectedPosition < 0 || selectedPosition >= bucketList.size()) {
            return;
        }
        bucketSelected = true;
        BucketInfo bucket = bucketList.get(selectedPosition);

        String title = bucket.getName();
        actionBar.setTitle(title);
        if(showEastIcon) {
            actionBar.setIcTitle(title);
        }
        if (bucketType != bucket.getId()) {
            config.getMediaChooserMode();
        }
        // Loads by bucket id, which loadMediaList treats as a bucket because it matches none of
        // the fixed type codes.
        loadMediaList(bucket.getId());
    }

    private void setupAlbumList() {
        albumList = albumContainer.findViewById(android.R.id.list);
        ViewGroup.LayoutParams params = albumList.getLayoutParams();
        if (params != null) {
            // The list height is 0.66 times the value from UIUtils.b. For example, 1920 gives
            // (int)1267.2 = 1267.
            params.height = (int) ((double) UIUtils.b(getActivity()) * 0.66);
            albumList.setLayoutParams(params);
        }

        albumAdapter = new AlbumListAdapter(getContext());
        // Shares the bucketList field, so loadAlbumBuckets only needs to refill it and call
        // setItems again.
        albumAdapter.setItems(bucketList);
        albumContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAlbumList(true);
            }
        });
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bucket load starts before the list closes; tapping the backdrop outside the
                // list just closes it.
                selectBucket(position);
                hideAlbumList(true);
            }
        });
        albumList.setAdapter(albumAdapter);
        albumList.setDivider(null);
        if (showEastIcon) {
            actionBar.setCompact();
        }
    }

    /**
     * Image paths in grid order with videos skipped. onItemClick uses an index into this list as
     * the preview's starting page.
     */
    private ArrayList<String> getImagePaths() {
        ArrayList<String> result = new ArrayList<>();
        for (MediaInfo info : mediaList) {
            if (info instanceof ImageInfo) {
                result.add(info.getShowImagePath());
            }
        }
        return result;
    }

    /**
     * Two-way reconcile against the list. A listed but unflagged item is flagged and added; an
     * unlisted but flagged item is unflagged and removed. Listed paths with no item in mediaList
     * are ignored, and attachments whose items aren't loaded are left alone. For example, with
     * flags on A and B and the list [B, C], A is removed and C is added.
     */
    private void syncSelectedStates(List<String> selectedImages) {
        for (MediaInfo info : mediaList) {
            String path = info.getShowImagePath();
            if (selectedImages.contains(path) && !info.isSelect()) {
                info.setSelect(true);
                if (info instanceof ImageInfo)
                    attachments.addImage((ImageInfo) info);
                else if (info instanceof VideoInfo)
                    attachments.addVideo(VideoAttachment.createVideoAttachment((VideoInfo) info));
            } else if (!selectedImages.contains(path) && info.isSelect()) {
                info.setSelect(false);
                attachments.removeAttachment(path);
            }
        }
    }

    /**
     * With false only image paths are returned; with true, video file paths are included alongside
     * them. Attachments of any other kind are always left out.
     */
    private ArrayList<String> collectAttachmentPaths(boolean retainVideo) {
        ArrayList<String> list = new ArrayList<String>();
        for (Attachment attach : attachments.getAttachments().getMediaAttachments()) {
            if (attach instanceof VideoAttachment && retainVideo) {
                list.add(((VideoAttachment) attach).getVideoPath());
            } else if (attach instanceof ImageAttachment) {
                list.add(attach.getAttachmentPath());
            }
        }
        return list;
    }

    private MediaChooserActivity getMediaActivity() {
        // Callers depend on the host being MediaChooserActivity; the cast throws a
        // ClassCastException otherwise.
        return (MediaChooserActivity) getActivity();
    }

    // when finish
    public void finishSelection() {
        // Comment mode finishes without setting any result. Otherwise a non-empty selection
        // returns RESULT_OK with all paths (videos included), the attachment list and the
        // activity's sourceTag, while an empty one returns RESULT_CANCELED.
        if (isCommentMode()) {
            trackCommentFinish();
            getActivity().finish();
        } else {
            Intent intent = null;
            if (attachments.getAttachments().size() > 0) {
                intent = new Intent();
                intent.putStringArrayListExtra("extra_images", collectAttachmentPaths(true));
                intent.putExtra("media_attachment_list", attachments.getAttachments());
                intent.putExtra("term", getMediaActivity().sourceTag);
                attachExtras(intent);
                getActivity().setResult(Activity.RESULT_OK, intent);
            } else {
                getActivity().setResult(Activity.RESULT_CANCELED);
            }
            getActivity().finish();
        }

    }


    @Override
    public void onCancel() {
        config.getMediaChooserMode();
        // The cancel action behaves exactly like a back press.
        onBackPressed();
    }

    public void onBackPressed() {
        trackBackPress();
        // An open album list is closed without animation and the screen stays. Otherwise the
        // activity slides out if it is a MediaChooserActivity, and any other host is left alone.
        if (albumContainer != null && albumContainer.getVisibility() == View.VISIBLE) {
            hideAlbumList(false);
        } else if (getActivity() instanceof MediaChooserActivity) {
            ((MediaChooserActivity) getActivity()).slideOutAndFinish();
        }
    }

    @Override
    public void onAlbumClick() {
        // Keyed on the container, which stays visible during the hide animation, so a tap during
        // that animation calls hideAlbumList again.
        if (albumContainer.getVisibility() == View.GONE) {
            showAlbumList(true);
        } else {
            hideAlbumList(true);
        }
    }

    public void ensureModeLoaded() {
        config.getMediaChooserMode();
    }

    private void attachExtras(Intent intent) {

        // Does nothing without an extras object. It copies enter_type only when non-empty and
        // refer only when positive, so a refer of 0 is never sent.
        if (extraJson == null || intent == null) {
            return;
        }
        String type = extraJson.optString("enter_type");
        if (!TextUtils.isEmpty(type)) {
            intent.putExtra("enter_type", type);
        }
        int refer = extraJson.optInt("refer");
        if (refer > 0) {
            intent.putExtra("refer", refer);
        }
    }

    private String getExtraJsonString() {
        if (extraJson != null) {
            return extraJson.toString();
        }
        // An empty string stands for no extras.
        return "";
    }

    /** The file path in the media store's data column of the given uri; the cursor is closed after. */
    private String queryDataPath(Uri uri) {
        // Reads the first row only. A missing column throws, and so does a null cursor; both
        // callers catch exceptions.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri,
                filePathColumn, null, null, null);
        try {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
    }

    private void ensureParentDir(Uri uri, boolean image) {
        try{
            if(getActivity() == null){
                return ;
            }
            String picturePath = queryDataPath(uri);
            // Takes everything before the last slash as the directory and creates it if absent.
            // For example, "/a/b/c.jpg" creates "/a/b". Any failure, such as a null URI or a path
            // without a slash, is printed and ignored.
            String parentpath = picturePath.substring(0,picturePath.lastIndexOf("/"));
            File parentPath = new File(parentpath);
            if(!parentPath.exists()){
                parentPath.mkdirs();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void trackBackPress() {
        // Called from onBackPressed before any navigation; only the "comment" entry type builds
        // parameters.
        if ("comment".equals(enterType)) {
            Bundle params = new Bundle();
            params.putString("enter_type", enterType);

        }
    }

    public void trackCapture() {
        if ("comment".equals(enterType)) {
            Bundle params = new Bundle();
            params.putString("enter_type", enterType);

        }
    }

    public void trackCommentFinish() {
        if ("comment".equals(enterType)) {
            Bundle params = new Bundle();
            params.putString("enter_type", enterType);

        }
    }

}
