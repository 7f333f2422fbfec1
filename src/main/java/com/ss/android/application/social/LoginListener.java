/*
 * Shows a centered dialog where the signed-in user edits their display name and avatar, and
 * notifies a listener when it closes. The constructor takes the starting name and avatar, falling
 * back to the account session when either is empty, and onCreate builds the views and wires the
 * click handlers. Photo picks go to ProfileEditPresenter, which calls back through
 * setAvatarChanged and the DialogActionListener methods. Save and close both end in
 * dismissWithReason, which reports a statistics event and fixes profileSaved before dismiss hands
 * that flag to the listener. The host activity must forward its onActivityResult here so camera
 * and gallery results reach the presenter.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.social.account.profile.view.DialogActionListener;
import com.ss.android.application.social.account.profile.view.HeadPicPickDialog;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.dialog.SafeDialog;
import com.ss.android.uilib.toast.ToastUtils;

/**
 * 账号修改编辑弹窗
 */

public class LoginListener extends SafeDialog implements View.OnClickListener, DialogActionListener, HeadPicPickDialog.Listener {

    /**
     * 监听修改后退出
     */
    public interface ProfileDialogListener {
        void onDismiss(boolean modified);
    }

    /**
     * Told when the profile edit is over. The listeners written against its other names
     * (Callback, OnStateChangedListener) get it through their own methods.
     */
    public interface ResultListener extends ProfileDialogListener {
        /**
         * Sends the dismiss result into onResultSaved, so implementers only override the hooks
         * they need.
         */
        @Override
        default void onDismiss(boolean modified) {
            onResultSaved(modified);
        }

        /**
         * Calls the three hooks in a fixed order (onResult, then finishPost, then
         * onSocialStateChanged), each with the same flag. They are empty by default.
         */
        default void onResultSaved(boolean saved) {
            onResult(saved);
            finishPost(saved);
            onSocialStateChanged(saved);
        }

        default void onResult(boolean saved) {
        }

        default void finishPost(boolean saved) {
        }

        default void onSocialStateChanged(boolean saved) {
        }
    }

    public interface Callback extends ResultListener {
    }

    public interface OnStateChangedListener extends ResultListener {
    }

    private IconFontImageView closeButton;
    private SSTextView photoLabel;
    private TextView saveButton;
    private EditText nameEdit;
    private SSImageView avatarView;
    /**
     * Owns the permission, camera, gallery, crop and upload steps, and reports back to this dialog
     * through setListener(this).
     */
    private ProfileEditPresenter avatarChooser;
    private AccountManager2 userSession;
    private HeadPicPickDialog photoChooser;
    private Activity activity;

    /**
     * Fixed at construction. isNameChanged compares the field against this value, and the field is
     * filled from it in initAvatar.
     */
    private final String originalName;
    private final String originalAvatar;
    private ProfileDialogListener listener;
    /**
     * Set by the presenter through setAvatarChanged once a new picture is chosen. It picks which
     * upload saveProfile runs and feeds the statistics event.
     */
    private boolean avatarChanged = false;
    /**
     * Computed in dismissWithReason just before dismiss, because dismiss passes it to the
     * listener.
     */
    private boolean profileSaved = false;
    /**
     * Sent as the event position. It keeps this default unless showAt is used instead of show.
     */
    private String clickPosition = "unKnown";
    /**
     * Assigned in onCreate. onTouchEvent relies on it being set, so touches are only handled after
     * the dialog has been created.
     */
    InputMethodManager inputMethodManager;

    private LoginListener(final Activity activity, String profileUrl, String profileName) {
        super(activity, com.ss.android.media.R.style.detail_more_dlg);

        this.activity = activity;
        userSession = AccountManager2.getInstance();
        photoChooser = HeadPicPickDialog.newInstance();
        avatarChooser = new ProfileEditPresenter(activity);
        avatarChooser.setListener(this);

        // An empty or null argument means use the session's current value. For example,
        // create(activity) passes nulls, so the dialog starts with the session's name and avatar
        // URL.
        originalName = TextUtils.isEmpty(profileName) ? userSession.getUserName() : profileName;
        originalAvatar = TextUtils.isEmpty(profileUrl) ? userSession.getAvatarUrl() : profileUrl;
    }

    /**
     * Only one listener is held. A later call replaces the earlier one, and dismiss clears it
     * after the first notification.
     */
    public void setDismissListener(ProfileDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.save_profile:
                saveProfile();
                break;
            // The photo label and the avatar image both open the same picker.
            case R.id.modify_photo_lable:
                showPhotoChooser();
                break;
            case R.id.head_icon:
                showPhotoChooser();
                break;
            case R.id.modify_close:
                // "dismiss" never marks the profile as saved, even when fields were edited,
                // because only "done" sets profileSaved.
                dismissWithReason("dismiss");
                break;
        }
    }

    /**
     * 创建窗口
     */
    public static LoginListener create(Activity activity) {
        // Each create returns a new instance; no static reference to it is kept.
        return new LoginListener(activity, null, null);
    }

    /**
     * create edit window with default profile information
     *
     * @param personImageUrl user's previous profile picture, pass null to fill it with default
     */
    public static LoginListener create(Activity activity, String personImageUrl, String personName) {
        return new LoginListener(activity, personImageUrl, personName);
    }

    @Override
    public void onCameraPick() {
        avatarChooser.takePhotoWithPermission();
    }

    @Override
    public void onGalleryPick() {
        avatarChooser.pickFromGalleryWithPermission();
    }

    /**
     * init view
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_modify_dialog);

        final Window window = getWindow();

        // With this flag, touches outside the dialog are still reported to the window as outside
        // events.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        inputMethodManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);

        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.AppTheme_Animation_LargeImage);

        avatarView = this.findViewById(R.id.head_icon);
        photoLabel = this.findViewById(R.id.modify_photo_lable);
        nameEdit = this.findViewById(R.id.edit_name);
        closeButton = this.findViewById(R.id.modify_close);
        saveButton = this.findViewById(R.id.save_profile);
        photoLabel.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);


        // Back presses and outside taps cannot close the dialog, so only the close button or a
        // finished save ends it.
        setCancelable(false);

        /**
         * Auto show pop-up keyboard
         */
        try {
            // Delayed by 100 ms so focus and the soft keyboard are requested after the window has
            // been laid out. Any throwable from posting is swallowed.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        nameEdit.requestFocus();
                        inputManager.showSoftInput(nameEdit, 0);
                    }
                }
            }, 100);
        } catch (Throwable e) {
        }

        initAvatar();
        nameEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The save button looks inactive while the field is empty. isNameChanged also
                // treats an empty name as unchanged.
                if (s.length() == 0) {
                    saveButton.setBackgroundResource(R.drawable.modify_save_unselect_bg);
                    nameEdit.setSelection(0);
                } else {
                    saveButton.setBackgroundResource(R.drawable.modify_save_select_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = nameEdit.getSelectionStart();
                editEnd = nameEdit.getSelectionEnd();
                // Enforces a 25-character cap. For example, typing a 26th character with the
                // cursor at 26 deletes the range 25..26, writes the text back, and puts the cursor
                // at 25. When the cursor sits at 0, the first character is removed instead.
                if (temp.length() > 25) {
                    ToastUtils.showResText(com.ss.android.R.string.account_length_name_input_too_more_tip, Toast.LENGTH_SHORT);
                    if (editStart - 1 < 0) {
                        s.delete(0, 1);
                    } else {
                        s.delete(editStart - 1, editEnd);
                    }
                    nameEdit.setText(s);
                    nameEdit.setSelection(25);
                }
            }
        });
    }

    private void initAvatar() {
        // The cursor starts at the end of the prefilled name.
        nameEdit.setText(originalName);
        nameEdit.setSelection(originalName.length());
        GlideImageLoader.loadUrl(
                getContext(), originalAvatar, avatarView, com.ss.android.media.R.drawable.headportrait_loading);
    }

    private void showPhotoChooser() {
        photoChooser.setListener(this);
        photoChooser.show(activity.getFragmentManager(), "choose photo");
    }

    /**
     * 保存个人头像、名称
     */
    private void saveProfile() {
        String name = nameEdit.getText().toString();
        // When both the name and the avatar changed, only the avatar upload runs. It calls
        // dismissWithReason("done") on success. The avatar upload always sends the current field
        // text as the name.
        if (isNameChanged() && !avatarChanged) {
            avatarChooser.uploadProfileByName(false, name, null);
        }
        // The avatar path comes from the presenter's crop file, so it is the file written by the
        // last crop.
        if (avatarChanged) {
            avatarChooser.uploadProfile(false, avatarChooser.getAvatarPath(), name);
        }
        // With nothing changed the dialog closes at once. The reason is "done", but profileSaved
        // stays false because neither change check passes.
        if (!isNameChanged() && !avatarChanged) {
            dismissWithReason("done");
        }
    }

    private boolean isNameChanged() {
        String name = nameEdit.getText().toString();
        // True only when the text differs from the starting name and is not empty. For example,
        // starting name "Ann" and field "Anna" gives true, while a cleared field gives false.
        return !originalName.equals(name) && !name.isEmpty();
    }

    public void showAt(String position) {
        clickPosition = position;
        show();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismissWithReason(String clickBy) {
        // The event records the change flags as they stand before the dialog closes.
        reportStatistics(clickBy);
        profileSaved = "done".equals(clickBy) && (avatarChanged || isNameChanged());
        dismiss();
    }

    @Override
    public void dismiss() {
        // The callback reports modified=true only when a change was saved. The listener is cleared
        // so it fires at most once per dialog.
        super.dismiss();
        if (listener != null) {
            listener.onDismiss(profileSaved);
        }
        listener = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        avatarChooser.onActivityResult(requestCode, resultCode, data);
    }

    public void setAvatarChanged(boolean avatarChanged) {
        // Guards calls that arrive before onCreate has found the views. The button is highlighted
        // whatever value is passed.
        if (saveButton != null) {
            saveButton.setBackgroundResource(R.drawable.modify_save_select_bg);
        }
        this.avatarChanged = avatarChanged;
    }

    public void refreshAvatar() {
        // Shows the cropped file once it exists. A null path leaves the current image in place.
        if (avatarChooser.getAvatarPath() != null) {
            GlideImageLoader.loadFile(getContext(), avatarChooser.getAvatarPath(), avatarView, com.ss.android.media.R.drawable.headportrait_loading, true);
        }
    }

    private void reportStatistics(String clickby) {
        EventHelper.UserPortraitNameChangeClickEvent event = new EventHelper.UserPortraitNameChangeClickEvent();
        event.isChangeAvatar = (avatarChanged ? 1 : 0);
        event.isChangeName = (isNameChanged() ? 1 : 0);
        event.clickby = clickby;
        event.position = clickPosition;
        EventReporter.report(activity, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any press that reaches the dialog itself closes the soft keyboard, and the event still
        // goes on to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
}
