package kotlinx.android.synthetic.main.ugc_topic_category_panel_list_error_item.view

import android.view.View
import com.ss.android.article.ugc.postedit.R

// The view lookups the Android extensions plugin generated for layout ugc_topic_category_panel_list_error_item.
val View.buzzTopicCategoryPanelListErrorRetryView: View
    get() = findViewById(R.id.buzzTopicCategoryPanelListErrorRetryView)
