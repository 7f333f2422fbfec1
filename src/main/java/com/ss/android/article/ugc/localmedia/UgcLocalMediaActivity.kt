/*
 * Hosts a fragment without a view, chosen by the UgcType in the launch extras, and closes once
 * picking is over. onCreate parses ugc_type and arg_click_by, then adds the matching fragment with
 * the intent extras as its arguments. Activity results are forwarded to that fragment by tag.
 * wasPaused makes the activity finish when the user returns to it after leaving. A permission
 * result or activity result clears the flag first, so those returns do not close it. Starting any
 * activity with request code -1 also finishes it.
 */
package com.ss.android.article.ugc.localmedia

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.base.JobActivity
import com.ss.android.article.ugc.upload.service.UgcLaunchService
import com.ss.android.buzz.BuzzTopic
import com.ss.android.framework.permission.PermissionManager

class UgcLocalMediaActivity : JobActivity() {

    companion object Launcher {

        /**
         * topicsData is added after the launch extras, so any shared keys take its values.
         */
        fun launch(activity: Activity, ugcType: UgcType, clickBy: String,
                   topicsData: Bundle?, staticTopicsFlag: Boolean, vararg topics: BuzzTopic) {
            val intent = buildIntent(activity, ugcType, clickBy, staticTopicsFlag, *topics)
            if (null != topicsData)
                intent.putExtras(topicsData)
            activity.startActivity(intent)
        }

        private fun buildIntent(context: Context, ugcType: UgcType, clickBy: String,
                                staticTopicsFlag: Boolean, vararg topics: BuzzTopic): Intent {
            val intent = Intent(context, UgcLocalMediaActivity::class.java)

            if (context !is Activity)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            UgcLaunchService.UgcLaunchIntents.putLaunchExtras(intent, ugcType, clickBy,
                    staticTopicsFlag, *topics)
            return intent
        }
    }

    /**
     * Assigned only when parseArguments succeeds, which is why onSaveInstanceState checks
     * isInitialized.
     */
    private lateinit var ugcType: UgcType
    private var clickBy: String? = null
    /**
     * Set in onPause. Cleared when a permission or activity result arrives, because both come back
     * before onResume.
     */
    private var wasPaused: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = this.intent

        // Saved state wins over extras, so after recreation the type and clickBy come from the
        // values written by onSaveInstanceState.
        if (!parseArguments(intent.extras, savedInstanceState)) {
            finish()
            return
        }

        // VIDEO_CAMERA and LOCAL_MEDIA_CHOOSER_VIDEO share VideoChooserFragment. Any other type
        // closes the activity without adding a fragment.
        val mediaPickFragment = when (this.ugcType) {
            UgcType.PHOTO_CAMERA -> PhotoCameraFragment()
            UgcType.PHOTO_GALLERY -> PhotoGalleryFragment()
            UgcType.VIDEO_CAMERA, UgcType.LOCAL_MEDIA_CHOOSER_VIDEO -> VideoChooserFragment()
            UgcType.MEDIA_GALLERY -> MediaGalleryFragment()
            UgcType.LOCAL_MEDIA_CHOOSER_PIC -> LocalMediaPicFragment()
            else -> {
                finish()
                return
            }

        }

        // The fragment always parses the intent extras, never this activity's saved state.
        mediaPickFragment.arguments = this.intent.extras

        // Added without a container, so the fragment has no view. The tag is how onActivityResult
        // finds it again.
        this.supportFragmentManager.beginTransaction()
                .add(mediaPickFragment, "media_pick_fragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit()
    }

    override fun onResume() {
        super.onResume()

        // Coming back after an unrelated pause closes the pick flow.
        if (wasPaused)
            finish()
    }

    override fun onPause() {
        super.onPause()
        wasPaused = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the same keys parseArguments reads. Topics are not saved here.
        if (this::ugcType.isInitialized) outState.putString("ugc_type", ugcType.name)
        clickBy?.let { outState.putString("arg_click_by", it) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        PermissionManager.getInstance().handlePermissionResult(this, permissions, grantResults)

        // The permission dialog paused the activity; clearing the flag keeps the following
        // onResume from finishing it.
        wasPaused = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // With no fragment under the tag, the result is dropped.
        val fragment = this.supportFragmentManager.findFragmentByTag("media_pick_fragment")
                ?: return

        // Pickers started through the activity deliver their results here, so the result is passed
        // to the fragment, which only acts on 1106.
        fragment.onActivityResult(requestCode, resultCode, data)
        wasPaused = false
    }

    /**
     * Requires both ugc_type and arg_click_by. The type name maps through valueOf, for example
     * "PHOTO_CAMERA" gives UgcType.PHOTO_CAMERA. An unknown name throws, is caught, and returns
     * false.
     */
    private fun parseArguments(extras: Bundle?, savedInstanceState: Bundle?): Boolean
            = if (null == (savedInstanceState ?: extras)) false else {
        val type = (savedInstanceState ?: extras)!!.getString("ugc_type")
        if (null == type) false else {
            val clickByArg = (savedInstanceState ?: extras)!!.getString("arg_click_by")
            if (null == clickByArg)
                false
            else try {
                this.ugcType = UgcType.valueOf(type)
                this.clickBy = clickByArg
                true
            } catch (ignored: Throwable) {
                false
            }
        }
    }

    /**
     * Plain startActivity calls arrive with -1 and expect no result. Starting another screen this
     * way, for example the post screen, therefore closes this host.
     */
    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        if (requestCode == -1) finish()
    }


    /**
     * Same rule for the overload that takes options.
     */
    @SuppressLint("RestrictedApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        super.startActivityForResult(intent, requestCode, options)
        if (requestCode == -1) finish()
    }
}
