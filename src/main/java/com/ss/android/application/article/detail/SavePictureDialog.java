/*
 * Dialog that asks whether to save an image and, on confirm, downloads it and copies it into the
 * saver's directory. onCreate wires the two buttons and sizes the window: a fixed width and
 * centered on large screens, full width at the bottom otherwise. savePicture first requests a
 * permission through PermissionHelper. Once it is granted, it downloads the URL with
 * GlideImageLoader on the background scheduler and copies the file under a name made from a hash
 * of the URL plus a suffix. It then has the saved file scanned and shows a toast. A denial or a
 * download error ends with no message.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.ss.android.application.app.cache.ImageSaver;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.uilib.dialog.SafeDialog;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.display.DisplayCompat;
import com.ss.android.utils.kit.file.FileUtils;
import com.ss.android.utils.kit.string.StringHashUtils;

import java.io.File;
import java.util.List;

public class SavePictureDialog extends SafeDialog {

    private Context context;
    private ImageSaver picSaver;
    private ImageInfo imageInfo;

    /**
     * The Activity is kept as context because savePicture casts it back to Activity for the
     * permission request.
     */
    public SavePictureDialog(Activity activity, ImageInfo info) {
        super(activity, 0);
        context = activity;
        imageInfo = info;
        picSaver = new ImageSaver(context);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView; once content is added, the window
        // rejects it with an exception.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutInflater.from(context).inflate(R.layout.save_picture_dialog, null));
        setCanceledOnTouchOutside(true);

        findViewById(R.id.save_pictur_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // savePicture only starts the permission request and returns, so the dialog closes
                // at once while any download goes on; the dismiss happens only while the host is
                // alive and the dialog is still showing.
                savePicture();
                if (isHostAlive() && isShowing()) {
                    dismiss();
                }
            }
        });
        findViewById(R.id.save_pictur_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHostAlive() && isShowing()) {
                    dismiss();
                }
            }
        });

        int widthPixel = context.getResources()
                .getDimensionPixelSize(com.ss.android.detailaction.R.dimen.share_dialog_width);
        int heightPixel = context.getResources()
                .getDimensionPixelSize(com.ss.android.detailaction.R.dimen.share_dialog_height);
        Window mWindow = getWindow();
        Display mDisplay = mWindow.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        DisplayCompat.getSize(mDisplay, point);
        // The centered fixed-width layout needs the screen to exceed both dimension sizes and
        // AppData to judge it large; if either side is no larger, the full-width bottom layout is
        // used.
        if ((point.x > widthPixel) && (point.y > heightPixel) && AppData.getInstance().isLargeScreen(context, point.x, point.y)) {
            mWindow.setLayout(widthPixel, ViewGroup.LayoutParams.WRAP_CONTENT);
            mWindow.setGravity(Gravity.CENTER);
        } else {
            mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mWindow.setGravity(Gravity.BOTTOM);
        }
        // Only the bottom layout gets the slide animation, so the centered dialog opens without
        // it.
        if (mWindow.getAttributes().gravity == Gravity.BOTTOM) {
            mWindow.setWindowAnimations(R.style.bottom_in_out_animation);
        }
    }

    private void savePicture() {
        PermissionHelper.requestPermissions((Activity)context, new PermissionCallback() {
            @Override
            public void onGranted() {
                final String url = ImageInfo.getUrlFromImageInfo(imageInfo, false);

                // No observeOn is set, so onNext, the file copy and the toasts run on the thread
                // the download emits on.
                GlideImageLoader.downloadFile(getContext(), url)
                        .subscribeOn(ThreadPoolUtils.backgroundScheduler())
                        .subscribe(new rx.Subscriber<Object>() {

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable throwable) {
                            }

                            @Override
                            public void onNext(Object o) {
                                saveFile((File) o);
                            }

                            // A null file ends with no copy and no toast.
                            public void saveFile(File file) {
                                if (file != null) {
                                    try {
                                        String imageFileDir = picSaver.getSaveDir();
                                        String imageFileSuffix = picSaver.getImageSuffix(file.getAbsolutePath(), url);
                                        // The name is a hash of the URL plus the suffix from
                                        // getImageSuffix, so saving the same URL twice writes to
                                        // the same file name.
                                        String imageFileName =  StringHashUtils.hash(url) + imageFileSuffix;
                                        // Copies the downloaded file into the save directory; a
                                        // false result here or an exception shows the failure
                                        // toast.
                                        boolean success = FileUtils.save(FileUtils.load(file.getAbsolutePath()), imageFileDir, imageFileName);
                                        if (success) {
                                            // The saved path is scanned so other apps can find the
                                            // new file; the success toast is formatted with the
                                            // app name.
                                            ActivityRouter.scanFile(getContext(), new File(imageFileDir, imageFileName)
                                                    .getAbsolutePath());
                                            ToastUtils.showText(getContext().getString(
                                                    com.ss.android.R.string.toast_download_successful,
                                                    getContext().getString(com.ss.android.R.string.app_name)),
                                                    Toast.LENGTH_SHORT);
                                        } else {
                                            ToastUtils.showResText(com.ss.android.R.string.toast_download_failed,
                                                    Toast.LENGTH_SHORT);
                                        }
                                    } catch (Exception e) {
                                        ToastUtils.showResText(com.ss.android.R.string.toast_download_failed,
                                                Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                        });
            }

            @Override
            public void onDenied(List<String> permissionDenied) {

            }
        }, new int[]{5});
    }
}
