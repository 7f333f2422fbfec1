/*
 * Feeds the RecyclerView under the search box from one of two lists chosen by itemType: 1 shows
 * suggestions, and any other value shows history. A history row becomes a clear-history or plain
 * history holder depending on whether its entry equals FOOTER. Each holder gets the
 * SearchInputView listener. Every setter calls notifyDataSetChanged, so the whole list redraws on
 * each change.
 */
package com.ss.android.application.app.search.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.search.holder.ClearHistoryViewHolder;
import com.ss.android.application.app.search.holder.HistoryViewHolder;
import com.ss.android.application.app.search.holder.SuggestionViewHolder;
import com.ss.android.application.app.search.model.SearchModels;
import com.ss.android.article.pagenewark.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list under the search box: either the search history (item type 0; a "footer" entry is the
 * clear-history row) or the suggestions for the typed text (item type 1).
 */
public class SearchSuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String FOOTER = "footer";
    private static final int VIEW_HISTORY = 0;
    private static final int VIEW_CLEAR_HISTORY = 1;
    /**
     * These are view types, not itemType values. itemType 1 maps to VIEW_SUGGESTION (2), while
     * VIEW_CLEAR_HISTORY shares the value 1 with the suggestion mode.
     */
    private static final int VIEW_SUGGESTION = 2;

    private final SearchInputView listener;
    private int itemType;
    private List<String> historyItems = new ArrayList<>();
    private List<SearchModels.Highlight> suggestions = new ArrayList<>();

    public SearchSuggestionAdapter(SearchInputView listener) {
        this.listener = listener;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
        notifyDataSetChanged();
    }

    public void setHistoryItems(List<String> items) {
        // Null becomes an empty list so getItemCount never fails. A non-null list is kept as
        // given, not copied.
        historyItems = items == null ? new ArrayList<String>() : items;
        notifyDataSetChanged();
    }

    public void setSuggestions(List<SearchModels.Highlight> items) {
        suggestions = items == null ? new ArrayList<SearchModels.Highlight>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemType == 1 ? suggestions.size() : historyItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (itemType == 1) {
            return VIEW_SUGGESTION;
        }
        // Only reached in history mode, where getItemCount keeps position within historyItems.
        return FOOTER.equals(historyItems.get(position)) ? VIEW_CLEAR_HISTORY : VIEW_HISTORY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_SUGGESTION) {
            View view = inflater.inflate(R.layout.search_suggestion_item, parent, false);
            // Only the suggestion holder also receives the adapter itself.
            return new SuggestionViewHolder(view, listener, this);
        } else if (viewType == VIEW_CLEAR_HISTORY) {
            View view = inflater.inflate(R.layout.search_clear_history_item, parent, false);
            return new ClearHistoryViewHolder(view, listener);
        }
        View view = inflater.inflate(R.layout.search_history_item, parent, false);
        return new HistoryViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A clear-history holder matches neither branch and gets no per-position bind.
        if (holder instanceof SuggestionViewHolder) {
            ((SuggestionViewHolder) holder).bind(suggestions.get(position), position);
        } else if (holder instanceof HistoryViewHolder) {
            ((HistoryViewHolder) holder).bind(historyItems.get(position), position);
        }
    }
}
