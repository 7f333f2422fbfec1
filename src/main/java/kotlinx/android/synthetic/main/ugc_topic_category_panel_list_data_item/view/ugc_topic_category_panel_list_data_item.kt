package kotlinx.android.synthetic.main.ugc_topic_category_panel_list_data_item.view

import android.view.View
import android.widget.TextView
import com.ss.android.article.ugc.postedit.R

// The view lookups the Android extensions plugin generated for layout ugc_topic_category_panel_list_data_item.
val View.buzzTopicCategoryPanelItemTextView: TextView
    get() = findViewById(R.id.buzzTopicCategoryPanelItemTextView)
