/*
 * Supplies the row views for the indexed city list. IndexableAdapter asks it for two kinds of
 * holder: section titles from city_title_item and city rows from city_content_item. It then binds
 * a title string or a City into them. Both holder types look up the same text view id, so binding
 * only sets the title or the city's listName.
 */
package com.ss.android.application.article.local;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.local.indexableview.IndexableAdapter;
import com.ss.android.article.pagenewark.R;

public class CityListAdapter extends IndexableAdapter<City> {
    /**
     * Created once from the constructor's context and reused for every title and content row.
     */
    private LayoutInflater inflater;

    public CityListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder createTitleViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.city_title_item, parent, false);
        return new TitleViewHolder(view);
    }


    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.city_content_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void bindTitleViewHolder(RecyclerView.ViewHolder holder, String title) {
        // Assumes the holder came from createTitleViewHolder; any other holder type fails this
        // cast with a ClassCastException.
        TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
        titleViewHolder.titleView.setText(title);
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, City city) {
        // Same assumption for content rows: the holder must come from createContentViewHolder.
        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
        contentViewHolder.contentView.setText(city.listName);
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.ss.android.R.id.text);
        }
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(com.ss.android.R.id.text);
        }
    }
}
