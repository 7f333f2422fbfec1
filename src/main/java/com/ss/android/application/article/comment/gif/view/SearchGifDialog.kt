/*
 * A full-width bottom dialog for picking a GIF for a comment. On creation it builds a GifPresenter
 * with itself as the callback. Once the view exists, it wires a horizontal list to that presenter,
 * loads an initial set of GIFs, and runs a search on each non-empty edit of the search box; both
 * paths land in gifListCallback. A tap on a row comes back through the presenter to onGifSelected,
 * which notifies the parent fragment's listener, downloads the GIF and dismisses the dialog once
 * the download reports back.
 */
package com.ss.android.application.article.comment.gif.view

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.cache.ImageSaver
import com.ss.android.application.article.comment.gif.adapter.GifItemBinder
import com.ss.android.application.article.comment.gif.presenter.GifPresenter
import com.ss.android.application.article.comment.gif.presenter.GifPresenterContract
import com.ss.android.gif.GifContract.GifListCallback
import com.ss.android.giphy.model.GiphyImage
import com.ss.android.media.R
import com.ss.android.uilib.base.page.DialogBaseFragment
import me.drakeet.multitype.MultiTypeAdapter

class SearchGifDialog : DialogBaseFragment(), GifPresenterContract.Callback {

    /**
     * The parent fragment must implement this, because onGifSelected casts parentFragment to it to
     * find the listener.
     */
    interface IGifCommentContextProvide {
        fun getSelectListener(): GifSelectListener
    }

    interface GifSelectListener {
        fun onGifSelected(item: GiphyImage)
    }

    private val adapter = MultiTypeAdapter()
    private lateinit var gifListView: RecyclerView
    private lateinit var noGif: View
    private lateinit var gifContent: EditText
    private lateinit var cancelBtn: View
    private lateinit var presenter: GifPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog_FullScreen_NoDim)
        // The presenter is built here so it already exists when onViewCreated registers the item
        // binder with it.
        presenter = GifPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.ss.android.article.pagenewark.R.layout.search_gif_write_box, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Sizing the window to full width and content height and pinning it to the bottom is
        // redone on every resume. The !! requires that the dialog and its window exist.
        with(dialog.window!!) {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
            setGravity(Gravity.BOTTOM)

            // show the keyboard for the search box once the dialog window is laid out
            decorView.postDelayed({
                // If there is no activity or no input method service, the keyboard is not shown
                // and focus is not requested.
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                if (imm != null) {
                    gifContent.requestFocus()
                    imm.showSoftInput(gifContent, 0)
                }
            }, 100)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views are looked up first because the list setup and setupListeners below read these
        // lateinit fields.
        bindViews(view)
        super.onViewCreated(view, savedInstanceState)
        adapter.register(GiphyImage::class.java, GifItemBinder(presenter))
        gifListView.adapter = adapter
        gifListView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // The list starts empty so the adapter has an item list before the first result arrives.
        adapter.items = ArrayList<Any>()
        setupListeners()
    }

    private fun bindViews(view: View) {
        gifListView = view.findViewById(com.ss.android.article.pagenewark.R.id.gif_list)
        noGif = view.findViewById(com.ss.android.article.pagenewark.R.id.no_gif)
        gifContent = view.findViewById(com.ss.android.article.pagenewark.R.id.gif_content)
        cancelBtn = view.findViewById(com.ss.android.article.buzz.base.R.id.cancel_btn)
    }

    private fun setupListeners() {
        // Requests the initial set before any search text is typed; its results arrive through the
        // same callback as searches.
        presenter.loadGifs(gifListCallback)
        gifContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}

            override fun beforeTextChanged(text: CharSequence?, start: Int,
                                           count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                val keyword = sequence.toString()
                // Clearing the box sends no request, so the last results stay on screen.
                if (TextUtils.isEmpty(keyword)) {
                    return
                }
                // A search is sent for every non-empty change, which means one request per
                // keystroke.
                presenter.searchGifs(keyword, gifListCallback)
            }
        })
        cancelBtn.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Loading and search both report here. This property is initialized when the fragment is
     * constructed, so it is ready when setupListeners runs even though it is declared after it.
     */
    private val gifListCallback = object : GifListCallback {
        override fun onGifListLoaded(success: Boolean, gifList: List<GiphyImage>) {
            // Results that arrive while the dialog is gone or hidden are dropped without touching
            // any views.
            if (dialog?.isShowing != true) {
                return
            }

            // An empty result only swaps visibility; the adapter keeps its previous items, hidden
            // behind the empty state.
            if (gifList.isEmpty()) {
                gifListView.visibility = View.GONE
                noGif.visibility = View.VISIBLE
            } else {
                gifListView.visibility = View.VISIBLE
                noGif.visibility = View.GONE
                // Jumps back to the start so a new result set is not shown at the old scroll
                // offset.
                gifListView.scrollToPosition(0)
                adapter.items = gifList
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onGifSelected(item: GiphyImage) {
        (parentFragment as IGifCommentContextProvide).getSelectListener().onGifSelected(item)
        // The parent's listener has already received this item before any local path is set on it.
        // If the parent fragment does not implement IGifCommentContextProvide, the cast above
        // throws before this download starts.
        ImageSaver(activity).downloadWithPermission(item.getUrl(), object : ImageSaver.SaveCallback {
            override fun onStart() {}

            override fun onResult(success: Boolean, size: Long, path: String?) {
                // Dismissal happens only if the parent still implements the interface. A null path
                // leaves the item without a local path, but the dialog is still dismissed.
                if (parentFragment is IGifCommentContextProvide) {
                    if (path != null) {
                        item.setLocalPath(path)
                    }
                    dismiss()
                }
            }

        }, activity)
    }
}
