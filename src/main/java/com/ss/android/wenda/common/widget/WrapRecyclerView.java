/*
 * Keeps its own lists of header and footer views, each footer with a recalc flag, so they outlive
 * adapter changes. Each setAdapter call wraps the new adapter in a fresh HeaderFooterAdapter and
 * replays the lists into it in insertion order. Adds and removes update the lists and, once an
 * adapter is set, the wrapper too. Position queries go to the wrapper. Before an adapter is set,
 * the first headers.size() positions count as headers and none count as footers.
 */
package com.ss.android.wenda.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.wenda.common.adapter.HeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header and footer views around its adapter's rows. The adapter is wrapped
 * in a HeaderFooterAdapter; views added before the adapter is set are kept and added to it then.
 */
public class WrapRecyclerView extends RecyclerView {
    private HeaderFooterAdapter<Adapter> wrapAdapter;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    /**
     * Parallel to footers: entry i is the recalc flag footer i was added with, so both lists must
     * change together.
     */
    private final List<Boolean> footerRecalc = new ArrayList<>();

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter == null) {
            // With no wrapper, later adds go only into the lists and are replayed when an adapter
            // is set.
            wrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        wrapAdapter = new HeaderFooterAdapter<>(adapter);
        for (View header : headers) {
            wrapAdapter.addHeaderView(header);
        }
        // An index loop gives each footer its own flag from footerRecalc.
        for (int i = 0; i < footers.size(); i++) {
            wrapAdapter.addFooterView(footers.get(i), footerRecalc.get(i));
        }
        super.setAdapter(wrapAdapter);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.addHeaderView(view);
        }
    }

    public void addFooterView(View view) {
        // addFooterView passes recalc true and appendFooterView passes false; HeaderFooterAdapter
        // decides what the flag does.
        addFooter(view, true);
    }

    public void appendFooterView(View view) {
        addFooter(view, false);
    }

    private void addFooter(View view, boolean recalc) {
        footers.add(view);
        footerRecalc.add(recalc);
        if (wrapAdapter != null) {
            wrapAdapter.addFooterView(view, recalc);
        }
    }

    public boolean removeFooterView(View view) {
        int index = footers.indexOf(view);
        if (index >= 0) {
            footers.remove(index);
            footerRecalc.remove(index);
        }
        // The lists change even without an adapter, but the result is then false because it only
        // reports the wrapper's removal.
        return wrapAdapter != null && wrapAdapter.removeFooterView(view);
    }

    public int getHeadersCount() {
        return headers.size();
    }

    public int getFootersCount() {
        return footers.size();
    }

    public boolean isHeaderPosition(int position) {
        return wrapAdapter != null ? wrapAdapter.isHeaderPosition(position) : position < headers.size();
    }

    public boolean isFooterPosition(int position) {
        return wrapAdapter != null && wrapAdapter.isFooterPosition(position);
    }
}
