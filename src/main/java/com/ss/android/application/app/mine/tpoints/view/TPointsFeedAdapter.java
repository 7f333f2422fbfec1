/*
 * RecyclerView adapter for a task feed of CellRef items. The view type of each row is the cell's
 * endIndex. Type 1 inflates the left-image layout with ArticleTaskViewHolder, and every other type
 * gets the pure-text layout with SimpleTaskViewHolder. Binding happens only for endIndex 1 or 2,
 * where it calls bind and then setupClick on the matching holder. The click listener and context
 * given to the constructor are handed to every holder.
 */
package com.ss.android.application.app.mine.tpoints.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.mine.tpoints.holder.ArticleTaskViewHolder;
import com.ss.android.application.app.mine.tpoints.holder.BaseTaskViewHolder;
import com.ss.android.application.app.mine.tpoints.holder.SimpleTaskViewHolder;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.article.pagenewark.R;

import java.util.ArrayList;
import java.util.List;

public class TPointsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ItemClickListener listener;
    private Context context;

    /**
     * Owned copy of the rows; never null, because setItems copies into it rather than keeping the
     * caller's list.
     */
    private List<CellRef> items;

    public TPointsFeedAdapter(Context cxt,
            ItemClickListener itemClickListener) {
        listener = itemClickListener;
        context = cxt;
        items = new ArrayList<>();
    }

    /**
     * A null list leaves the current rows untouched. This does not notify the RecyclerView, so
     * callers that change visible data should use replaceItems.
     */
    public void setItems(List<CellRef> newItems) {
        if (newItems != null) {
            items.clear();
            items.addAll(newItems);
        }
    }

    /**
     * Both null and empty input are ignored, so this cannot clear the feed to zero rows.
     */
    public void replaceItems(List<CellRef> newItems) {
        if(newItems!=null && !newItems.isEmpty()) {
            setItems(newItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {

        BaseTaskViewHolder viewHolder = null;

        // Any viewType other than 1 or 2 falls to default and still gets a SimpleTaskViewHolder,
        // so no null holder is returned.
        switch(viewType) {

            case 1:
                //article view
                final View articleView = LayoutInflater.from(context)
                        .inflate(R.layout.tpoint_left_image_feed_layout, parent,
                                false);

                viewHolder = new ArticleTaskViewHolder(articleView, context, listener);
                break;

            case 2: {
                final View threadView = LayoutInflater.from(context)
                        .inflate(R.layout.tpoint_feed_pure_text, parent, false);

                viewHolder = new SimpleTaskViewHolder(threadView, listener, context);
            }
            break;
            default: {
                //simple
                final View simpleView = LayoutInflater.from(context)
                        .inflate(R.layout.tpoint_feed_pure_text, parent, false);

                viewHolder = new SimpleTaskViewHolder(simpleView, listener, context);
            }

        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
            int position) {

        CellRef cellRef = items.get(position);

        if(cellRef!=null) {
            // Cells whose endIndex is neither 1 nor 2 get a holder from the default branch but are
            // never bound. A null cell is skipped the same way.
            switch(cellRef.endIndex) {
                case 1: {
                    if(holder instanceof ArticleTaskViewHolder) {
                        ArticleTaskViewHolder articleTaskViewHolder
                                = (ArticleTaskViewHolder) holder;
                        //bind data in
                        articleTaskViewHolder.bind(cellRef, position);
                        //set click listener
                        articleTaskViewHolder.setupClick();
                    }
                }
                break;

                case 2: {
                    if(holder instanceof SimpleTaskViewHolder ) {
                        SimpleTaskViewHolder simpleTaskViewHolder = (SimpleTaskViewHolder) holder;
                        //bind data in
                        simpleTaskViewHolder.bind(cellRef, position);
                        //set click listener
                        simpleTaskViewHolder.setupClick();
                    }
                }
                break;
            }
        }


    }


    @Override
    public int getItemViewType(int position) {
        int viewType = 2;

        // Positions past the end, and null cells via viewTypeOf, fall back to type 2, the
        // pure-text row.
        if(items!=null && position<items.size()) {
            viewType = viewTypeOf(items.get(position));
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Returns endIndex unchanged, so for example endIndex 1 gives the article layout and 5 gives
     * the pure-text default.
     */
    private int viewTypeOf(CellRef cellRef) {
        int viewType = 2;

        if(cellRef == null) {
            return viewType;
        }

        viewType = cellRef.endIndex;

        return viewType;
    }


    public interface ItemClickListener {
        void onItemClick(CellRef cellRef, View v, int position);
    }
}
