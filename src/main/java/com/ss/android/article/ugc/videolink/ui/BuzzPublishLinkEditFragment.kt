/*
 * Lets the user type, paste or pick from the clipboard a link, checks it and hands the filled
 * BuzzPublishData to the host activity. The data comes from the arguments in onCreate, and a text
 * watcher keeps data.link in step with the edit field and enables Next only for a valid link. On
 * Next, a link already in links goes straight to the host; any other link is checked by
 * model.checkLink in a coroutine while a progress dialog is shown. Every outcome is reported
 * through sendEvent. onResume picks between the input state and a paste prompt that offers a link
 * found on the clipboard.
 */
package com.ss.android.article.ugc.videolink.ui

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.ss.android.article.ugc.upload.event.PublishLinkClickNextEvent
import com.ss.android.article.ugc.upload.event.UgcEventUtils
import com.ss.android.article.ugc.videolink.R
import com.ss.android.article.ugc.videolink.model.BuzzPublishData
import com.ss.android.article.ugc.videolink.model.BuzzPublishModel
import com.ss.android.uilib.base.ActivityScopeProvider
import com.ss.android.uilib.base.page.BasePageFragment
import com.ss.android.utils.JsonUtils
import com.ss.android.utils.clipboard.ClipboardHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BuzzPublishLinkEditFragment : BasePageFragment() {

    val model: BuzzPublishModel = BuzzPublishModel

    /**
     * Set on a Next tap to block repeat taps. It is cleared on the cached-link path or by the
     * dialog's dismiss listener, and onDestroy reads it to report an unfinished check as "cancel".
     */
    private var submitting = false
    private lateinit var  data: BuzzPublishData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to an empty BuzzPublishData when no argument was passed, so data is set
        // before onViewCreated and onResume touch it.
        data = arguments?.getParcelable<BuzzPublishData>("bundle_data") ?: BuzzPublishData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_publish_link_edit, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (submitting)
            sendEvent("cancel")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatImageView>(R.id.actionBarBackView).setOnClickListener {
            activity?.onBackPressed()
        }
        view.findViewById<EditText>(R.id.publishLinkEditView).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                view.findViewById<TextView>(R.id.actionBarNextView).isEnabled =
                    JsonUtils.isValidLink(s.toString())
                view.findViewById<AppCompatImageView>(R.id.publishLinkEditClearView).visibility =
                    if (s.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE

                // Every edit is copied into data, which lets onResume restore the text and means
                // the data handed to the host already carries the link.
                data.link = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        view.findViewById<AppCompatImageView>(R.id.publishLinkEditClearView).setOnClickListener {
            view.findViewById<EditText>(R.id.publishLinkEditView).setText("")
        }
        view.findViewById<TextView>(R.id.actionBarNextView).setOnClickListener {
            if (submitting) return@setOnClickListener
            submitting = true

            val publishLink = view.findViewById<EditText>(R.id.publishLinkEditView).text.toString()
            // A link that passed earlier in this fragment skips the check. The host activity must
            // implement Callback, or the cast throws ClassCastException.
            if (links.contains(publishLink)) {
                data.link = publishLink
                (activity as Callback).onPublishDataReady(data)
                sendEvent("success")
                submitting = false
            } else {
                // The job runs on the main dispatcher within the scope from ActivityScopeProvider,
                // so the dialog and view updates happen on the main thread.
                GlobalScope.launch(ActivityScopeProvider.get(this@BuzzPublishLinkEditFragment) + Dispatchers.Main) {

                    val loading = ProgressDialog(context)
                    loading.show()
                    // Cancelling the dialog (back key or outside tap) reports "cancel". Any
                    // dismissal, including the one below, clears submitting so Next works again.
                    loading.setOnCancelListener {
                        sendEvent("cancel")
                    }
                    loading.setOnDismissListener {
                        submitting = false
                    }

                    val result = model.checkLink(publishLink)
                    // If the dialog is still showing, the check finished before the user
                    // cancelled, so the result is acted on. Otherwise the user has left and the
                    // host is not called.
                    if (loading.isShowing) {
                        loading.dismiss()
                    } else {
                        // The dialog was dismissed by the user: only remember a link that passed.
                        if (result.passed) {
                            links.add(publishLink)
                        }
                        return@launch
                    }

                    if (result.passed) {
                        links.add(publishLink)
                        (activity as Callback).onPublishDataReady(data)
                        sendEvent("success")
                    } else {
                        val error = result.exception
                        // A check that failed with an exception shows its message in a centred
                        // toast. A plain rejection shows the inline invalid tip instead. Both
                        // report "fail" with the result's message as source.
                        if (error != null) {
                            Toast.makeText(context, JsonUtils.getErrorMessage(error), Toast.LENGTH_SHORT)
                                .apply { setGravity(Gravity.CENTER, 0, 0) }.show()
                        } else {
                            view.findViewById<TextView>(R.id.publishLinkInvalidTip).visibility = View.VISIBLE
                        }
                        sendEvent("fail", result.getErrorMessage())
                    }
                }
            }
        }
    }

    /**
     * Source defaults to "none" for the success and cancel events.
     */
    private fun sendEvent(event: String, source: String = "none") {
        UgcEventUtils.reportEvent(PublishLinkClickNextEvent(event, source), context)
    }

    override fun onResume() {
        super.onResume()
        view!!.let { view ->
            if (view.findViewById<EditText>(R.id.publishLinkEditView).text.isNotEmpty())
                showInputState()
            else if (!TextUtils.isEmpty(data.link)) {
                showInputState()
                // setText fires the text watcher, which rewrites data.link and updates the clear
                // button and Next.
                view.findViewById<EditText>(R.id.publishLinkEditView).setText(data.link)
            } else {
                view.findViewById<EditText>(R.id.publishLinkEditView).visibility = View.INVISIBLE
                view.findViewById<AppCompatImageView>(R.id.publishLinkEditClearView).visibility =
                    View.INVISIBLE
                view.findViewById<AppCompatTextView>(R.id.publishLinkPastView).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.publishLinkInvalidTip).visibility = View.GONE

                // Each clipboard text is passed through extractLink and the first non-empty result
                // is kept. With clips ["hi", "see x"], if only the second yields a link, that link
                // is offered.
                val urlText =
                    ClipboardHelper.getClipboardTexts(context)?.map { JsonUtils.extractLink(it) }
                        ?.find { !it.isNullOrEmpty() }
                if (TextUtils.isEmpty(urlText)) {
                    view.findViewById<TextView>(R.id.publishLinkPopView).visibility = View.GONE
                } else {
                    view.findViewById<TextView>(R.id.publishLinkPopView).apply {
                        visibility = View.VISIBLE
                        text = getString(R.string.paste_link_found_text, urlText)
                    }
                    view.findViewById<TextView>(R.id.publishLinkPopView).setOnClickListener {
                        showInputState()
                        view.findViewById<EditText>(R.id.publishLinkEditView).apply {
                            setText(urlText)
                            // Puts the cursor after the pasted link.
                            setSelection(urlText!!.length)
                        }
                    }
                }
                view.findViewById<AppCompatTextView>(R.id.publishLinkPastView).setOnClickListener {
                    showInputState()
                }
            }

            // Refreshes Next for the cases where no setText ran the text watcher.
            view.findViewById<TextView>(R.id.actionBarNextView).isEnabled =
                JsonUtils.isValidLink(view.findViewById<EditText>(R.id.publishLinkEditView).text)
        }
    }

    private fun showInputState() {
        // Switches to typing: shows the field, shows the clear button only for non-empty text,
        // hides the paste prompts and invalid tip, and opens the keyboard.
        view!!.let { view ->
            view.findViewById<EditText>(R.id.publishLinkEditView).visibility = View.VISIBLE
            view.findViewById<AppCompatImageView>(R.id.publishLinkEditClearView).visibility =
                if (view.findViewById<EditText>(R.id.publishLinkEditView).text.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            view.findViewById<AppCompatTextView>(R.id.publishLinkPastView).visibility = View.GONE
            view.findViewById<TextView>(R.id.publishLinkPopView).visibility = View.GONE
            view.findViewById<TextView>(R.id.publishLinkInvalidTip).visibility = View.GONE
            JsonUtils.showKeyboard(view.findViewById<EditText>(R.id.publishLinkEditView))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Links that have already passed the check.
    private val links = androidx.collection.ArraySet<String>()

    /**
     * Must be implemented by the hosting activity; it receives data once the link is accepted.
     */
    interface Callback {
        fun onPublishDataReady(data: BuzzPublishData)
    }

    companion object {

    }
}
