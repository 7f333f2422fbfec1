/*
 * A lazily created singleton that starts the media chooser, the preview screens and the system
 * camera on behalf of a Fragment, with results returned through startActivityForResult under the
 * caller's request code. The preview methods pack their arguments into a Bundle. The camera
 * methods first require mounted external storage, and they call j.a with an error string when
 * storage is missing or the capture intent cannot start.
 */
package com.bytedance.mediachooser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.bytedance.common.utility.j;
import com.bytedance.mediachooser.common.Attachment;
import com.bytedance.mediachooser.common.IAttachmentList;
import com.bytedance.mediachooser.image.ImageDataManager;
import com.bytedance.mediachooser.image.ImagePreviewActivity;
import com.bytedance.mediachooser.model.VideoAttachment;
import com.bytedance.mediachooser.video.VideoPreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class MediaNavigator {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MediaNavigator instance;

    public static MediaNavigator getInstance() {
        if (instance == null) {
            synchronized (MediaNavigator.class) {
                if (instance == null) {
                    instance = new MediaNavigator();
                }
            }
        }
        return instance;
    }

    /**
     * The code string decides which screen the returned builder will open.
     */
    public MediaChooserBuilder createChooser(Fragment fragment, String code) {
        return MediaChooserBuilder.create(fragment, code);
    }

    public void openImagePreview(List<String> imagesList, List<String> selectImages,
                                 int index, int maxCount, Fragment fragment,
                                 int requestCode, String eventName, int previewFrom,
                                 boolean multiPick, String extJson) {
        Bundle args = new Bundle();
        if (imagesList != null) {
            // Lists of up to 499 paths travel in the bundle, copied into an ArrayList as
            // putStringArrayList requires; 500 or more go to ImageDataManager.
            if (imagesList.size() < 500) {
                args.putStringArrayList("images_list", new ArrayList<>(imagesList));
            } else {
                // large lists are handed over through a shared holder instead of the bundle
                ImageDataManager.getInstance().setImages(imagesList);
                // This flag marks that images_list is absent and the list sits in
                // ImageDataManager.
                args.putBoolean("images_in_delegate", true);
            }
        }
        if (selectImages != null) {
            args.putStringArrayList("selected_images", new ArrayList<>(selectImages));
        }
        // The remaining arguments are always put, even when the lists are null.
        args.putInt("extra_index", index);
        args.putInt("max_image_count", maxCount);
        args.putString("event_name", eventName);
        args.putInt("preview_from", previewFrom);
        args.putBoolean("media_multi_select", multiPick);
        args.putString("gd_ext_json", extJson);
        Intent intent = new Intent(fragment.getActivity(), ImagePreviewActivity.class);
        intent.putExtras(args);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void openVideoPreview(Fragment fragment, int requestCode, IAttachmentList videoAttachmentList, String extJson) {
        Bundle args = new Bundle();
        VideoAttachment videoAttachment = null;
        // If several VideoAttachments are present, the last one wins. With none, a null parcelable
        // is stored.
        if (videoAttachmentList != null && videoAttachmentList.size() > 0) {
            List<Attachment> list = videoAttachmentList.getAllAttachments();
            for (Attachment attachment : list) {
                if (attachment instanceof VideoAttachment) {
                    videoAttachment = (VideoAttachment) attachment;
                }
            }
        }
        args.putParcelable("video_attachment", videoAttachment);
        Intent intent = new Intent(fragment.getActivity(), VideoPreviewActivity.class);
        intent.putExtra("gd_ext_json", extJson);
        intent.putExtras(args);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void openCamera(Fragment fragment, int requestCode, Uri outUri) {
        // Without mounted external storage the method calls j.a with photo_error_no_sdcard and
        // returns before building the intent.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            j.a(fragment.getActivity(), R.drawable.close_popup_textpage,
                    R.string.photo_error_no_sdcard);
            return;
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        // startActivityForResult throws ActivityNotFoundException when no app handles the capture
        // action; any exception leads to j.a with photo_error_no_camera.
        try {
            fragment.startActivityForResult(cameraIntent, requestCode);
        } catch (Exception e) {
            j.a(fragment.getActivity(), R.drawable.close_popup_textpage,
                    R.string.photo_error_no_camera);
        }
    }

    public void openVideoCamera(Fragment fragment, int requestCode, Uri outUri, int durationLimit) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            j.a(fragment.getActivity(), R.drawable.close_popup_textpage, R.string.photo_error_no_sdcard);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Per MediaStore, quality 1 requests high quality and 0 low.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        // durationLimit is in milliseconds, the camera expects seconds
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit / 1000);
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            j.a(fragment.getActivity(), R.drawable.close_popup_textpage, R.string.photo_error_no_camera);
        }
    }
}
