/*
 * Backs a sectioned, drag-sortable grid of news categories: the user's own categories come first
 * and the remaining ones follow, flattened into one list that getView binds to cells and
 * getHeaderView labels by section. Each notifyDataSetChanged rebuilds that flat list from the two
 * source lists, so every change (a drag reorder through moveItem, an edit-mode toggle, a hidden
 * slot) goes through it before the grid redraws. Edit mode, the selected category and the hidden
 * drag position are shared state read on each bind. The header's edit button flips edit mode, and
 * drag callbacks arrive through the two interfaces the class implements.
 */
package com.ss.android.application.article.category.dragsortgridview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.article.pagenewark.R;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryGridAdapter extends BaseAdapter implements CategoryDragListener, CategoryViewProvider {
    /**
     * Flat view of myCategories followed by moreCategories, rebuilt from scratch by
     * notifyDataSetChanged; positions below myCategories.size() fall in the first section.
     */
    private List<CategoryItem> displayItems;
    /**
     * Held by reference, not copied, so moveItem reorders the caller's own list.
     */
    private List<CategoryItem> myCategories;
    private List<CategoryItem> moreCategories;

    private LayoutInflater inflater;

    /**
     * Position whose cell is drawn invisible while it is being dragged; -1 matches no position, so
     * nothing is hidden.
     */
    private int hiddenPosition = -1;
    private boolean editMode;

    private String selectedCategory;
    private Context context;
    private Resources resources;
    /**
     * When true, freshly inflated cells get the alternate drawables, and the first section header
     * gets a recoloured hint and button.
     */
    private boolean enableNewFlags;

    public CategoryGridAdapter(Context context, List<CategoryItem> myCategories, List<CategoryItem> moreCategories,
                               String selectedCategory, boolean enableNewFlags) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
        this.myCategories = myCategories;
        this.moreCategories = moreCategories;
        // Created before the notifyDataSetChanged call below, which fills it; reversing the two
        // would hit a null list.
        this.displayItems = new ArrayList<>();
        this.selectedCategory = selectedCategory;
        this.enableNewFlags = enableNewFlags;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return getCategoryItem(position);
    }

    /**
     * Reported as false; getView itself disables some cells, such as the placeholder and the fixed
     * "0" category in edit mode.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Overridden to rebuild displayItems before notifying observers, so every refresh path
     * (constructor, edit toggle, drag, hidden slot) sees the current order of both source lists.
     */
    public void notifyDataSetChanged() {
        displayItems.clear();
        displayItems.addAll(myCategories);
        displayItems.addAll(moreCategories);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return displayItems.size();
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing for positions outside the flat
     * list.
     */
    public CategoryItem getCategoryItem(int position) {
        if (position < 0 || position >= displayItems.size()) {
            return null;
        }
        return displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow slots, not items, and change when items
        // are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Out-of-range positions and null entries yield a null view rather than an exception.
        if (position < 0 || position >= displayItems.size()) {
            return null;
        }
        CategoryItem item = displayItems.get(position);
        if (item == null) {
            return null;
        }

        ItemViewHolder holder;
        // Cells are recycled: a new one is inflated and its child views cached in a holder tagged
        // on the view; a reused one gets its cached holder back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.subscribe_category_item,
                    parent, false);
            holder = new ItemViewHolder();
            holder.rootView = convertView.findViewById(com.ss.android.article.buzz.base.R.id.root_view);
            holder.newFlag = (TextView) convertView.findViewById(R.id.new_flag);
            holder.categoryDot = (ImageView) convertView.findViewById(R.id.category_dot);
            holder.textItem = (TextView) convertView.findViewById(R.id.text_item);
            holder.removeIcon = (ImageView) convertView.findViewById(R.id.icon_remove);
            convertView.setTag(holder);

            // The alternate styling is applied once, at inflation, because it sets resources that
            // do not vary per item.
            if (enableNewFlags) {
                applyEditStyle(holder, enableNewFlags);
            }

        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // The steps from here reset state a recycled cell may carry from its previous item
        // (visibility, enabled, selected, colour, remove icon) before the mode-specific rules
        // override it.
        holder.newFlag.setVisibility(item.hasTipNew() ? View.VISIBLE : View.GONE);
        holder.removeIcon.setVisibility(View.GONE);
        setItemText(holder.textItem, item.name);

        convertView.setVisibility(View.VISIBLE);
        convertView.setEnabled(true);
        convertView.setSelected(false);
        holder.textItem.setTextColor(resources.getColorStateList(com.ss.android.media.R.color.ssxinzi1));
        // Only the user's own and default-selected channels count as removable; this drives both
        // the remove icon in edit mode and the highlight check in normal mode.
        boolean canDelete = item.getChannelType() == ChannelType.TYPE_CHANEL_MY ||
                item.getChannelType() == ChannelType.TYPE_DEFAULT_SELECTED;
        // The placeholder with category "__more__" gets its own background; every other cell gets
        // the standard one.
        if ("__more__".equals(item.category)) {
            //装饰类型
            holder.textItem.setBackgroundResource(R.drawable.category_edit_item_more_bg);
        } else {
            holder.textItem.setBackgroundResource(R.drawable.category_edit_item_bg);
        }


        if (editMode) {//编辑模式
            if ("__more__".equals(item.category)) {//装饰item
                convertView.setEnabled(false);
                holder.textItem.setTextColor(resources.getColorStateList(com.ss.android.media.R.color.ssxinzi4));
            } else if ("0".equals(item.category)) {//推荐 不可拖动
                convertView.setEnabled(false);
                holder.textItem.setTextColor(resources.getColorStateList(com.ss.android.media.R.color.ssxinzi1_disable));
            } else if (canDelete) {//已订阅
                // Removable cells are marked selected and swap the dot and new flag for the remove
                // icon.
                convertView.setSelected(true);
                holder.categoryDot.setVisibility(View.INVISIBLE);
                holder.newFlag.setVisibility(View.INVISIBLE);
                holder.removeIcon.setVisibility(View.VISIBLE);
            }
        } else {
            //非编辑模式
            convertView.setSelected(false);
            if (("0".equals(item.category) || canDelete || "__more__".equals(item.category))) {//可以选择
                if (TextUtils.equals(item.category, selectedCategory) || "__more__".equals(item.category)) {//选中或者下面的"更多"
                    // The highlight colour goes to the currently selected category and to the
                    // placeholder; other cells keep the default colour set earlier.
                    holder.textItem.setTextColor(resources.getColorStateList(com.ss.android.media.R.color.ssxinzi4));
                }
            }
        }

        if (position == hiddenPosition) {
            //拖动中，屏蔽之前的位置
            convertView.setVisibility(View.INVISIBLE);
        }

        if (item.category.equals("")) {
            holder.rootView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the child views of one cell, so rebinding avoids repeated findViewById lookups.
     */
    static private class ItemViewHolder {
        View rootView;
        TextView textItem;
        TextView newFlag;
        ImageView categoryDot;
        ImageView removeIcon;
    }

    @Override
    public void moveItem(int draggedPos, int dropPos) {
        // Reorders within the first section only, and both indexes must fall inside myCategories.
        // Example with [A,B,C,D,E], drag 1 to drop 3: removing B leaves [A,C,D,E], and inserting
        // at 3 gives [A,C,D,B,E]. Because dropPos is below the old size, it is at most the new
        // size, so the insert index stays valid.
        if (draggedPos >= 0 && dropPos >= 0 && draggedPos < myCategories.size()
                && dropPos < myCategories.size()) {
            CategoryItem dragItem = myCategories.remove(draggedPos);
            myCategories.add(dropPos, dragItem);
            notifyDataSetChanged();
        } else {
            // Invalid indexes leave the order untouched but still refresh, so the grid redraws
            // after the drag ends.
            notifyDataSetChanged();
        }
    }

    @Override
    public void setHiddenPosition(int hiddenPosition) {
        this.hiddenPosition = hiddenPosition;
        // Each change refreshes the whole grid, so both the previously hidden cell and the newly
        // hidden one redraw.
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.category_grid_header,
                    parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.category_header_text);
        title.setTextColor(resources.getColorStateList(com.ss.android.media.R.color.ssxinzi1));

        TextView myCategoryHint = (TextView) convertView.findViewById(R.id.my_category_hint);
        TextView myCategoryOp = (TextView) convertView.findViewById(R.id.edit_btn);

        // Header text and controls depend on the section the position falls in, per getSectionId.
        long headerId = getSectionId(position);

        if (headerId == 1) {
            title.setText(com.ss.android.R.string.subscribe_my_category);
            myCategoryOp.setVisibility(View.VISIBLE);
            myCategoryHint.setVisibility(View.VISIBLE);
            myCategoryOp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips the field, then setEditMode stores the same value and refreshes, which
                    // redraws the cells and this header with the new button text.
                    editMode = !editMode;
                    CategoryGridAdapter.this.setEditMode(editMode);
                }
            });

            if (enableNewFlags) {
                myCategoryHint.setTextColor(ContextCompat.getColor(context, R.color.category_hint_text));
                ViewUtils.setDrawableRes(myCategoryOp, R.drawable.btn_order);
                myCategoryOp.setTextColor(context.getResources().getColorStateList(com.ss.android.media.R.color.ssxinzi4));
            }

            if (editMode) {
                myCategoryOp.setText(com.ss.android.R.string.complete);
                myCategoryHint.setVisibility(View.VISIBLE);
            } else {
                myCategoryOp.setText(com.ss.android.R.string.edit_order);
                myCategoryHint.setVisibility(View.INVISIBLE);
            }
        } else if (headerId == 2) {
            title.setText(com.ss.android.R.string.subscribe_more_category);
            myCategoryOp.setVisibility(View.INVISIBLE);
            myCategoryHint.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public long getSectionId(int position) {
        // Sections follow the flat list layout: with 6 own categories, positions 0–5 give 1 and
        // position 6 onward gives 2.
        if (position < myCategories.size()) {
            return 1;
        } else {
            return 2;
        }
    }


    private void setItemText(TextView textView, String itemName) {
        // A null view or an empty name returns without touching the view.
        if (textView == null || StringUtils.isEmpty(itemName)) {
            return;
        }

        // 英文CategoryName会很长，对CategoryName字数做限制
        // 5个字的分类名字textSize设为12sp，6个字以上字号设为10sp
        int length = itemName.length();
        // Names of up to 4 characters get 14sp; for example, "Sports" has 6 characters and drops
        // to 10sp.
        if (length <= 4) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else if (length == 5) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (length >= 6) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
        textView.setText(itemName, TextView.BufferType.SPANNABLE);
    }

    private void applyEditStyle(ItemViewHolder itemHolder, boolean isNewDesign) {
        if (null == itemHolder) {
            return;
        }

        // getView later sets the background and text colour per item on every bind, so the lasting
        // effects of this method are the remove icon, the new-flag drawable and the dot image.
        itemHolder.textItem.setBackgroundResource(R.drawable.category_edit_item_bg);
        itemHolder.textItem.setTextColor(resources.getColorStateList(com.ss.android.media.R.color.ssxinzi1));

        itemHolder.removeIcon.setImageDrawable(
                IconFontBuilder.build(BaseApplication.getInstance2(), com.ss.android.media.R.style.FontIcon_AddChannelsCloseSmall));

        ViewUtils.setDrawableRes(itemHolder.newFlag, R.drawable.add_channels_new);

        itemHolder.categoryDot.setImageResource(R.drawable.ic_new_category_tip);
    }
}
