/*
 * Shows a small dialog without a title bar that offers two choices, camera or gallery, for picking
 * a picture. The host registers a Listener with setListener. Each button reports its choice to
 * that listener, if one is set, and then closes the dialog. The views are looked up in
 * onCreateView, and the window is sized from fixed dimension resources each time the dialog
 * resumes.
 */
package com.ss.android.application.social.account.profile.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.social.account.R;

public class HeadPicPickDialog extends DialogFragment {
    private View rootView;
    private TextView cameraButton;
    private TextView galleryButton;
    Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public static HeadPicPickDialog newInstance() {
        return new HeadPicPickDialog();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.headpic_pick_dialog, container, false);
        cameraButton = (TextView)rootView.findViewById(R.id.pick_pic_camera);
        galleryButton = (TextView)rootView.findViewById(R.id.pick_pic_gallery);
        bindClickListeners();
        return rootView;
    }

    /**
     * Both handlers notify the listener before dismissing, so the listener runs while the dialog
     * is still showing; with a null listener a click just closes the dialog.
     */
    private void bindClickListeners() {
        cameraButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (listener != null) {
                   listener.onCameraPick();
               }
               dismiss();
           }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGalleryPick();
                }
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar but keeps the current theme; setStyle must run in onCreate, before
        // the dialog is built.
        setStyle(STYLE_NO_TITLE, getTheme());
    }
    @Override
    public void onResume() {
        super.onResume();
        // Sizing happens in onResume because the dialog's window exists by then; it is reapplied
        // on every resume.
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.account_modify_dialog_commen_width);
        int dialogHeight = getResources().getDimensionPixelSize(R.dimen.account_modify_dialog_pick_commen_height);
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }

    /**
     * Callbacks for the two choices; each click calls one of them just before the dialog dismisses
     * itself.
     */
    public interface Listener {
        public void onCameraPick();
        public void onGalleryPick();
    }
}
