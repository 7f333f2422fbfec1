/*
 * Lets a user attach an image from the camera or the gallery for a host fragment. bindFragment,
 * called after inflation, wires the choose view so that a tap shows a popup menu unless the weakly
 * held callback intercepts it. Each menu choice may wait briefly, checks a permission, and then
 * starts an activity for result through the fragment. The gallery path falls back from ACTION_PICK
 * to ACTION_GET_CONTENT to a chooser. imagePath carries the camera file's path from launchCamera
 * to handleActivityResult.
 */
package com.ss.android.wenda.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.view.ClickListenerWithFlag;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.file.AppFileProvider;
import com.ss.android.utils.UriPathsKtKt;
import com.ss.android.wenda.utils.PickPermissionHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Image picker. A tap on chooseView opens a camera/gallery menu. Results arrive in the bound
 * fragment's onActivityResult with request code 1024 (camera) or 2048 (gallery paths) and are
 * turned into a file path by handleActivityResult.
 */
public class ImagePickLayout extends RelativeLayout {

    protected AppCompatImageView chooseView;
    /**
     * Set only by bindFragment. The launch methods and launchChooser use it without a null check,
     * so picking requires a prior bindFragment.
     */
    private Fragment fragment;
    /**
     * Written by launchCamera before the camera starts and read back by handleActivityResult for
     * request code 1024.
     */
    private String imagePath;
    /**
     * Kept so that dismissPopup, also run on detach, can close the menu that is showing.
     */
    private PopupMenu popupMenu;
    private WeakReference<ImagePickCallback> clickCallback;

    public ImagePickLayout(Context context) {
        super(context);
    }

    public ImagePickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImagePickLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        chooseView = (AppCompatImageView) findViewById(R.id.image_choose_view);
    }


    public void bindFragment(Fragment fragment) {
        this.fragment = fragment;
        chooseView.setOnClickListener(new ClickListenerWithFlag() {
            @Override
            public void onClick(View v, boolean outside) {
                // A callback whose shouldInterceptClick returns true stops the menu. With no
                // callback, or one already collected, the menu always opens.
                if (clickCallback != null && clickCallback.get() != null
                        && clickCallback.get().shouldInterceptClick()) {
                    return;
                }
                showPickMenu();
            }
        });

    }

    public void setImagePickClickCallback(ImagePickCallback callback) {
        this.clickCallback = new WeakReference<ImagePickCallback>(callback);
    }


    private void showPickMenu() {

        PopupMenu popupMenu = new PopupMenu(getContext(), chooseView);
        popupMenu.inflate(R.menu.pick_image);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.pick_from_camera:
                        // When needsDelay is true, prepareForPick runs first and the pick starts
                        // 200 ms later on the view's handler. Otherwise the pick starts at once.
                        // Both menu items return true, which marks the click as handled.
                        if (PickPermissionHelper.needsDelay(ImagePickLayout.this)) {
                            PickPermissionHelper.prepareForPick(getContext());
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pickFromCamera();
                                }
                            }, 200);
                        } else {
                            pickFromCamera();
                        }
                        return true;
                    case R.id.pick_from_gallery:
                        if (PickPermissionHelper.needsDelay(ImagePickLayout.this)) {
                            PickPermissionHelper.prepareForPick(getContext());
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pickFromGallery();
                                }
                            }, 200);
                        } else {
                            pickFromGallery();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });

        popupMenu.show();
        this.popupMenu = popupMenu;

    }


    public void pickFromCamera() {
        // Without permission 3, the request goes to the activity found for this view. launchCamera
        // runs only on grant, and a denial or a missing activity ends the flow with nothing shown.
        if (!PermissionHelper.hasPermissions(3)) {
            Activity activity = ArticleUtils.findActivity(this);
            if (activity == null)
                return;
            PermissionHelper.requestPermissions(activity, new PermissionCallback() {
                @Override
                public void onGranted() {
                    launchCamera();
                }

                @Override
                public void onDenied(List<String> deniedPermission) {

                }
            }, new int[]{3});
        } else {
            launchCamera();
        }
    }


    public void launchCamera() {
        Activity activity = fragment.getActivity();
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Named IMG_ plus a yyyyMMdd_HHmmss timestamp and .jpg, under the app's external Pictures
        // directory, so two shots within the same second get the same name.
        File cameraFile = getCameraFile();
        // The path is stored before launching, because the camera writes into this file and
        // returns no path. handleActivityResult hands the path back for code 1024.
        imagePath = cameraFile.getAbsolutePath();
        // From Android N a file Uri may not be handed to another app, so a FileProvider content
        // Uri is used. Older versions pass the plain file Uri.
        Uri fileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? AppFileProvider.Companion.getUriForFile(activity, cameraFile)
                : Uri.fromFile(cameraFile);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Every activity that can handle the capture intent gets read and write access to the Uri,
        // so whichever camera app runs can write the file. If none exists, the method returns
        // without launching, and imagePath stays set.
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(
                imageCaptureIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfoList == null || resInfoList.isEmpty()) {
            return;
        }
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            activity.grantUriPermission(packageName, fileUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Launch failures are swallowed. The pick event is reported only after a start that did
        // not throw.
        try {
            fragment.startActivityForResult(imageCaptureIntent, 1024);
            reportPickEvent();
        } catch (ActivityNotFoundException ane) {

        } catch (SecurityException se) {

        }
    }

    public void pickFromGallery() {
        // Permission 5 is requested through the fragment's activity. As with the camera, a denial
        // does nothing.
        if (!PermissionHelper.hasPermissions(5)) {
            PermissionHelper.requestPermissions(fragment.getActivity(), new PermissionCallback() {
                @Override
                public void onGranted() {
                    launchGalleryIntent();
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                }
            }, new int[]{5});
        } else {
            launchGalleryIntent();
        }
    }


    public void launchGalleryIntent() {

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // First step of the fallback chain. Only this ACTION_PICK step reports the pick event, and
        // only the chooser's failure shows a toast.
        try {
            fragment.startActivityForResult(intent, 2048);
            reportPickEvent();
        } catch (Exception e) {
            launchGetContent();
        }
    }

    public void launchGetContent() {

        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            fragment.startActivityForResult(intent, 2048);
        } catch (Exception e) {
            launchChooser();
        }
    }

    public void launchChooser() {

        try {
            Intent typeGet = new Intent(Intent.ACTION_GET_CONTENT);
            typeGet.setType("image/*");

            Intent typePick = new Intent(Intent.ACTION_PICK);
            typePick.setType("image/*");

            // The chooser is built around GET_CONTENT and adds PICK as an extra initial intent, so
            // apps for either action are listed.
            Intent chooser = Intent.createChooser(typeGet,
                            fragment.getString(com.ss.android.R.string.input_feedback_from_gallery_title));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{typePick});
            fragment.startActivityForResult(chooser, 2048);
        } catch (Exception e) {
            ToastUtils.showResText(com.ss.android.R.string.input_feedback_from_gallery_not_exit,
                    Toast.LENGTH_LONG);
        }
    }


    private File getCameraFile() {
        return new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                TextUtils.concat("IMG_", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()), ".jpg").toString());
    }


    /**
     * Returns null for a result that is not OK or a request code other than 1024 and 2048, so a
     * host can pass every result here and ignore null. For 2048 with RESULT_OK, data must be
     * non-null.
     */
    public String handleActivityResult(int requestCode, int resultCode, Intent data) {
        String result = null;
        switch (requestCode) {
            case 1024:
                if (resultCode == Activity.RESULT_OK) {
                    // This is the path chosen before launch, not anything from data, so a file is
                    // there only if the camera wrote one.
                    result = imagePath;
                }
                break;
            case 2048:
                if (resultCode == Activity.RESULT_OK) {
                    Uri imageUri = data.getData();
                    // The returned Uri is turned into a file path by getPathFromUri, and that
                    // value is returned unchanged.
                    result = UriPathsKtKt.getPathFromUri(imageUri, getContext());
                }
                break;
        }
        return result;
    }


    private void reportPickEvent() {
        EventHelper.WriteAnswerEvent event = new EventHelper.WriteAnswerEvent();
        event.step = "add_pic";
        EventReporter.report(this.getContext(), event);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closing the menu on detach stops it from staying up after the view leaves its window.
        dismissPopup();

    }


    public void dismissPopup() {
        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
            this.popupMenu = null;
        }
    }


    public interface ImagePickCallback {
        /**
         * Asked on each tap of the choose view. Returning true keeps the menu closed.
         */
        boolean shouldInterceptClick();
    }

}
