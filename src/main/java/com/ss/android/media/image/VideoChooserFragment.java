/*
 * Lets the user pick one local video and hands it on for editing and upload. Once storage
 * permission is granted, a background task loads device videos, drops those that fail the chooser
 * config and fills the grid. Two more background passes then check validity, first for the top
 * twelve entries and then for the rest, redrawing the grid after each. Tapping a valid entry
 * builds an attachment and starts the local editor. The editor's result puts the chosen video in
 * the shared attachment list and either opens the upload page or returns the list to the caller.
 */
package com.ss.android.media.image;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.UgcType;
import com.ss.android.article.ugc.upload.service.UgcUploadNavigator;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.framework.permission.PermissionManager;
import com.ss.android.media.MediaAttachmentManager;
import com.ss.android.media.R;
import com.ss.android.media.base.common.LifecycleFragment;
import com.ss.android.media.file2.IntervalGate;
import com.ss.android.media.file2.MediaUtils;
import com.ss.android.media.model.VideoAttachment;
import com.ss.android.mediamaker.video.VideoEditLocalActivity;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.async.AsyncTaskUtils;
import com.ss.android.utils.kit.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoChooserFragment extends LifecycleFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    //videChooer View
    private GridView gridView;
    private View backBtn;
    private View pageSwitchLayout;
    private View captureSwitch;
    private TextView titleView;
    private View noDataHint;
    private TextView noDataReason;
    private View noDataIcon;
    /**
     * Read from the arguments in setupContent. When false, the capture switch bar is hidden and a
     * finished pick opens the upload page instead of returning a result.
     */
    private boolean fromCapture = true;

    // Video
    private VideoAlbumAdapter albumAdapter;


    private MediaChooserConfig config;
    private MediaAttachmentManager attachmentManager;

    /**
     * The entry last tapped; onActivityResult and finishWithResult read it, so they rely on a tap
     * having happened first.
     */
    private AlbumHelper.VideoInfo selectedVideo;

    /**
     * Filled on the main thread after loading and read by the validation tasks in the background;
     * the same list is handed to the adapter.
     */
    private final ArrayList<AlbumHelper.MediaInfo> mediaList = new ArrayList<>();

    /**
     * 当前fragment是否已经被销毁
     */
    private boolean destroyed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_chooser_fragment, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupContent();
        // Runs after setupContent, so it sees the value read from the arguments.
        if (fromCapture == false) {
            pageSwitchLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            // Back returns result code 4104 to the caller, while the capture switch returns
            // RESULT_CANCELED; both then close the page.
            getActivity().setResult(4104);
            closePage();
        } else if (captureSwitch == v) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            closePage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps on an empty list, taps on positions past its end, and taps that come before
        // IntervalGate reports its interval has elapsed.
        if (mediaList.size() == 0 || mediaList.size() <= position || !IntervalGate.isIntervalElapsed()) {
            return;
        }
        onVideoClick(position);
    }

    // === init ==============================================================================
    private void bindViews(View rootView) {
        backBtn = rootView.findViewById(R.id.back_btn);
        titleView = (TextView) rootView.findViewById(R.id.video_chooser_title);

        gridView = (GridView) rootView.findViewById(R.id.image_gridview);
        noDataHint = rootView.findViewById(R.id.no_data_hint);
        noDataReason = rootView.findViewById(R.id.no_data_reason_hint);
        noDataIcon = rootView.findViewById(R.id.no_data_icon);
        backBtn.setOnClickListener(this);
        pageSwitchLayout = rootView.findViewById(R.id.page_switch_layout);
        captureSwitch = rootView.findViewById(R.id.video_switch_capture);
        captureSwitch.setOnClickListener(this);
        ViewUtils.initClickableView(captureSwitch);
    }

    private void setupContent() {
        // Arguments are the host activity's intent extras and are read directly, so they must not
        // be null.
        Bundle arguments = getArguments();
        config = arguments.getParcelable("media_chooser_config");
        fromCapture = arguments.getBoolean("from_capture", true);
        if (config == null) {
            // Without a passed config, a default one with a limit of three images is built.
            config = MediaChooserConfig.Builder.create().maxImageSelectCount(3).build();
        }
        if (arguments.getBoolean("hide_capture_bar", false)) {
            ViewUtils.setVisibility(pageSwitchLayout, View.GONE);
            int width = ViewUtils.getScreenWidth(getContext());
            // Bottom padding is a quarter of the screen width less 3dp: on a 1080-pixel screen at
            // density 3 that is (1080 - 9) / 4 = 267 pixels.
            int bottomPadding = (width - (int) ViewUtils.dip2Px(getContext(), 3)) / 4;
            ViewUtils.updatePadding(gridView, 0, 0, 0, bottomPadding);
        }

        attachmentManager = MediaAttachmentManager.getInstance();

        // The adapter is set before permission is known, so the grid exists but stays empty until
        // loadVideos delivers items.
        albumAdapter = new VideoAlbumAdapter(getActivity(), config);
        albumAdapter.setShowTitle(false);
        albumAdapter.setUseShortDuration(false);
        gridView.setAdapter(albumAdapter);
        gridView.setOnItemClickListener(this);


        // Granting starts loading; denial shows the empty state with the storage permission
        // message.
        PermissionHelper.requestPermissions(getActivity(), new PermissionCallback() {
            @Override
            public void onGranted() {
                // check video and load localbucket
                loadVideos();
            }

            @Override
            public void onDenied(List<String> permissions) {
                showEmptyState(true);
            }
        }, new int[]{5});
    }

    private void showEmptyState(boolean isPermission){
        ViewUtils.setVisibility(noDataHint, View.VISIBLE);
        ViewUtils.setVisibility(noDataReason, View.VISIBLE);

        // isPermission picks the message: missing storage permission when true, no videos
        // otherwise.
        noDataReason.setText(isPermission ? R.string.storage_permission_missing : R.string.video_no_data_reason);
        ViewUtils.setVisibility(noDataIcon, View.VISIBLE);
        ViewUtils.setVisibility(titleView, View.GONE);
    }

    // === video ==============================================================================
    private void loadVideos() {
        AsyncTask task = new AsyncTask<Void, Void, List<AlbumHelper.MediaInfo>>() {

            @Override
            protected List<AlbumHelper.MediaInfo> doInBackground(Void... params) {
                try {
                    AlbumHelper.BucketType bucketType = AlbumHelper.BucketType.VIDEO_ALL;
                    // Asks for at most 4097 entries from the all-videos bucket.
                    int limit = 4097;
                    List<AlbumHelper.MediaInfo> mediaList = bucketType.getBucketData(getActivity(), limit);

                    Iterator<AlbumHelper.MediaInfo> iterator = mediaList.iterator();
                    // Videos not matching the config are removed in place. If the fragment is
                    // destroyed mid-loop, the remaining entries stay unfiltered and the list is
                    // still returned.
                    while (iterator.hasNext() && destroyed == false) {
                        AlbumHelper.MediaInfo media = iterator.next();
                        if (media instanceof AlbumHelper.VideoInfo) {
                            boolean isValid = AlbumHelper.isMatchConfig(config, (AlbumHelper.VideoInfo) media);
                            if (!isValid) {
                                iterator.remove();
                            }
                        }
                    }

                    return mediaList;
                } catch (Exception e) {

                    // Any failure while loading yields null, which the main thread shows as the
                    // empty state.
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<AlbumHelper.MediaInfo> mediaList) {
                super.onPostExecute(mediaList);

                // A null or empty result, or a view not yet created, shows the no-videos empty
                // state instead of a grid.
                if (mediaList == null || !isViewCreated() || mediaList.size() == 0) {
                    showEmptyState(false);
                    return;
                }

                VideoChooserFragment.this.mediaList.clear();
                VideoChooserFragment.this.mediaList.addAll(mediaList);
                // Validation starts on the copied field list just before the adapter receives it.
                // Because it runs in the background, the grid shows entries first and redraws once
                // the checks finish.
                validateItems(1);


                albumAdapter.setItems(VideoChooserFragment.this.mediaList);
            }
        };
        AsyncTaskUtils.execute(task, new Void[0]);
    }

    // startIndex 1 checks the first screen of items, any other value checks the rest
    private void validateItems(final int startIndex) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (mediaList == null || mediaList.isEmpty() || destroyed) {
                    return null;
                }

                final boolean firstScreen = startIndex == 1;

                int size = mediaList.size();
                int from, to;
                int screenItemCount = 12;
                // With 30 entries the first pass checks 0 to 11 and the second 12 to 29. With 8
                // entries the first pass checks 0 to 7 and no second pass follows.
                if (firstScreen) {
                    from = 0;
                    to = mediaList.size() > screenItemCount ? screenItemCount : size;
                } else {
                    from = screenItemCount;
                    to = size;
                }

                for (int i = from; i < to; ++i) {
                    AlbumHelper.MediaInfo mediaInfo = mediaList.get(i);
                    // Only entries still marked valid are checked, so an entry found invalid stays
                    // invalid. The destroyed check before each one lets a closed page stop the
                    // loop early.
                    if (mediaInfo instanceof AlbumHelper.VideoInfo && mediaInfo.isValid()) {
                        if (destroyed) {
                            return null;
                        }
                        AlbumHelper.VideoInfo videoInfo = (AlbumHelper.VideoInfo) mediaInfo;
                        boolean isValid = AlbumHelper.checkVideoValid(getContext(), videoInfo, false);
                        mediaInfo.setValid(isValid);
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void params) {
                super.onPostExecute(params);
                // Redraws so cells pick up new validity flags. The second pass is chained only
                // after the first finishes, only when more than 12 entries exist, and only while
                // the page is alive.
                albumAdapter.notifyDataSetChanged();
                if (!destroyed && startIndex == 1 && mediaList != null && mediaList.size() > 12) {
                    validateItems(-1001);
                }
            }
        };
        AsyncTaskUtils.execute(task, new Void[0]);
    }

    private void onVideoClick(int position) {
        AlbumHelper.MediaInfo mediaInfo = mediaList.get(position);
        // An invalid entry shows its own reason message and opens nothing; a file that no longer
        // exists shows a not-found message instead.
        if (!mediaInfo.isValid()) {
            ToastUtils.showResText(((AlbumHelper.VideoInfo) mediaInfo).getInvalidResId(), Toast.LENGTH_SHORT);
            return;
        }

        File videoFile = new File(mediaInfo.getShowImagePath());
        if (!videoFile.exists()) {
            ToastUtils.showResText(R.string.video_not_exist, Toast.LENGTH_SHORT);
            return;
        }

        selectedVideo = (AlbumHelper.VideoInfo) mediaInfo;
        VideoAttachment attachment = createSelectedAttachment();
        openEditor(attachment);

        // Runs after the editor has been started; it stores the tapped position in the adapter and
        // redraws the grid.
        albumAdapter.setDisplayMode(position);
    }

    private VideoAttachment createSelectedAttachment() {
        // Checks validity again and returns null for an invalid entry, which openEditor treats as
        // nothing to open.
        if (!selectedVideo.isValid()) {
            ToastUtils.showResText(selectedVideo.getInvalidResId(), Toast.LENGTH_SHORT);
            return null;
        }

        VideoAttachment attachment = VideoAttachment.createVideoAttachment(selectedVideo);
        if (attachment != null) {
            attachment.setCreateType("localfile");
        }
        return attachment;
    }

    private void openEditor(VideoAttachment attachment) {
        if (attachment == null) {
            return;
        }
        // The shared attachment list is emptied before the editor starts; finishWithResult fills
        // it again when the editor reports success.
        attachmentManager.clearAttachments();
        try {
            //start next activity
            Intent intent = new Intent(getActivity(), VideoEditLocalActivity.class);
            intent.putExtra("video_edit_from", "Upload");
            intent.putExtra("video_attachment", (Parcelable) attachment);

            // Notifies the media scanner about the video's path before the editor opens.
            MediaUtils.notifyMediaScanner(getContext(), attachment.getVideoPath());

            // Request code 102 is matched in onActivityResult.
            startActivityForResult(intent, 102);
        } catch (Exception exception) {
            // In debug builds any failure here is rethrown as IllegalStateException; otherwise it
            // is dropped and the page stays open.
            if (Logger.isDebug()) {
                throw new IllegalStateException("需要传入录制完成后跳转的Activity的全类名");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 with data updates the chosen entry's path and duration from the returned extras
        // (duration 0 when absent) and finishes as an unposted pick. Code 102 success finishes as
        // posted. Code 101 passes its data back on success and closes on success or 4104.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            selectedVideo.setVideoPath(data.getStringExtra("video_path"));
            selectedVideo.setDuration(data.getIntExtra("video_duration", 0));
            finishWithResult(false);
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            finishWithResult(true);
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                getActivity().setResult(Activity.RESULT_OK, data);
            }

            if (resultCode == Activity.RESULT_OK || resultCode == 4104) {
                getActivity().finish();
            }
        }
    }

    private void finishWithResult(boolean isVideoPost) {
        // The shared list is cleared and then given one attachment built from the chosen video.
        attachmentManager.clearAttachments();
        attachmentManager.addAttachment(VideoAttachment.createVideoAttachment(selectedVideo));
        // A pick not started from capture opens the upload page through the navigator, if one is
        // registered, then closes. Otherwise the attachment list and the posted flag go back to
        // the caller as the OK result.
        if (!fromCapture) {
            UgcUploadNavigator ugcUploadNavigator = UgcManager.getInstance().getUploadNavigator();
            if (ugcUploadNavigator != null) {
                ugcUploadNavigator.openUploadFragment(UgcType.VIDEO_GALLERY, this);
            }
            getActivity().finish();
        } else {
            Intent data = new Intent();
            data.putExtra("media_attachment_list", attachmentManager.getAttachmentList());
            data.putExtra("has_video_published", isVideoPost);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }

    }

    public void closePage() {
        // Does nothing when the fragment is no longer attached to an activity.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy. The loading and validation tasks check it to stop filtering,
        // stop validating and skip chaining the second pass.
        destroyed = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to the shared permission manager with the host activity, as the
        // activity does.
        PermissionManager.getInstance().onRequestPermissionsResult(getActivity(), permissions, grantResults);
    }
}
