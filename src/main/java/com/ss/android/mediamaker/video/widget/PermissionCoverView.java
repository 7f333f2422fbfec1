/*
 * Shows a cover over the capture screen with one button each for camera and microphone permission,
 * plus a close button. Each button is enabled only while its permission is missing. Tapping an
 * enabled button requests that permission through PermissionHelper and reports the outcome to the
 * PermissionListener by name. Closing reports which permissions are still missing, going by the
 * buttons' enabled state.
 */
package com.ss.android.mediamaker.video.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.upload.service.UgcUploadConfig;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.framework.permission.PermissionChecker;
import com.ss.android.media.R;

import java.util.List;

/**
 * 权限的开启
 */
public class PermissionCoverView extends FrameLayout implements View.OnClickListener {

    /**
     * Permissions are reported by name: "camera" for type 3 and "microphone" for type 6, as mapped
     * by permissionNameOf.
     */
    public interface PermissionListener {

        void onPermissionGranted(String result);

        void onPermissionDenied(String permission);

        void onCoverClosed(String missingPermissions);

        void onPermissionUnavailable(int requestCode, String permission);
    }

    private View containerView;
    private ImageView closeButton;
    private TextView titleView;
    private TextView cameraButton;
    private TextView microphoneButton;

    private PermissionListener callback;

    public PermissionCoverView(@NonNull Context context) {
        this(context, null);
    }

    public PermissionCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setCallback(PermissionListener callback) {
        this.callback = callback;
    }

    private void initViews() {
        // Inflating with this view as the root attaches the layout to it. The click listener makes
        // the cover clickable, so taps on empty areas are consumed instead of reaching views
        // beneath it.
        containerView = inflate(getContext(), R.layout.permission_cover_view, this);
        containerView.setOnClickListener(this);

        // 关闭按钮
        closeButton = (ImageView) containerView.findViewById(R.id.close_permission_cover);
        closeButton.setOnClickListener(this);

        // 主要标题
        titleView = (TextView) containerView.findViewById(R.id.permission_check_title);
        // When the upload config has a non-empty upload token, that string replaces the layout's
        // title text.
        UgcUploadConfig config = UgcManager.getInstance().getUploadConfig();
        if (config != null){
            if(!TextUtils.isEmpty(config.getUploadToken())){
                titleView.setText(config.getUploadToken());
            }
        }
        titleView.setOnClickListener(this);

        cameraButton = (TextView) containerView.findViewById(R.id.permission_check_camera);
        cameraButton.setOnClickListener(this);

        microphoneButton = (TextView) containerView.findViewById(R.id.permission_check_microphone);
        microphoneButton.setOnClickListener(this);

        refreshPermissionStates();
    }

    /**
     * An enabled button means that permission is still missing. This is public so callers can
     * resync the buttons after permissions change outside this view.
     */
    public void refreshPermissionStates() {
        cameraButton.setEnabled(!PermissionHelper.hasPermissions(3));
        microphoneButton.setEnabled(!PermissionHelper.hasPermissions(6));
    }

    @Override
    public void onClick(final View view) {
        if (view == closeButton) {
            if (callback != null) {
                String result = null;

                // The result names whatever is still missing, e.g. "camera" when only the
                // microphone was granted. It is null when both are granted.
                if(cameraButton.isEnabled() && microphoneButton.isEnabled()){
                    result = "camera_microphone";
                } else if(cameraButton.isEnabled()){
                    result = "camera";
                } else if(microphoneButton.isEnabled()){
                    result = "microphone";
                }

                callback.onCoverClosed(result);
            }
        } else if (view == cameraButton) {
            requestPermission(view, 3);
        } else if (view == microphoneButton) {
            requestPermission(view, 6);
        } else if (view == containerView) {
            // do nothing
        }
    }

    /**
     * 授权权限
     */
    private void requestPermission(final View view, final int permissionType) {
        // Only the first manifest permission of the type is checked. The context must be an
        // Activity, because the cast would fail otherwise.
        if (PermissionChecker.shouldRequestPermission((Activity) getContext(),
                PermissionHelper.toManifestPermissions(permissionType)[0])) {
            PermissionHelper.requestPermissions((Activity) getContext(), new PermissionCallback() {
                @Override
                public void onGranted() {
                    // Disabling the button also counts that permission as granted for the close
                    // result.
                    view.setEnabled(false);
                    if (callback != null) {
                        callback.onPermissionGranted(permissionNameOf(permissionType));  // 授权过就不显示
                    }

                }

                @Override
                public void onDenied(List<String> permissions) {
                    if (callback != null) {
                        callback.onPermissionDenied(permissionNameOf(permissionType)); // 拒绝授权
                    }
                }
            }, false, new int[]{permissionType});
        } else {
            if (callback != null) {
                // When the system won't show the request, the listener gets request code 3
                // together with the permission name.
                callback.onPermissionUnavailable(3, permissionNameOf(permissionType));
            }
        }
    }

    private String permissionNameOf(int permissionType) {
        if (permissionType == 3) {
            return "camera";
        } else if (permissionType == 6) {
            return "microphone";
        } else {
            // Any type other than 3 or 6 maps to null.
            return null;
        }
    }
}
