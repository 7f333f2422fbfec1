/*
 * Backs a RecyclerView of interest categories in which clicking a row toggles its category's
 * selected flag. The adapter holds the caller's list, and the selected state lives on each
 * InterestCategory: setItem reads it when a row is bound, and clicks write it back. After each
 * toggle the holder rebuilds the selection from the whole list through getSelectedItems and
 * reports it to the SelectionListener, and a selecting click also reports the single item.
 * setSelectionListener is expected before rows are clicked, because every click calls the
 * listener.
 */
package com.ss.android.application.article.interest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.pagenewark.R;
import com.ss.android.application.article.interestmodel.InterestDialogData.InterestCategory;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.base.SSTextView;

import java.util.ArrayList;
import java.util.List;

public class InterestAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The constructor replaces this with the caller's list object, so selection flags set here are
     * visible to the caller.
     */
    private List<InterestCategory> items = new ArrayList<>();
    /**
     * A reused buffer that getSelectedItems rebuilds; callers receive this same list, so its
     * contents change on the next call.
     */
    private List<InterestCategory> selectedItems = new ArrayList<>();

    private LayoutInflater inflater;

    private SelectionListener listener;

    public InterestAdapter(Context context, List<InterestCategory> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Scans items in order and keeps those whose selected flag is set. For example, items A, B and
     * C with only B and C selected yield [B, C]. The result is empty when nothing is selected.
     */
    public List<InterestCategory> getSelectedItems() {
        selectedItems.clear();
        for (InterestCategory category : items) {
            if (category.selected)
                selectedItems.add(category);
        }
        return selectedItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.ss_attribute_item, parent, false);
        return new InterestViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InterestCategory item = items.get(position);
        InterestViewHolder itemHolder = (InterestViewHolder) holder;
        itemHolder.setName(item.name);
        // A new click listener is set on each bind and replaces the one a recycled view held; it
        // reads the item field only at click time, after setItem has stored it.
        itemHolder.bindClick();
        itemHolder.setItem(item);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    class InterestViewHolder extends RecyclerView.ViewHolder {
        private SSTextView textView;
        private IconFontImageView iconView;
        private InterestCategory item;

        public InterestViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.attribute_content);
            iconView = itemView.findViewById(R.id.content_info);
        }

        /**
         * Stores the item for the click handler and syncs the row, text and icon to its flag, so a
         * recycled view does not keep the previous row's state.
         */
        private void setItem(InterestCategory item) {
            this.item = item;
            itemView.setSelected(item.selected);
            textView.setSelected(item.selected);
            iconView.setImageViewIcSrc(item.selected
                    ? com.ss.android.media.R.style.FontIcon_AttributePress
                    : com.ss.android.media.R.style.FontIcon_AttrbuteNormal);
        }

        public void setName(String name) {
            textView.setText(name);
        }

        public void bindClick() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's selected state, not the item's flag, decides the toggle; setItem
                    // keeps the two aligned at bind time.
                    if (itemView.isSelected()) {
                        itemView.setSelected(false);
                        textView.setSelected(false);
                        item.setSelected(false);
                        iconView.setImageViewIcSrc(com.ss.android.media.R.style.FontIcon_AttrbuteNormal);
                        // Deselecting reports only the new full selection, not the item.
                        listener.onItemsSelected(getSelectedItems());
                    } else {
                        itemView.setSelected(true);
                        textView.setSelected(true);
                        item.setSelected(true);
                        iconView.setImageViewIcSrc(com.ss.android.media.R.style.FontIcon_AttributePress);
                        listener.onItemsSelected(getSelectedItems());
                        // Selecting reports the full selection first, then the single item.
                        listener.onItemSelected(item);
                    }
                }
            });
        }
    }

    interface SelectionListener {
        void onItemSelected(InterestCategory item);

        void onItemsSelected(List<InterestCategory> items);
    }
}
