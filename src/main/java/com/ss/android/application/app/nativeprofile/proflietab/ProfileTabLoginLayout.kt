/*
 * Shows a login prompt: a cover image stretched to screen width, legal text, and a row of sign-in
 * platform buttons. The constructor inflates the layout and sizes the cover; the owner calls
 * applyLegalLinks, bindPlatforms and show later. bindPlatforms builds one icon button per
 * available platform, in the order given by the account settings. It tags each button with its
 * platform name and gives all of them the same click listener, so the listener tells platforms
 * apart by the tag.
 */
package com.ss.android.application.app.nativeprofile.proflietab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.application.app.core.privacy.legal.LegalTextHelper
import com.ss.android.application.app.settings.AccountSettings
import com.ss.android.application.social.bridge.LoginPlatformChecker
import com.ss.android.article.pagenewark.R
import com.ss.android.iconfont.IconFontImageView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils

class ProfileTabLoginLayout constructor(context: Context?, attr: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attr, defStyle) {

    private var loginLayout: LinearLayout? = null
    private var platformIconLayout: LinearLayout? = null
    private var legalText: TextView? = null
    private var loginCover: SSImageView? = null

    init {
        initViews()
    }

    private fun initViews() {
        // Inflating with this as root attaches the layout to this view and returns this view, so
        // the lookups search the inflated children.
        val v = View.inflate(context, R.layout.bottom_tab_profile_login_layout, this)
        loginLayout = v?.findViewById(R.id.log_in_layout)
        platformIconLayout = v.findViewById(R.id.platform_icon_layout)
        legalText = v.findViewById(R.id.legal_text)
        loginCover = v.findViewById(R.id.login_cover)

        applyCoverSize()
    }

    fun applyLegalLinks() {
        LegalTextHelper.applyLegalText(context, legalText)
    }

    /**
     * Keeps the drawable's aspect ratio at full screen width: a 360x200 drawable on a
     * 1080-pixel-wide screen gives 1080 * (200 / 360) = 600 pixels of height.
     */
    private fun applyCoverSize() {
        val d = resources.getDrawable(R.drawable.profile_tab_login_bg)
        loginCover?.setImageDrawable(d)
        val dw = d.intrinsicWidth
        val dh = d.intrinsicHeight
        val newW = ViewUtils.getScreenWidth(context)
        val newH = (newW * (dh.toFloat() / dw)).toInt()
        // The cast requires the cover's parent in the layout file to be a LinearLayout.
        val lp = loginCover?.layoutParams as LinearLayout.LayoutParams
        lp.height = newH
        loginCover?.layoutParams = lp
    }

    fun bindPlatforms(listener: OnClickListener) {
        val order = AccountSettings.getInstance().loginPlatforms
        val platformList = order.getValue()

        // Keeps the settings order and drops platforms that LoginPlatformChecker reports as
        // unavailable.
        val availablePlatform = ArrayList<String>()
        for (platform in platformList) {
            if (!LoginPlatformChecker.isPlatformAvailable(platform)) {
                continue
            }
            availablePlatform.add(platform)
        }
        // index counts the added buttons, and the loop stops once it passes 4, so at most five are
        // shown. With seven available platforms, only the first five get buttons. Each call
        // appends to the row without removing earlier buttons.
        var index: Int = 0
        for (i in 0..availablePlatform.size - 1) {
            if (index > 4) { // display 5 at most
                break
            }
            val child = IconFontImageView(context)
            platformIconLayout?.addView(child)
            // The cast works because addView without params gives the child
            // LinearLayout.LayoutParams from its LinearLayout parent. The button is a 56dp square
            // with 6dp on each side.
            val lp = child.layoutParams as LinearLayout.LayoutParams
            lp.height = ViewUtils.dp2px(context, 56).toInt()
            lp.width = lp.height
            lp.leftMargin = ViewUtils.dp2px(context, 6).toInt()
            lp.rightMargin = ViewUtils.dp2px(context, 6).toInt()
            child.layoutParams = lp
            child.tag = availablePlatform[i]

            child.scaleType = ImageView.ScaleType.CENTER_INSIDE
            setPlatformIcon(child, availablePlatform[i])
            setPlatformBackground(child, availablePlatform[i])
            child.setOnClickListener(listener)
            index++
        }

    }

    /**
     * The label "band" and any unknown label leave the button without an icon;
     * setPlatformBackground below likewise sets no background for them.
     */
    private fun setPlatformIcon(child: IconFontImageView, label: String) {
        when (label) {
            "facebook" -> {
                child.setImageViewIcSrc(com.ss.android.media.R.style.FontIcon_FacebookMe)
            }
            "twitter" -> {
                child.setImageViewIcSrc(com.ss.android.media.R.style.FontIcon_TwitterMe)
            }
            "email" -> {
                child.setImageViewIcSrc(com.ss.android.media.R.style.FontIcon_EmailMe)
            }
            "line" -> {
                child.setImageViewIcSrc(com.ss.android.media.R.style.FontIcon_LineMe)
            }
            "kakaotalk" -> {
                child.setImageViewIcSrc(com.ss.android.article.buzz.base.R.style.FontIcon_EnumKakaoTalk)
            }
            "phone" -> {
                child.setImageViewIcSrc(com.ss.android.media.R.style.FontIcon_PhoneMe)
            }
            "band" -> {
            }
            "google" -> {
                child.setImageViewIcSrc(com.ss.android.media.R.style.FontIcon_GoogleMe)
            }
            else -> {}
        }
    }

    private fun setPlatformBackground(child: IconFontImageView, label: String) {
        when (label) {
            "facebook" -> {
                child.setBackgroundResource(com.ss.android.article.buzz.base.R.drawable.detail_action_item_bg_fb)
            }
            "twitter" -> {
                child.setBackgroundResource(com.ss.android.article.buzz.base.R.drawable.detail_action_item_bg_tw)
            }
            "email" -> {
                child.setBackgroundResource(com.ss.android.detailaction.R.drawable.detail_action_item_bg_pgc_email)
            }
            "line" -> {
                child.setBackgroundResource(com.ss.android.article.buzz.base.R.drawable.detail_action_item_bg_line)
            }
            "kakaotalk" -> {
                child.setBackgroundResource(com.ss.android.article.buzz.base.R.drawable.detail_action_item_bg_kt)
            }
            "phone" -> {
                child.setBackgroundResource(com.ss.android.detailaction.R.drawable.detail_action_item_bg_phone_en)
            }
            "band" -> {
            }
            "google" -> {
                child.setBackgroundResource(com.ss.android.article.buzz.base.R.drawable.detail_action_item_bg_email)
            }
            else -> {}
        }
    }

    /**
     * Only makes the layout visible; the owner must call bindPlatforms and applyLegalLinks itself
     * to fill it.
     */
    fun show() {
        visibility = View.VISIBLE
    }

}
