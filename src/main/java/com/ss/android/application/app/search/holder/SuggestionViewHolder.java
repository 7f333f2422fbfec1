/*
 * Shows one query suggestion with its matching part highlighted, and starts a search with source
 * "suggestion" when the row is tapped. bind records the Highlight and its position. trackClick
 * combines them with the listener's current query text and the adapter's item count in an
 * AssociateWordClickEvent.
 */
package com.ss.android.application.app.search.holder;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.pagenewark.R;
import com.ss.android.application.app.search.model.SearchModels.Highlight;
import com.ss.android.application.app.search.view.SearchSuggestionAdapter;
import com.ss.android.application.app.search.view.SearchInputView;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;

public class SuggestionViewHolder extends RecyclerView.ViewHolder {
    private SSTextView textView;
    private SearchInputView listener;
    private SearchSuggestionAdapter adapter;

    private Highlight suggestion;
    private int position;


    public SuggestionViewHolder(View itemView, SearchInputView listener,
                                SearchSuggestionAdapter adapter) {
        super(itemView);
        this.listener = listener;
        this.adapter = adapter;
        bindViews(itemView);
    }

    private void bindViews(View view) {
        textView = view.findViewById(R.id.sug_text);
        view.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                if (listener != null && textView != null) {
                    trackClick();
                    listener.setQueryAndSearch(textView.getText().toString(),
                            "suggestion");
                }
            }
        });
    }

    public void bind(Highlight suggestion, int position) {
        this.position = position;
        this.suggestion = suggestion;
        // suggestion must be non-null. end is passed as end + 1, so a model range of start 0 and
        // end 2 is passed as 0 and 3.
        ViewUtils.highlightText(textView, suggestion.keyWord, suggestion.start, suggestion.end + 1,
                ContextCompat.getColor(textView.getContext(), R.color.search_sug_highlight_color));
    }

    private void trackClick() {
        // No event is sent before the first bind, because suggestion is still null.
        if (this.suggestion != null) {
            EventHelper.AssociateWordClickEvent event = new EventHelper.AssociateWordClickEvent();
            event.mRank = position + 1;
            // A missing listener reports an empty raw query instead of failing.
            event.mRawQuery = listener == null ? "" : listener.getQueryText();
            // Word count is the adapter's item count at the moment of the tap.
            event.mWordCnt = adapter.getItemCount();
            event.mWordContent = suggestion.keyWord;
            EventReporter.report(event);
        }
    }
}
