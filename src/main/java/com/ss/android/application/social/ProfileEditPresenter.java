/*
 * Runs the avatar and name editing steps behind the profile dialog: permission checks, launching
 * the camera or gallery, cropping, and uploading. Camera results (request 0) and gallery results
 * (request 1) come back through onActivityResult, which resolves an image Uri and starts a square
 * crop (request 13) that writes to cropFile. getAvatarPath then exposes cropFile to the caller,
 * which passes it to uploadProfile. Both upload methods run the account call on a background
 * scheduler and handle the result on the main thread. On success they update AccountManager2,
 * report "done" through the DialogActionListener, and post an AccountEvent. A ProgressDialog is
 * shown for the length of each upload, and cropFile is the one piece of state shared by the crop,
 * copy and upload steps.
 */
package com.ss.android.application.social;

import com.ss.android.utils.file.AppFileProvider;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.bytedance.common.utility.CollectionUtils;
import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.application.social.account.business.auth.AccountActions;
import com.ss.android.application.social.account.profile.view.DialogActionListener;
import com.ss.android.application.social.bridge.SocialEventTracker;
import com.ss.android.article.buzz.base.R;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.JsonUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.photo.PhotoCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 编辑修改账号presenter
 */

public class ProfileEditPresenter implements PhotoCallback {

    private Activity activity;
    private DialogActionListener profileListener;
    private ProgressDialog progressDialog;
    /**
     * The current crop output. getOutputFile creates it, cropImage replaces it, and
     * setPickedImageUri can point it at another file. getAvatarPath returns it only while the file
     * exists.
     */
    private File cropFile;

    public ProfileEditPresenter(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressDrawable(
                activity.getResources().getDrawable(R.drawable.account_modify_prograss_bg));
        // The user can cancel the waiting dialog with back. The upload callbacks cancel it again
        // when they finish.
        progressDialog.setCancelable(true);
    }

    public void setListener(DialogActionListener listener) {
        this.profileListener = listener;
    }

    @Override
    public void takePhotoWithPermission() {
        // When the permission is missing, it requests the listed permission codes and opens the
        // camera only if they are granted. A denial does nothing.
        if (!PermissionHelper.hasPermissions(3)) {
            PermissionHelper.requestPermissions(activity, new PermissionCallback() {
                @Override
                public void onGranted() {
                    openCamera();
                }

                @Override
                public void onDenied(List<String> list) {

                }
            }, new int[]{3, 5});
        } else {
            openCamera();
        }
    }

    @Override
    public void pickFromGalleryWithPermission() {
        // Same flow as the camera method: the gallery opens directly, or only after the permission
        // is granted.
        if (!PermissionHelper.hasPermissions(5)) {
            PermissionHelper.requestPermissions(activity, new PermissionCallback() {
                @Override
                public void onGranted() {
                    openGallery();
                }

                @Override
                public void onDenied(List<String> list) {
                }
            }, new int[]{5});
        } else {
            openGallery();
        }
    }

    void handleImageUri(Uri uri) {
        if (uri == null) {
            return;
        }
        // A Uri that already names the output file needs no copy.
        Uri outputuri = AppFileProvider.getUriForFile(activity, getOutputFile());
        if (uri.toString().equals(outputuri.toString())) {
            return;
        }
        // The source is first re-saved as a new media store image, and that copy's bytes are
        // streamed into the output file.
        uri = decodeToUri(activity, uri);
        copyStream(activity, uri);
    }

    private void copyStream(Context context, Uri src) {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = context.getContentResolver().openInputStream(src);
            os = new FileOutputStream(getOutputFile().getAbsoluteFile());
            byte[] buffer = new byte[1000];
            int i;
            // Copies in 1000-byte chunks until read returns -1. Any exception ends the copy
            // silently, and both streams are closed in finally.
            while ((i = is.read(buffer, 0, buffer.length)) >= 0) {
                os.write(buffer, 0, i);
            }
        } catch (Exception ex) {
        } finally {
            JsonUtils.closeQuietly(is);
            JsonUtils.closeQuietly(os);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode)
        {
            // The camera wrote to the fixed avatar file that openCamera passed as its output. That
            // file's provider Uri is cropped as-is, and any failure is ignored.
            case 0:
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                }
                try {
                    Uri uri = AppFileProvider.getUriForFile(activity, getAvatarFile());
                    cropImage(uri, true);
                } catch (Exception ignore) {

                }
                break;
            // Gallery result: the picked Uri is turned into a file path, the file must exist, and
            // a provider Uri is built for it. Any missing step returns without cropping.
            case 1:
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                }
                if (data == null) {
                    return;
                }
                Uri selectImage = data.getData();
                String selectPath = getRealPath(activity, selectImage);
                if (StringUtils.isEmpty(selectPath)) {
                    return;
                }
                File file = new File(selectPath);
                Uri contentUri = AppFileProvider.getUriForFile(activity, file);
                if (!file.exists() || contentUri == null) {
                    return;
                }
                // A plain file Uri is swapped for the media store content Uri of the same path.
                // That lookup can return null, and then cropImage returns at once.
                if ("file".equals(contentUri.getScheme())) {
                    contentUri = queryImageUriByPath(activity, selectPath);
                }
                cropImage(contentUri, false);
                break;
            default:
                break;
        }
    }

    String getRealPath(Context context, Uri imageUri) {
        if (imageUri == null) {
            return null;
        }
        // Uris starting with this document prefix are first copied into the media store through
        // decodeToUri, and the copy's Uri is resolved instead.
        if (imageUri.toString().startsWith("content://com.google.android.apps.docs.storage/document")) {
            imageUri = decodeToUri(activity, imageUri);
            if (imageUri == null) {
                return null;
            }
        }
        String scheme = imageUri.getScheme();
        // Resolution by scheme: no scheme or "file" returns the Uri path, "http" returns the whole
        // Uri, "content" queries the data column, and any other scheme gives null.
        if (StringUtils.isEmpty(scheme) || "file".equals(scheme)) {
            return imageUri.getPath();
        } else if ("http".equals(scheme)) {
            return imageUri.toString();
        } else if ("content".equals(scheme)) {
            String imgPath = "";
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(imageUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null,
                        null, null);
                if (cursor.moveToFirst()) {
                    imgPath = cursor.getString(0);
                }
            } catch (Exception e) {
            } finally {
                JsonUtils.closeQuietly(cursor);
            }
            if (!StringUtils.isEmpty(imgPath)) {
                return imgPath;
            }
            // Fallback when the data column is empty: the last path segment is used as a media id.
            // For example, "image:42" becomes "42" and is looked up by _id. If nothing is found
            // this returns an empty string, which the caller treats as no path.
            String imgCamraPath = imgPath;
            cursor = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                String path = imageUri.getLastPathSegment();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && !StringUtils.isEmpty(path)
                        && path.contains(":")) {
                    path = path.split(":")[1];
                }
                cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, "_id= ?",
                        new String[]{path}, null);
                if (cursor.moveToFirst()) {
                    imgCamraPath = cursor.getString(0);
                }
                return imgCamraPath;
            } catch (Exception e)
            {
                return imgCamraPath;
            } finally {
                JsonUtils.closeQuietly(cursor);
            }
        }
        return null;
    }


    /**
     * 通过用户选择图片所得uri转换为系统图片uri
     * 该uri带有uri外链ID，以便crop界面加载原始图片
     */
    public static Uri queryImageUriByPath(Context context, String file) {
        if (CollectionUtils.isEmpty(file)) {
            return null;
        }
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // Finds the image row whose data column equals the path. Its _id, for example "57",
            // becomes EXTERNAL_CONTENT_URI/57. It returns null when there is no row or on any
            // exception.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID},
                    MediaStore.Images.ImageColumns.DATA + "= ?",
                    new String[]{file},
                    null);
            if (cursor.moveToFirst()) {
                String idString = cursor.getString(0);
                long baseId = Long.parseLong(idString);
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, baseId);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally {
            JsonUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * The first flag and both strings are passed straight to the account call. When that call
     * succeeds, the stored user name is set from personName and the avatar URL from the result's
     * thumb URL.
     */
    public void uploadProfile(boolean updateProfile, String profileUrl, final String personName) {
        progressDialog.show();
        AccountActions.uploadAvatar(updateProfile, profileUrl, personName, activity).subscribeOn(ThreadPoolUtils.backgroundScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A stream error cancels the progress dialog, shows the error message as a toast,
                // and reports a failure.
                progressDialog.cancel();
                ToastUtils.showText(e.getMessage(), Toast.LENGTH_SHORT);
                SocialEventTracker.reportSocialResultWithAppContext(activity.getApplicationContext(), "fail", e.getMessage());
            }

            @Override
            public void onNext(Object object) {
                handleResult((AccountActions.UploadResult) object);
            }

            public void handleResult(AccountActions.UploadResult object) {
                // The callback writes the session only when the result is a success and the
                // activity is still set. Otherwise it cancels progress, shows a generic API error,
                // and reports a failure.
                if (object.success && activity != null) {
                    AccountManager2.getInstance().setUserName(personName);
                    AccountManager2.getInstance().setAvatarUrl(object.thumbUrl);
                    progressDialog.cancel();
                    if (profileListener != null) {
                        profileListener.onAction("done");
                    }
                    EventBus.getDefault().post(new AccountEvent());
                    SocialEventTracker.reportSocialResultWithAppContext(activity.getApplicationContext(), "success", "");

                } else {
                    progressDialog.cancel();
                    ToastUtils.showResText(com.ss.android.R.string.ss_error_api_error, Toast.LENGTH_SHORT);
                    SocialEventTracker.reportSocialResultWithAppContext(activity.getApplicationContext(), "fail", "");
                }
            }
        });
    }

    /**
     * Saves the name and description without an image. The dialog passes a null description, which
     * is stored as an empty string.
     */
    public void uploadProfileByName(boolean uploadProfile, final String personName, final String personDesc) {
        progressDialog.show();
        AccountActions.saveProfile(uploadProfile, personName, personDesc, activity).subscribeOn(ThreadPoolUtils.backgroundScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.cancel();
                        ToastUtils.showText(e.getMessage(), Toast.LENGTH_SHORT);
                        SocialEventTracker.reportSocialResult(activity.getApplicationContext(), "fail", e.getMessage());
                    }

                    @Override
                    public void onNext(Object object) {
                        handleResult((AccountActions.UploadResult) object);
                    }

                    public void handleResult(AccountActions.UploadResult object) {
                        // A null result is treated like a failed one.
                        if (object != null && object.success) {
                            AccountManager2.getInstance().setUserName(personName);
                            AccountManager2.getInstance().setDescription(
                                    StringUtils.isEmpty(personDesc) ? "" : personDesc);
                            progressDialog.cancel();
                            if (profileListener != null) {
                                profileListener.onAction("done");
                            }
                            EventBus.getDefault().post(new AccountEvent());
                            SocialEventTracker.reportSocialResult(activity.getApplicationContext(), "success", "");
                        } else {
                            SocialEventTracker.reportSocialResult(activity.getApplicationContext(), "fail", "");
                            progressDialog.cancel();
                            ToastUtils.showResText(com.ss.android.R.string.ss_error_api_error, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    void cropImage(Uri uri, boolean isImageCaptru) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        try {
            // Gallery Uris are rebuilt from their numeric id. For example, a last segment of
            // "image:31" becomes EXTERNAL_CONTENT_URI/31. If the segment does not parse as a
            // number, the Uri is kept as it was.
            if (!isImageCaptru) {

                String path = uri.getLastPathSegment();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && !CollectionUtils.isEmpty(path)
                        && path.contains(":")) {
                    path = path.split(":")[1];
                }
                try {
                    uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(path));
                } catch (Throwable t) {

                }
            }
            // The old crop file is deleted first, so getOutputFile creates a fresh empty file for
            // this crop.
            if (cropFile != null && cropFile.exists()) {
                cropFile.delete();
            }
            cropFile = getOutputFile();
            intent.putExtra("return-data", false);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("scale", true);
            // Asks the crop activity for a 1:1 JPEG scaled to 800 by 800 pixels. It writes to
            // cropFile instead of returning bitmap data, and gets read and write grants on the
            // Uris.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 800);
            intent.putExtra("outputY", 800);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
            activity.startActivityForResult(intent, 13);
        } catch (Exception e) {
            Crashlytics.logException(new Exception("don't support crop intent"));
        }
    }

    /**
     * The picture that the crop wrote, when its result names a file; other uris leave the crop
     * file as it is.
     */
    public void setPickedImageUri(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null) {
            cropFile = new File(uri.getPath());
        }
    }

    /**
     * Null until a crop file exists, so callers such as the dialog's avatar refresh can check it
     * before loading.
     */
    public String getAvatarPath() {
        if (cropFile != null && cropFile.exists()) {
            return cropFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    private Uri decodeToUri(Context context, Uri src) {
        InputStream is = null;

        Bitmap bitmap;
        // Only Uris that have an authority are decoded. Otherwise, or when the stream is not
        // found, this returns null. The decoded bitmap is inserted into the media store as a new
        // image.
        if (src.getAuthority() != null) {
            try {
                is = context.getContentResolver().openInputStream(src);
                bitmap = BitmapFactory.decodeStream(is);
                return saveBitmap(context, bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                JsonUtils.closeQuietly(is);
            }
        }
        return null;
    }

    private Uri saveBitmap(Context context, Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        String path = null;
        // insertImage returns the new row's Uri string, or null when the insert fails. parseUri
        // passes that null on.
        path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        return parseUri(path);
    }



    private Uri parseUri(String path) {
        if (path == null) {
            return null;
        }

        return Uri.parse(path);
    }

    public boolean isDialogShowing() {
        // False when there is no progress dialog.
        return progressDialog != null ? progressDialog.isShowing() : false;
    }

    public void dismissProgress() {
        ActivityRouter.dismissDialog(progressDialog);
    }

    private boolean hasFrontCamera() {
        return activity.getPackageManager().hasSystemFeature("android.hardware.camera.front");
    }

    public void openCamera() {
        // Needs mounted external storage and a provider Uri for the fixed avatar file. Without
        // either, no camera is started.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        Uri uri = AppFileProvider.getUriForFile(activity, getAvatarFile());
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Adds a front-facing camera hint only on devices that report a front camera.
        if (hasFrontCamera()) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        // Request code 0 is the camera case in onActivityResult.
        activity.startActivityForResult(intent, 0);
    }

    public void openGallery() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 is the gallery case in onActivityResult.
        activity.startActivityForResult(galleryIntent, 1);
    }

    private File getAvatarFile() {
        File cameraDir = VideoInfo.getDirectory(activity);
        // The camera always writes to the same file name, so each capture replaces the last one.
        return new File(cameraDir, "avatar01.jpeg");
    }

    private File getOutputFile() {
        // Reuses the current crop file while it exists. Otherwise it creates an empty file with a
        // fixed name in the same directory, ignoring a failed create, and stores it in cropFile.
        if (cropFile != null && cropFile.exists()) {
            return cropFile;
        }
        File cameraDir = VideoInfo.getDirectory(activity);
        cropFile = new File(cameraDir, "avatar02.jpeg");
        try {
            cropFile.createNewFile();
        } catch (IOException ignore) {

        }
        return cropFile;
    }

}
