/*
 * Fills the video header that sits under the player from the title, abstract, view count and tag
 * views found under the root view given to the constructor. bindArticle shows the root and sets
 * the texts, and bindExtra builds the tag line. A tap on the title flips the expanded flag, and
 * setExpanded decides whether the abstract is shown. hide removes the whole root from the layout.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * The video detail page's header under the player (layout detail_video_layout): the title, which
 * a tap expands to the abstract, the view count and the article's tags.
 */
public class DetailHeaderController {
    private final Context context;
    private final View root;
    public final TextView titleView;
    public final TextView abstractView;
    public final TextView viewCountView;
    public final TextView tagView;
    private boolean expanded;

    public DetailHeaderController(Context context, View root) {
        this.context = context;
        this.root = root;
        titleView = root.findViewById(com.ss.android.article.pagenewark.R.id.video_detail_title);
        abstractView = root.findViewById(com.ss.android.article.pagenewark.R.id.video_detail_abstract);
        viewCountView = root.findViewById(com.ss.android.article.pagenewark.R.id.view_count);
        tagView = root.findViewById(com.ss.android.article.pagenewark.R.id.video_detail_tags);
        // The listener reads the expanded field at tap time, so each tap toggles from the state
        // left by the last setExpanded call.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });
    }

    public void bindArticle(Article article) {
        ViewUtils.setVisibility(root, View.VISIBLE);
        titleView.setText(article.mTitle);
        abstractView.setText(article.mAbstract);
        // A count of zero or less hides the count line instead of showing a zero.
        if (article.mViewCount > 0L) {
            viewCountView.setText(String.format(context.getString(com.ss.android.R.string.view_count),
                    ArticleUtils.formatCount(context, article.mViewCount)));
            ViewUtils.setVisibility(viewCountView, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(viewCountView, View.GONE);
        }
    }

    /** Shows the tags ("#key" each); without any the tag line is hidden. */
    public void bindExtra(ArticleExtraInfo extra) {
        StringBuilder tags = new StringBuilder();
        if (extra != null && extra.items != null) {
            for (ArticleExtraInfo.KeyValue item : extra.items) {
                if (item != null && !TextUtils.isEmpty(item.key)) {
                    // The two-space separator goes only between tags, and null items or empty keys
                    // are skipped; keys "a", "" and "b" give "#a  #b".
                    tags.append(tags.length() > 0 ? "  #" : "#").append(item.key);
                }
            }
        }
        tagView.setText(tags);
        // With no usable keys, including a null extra, the builder stays empty and the tag line is
        // hidden.
        ViewUtils.setVisibility(tagView, tags.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // The abstract's visibility is decided only here, from the text the view holds now, so an
        // expanded header with an empty abstract stays collapsed.
        ViewUtils.setVisibility(abstractView,
                expanded && !TextUtils.isEmpty(abstractView.getText()) ? View.VISIBLE : View.GONE);
    }

    public void hide() {
        ViewUtils.setVisibility(root, View.GONE);
    }
}
