/*
 * Shows a flat list of cities in a RecyclerView, one city_content_item row per city. setCities
 * sorts the list it is given with CityComparator and rebinds every row. bindCity writes each
 * city's listName into the row and, when a listener is already set, attaches a click handler that
 * reports the row's current position and its city.
 */
package com.ss.android.application.article.local;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.pagenewark.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 展示城市列表的适配器
 */
public class CityAdapter extends RecyclerView.Adapter {
    /**
     * 城市列表
     */
    private List<City> cities = new ArrayList<>();

    private LayoutInflater inflater;

    /**
     * Read at bind time, so rows bound before setOnCityClickListener is called get no click
     * handler until they are bound again.
     */
    private OnCityClickListener clickListener;


    public CityAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder, so viewType is passed along but never used to pick
        // a layout.
        return createContentViewHolder(parent, viewType);
    }

    public CityViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.city_content_item, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CityViewHolder instances.
        CityViewHolder titleViewHolder = (CityViewHolder) holder;
        bindCity(titleViewHolder, position);
    }

    public void bindCity(final CityViewHolder holder, int position) {
        holder.nameView.setText(cities.get(position).listName);
        if (clickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at click time because the one passed to bindCity
                    // can be stale after later inserts or removals; a holder that is no longer
                    // bound reports -1, which the range check drops along with any index past the
                    // current list.
                    int position = holder.getAdapterPosition();
                    if (position >= 0 && position < cities.size()) {
                        clickListener.onCityClick(v, position, cities.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    class CityViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public CityViewHolder(View itemView) {
            super(itemView);
            // The text view is looked up by the com.ss.android R id, not by the layout package's
            // own R class.
            nameView = itemView.findViewById(com.ss.android.R.id.text);
        }
    }

    public void setCities(List<City> cities) {
        // Keeps the caller's list itself and sorts it in place, so the caller sees the new order;
        // the list must not be null, because Collections.sort needs a list.
        this.cities = cities;
        Collections.sort(this.cities, new CityComparator());
        this.notifyDataSetChanged();
    }

    public interface OnCityClickListener {
        void onCityClick(View itemView, int position, City city);
    }
}
