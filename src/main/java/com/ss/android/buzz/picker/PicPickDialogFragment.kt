/*
 * Shows a full-width dialog anchored to the bottom of the screen, offering camera, gallery or
 * cancel. An injected ModifyHelper performs the chosen pick. Each button first dismisses the
 * dialog with state loss allowed, then calls the helper if it has one.
 */
package com.ss.android.buzz.picker

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button

import androidx.fragment.app.DialogFragment

import com.ss.android.article.buzz.base.R
import com.ss.android.utils.picture.ModifyHelper

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

/**
 * 选择图片方式的dialog
 */
@Suppress("DEPRECATION")
class PicPickDialogFragment : DialogFragment() {

    @Inject
    lateinit var modifyHelper: ModifyHelper

    override fun onAttach(context: Context?) {
        // Injection fills the lateinit modifyHelper here, before any view exists whose click
        // listeners could read it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog.setCanceledOnTouchOutside(true)
        return inflater.inflate(R.layout.buzz_pic_pick_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.pick_from_camera).apply {
            setOnClickListener {
                // Allowing state loss keeps the dismissal from throwing when the click arrives
                // after state is saved. The camera pick starts after the dialog is dismissed.
                dismissAllowingStateLoss()
                modifyHelper.useCamera()
            }
        }

        view.findViewById<Button>(R.id.pick_from_gallery).apply {
            setOnClickListener {
                dismissAllowingStateLoss()
                modifyHelper.useGallery()
            }
        }

        view.findViewById<Button>(R.id.cancel).apply {
            setOnClickListener {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onResume() {
        // The attributes are edited and then set back on the window, because changes take effect
        // only when attributes are set again. This is repeated on every resume.
        dialog.window.attributes.apply {
            this.width = WindowManager.LayoutParams.MATCH_PARENT
            this.height = WindowManager.LayoutParams.WRAP_CONTENT
            this.gravity = Gravity.BOTTOM
        }.apply {
            dialog.window.attributes = this
        }
        super.onResume()
    }
}
