/*
 * RelativeLayout subclass with only a three-argument constructor and no members of its own.
 */
package com.ss.android.application.app.nativeprofile.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class BuzzNativeProfilePostForbiddenView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    RelativeLayout(context, attrs, defStyleAttr)
