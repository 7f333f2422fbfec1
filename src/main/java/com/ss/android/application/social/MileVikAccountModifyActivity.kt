/*
 * Lets the user change the account's display name and avatar. initViews wires the screen: tapping
 * the avatar opens an image picker, a watcher on the name field caps its length and recolors the
 * save label, and save hands an AccountInfo to the presenter. The presenter reports back through
 * onSaveStart, onSaveFinished and isLoading, where the screen refreshes AccountManager and closes.
 * Back and cancel show the discard dialog only when a crop is done or the typed name is a valid
 * change.
 */
package com.ss.android.application.social

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.ss.android.application.app.core.AccountManager2 as AccountManager
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.application.social.account.network.api.AccountUrls
import com.ss.android.application.social.account.profile.model.AccountInfo
import com.ss.android.application.social.account.profile.presenter.AccountModifyContract
import com.ss.android.application.social.account.profile.presenter.AccountModifyPresenter
import com.ss.android.application.social.account.profile.view.AbsAccountModifyActivity
import com.ss.android.application.social.account.profile.view.DialogActionListener
import com.ss.android.application.social.account.profile.view.HeadPicPickDialog
import com.ss.android.application.social.account.profile.view.ModifyDiscardDialog
import com.ss.android.article.pagenewark.R
import com.ss.android.iconfont.IconFontImageView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.toast.ToastUtils

class MileVikAccountModifyActivity : AbsAccountModifyActivity(),
    AccountModifyContract.View,
    DialogActionListener {

    /**
     * Created in onCreate with this activity as its view; every save click goes through it.
     */
    private lateinit var presenter: AccountModifyContract.Presenter

    private var avatarImage: SSImageView? = null
    private var nameInput: EditText? = null
    private var imagePicker: HeadPicPickDialog? = null
    private var discardDialog: ModifyDiscardDialog? = null
    private var saveButton: TextView? = null
    private var cancelButton: IconFontImageView? = null

    /**
     * Set in initViews, so initViews must run before onSaveStart, onSaveFinished or isLoading
     * touch it, or lateinit access throws.
     */
    private lateinit var progressDialog: ProgressDialog

    override fun getLayoutId(): Int {
        return R.layout.ss_account_change_ms
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter gets this activity as its view, so save progress comes back through
        // onSaveStart, onSaveFinished and isLoading.
        presenter = AccountModifyPresenter(this)
    }

    override fun initViews() {
        avatarImage = findViewById(R.id.account_head_image)
        nameInput = findViewById(R.id.account_name_text)
        saveButton = findViewById(com.ss.android.article.buzz.base.R.id.ss_change_account_save)
        cancelButton = findViewById(R.id.ss_change_account_cancel)
        progressDialog = ProgressDialog(activity)
        imagePicker = HeadPicPickDialog.newInstance()

        progressDialog.setProgressDrawable(
            resources.getDrawable(com.ss.android.article.buzz.base.R.drawable.account_modify_prograss_bg)
        )
        // Each pick source forwards its own request code to dispatchRequest.
        imagePicker?.setListener(object : HeadPicPickDialog.Listener {
            override fun onCameraPick() {
                dispatchRequest(1008)
            }

            override fun onGalleryPick() {
                dispatchRequest(1009)
            }
        })
        // Shows the avatar URL stored in AccountManager, with a loading placeholder, until a crop
        // replaces it.
        GlideImageLoader.loadImage(
            this,
            avatarPathText,
            avatarImage,
            com.ss.android.media.R.drawable.headportrait_loading,
            false
        )
        initNameInput()
        // Confirming in this dialog reaches onConfirm through setListener(this) below.
        discardDialog = ModifyDiscardDialog.Builder()
            .setTitle(resources.getString(com.ss.android.R.string.account_modify_discard_dialog_title))
            .setContent(resources.getString(com.ss.android.R.string.account_modify_discard_dialog_content))
            .setCancelText(resources.getString(com.ss.android.R.string.account_modify_cancel))
            .setConfirmText(resources.getString(com.ss.android.R.string.account_modify_discard))
            .build()
        discardDialog?.setListener(this)
        bindListeners()
    }

    private fun initNameInput() {
        // Starts with the stored name and the cursor at its end.
        nameInput?.setText(nameText)
        nameInput?.setSelection(nameText.length)
        nameInput?.addTextChangedListener(object : TextWatcher {

            private var selectionStart: Int? = 0
            private var selectionEnd: Int? = 0
            private var previousText: CharSequence? = null

            // When previousText holds more than 25 characters, removes the character just before
            // the cursor, or the first character if the cursor is at 0, then moves the cursor to
            // 25. Example: cursor at 26 gives delete(25, 26), removing one character.
            override fun afterTextChanged(s: Editable) {
                selectionStart = nameInput?.selectionStart
                selectionEnd = nameInput?.selectionEnd
                // beforeTextChanged runs before afterTextChanged for each edit, so previousText is
                // set by this point.
                val editable = previousText!!
                if (editable.length > 25) {
                    ToastUtils.showResText(com.ss.android.R.string.account_length_name_input_too_more_tip, 0)
                    // Without a cursor position nothing is trimmed, though the toast has already
                    // shown.
                    if (selectionStart == null || selectionEnd == null)
                        return
                    if (selectionStart!! - 1 < 0) {
                        s.delete(0, 1)
                    } else {
                        s.delete(selectionStart!! - 1, selectionEnd!!)
                    }
                    nameInput?.text = s
                    nameInput?.setSelection(25)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                previousText = s
            }

            // The save label gets c7 only when the text is non-blank after trimming and differs
            // from the stored name; blank text also moves the cursor to 0.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.trim().isEmpty()) {
                    saveButton?.setTextColor(resources.getColor(com.ss.android.media.R.color.c3))
                    nameInput?.setSelection(0)
                } else if (s.toString() != nameText) {
                    saveButton?.setTextColor(resources.getColor(com.ss.android.media.R.color.c7))
                } else {
                    saveButton?.setTextColor(resources.getColor(com.ss.android.media.R.color.c3))
                }
            }
        })
    }

    private fun bindListeners() {
        avatarImage?.setOnClickListener { imagePicker?.show(fragmentManager, "image") }
        // Sends the typed name, the cropped file path (null when getCropFile returns null) and the
        // update URL; the name is not trimmed or length-checked here.
        saveButton?.setOnClickListener { presenter.saveData(AccountInfo(
            nameInput?.text.toString(),
            getCropFile()?.absolutePath,
            requestUrl = AccountUrls.getInstance().updateUserInfoUrl
        )) }
        cancelButton?.setOnClickListener { confirmDiscard() }
    }

    /**
     * Replaces the avatar with the cropped file; the save label turns c7 only when the crop-done
     * flag is set.
     */
    override fun onCropped() {
        GlideImageLoader.loadImage(
            applicationContext,
            getCropFile()?.absolutePath,
            avatarImage,
            com.ss.android.media.R.drawable.headportrait_loading,
            true
        )
        if (isEditing) {
            saveButton?.setTextColor(resources.getColor(com.ss.android.media.R.color.c7))
        }
    }

    /**
     * Only true takes the finish path: dismiss progress, clear the crop-done flag, refresh the
     * account, close; false changes nothing.
     */
    override fun isLoading(loading: Boolean) {
        if (loading) {
            progressDialog.dismiss()
            setCropDone(false)
            AccountManager.getInstance().refresh(this)
            this.finish()
        }
    }

    /**
     * Routes back presses through the same check as the cancel button instead of closing straight
     * away.
     */
    override fun onBackPressed() {
        confirmDiscard()
    }

    override val activity: Activity
        get() = this

    private fun confirmDiscard() {
        // isValidName does not trim, so a name of two spaces counts as a change and the dialog
        // shows, while onTextChanged treats that text as blank.
        if (isEditing || isValidName(nameInput?.text.toString())) {
            discardDialog?.show(supportFragmentManager, "discard")
        } else {
            this.finish()
        }
    }

    /**
     * False for an empty name or one equal to the stored name; anything else is true.
     */
    fun isValidName(newName: String): Boolean {
        return newName != nameText && !TextUtils.isEmpty(newName)
    }

    /**
     * Read from AccountManager on every access, so comparisons use the current stored name rather
     * than one cached at startup.
     */
    override val nameText: String
        get() = AccountManager.getInstance().getUserName()

    override val avatarPathText: String
        get() = AccountManager.getInstance().getAvatarUrl()

    /**
     * Only the crop-done flag counts, so a name edit alone never makes this true.
     */
    override val isEditing: Boolean
        get() = getCropDone()

    override val descriptionText: String
        get() = AccountManager.getInstance().getDescription()

    /**
     * The tag is ignored; confirming closes the screen without calling the presenter, so changes
     * are discarded.
     */
    override fun onConfirm(tag: String?) {
        discardDialog?.dismiss()
        this.finish()
    }

    /**
     * Shown when a save begins; onSaveFinished or isLoading(true) dismisses it.
     */
    override fun onSaveStart() {
        progressDialog.show()
    }

    override fun onSaveFinished() {
        progressDialog.dismiss()
    }
}
