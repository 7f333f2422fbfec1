/*
 * Shows a community detail page. It starts in a progress state and reads the launch parameters in
 * a main-thread coroutine. Then it shows a deleted-content view, hands the intent to the standard
 * detail launcher and finishes, or mounts CommunityDetailFragment. The show methods switch which
 * of the progress, delete and fragment views is visible. Through DetailHost they are exposed
 * together with the launch data and the fullscreen video parent. The coroutine is tied to job,
 * which onDestroy cancels.
 */
package com.ss.android.article.community.detail

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ss.android.application.article.article.ArticleListUtils
import com.ss.android.application.article.detail.DeleteView
import com.ss.android.application.article.detail.launch.ArticleDetailLaunchParams
import com.ss.android.application.article.detail.launch.ArticleDetailLauncher
import com.ss.android.application.article.video.VideoCenter
import com.ss.android.article.pagenewark.R
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.uilib.base.JobOwner
import com.ss.android.utils.app.ActivityRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CommunityDetailActivity : AbsSlideBackActivity(), DetailHost, JobOwner {
    /**
     * Null until the onCreate coroutine assigns it, so getLaunchData returns null before
     * extraction finishes.
     */
    private var launchData: ArticleDetailLaunchParams? = null

    private var progressView: View? = null
    private var deleteView: DeleteView? = null
    private var fragmentContainer: View? = null
    private lateinit var fullscreenLayout: FrameLayout
    /**
     * Parent of the onCreate coroutine, so cancelling it in onDestroy stops that coroutine.
     */
    override val job: Job by lazy { Job() }

    /**
     * Created with the activity but only attached in the branch that is neither deleted nor
     * standalone.
     */
    private val detailHelper = CommunityDetailFragment()

    override fun getLaunchData() = launchData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.buzz_community_detail_content_activity)

        findViews()
        // Progress stays visible until the coroutine chooses one of the branches.
        showProgress()

        // Dispatchers.Main keeps view changes and the fragment transaction on the main thread.
        GlobalScope.launch(job + Dispatchers.Main) {
            launchData = ArticleDetailLauncher.extractParams(this@CommunityDetailActivity, intent.extras, savedInstanceState)

            launchData?.let {
                // Deletion is checked first, so a deleted article is never redirected even when it
                // would count as standalone.
                if (it.article.mDeleted) {
                    showDeleteView()
                } else if (isStandaloneDetail()) {
                    // isStandaloneDetail reads the launchData assigned just above.
                    ArticleDetailLauncher.startDetailWithIntent(context, intent)
                    finish()
                } else {
                    showFragment()
                    supportFragmentManager
                        .beginTransaction()
                        .replace(com.ss.android.media.R.id.fragment_container, detailHelper)
                        .commit()
                }
            } ?: showDeleteView()
        }
    }

    private fun findViews() {
        progressView = findViewById(R.id.progress_view)
        deleteView = findViewById(R.id.delete_view)
        fragmentContainer = findViewById(com.ss.android.media.R.id.fragment_container)
        fullscreenLayout = findViewById(R.id.fullscreen_video_parent)
    }

    override fun onPause() {
        super.onPause()
        // When the last activity of the task is closing, the app's launch intent is started so the
        // task does not simply end.
        if (isFinishing && isTaskRoot) {
            startActivity(ActivityRouter.getLaunchIntent(this, packageName))
        }
    }

    fun isStandaloneDetail(): Boolean {
        // True only when there are launch data and an article whose detail type ArticleListUtils
        // does not allow for video detail; those articles go to the standard launcher.
        return (launchData != null && launchData?.article != null && !ArticleListUtils.isVideoDetailAllowed(launchData!!.article.mDetailType))
    }

    fun showProgress() {
        progressView?.visibility = View.VISIBLE
        deleteView?.visibility = View.GONE
        fragmentContainer?.visibility = View.GONE
    }

    override fun showDeleteView() {
        // Without a delete view in the layout there is nothing to show, so the activity closes
        // instead.
        if (deleteView == null) {
            finish()
            return
        }

        progressView?.visibility = View.GONE
        deleteView?.visibility = View.VISIBLE
        fragmentContainer?.visibility = View.GONE
    }

    override fun showFragment() {
        progressView?.visibility = View.GONE
        deleteView?.visibility = View.GONE
        fragmentContainer?.visibility = View.VISIBLE
    }

    override fun getFullscreenLayout(): ViewGroup = fullscreenLayout

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // VideoCenter gets the back press first; only when it does not consume it does the
        // activity finish, without calling the superclass handler.
        if (VideoCenter.getInstance().onBackPressed()) {
            return
        }

        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the coroutine if it is still running, so it cannot touch views after
        // destruction.
        job.cancel()
    }
}
