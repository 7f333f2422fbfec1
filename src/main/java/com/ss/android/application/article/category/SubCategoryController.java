package com.ss.android.application.article.category;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.category.view.SubCategoryLayout;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.article.pagenewark.R;

import java.util.List;

/**
 * The sub-category bar at the head of a feed whose category has sub-categories: one chip per
 * sub-category, the selected one highlighted; a tap tells the feed (its CategoryActionListener).
 */
public class SubCategoryController {

    /** Told when the user enters or leaves a sub-category (the main page reports both). */
    public interface SubCategoryListener {
        void onSubCategoryEntered(CategoryItem item, int position);

        void onSubCategoryLeft(CategoryItem item, int position);
    }

    /** The list header type that FeedViewHolderFactory creates a SubCategoryLayout for. */
    public static final int HEADER_TYPE = 106;

    private final Context context;
    private final ArticleListAdapter adapter;
    private final CategoryActionListener host;
    private CategoryItem category;
    private ChipAdapter chipAdapter;

    public SubCategoryController(Context context, ArticleListAdapter adapter, CategoryActionListener host) {
        this.context = context;
        this.adapter = adapter;
        this.host = host;
    }

    /** Shows the sub-categories of the item in the feed's header, with item.mSubCategoryPos selected. */
    public void bind(CategoryItem item) {
        category = item;
        if (chipAdapter != null) {
            chipAdapter.notifyDataSetChanged();
            return;
        }
        adapter.addHeader(HEADER_TYPE, Boolean.TRUE, view -> {
            RecyclerView list = ((SubCategoryLayout) view).getSubCategoryRecycleView();
            if (list == null) {
                return;
            }
            list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            chipAdapter = new ChipAdapter();
            list.setAdapter(chipAdapter);
        });
    }

    private List<CategoryItem> subCategories() {
        return category != null ? category.subCategoryList : null;
    }

    private void select(int position) {
        List<CategoryItem> items = subCategories();
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        // The feed records the position (mSubCategoryPos) and reloads; the chips show it.
        host.onSubCategorySelected(items.get(position), position);
        if (chipAdapter != null) {
            chipAdapter.notifyDataSetChanged();
        }
    }

    private class ChipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView chip = new TextView(parent.getContext());
            int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
            chip.setPadding(2 * padding, padding, 2 * padding, padding);
            chip.setGravity(Gravity.CENTER);
            return new RecyclerView.ViewHolder(chip) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView chip = (TextView) holder.itemView;
            CategoryItem item = subCategories().get(position);
            chip.setText(item != null ? item.getName() : "");
            // An unset position (-1) shows the first sub-category, as the feed loads it.
            int selected = Math.max(category.mSubCategoryPos, 0);
            chip.setTextColor(ContextCompat.getColor(chip.getContext(), position == selected
                    ? R.color.category_tab_strip_indicator : R.color.category_tab_strip_unselected_text_color));
            chip.setOnClickListener(v -> select(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            List<CategoryItem> items = subCategories();
            return items != null ? items.size() : 0;
        }
    }
}
