/*
 * Shows a cover with a title, a close button and one row each for camera and microphone access.
 * initViews inflates the layout, routes every tap to onClick and disables rows whose permission is
 * already granted. A row tap asks the hosting Activity for that permission, and each outcome, like
 * closing, goes to the Callback from setCallback.
 */
package com.ss.android.ugc;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.AppPermissions;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.config.UgcConfig;
import com.ss.android.framework.permission.PermissionResultCallback;
import com.ss.android.framework.permission.PermissionUtils;
import com.ss.android.media.R;

import java.util.List;

public class PermissionCoverView extends FrameLayout implements View.OnClickListener {

    private View coverView;
    private ImageView closeView;
    private TextView titleView;
    private TextView cameraView;
    private TextView microphoneView;

    /**
     * Optional listener; every report checks it for null, so with none set, taps still request
     * permissions but outcomes go unheard.
     */
    private Callback callback;

    public PermissionCoverView(Context context) {
        this(context, null);
    }

    public PermissionCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void initViews() {
        // With this view as root, inflate attaches the layout here and returns this view, so
        // coverView is the whole cover.
        coverView = inflate(getContext(), R.layout.permission_cover_view, this);
        // Listening on the cover lets onClick consume taps that would otherwise reach views
        // beneath it.
        coverView.setOnClickListener(this);
        closeView = (ImageView) coverView.findViewById(R.id.close_permission_cover);
        closeView.setOnClickListener(this);

        titleView = (TextView) coverView.findViewById(R.id.permission_check_title);
        UgcConfig config = UgcManager.getInstance().getTitleConfig();
        if (config != null && !TextUtils.isEmpty(config.getTitle())) {
            titleView.setText(config.getTitle());
        }
        titleView.setOnClickListener(this);
        cameraView = (TextView) coverView.findViewById(R.id.permission_check_camera);
        cameraView.setOnClickListener(this);
        microphoneView = (TextView) coverView.findViewById(R.id.permission_check_microphone);
        microphoneView.setOnClickListener(this);

        // Called last because it reads both rows, which are only found above.
        refreshPermissionStates();
    }

    // Permission ids: 3 = camera, 6 = microphone
    public void refreshPermissionStates() {
        cameraView.setEnabled(!AppPermissions.PermissionHelper.isPermissionGranted(3));
        microphoneView.setEnabled(!AppPermissions.PermissionHelper.isPermissionGranted(6));
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            if (callback != null) {
                String permissionClosed = null;
                // The summary comes from the row states: both enabled gives "camera_microphone",
                // only camera enabled gives "camera", and with none enabled it stays null.
                if (cameraView.isEnabled() && microphoneView.isEnabled()) {
                    permissionClosed = "camera_microphone";
                } else if (cameraView.isEnabled()) {
                    permissionClosed = "camera";
                } else if (microphoneView.isEnabled()) {
                    permissionClosed = "microphone";
                }
                callback.onCoverClosed(permissionClosed);
            }
        } else if (v == cameraView) {
            requestPermission(v, 3);
        } else if (v == microphoneView) {
            requestPermission(v, 6);
        } else if (v == coverView) {
            // Just consume event
        }
    }

    private void requestPermission(final View view, final int permission) {
        // The context must be an Activity, as it is cast here. Only the first permission string
        // for the id is checked; if no request should be made, onPermissionDenied gets the numeric
        // id as well.
        if (PermissionUtils.shouldRequestPermission((Activity) getContext(),
                AppPermissions.PermissionHelper.getPermissions(permission)[0])) {
            AppPermissions.PermissionHelper.requestPermissions((Activity) getContext(), new PermissionResultCallback() {
                @Override
                public void onGranted() {
                    // Disabling the row matches refreshPermissionStates, so the close summary
                    // stops naming this permission.
                    view.setEnabled(false);
                    if (callback != null) {
                        callback.onPermissionGranted(getPermissionName(permission));
                    }
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    if (callback != null) {
                        callback.onPermissionRefused(getPermissionName(permission));
                    }
                }
            }, false, new int[]{permission});
        } else {
            if (callback != null) {
                callback.onPermissionDenied(permission, getPermissionName(permission));
            }
        }
    }

    /**
     * Any id other than 3 or 6 gives null.
     */
    private String getPermissionName(int permission) {
        String permissionName = null;
        switch (permission) {
            case 3:
                permissionName = "camera";
                break;
            case 6:
                permissionName = "microphone";
                break;
        }
        return permissionName;
    }

    public interface Callback {
        void onPermissionGranted(String permission);

        void onPermissionDenied(int permission, String permissionName);

        void onPermissionRefused(String permission);

        void onCoverClosed(String permission);
    }
}
