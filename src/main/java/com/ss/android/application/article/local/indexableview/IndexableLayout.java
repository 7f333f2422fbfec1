/*
 * Shows a grouped list: a RecyclerView fills the layout and a vertical bar of keys sits over its
 * end side. rebuild flattens the sections and the adapter's data into a list of title and content
 * rows. It also records, for each key, the row of its title, which the key's click scrolls to. It
 * runs on setAdapter, setFastCompare, on adding or removing a section, and from
 * IndexableAdapter.setData through notifyChanged. RowAdapter then makes and binds each row through
 * the IndexableAdapter.
 */
package com.ss.android.application.article.local.indexableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/**
 * A list grouped by index: the top sections, the other sections, then the adapter's entities
 * under the first letter of their index name ("#" for anything else than A-Z). A bar on the end
 * side lists the keys; tapping one scrolls to its group.
 */
public class IndexableLayout extends FrameLayout {

    /**
     * Row view types: getItemViewType returns them and onCreateViewHolder picks a title or a
     * content holder by them.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;

    private final RecyclerView recyclerView;
    private final LinearLayout indexBar;
    private final LinearLayoutManager layoutManager;
    /**
     * One RowAdapter for the layout's life; rebuild only swaps its rows and notifies it.
     */
    private final RowAdapter rowAdapter = new RowAdapter();
    /**
     * Kept in insertion order; rebuild puts the top sections first.
     */
    private final List<SectionAdapter<?>> sections = new ArrayList<>();
    private IndexableAdapter<?> adapter;
    private boolean stickyEnabled = true;
    /** When set, entities keep their data order inside a letter group instead of being sorted. */
    private boolean fastCompare = true;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(rowAdapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        indexBar.setGravity(Gravity.CENTER);
        addView(indexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    /**
     * The adapter must not be null. attach links it back so its setData rebuilds this layout.
     */
    public void setAdapter(IndexableAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        rebuild();
    }

    public void setStickyEnabled(boolean stickyEnabled) {
        this.stickyEnabled = stickyEnabled;
    }

    public boolean isStickyEnabled() {
        return stickyEnabled;
    }

    public void setFastCompare(boolean fastCompare) {
        this.fastCompare = fastCompare;
        rebuild();
    }

    /**
     * Null and already added sections are ignored. SectionAdapter does not override equals, so
     * contains compares by identity.
     */
    public void addSection(SectionAdapter<?> section) {
        if (section != null && !sections.contains(section)) {
            sections.add(section);
            rebuild();
        }
    }

    /** Does nothing for null or a section that isn't shown. */
    public void removeSection(SectionAdapter<?> section) {
        if (section != null && sections.remove(section)) {
            rebuild();
        }
    }

    /** Builds the rows and the index bar again from the sections and the adapter's data. */
    void rebuild() {
        List<Row> rows = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        List<Integer> keyRows = new ArrayList<>();
        // Pass 0 takes the top sections and pass 1 the others, each in insertion order. Sections
        // added as [A, B (top)] show as B, then A.
        for (int pass = 0; pass < 2; pass++) {
            for (SectionAdapter<?> section : sections) {
                if (section.isTop() == (pass == 0)) {
                    // A section gets its key and title row even when its items are empty.
                    keys.add(section.getIndex());
                    keyRows.add(rows.size());
                    rows.add(Row.title(section.getTitle()));
                    List<?> items = section.getItems();
                    for (int i = 0; i < items.size(); i++) {
                        // The content row keeps i, its index inside the section's items, as
                        // originalPosition.
                        rows.add(Row.content(items.get(i), i));
                    }
                }
            }
        }
        if (adapter != null) {
            // Letter keys sort in String order and "#" goes last: keys "B", "#", "A" come out as
            // A, B, #.
            TreeMap<String, List<Row>> groups = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    // "#" (anything else than a letter) goes after the letters
                    if (a.equals(b)) {
                        return 0;
                    }
                    return "#".equals(a) ? 1 : "#".equals(b) ? -1 : a.compareTo(b);
                }
            });
            List<?> data = adapter.getData();
            // Here originalPosition is the entity's index in the adapter's data, not in its group.
            for (int i = 0; i < data.size(); i++) {
                IndexableAdapter.IndexableEntity entity = (IndexableAdapter.IndexableEntity) data.get(i);
                String key = letterOf(entity.getIndexName());
                List<Row> group = groups.get(key);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(key, group);
                }
                group.add(Row.content(entity, i));
            }
            for (String key : groups.keySet()) {
                List<Row> group = groups.get(key);
                // With fastCompare set, a group keeps the order in which its entities appeared in
                // the data.
                if (!fastCompare) {
                    Collections.sort(group, new Comparator<Row>() {
                        @Override
                        public int compare(Row a, Row b) {
                            // String.valueOf turns a null name into the text "null", so such
                            // entities sort in the "#" group by that text.
                            String x = String.valueOf(((IndexableAdapter.IndexableEntity) a.item).getIndexName());
                            String y = String.valueOf(((IndexableAdapter.IndexableEntity) b.item).getIndexName());
                            return x.compareToIgnoreCase(y);
                        }
                    });
                }
                // A letter group's key and its title row share the same text.
                keys.add(key);
                keyRows.add(rows.size());
                rows.add(Row.title(key));
                rows.addAll(group);
            }
        }
        // Rows are replaced as a whole and notifyDataSetChanged rebinds every visible row.
        rowAdapter.rows = rows;
        rowAdapter.notifyDataSetChanged();
        // keys and keyRows are parallel: the i-th key scrolls to the i-th recorded row.
        buildIndexBar(keys, keyRows);
    }

    /**
     * "berlin" gives "B". "3rd", "Évora" (É is outside A-Z), "" and null all give "#".
     */
    static String letterOf(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char c = Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    private void buildIndexBar(List<String> keys, List<Integer> keyRows) {
        indexBar.removeAllViews();
        for (int i = 0; i < keys.size(); i++) {
            final int row = keyRows.get(i);
            TextView key = new TextView(getContext());
            key.setText(keys.get(i));
            key.setTextSize(11);
            key.setGravity(Gravity.CENTER);
            // 4dp in pixels: at density 2.0 the padding is 8px on each side.
            int pad = (int) (4 * getResources().getDisplayMetrics().density);
            key.setPadding(pad, 0, pad, 0);
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Puts the group's title row at the top of the list.
                    layoutManager.scrollToPositionWithOffset(row, 0);
                }
            });
            indexBar.addView(key);
        }
    }

    /**
     * A title row uses only title; a content row uses item and originalPosition.
     */
    private static class Row {
        int type;
        String title;
        Object item;
        int originalPosition;

        static Row title(String title) {
            Row row = new Row();
            row.type = TYPE_TITLE;
            row.title = title;
            return row;
        }

        static Row content(Object item, int originalPosition) {
            Row row = new Row();
            row.type = TYPE_CONTENT;
            row.item = item;
            row.originalPosition = originalPosition;
            return row;
        }
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Row> rows = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only called when getItemCount is above zero, which needs an adapter, so adapter is
            // set here.
            return viewType == TYPE_TITLE ? adapter.createTitleViewHolder(parent)
                    : adapter.createContentViewHolder(parent);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final Row row = rows.get(position);
            final IndexableAdapter<IndexableAdapter.IndexableEntity> a =
                    (IndexableAdapter<IndexableAdapter.IndexableEntity>) adapter;
            if (row.type == TYPE_TITLE) {
                a.bindTitleViewHolder(holder, row.title);
                // Title rows take no clicks.
                holder.itemView.setOnClickListener(null);
                return;
            }
            a.bindContentViewHolder(holder, (IndexableAdapter.IndexableEntity) row.item);
            // A new listener on each bind captures the row bound now. getAdapterPosition is read
            // at click time, and it can be -1 (no position) while the list is changing.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IndexableAdapter.OnItemClickListener<IndexableAdapter.IndexableEntity> listener =
                            a.getOnItemClickListener();
                    if (listener != null) {
                        listener.onItemClick(v, row.originalPosition, holder.getAdapterPosition(),
                                (IndexableAdapter.IndexableEntity) row.item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Without an adapter nothing shows, even rows already built from sections.
            return adapter == null ? 0 : rows.size();
        }
    }
}
