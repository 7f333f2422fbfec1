/*
 * Hosts a post-edit page fragment and serves as its PostEditData source. onCreate and onNewIntent
 * both call restoreState, which reads the click source, UgcType, media items, topics and JSON
 * extras and builds the event extras from them. showFragment then either re-initializes the
 * existing page of getFragmentClass() or replaces it with a new instance that gets the intent
 * extras. onSaveInstanceState writes back the type, items, topics and click source, so a recreated
 * activity can pass restoreState again. Back presses go to the page first.
 */
package com.ss.android.article.ugc.postedit

import android.content.Intent
import android.os.Bundle
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.base.JobActivity
import com.ss.android.article.ugc.upload.event.UgcEventUtils
import com.ss.android.article.ugc.upload.service.IUgcMediaPostLaunchService
import com.ss.android.buzz.BuzzTopic
import org.json.JSONObject

abstract class AbsUgcPostEditActivity : JobActivity(), PostEditData {

    companion object {
        private const val ARG_TOPIC = "arg_topic"
        private const val ARG_UGC_TYPE = "ugc_type"
        private const val ARG_MEDIA_ITEMS = "media_items"
        private const val ARG_STATIC_TOPICS = "static_topics"
        private const val ARG_CLICK_BY = "arg_click_by"
        private const val KEY_EVENT_EXTRAS = "event_extras"
        private const val KEY_META_EXTRAS = "meta_extras"
    }

    /**
     * This stays null until restoreState reads a media list, and getMediaItems turns null into an
     * empty list.
     */
    private var mediaItems: List<IUgcMediaPostLaunchService.MediaItem>? = null
    private var clickBy: String? = null
    private var ugcType: UgcType? = null
    abstract fun getFragmentClass(): Class<out PostEditPage>
    private val topics: MutableList<BuzzTopic> = mutableListOf()
    private var staticTopics: Boolean = true
    private var eventExtras = JSONObject()
    private var metaExtras = JSONObject()


    override fun getType(): UgcType? = ugcType
    /**
     * The content accessor hands out the click source.
     */
    override fun getContent(): String? = clickBy
    override fun getMediaItems(): List<IUgcMediaPostLaunchService.MediaItem> = mediaItems ?: listOf()
    /**
     * It returns a copy, so callers cannot change the held topic list.
     */
    override fun getTopics(): List<BuzzTopic> = topics.toList()
    override fun getExtraJson(): JSONObject = eventExtras
    /**
     * The publishable flag is the static-topics value, which is true by default and when the extra
     * is absent.
     */
    override fun isPublishable(): Boolean = staticTopics


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a first launch the saved state is null, so the intent extras are read. On failure the
        // activity closes before any content is set.
        if (!restoreState(intent.extras ?: Bundle.EMPTY, savedInstanceState)) {
            finish()
            return
        }
        setContentView(R.layout.fragment_container)
        showFragment(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Saved state is passed as null, so the new intent's extras are the source here.
        restoreState(intent?.extras ?: Bundle.EMPTY, null)
        showFragment(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null type means restoreState never succeeded, so nothing is saved.
        if (ugcType == null) return

        ugcType?.let {
            outState.putString(ARG_UGC_TYPE, it.name)
        }
        mediaItems?.let {
            outState.putParcelableArrayList(ARG_MEDIA_ITEMS, ArrayList(it))
        }
        outState.putParcelableArray(ARG_TOPIC, topics.toTypedArray())
        outState.putString(ARG_CLICK_BY, clickBy)
    }

    private fun restoreState(extra: Bundle, savedInstanceState: Bundle?): Boolean {
        // When a saved bundle is present it replaces the intent extras entirely; keys from the two
        // bundles are not merged.
        val suppliedExtras = savedInstanceState ?: extra
        // A missing key falls back to the current clickBy, and the method fails only if both are
        // null.
        val suppliedClickBy = suppliedExtras.getString(ARG_CLICK_BY, clickBy) ?: return false
        // A missing type key returns false, and an unknown name makes valueOf throw, which also
        // returns false.
        val suppliedType = try {
            suppliedExtras.getString(ARG_UGC_TYPE)?.let {
                UgcType.valueOf(it)
            } ?: return false
        } catch (e: Throwable) {
            return false
        }

        mediaItems = suppliedExtras.getParcelableArrayList<IUgcMediaPostLaunchService.MediaItem>(ARG_MEDIA_ITEMS)
            ?: return false
        ugcType = suppliedType
        staticTopics = suppliedExtras.getBoolean(ARG_STATIC_TOPICS, staticTopics)
        // Topics are replaced only when the array is present; otherwise the earlier topics are
        // kept.
        val topicArray = suppliedExtras.getParcelableArray(ARG_TOPIC)?.map { it as BuzzTopic }
        topicArray?.let {
            topics.clear()
            topics.addAll(it)
        }
        // Missing or malformed JSON gives an empty object. The type, post and topic keys written
        // next overwrite any values with the same names.
        eventExtras = try {
            JSONObject(suppliedExtras.getString(KEY_EVENT_EXTRAS))
        } catch (e: Exception) {
            JSONObject()
        }
        eventExtras.put("publish_type", ugcType!!.publishType)
        eventExtras.put("post_by", ugcType!!.postBy)
        eventExtras.put("topic_id", UgcEventUtils.joinTopicIds(topics))
        // An "internal" source keeps the previous click source
        if ("internal" != suppliedClickBy) {
            clickBy = suppliedClickBy
        }
        // click_by is written after the internal check. If clickBy is "feed" and a new intent
        // brings "internal", both the field and the event extra stay "feed".
        eventExtras.put("click_by", clickBy)
        metaExtras = try {
            JSONObject(suppliedExtras.getString(KEY_META_EXTRAS))
        } catch (e: Exception) {
            JSONObject()
        }
        // Success needs a non-empty click source, so an empty string, or "internal" arriving with
        // no earlier source, returns false.
        return !clickBy.isNullOrEmpty()
    }

    private fun showFragment(intent: Intent?) {
        intent ?: return
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // A page of the same class is reused: it gets new arguments and initPage, so its fragment
        // instance survives.
        if (fragment != null && this@AbsUgcPostEditActivity.getFragmentClass() == fragment.javaClass) {
            fragment.arguments = intent.extras
            (fragment as PostEditPage).initPage()
        } else {
            val clazz = getFragmentClass()
            // newInstance needs a public no-argument constructor on the page class.
            val createdFragment = clazz.newInstance()
            createdFragment.arguments = intent.extras

            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, createdFragment)
                .commit()
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // A page returns true when it handled the press. A false result, or a fragment that is not
        // a PostEditPage, falls through to the default handling.
        val finished = (fragment as? PostEditPage)?.onBackPressed() ?: false
        if (!finished) super.onBackPressed()
    }
}
