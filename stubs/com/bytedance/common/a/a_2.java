// Stands in for the maker's obfuscated header-grid adapter (com.bytedance.common.a.a): header tiles before a wrapped adapter.
package com.bytedance.common.a;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class a_2 extends BaseAdapter {

    private final ListAdapter wrapped;
    private final List<View> headers = new ArrayList<>();

    public a_2(ListAdapter wrapped) {
        this.wrapped = wrapped;
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** Adds a header tile shown before the wrapped items. */
    public void a(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    /** The number of header tiles. */
    public int a() {
        return headers.size();
    }

    @Override
    public int getCount() {
        return headers.size() + wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return position < headers.size() ? null : wrapped.getItem(position - headers.size());
    }

    @Override
    public long getItemId(int position) {
        return position < headers.size() ? -1 - position : wrapped.getItemId(position - headers.size());
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headers.size() ? wrapped.getViewTypeCount() : wrapped.getItemViewType(position - headers.size());
    }

    @Override
    public boolean isEnabled(int position) {
        return position < headers.size() || wrapped.isEnabled(position - headers.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < headers.size()) {
            return headers.get(position);
        }
        return wrapped.getView(position - headers.size(), convertView, parent);
    }
}
