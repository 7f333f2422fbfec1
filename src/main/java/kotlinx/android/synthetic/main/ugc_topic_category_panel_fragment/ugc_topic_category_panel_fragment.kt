/*
 * Each property looks its view up afresh in the fragment's root view on every read. The view!!
 * means a read before onCreateView returns or after onDestroyView throws a NullPointerException
 * instead of yielding null.
 */
package kotlinx.android.synthetic.main.ugc_topic_category_panel_fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.ugc.postedit.R
import com.ss.android.uilib.base.SSImageView

// The view lookups the Android extensions plugin generated for layout ugc_topic_category_panel_fragment.
val Fragment.buzzTopicCategoryPanelDialogView: View
    get() = view!!.findViewById(R.id.buzzTopicCategoryPanelDialogView)

val Fragment.buzzTopicCategoryPanelHeaderBgView: View
    get() = view!!.findViewById(R.id.buzzTopicCategoryPanelHeaderBgView)

val Fragment.buzzTopicCategoryPanelHeaderIconView: SSImageView
    get() = view!!.findViewById(R.id.buzzTopicCategoryPanelHeaderIconView)

val Fragment.buzzTopicCategoryPanelHeaderTextView: TextView
    get() = view!!.findViewById(R.id.buzzTopicCategoryPanelHeaderTextView)

/**
 * A fresh lookup each time, so a caller that sets an adapter and layout manager should fetch it
 * once.
 */
val Fragment.buzzTopicCategoryPanelRecyclerView: RecyclerView
    get() = view!!.findViewById(R.id.buzzTopicCategoryPanelRecyclerView)
