/*
 * Lets the user edit a display name, a description and an avatar, and saves the edits through an
 * injected ProfileEditPresenter. onCreate injects dependencies, inflates the layout, wires views
 * and listeners, then loads starting values from a ProfileInfoModel extra or, if that is absent,
 * from AccountManager2. Those starting values are kept as the originals that cancel, back and save
 * compare against. A picked photo arrives in onActivityResult and its path is taken from the
 * presenter. The presenter's onSaveSuccess callback sets result 112 and closes the page, and
 * leaving with unsaved edits shows a ModifyDiscardDialog.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.social.account.profile.view.DialogActionListener;
import com.ss.android.application.social.account.profile.view.HeadPicPickDialog;
import com.ss.android.application.social.account.profile.view.ModifyDiscardDialog;
import com.ss.android.article.pagenewark.R;
import com.ss.android.buzz.locale.helper.LocaleUpdater;
import com.ss.android.buzz.picker.PicPickDialogFragment;
import com.ss.android.framework.page.BaseActivity;
import com.ss.android.nativeprofile.ProfileInfoModel;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuzzAccountModifyActivity extends BaseActivity implements DialogActionListener,
        HeadPicPickDialog.Listener, HasAndroidInjector {

    private View avatarCover;
    private EditText nameEdit;
    private SSImageView avatarView;

    private TextView saveButton;
    private ImageView cancelButton;

    /**
     * These are boxed and stay null until initData sets both to false; avatarChanged is unboxed in
     * the cancel, back and save paths.
     */
    private Boolean avatarChanged;
    private Boolean hasPendingChange;

    /**
     * This is the presenter's avatar path, set in showSelectedAvatar and sent by uploadProfile
     * when avatarChanged is true.
     */
    private String newAvatarUri = null;

    private EditText descEdit;
    private PicPickDialogFragment choosePhotoDialog;
    private ModifyDiscardDialog discardDialog;

    /**
     * These limits drive both the save check and the remaining-length tips. A tip appears once
     * fewer than tipThreshold + 1 characters remain.
     */
    private final int maxNameLength = 25;
    private final int maxDescLength = 80;
    private final int tipThreshold = 10;
    private TextView nameLengthTip;
    private TextView descLengthTip;

    protected AccountManager2 userInfoManager;

    private ProfileInfoModel profileInfo;

    /**
     * This is the baseline captured once in initData; edits are detected by comparing the current
     * field text with it.
     */
    private String originalName;
    private String originalAvatarUrl;
    private String originalDesc;

    @Inject
    DispatchingAndroidInjector<Fragment> fragmentInjector;

    @Inject
    ProfileEditPresenter presenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Injection happens before super.onCreate, so presenter and fragmentInjector are set
        // before any fragment is restored.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        LocaleUpdater.updateLocale(this);
        this.setContentView(R.layout.buzz_ss_account_change_ms);
        // initListeners calls findViews, so it must run before initData writes into the views.
        // Attaching the text watchers first also makes the initial setText update the length tips.
        initListeners();
        initData();
        // The activity is registered last and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        avatarChanged = false;
        hasPendingChange = false;

        choosePhotoDialog = new PicPickDialogFragment();
        choosePhotoDialog.setStyle(0, com.ss.android.article.buzz.base.R.style.full_screen_dialog);

        presenter.setListener(this);

        discardDialog =
                new ModifyDiscardDialog.Builder()
                        .setTitle(this.getResources().getString(com.ss.android.R.string.account_modify_discard_dialog_title))
                        .setContent(this.getResources().getString(com.ss.android.R.string.account_modify_discard_dialog_content))
                        .setCancelText(this.getResources().getString(com.ss.android.R.string.account_modify_cancel))
                        .setConfirmText(this.getResources().getString(com.ss.android.R.string.account_modify_discard))
                        .build();

        userInfoManager = AccountManager2.getInstance();

        // When the extra is missing this is null, and each original then comes from
        // AccountManager2.
        profileInfo = getIntent().getParcelableExtra("key_profile_info");
        originalName = profileInfo != null ? profileInfo.getName() : userInfoManager.getUserName();
        originalAvatarUrl = profileInfo != null ? profileInfo.getAvatarUrl() : userInfoManager.getAvatarUrl();
        originalDesc = profileInfo != null ? profileInfo.getDescription() : userInfoManager.getDescription();

        nameEdit.setText(originalName);
        nameEdit.setSelection(originalName.length());

        GlideImageLoader.loadAvatar(getApplicationContext(), originalAvatarUrl, avatarView,
                com.ss.android.media.R.drawable.headportrait_loading);
        descEdit.setText(originalDesc);
        // The description may be empty, so the cursor is only moved to its end when it has text.
        if (!StringUtils.isEmpty(originalDesc)) {
            descEdit.setSelection(originalDesc.length());
        }
    }

    private void initListeners() {
        findViews();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                String currentName = nameEdit.getText().toString();
                // if avatar has changed before cancel, discard dialog should appear regardless of name value;
                // otherwise, check if name or description has changed. If either has changed, discard dialog should appear.
                String currentDesc = descEdit.getText().toString();

                // closeActivity nulls discardDialog, so once closing has started, a further cancel
                // goes straight to closeActivity. Any avatar pick, or any name or description
                // difference, shows the dialog.
                if (discardDialog != null && (avatarChanged || !currentName.equals(originalName)
                        || !currentDesc.equals(originalDesc))) {
                    discardDialog.setListener(BuzzAccountModifyActivity.this);
                    discardDialog.show(getSupportFragmentManager(), "Discard Modify");
                } else {
                    closeActivity();
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                String newName = nameEdit.getText().toString();
                String newDesc = descEdit.getText().toString();

                // The name must be non-empty and at most 25 characters, and a non-empty
                // description at most 80. Surrounding spaces count toward the length. For example,
                // a 26-character name shows the error toast and nothing is uploaded.
                if (StringUtils.isEmpty(newName)
                        || newName.length() > maxNameLength
                        || (!StringUtils.isEmpty(newDesc) && newDesc.length() > maxDescLength)) {
                    ToastUtils.showResText(com.ss.android.R.string.native_profile_update_info_error, Toast.LENGTH_SHORT);
                    return;
                }

                saveProfile();
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The picker is only shown while isViewValid() returns true.
                if (isViewValid()) {
                    choosePhotoDialog.show(getSupportFragmentManager(), "choose photo");
                }

            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                int currentLength = editable.length();
                // For example, a 15-character name gives 15 + 10 >= 25, so the tip shows 10. A
                // 14-character name gives 24, so the tip is hidden.
                if (currentLength + tipThreshold >= maxNameLength) {
                    ViewUtils.setVisibility(nameLengthTip, View.VISIBLE);
                    nameLengthTip.setText(String.valueOf(maxNameLength - currentLength));
                } else {
                    ViewUtils.setVisibility(nameLengthTip, View.GONE);
                }
            }
        });

        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                int currentLength = editable.length();
                // The same rule applies to the description: at 70 characters the tip shows 10, and
                // text longer than 80 shows a negative count.
                if (currentLength + tipThreshold >= maxDescLength) {
                    ViewUtils.setVisibility(descLengthTip, View.VISIBLE);
                    descLengthTip.setText(String.valueOf(maxDescLength - currentLength));
                } else {
                    ViewUtils.setVisibility(descLengthTip, View.GONE);
                }
            }
        });
    }

    private void findViews() {
        cancelButton = (ImageView) findViewById(com.ss.android.article.buzz.base.R.id.ss_change_account_cancle);
        saveButton = (TextView) findViewById(com.ss.android.article.buzz.base.R.id.ss_change_account_save);
        nameEdit = (EditText) findViewById(R.id.account_name_text);
        avatarView = (SSImageView) findViewById(R.id.account_head_image);
        avatarCover = findViewById(R.id.account_head_image_cover);
        descEdit = (EditText) findViewById(R.id.account_desc_text);

        nameLengthTip = (TextView) findViewById(R.id.name_length_tip);
        descLengthTip = (TextView) findViewById(R.id.desc_length_tip);

    }

    private void closeActivity() {
        // Clearing the dialog makes later back or cancel presses close directly instead of
        // offering to discard.
        discardDialog = null;

        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is hidden first and finish() runs 200 ms later on the Timer's thread.
            // Cancelling the timer inside run ends that thread after its single task.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            final Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    t.cancel();
                    finish();
                }
            }, 200);
        } else {
            finish();
        }
    }

    /**
     * Two uploads are decided independently, and both can be sent from one press. For example, if
     * only the description changed, uploadProfileByName is called and the page stays open for the
     * presenter's callback.
     */
    private void saveProfile() {

        String newName = nameEdit.getText().toString();
        boolean isProfileChanged = false;

        if (!StringUtils.isEmpty(newName)
                && (
                !TextUtils.equals(newName, originalName)
                        || !TextUtils.equals(descEdit.getText().toString(), originalDesc)
        )
                ) {
            presenter.uploadProfileByName(true, newName, descEdit.getText().toString());
            isProfileChanged = true;
        }

        // The avatar upload sends the trimmed name, while the name comparison above uses the
        // untrimmed text.
        if (avatarChanged) {
            presenter.uploadProfile(true, newAvatarUri, newName.trim());
            isProfileChanged = true;
        } else if (presenter.isDialogShowing()) {
            presenter.dismissProgress();
        }

        // if nothing has changed, just close the page
        if (!isProfileChanged) {
            // finish() is called directly here, so no result is set and the keyboard is not hidden
            // first.
            finish();
        }
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick leaves avatarChanged unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // results of the presenter's own picture requests
            if (requestCode == 0 ||
                    requestCode == 1) {
                presenter.onActivityResult(requestCode, resultCode, data);
            }
            // a picture was picked: it becomes the new avatar
            if (requestCode == 13) {
                // showSelectedAvatar recomputes this flag from the presenter's path, so a pick
                // that yields no path ends as false. When data is null, the presenter keeps
                // whatever image it already had.
                avatarChanged = true;
                if (data != null) {
                    presenter.setPickedImageUri(data.getData());
                }
                showSelectedAvatar();
            }
        }
    }

    public void showSelectedAvatar() {
        newAvatarUri = presenter.getAvatarPath();
        // With no path, the old avatar and its cover stay as they are.
        avatarChanged = newAvatarUri != null;

        if (newAvatarUri != null) {
            avatarChanged = true;
            ViewUtils.setVisibility(avatarCover, View.GONE);
            GlideImageLoader.loadImage(this.getApplicationContext(), presenter.getAvatarPath(),
                    avatarView, com.ss.android.media.R.drawable.headportrait_loading, true);
        }
    }


    @Override
    public void onCameraPick() {
        // Camera and gallery picks are delegated to the presenter's permission-checking methods.
        presenter.takePhotoWithPermission();
    }

    @Override
    public void onGalleryPick() {
        presenter.pickFromGalleryWithPermission();
    }


    @Override
    public void onSaveSuccess(String newName) {
        // The result is set before closeActivity, because the finish it schedules is delayed.
        setResult(112);
        closeActivity();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The back key goes to handleBack. The method returns false for every key, so no key event
        // is reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }

        return false;
    }


    private void handleBack() {
        String currentName = nameEdit.getText().toString();
        String currentDesc = descEdit.getText().toString();

        //If has pending change, just cancel, otherwise,
        // check if name has changed. If name has change, discard dialog should appear.
        if (presenter.isDialogShowing()) {
            presenter.dismissProgress();
        } else if (discardDialog != null && (avatarChanged ||
                !currentName.equals(originalName) ||
                !currentDesc.equals(originalDesc))) {
            discardDialog.setListener(this);
            discardDialog.show(getSupportFragmentManager(), "Discard Modify");
        } else {
            closeActivity();
        }

    }

    @Override
    public void overrideTransition(int intOpenEnter, int intOpenExit) {
        // Both arguments are ignored; the short bottom-slide animations are always used.
        super.overrideTransition(R.anim.slide_in_from_bottom_with_short_time, R.anim.slide_out_to_bottom_with_short_time);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountEvent event) {

    }

    @Override
    @SuppressWarnings("unchecked")
    public AndroidInjector<Object> androidInjector() {
        // This hands the fragment injector out through HasAndroidInjector, so fragments of this
        // activity can be injected.
        return (AndroidInjector) fragmentInjector;
    }
}
