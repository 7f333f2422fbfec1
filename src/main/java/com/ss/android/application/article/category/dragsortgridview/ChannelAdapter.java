/*
 * Backs a RecyclerView channel editor that shows one flat list split into a "my" section and a
 * "more" section, each led by a divider row that the adapter inserts itself. All rows, headers
 * included, live in one LinkedList whose indices are the adapter positions, so each move edits
 * that list and then sends the matching notify call. Rows of my channels show a remove button in
 * edit mode that sends the item to the top of the more section, and tapping a more row puts it at
 * the end of the my section; both report to the change listener. Dragging starts from a row's drag
 * button through the shared ItemTouchHelper, records the start position, and moveChannel reorders
 * by successive swaps, while the nested view holders read the adapter's editing flag and list
 * directly.
 */
package com.ss.android.application.article.category.dragsortgridview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.ss.android.R;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.BaseChannel;
import com.ss.android.application.article.category.ChannelCategory;
import com.ss.android.application.article.category.callback.ChannelChangeListener;
import com.ss.android.application.article.category.callback.ChannelMoveListener;
import com.ss.android.application.article.category.callback.ItemDragCallback;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.feed.LayoutManagerUtils;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.Collections;
import java.util.LinkedList;

public class ChannelAdapter extends RecyclerView.Adapter
        implements ItemDragCallback.ItemDragListener, ChannelMoveListener {
    /**
     * Supplied by the caller; MyChannelViewHolder calls startDrag on it when its drag button is
     * pressed.
     */
    private ItemTouchHelper dragHelper;
    /**
     * Rows in display order, including both header items, so a row's index here is its adapter
     * position.
     */
    private LinkedList<BaseChannel> channels = new LinkedList<>();
    /**
     * Divider item placed right before the first more channel, or last when there is none; null
     * between clearChannelList and insertDividers.
     */
    private ChannelCategory moreChannelsHeader;
    /**
     * Divider item always placed at index 0 by insertDividers.
     */
    private ChannelCategory myChannelsHeader;
    /**
     * Read by every holder's bindItem, so changing it needs a rebind, which setEditing requests.
     */
    private boolean editing = false;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Adapter position of the row whose drag button was last pressed; onItemSelected passes it on
     * as the move's source.
     */
    private int dragPosition;
    /**
     * Receives "Remove" and "Add" events from the move methods of the holders; those methods call
     * it without a null check.
     */
    private ChannelChangeListener changeListener;
    /**
     * Receives the moveChannel call made by onItemSelected, with dragPosition as the source.
     */
    private ChannelMoveListener itemClickListener;
    /**
     * Gets clicks on my and default rows outside edit mode, with the clicked CategoryItem set as
     * the view's tag.
     */
    private View.OnClickListener channelClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createChannelViewHolder, and all of them
        // extend BaseChannelViewHolder.
        bindViewHolder((BaseChannelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChannelViewHolder(parent, viewType);
    }

    /**
     * No notify call is needed here, since a freshly built adapter has no observers yet.
     */
    public ChannelAdapter(Context context, ItemTouchHelper dragHelper, LinkedList<BaseChannel> channels) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dragHelper = dragHelper;
        replaceChannels(channels);
    }

    /**
     * A null list is ignored and leaves the current rows shown; otherwise the whole list is
     * rebuilt, so only a full data-set change fits.
     */
    public void updateChannels(LinkedList<BaseChannel> channels) {
        if (channels == null)
            return;
        replaceChannels(channels);
        notifyDataSetChanged();
    }

    private void insertDividers() {
        // Old header objects are dropped first so a rebuilt list never holds two pairs of
        // dividers.
        if (findMoreHeaderIndex() >= 0 || findMyHeaderIndex() >= 0) {
            this.channels.remove(moreChannelsHeader);
            this.channels.remove(myChannelsHeader);
            moreChannelsHeader = null;
            myChannelsHeader = null;
        }

        moreChannelsHeader = new ChannelCategory(ChannelType.TYPE_DIVIDER);
        myChannelsHeader = new ChannelCategory(ChannelType.TYPE_DIVIDER);

        moreChannelsHeader.setName(context.getResources().getString(R.string.more_channels));
        myChannelsHeader.setName(context.getResources().getString(R.string.my_channels));

        // The more index is taken before the my header is added; addFirst then shifts every row by
        // one, which keeps the more header in front of the first more channel. Example: [A(my),
        // B(my), C(more)] becomes [A, B, moreHdr, C], then [myHdr, A, B, moreHdr, C].
        int index = findMoreIndex();
        if (index >= 0) {
            this.channels.add(index, moreChannelsHeader);
        } else {
            this.channels.addLast(moreChannelsHeader);
        }
        this.channels.addFirst(myChannelsHeader);
    }

    private void clearChannelList() {
        if (this.channels != null) {
            this.channels.clear();
        }
        myChannelsHeader = null;
        moreChannelsHeader = null;
    }

    /**
     * Copies the given items into the adapter's own list rather than keeping the caller's list,
     * then adds fresh dividers.
     */
    private void replaceChannels(LinkedList<BaseChannel> channels) {
        if (channels == null)
            return;
        clearChannelList();
        this.channels.addAll(channels);
        insertDividers();
    }

    /**
     * Returns the live list, headers included; changes made through it bypass the notify calls.
     */
    public LinkedList<BaseChannel> getChannels() {
        if (this.channels == null) {
            this.channels = new LinkedList<>();
        }
        return this.channels;
    }

    /**
     * True if any row is of type my or default-selected; moveToMoreChannels refuses to act when
     * this is false.
     */
    private boolean hasSelectedChannels() {
        for (BaseChannel item : channels) {
            if (item.getChannelType() == ChannelType.TYPE_CHANEL_MY || item.getChannelType() == ChannelType.TYPE_DEFAULT_SELECTED) {
                return true;
            }
        }
        return false;
    }



    /**
     * Index of the first more channel or -1, and logs the index when one is found; the headers are
     * divider type, so they never match.
     */
    private int findMoreIndex() {
        for (int i = 0; i < channels.size(); i++) {
            BaseChannel channel = channels.get(i);
            if (channel.getChannelType() == ChannelType.TYPE_CHANNEL_MORE) {
                Log.e(getClass().getSimpleName(), "index = " + i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Last index of a my or default-selected row, or -1; the my section ends there, and new my
     * channels are inserted just after it.
     */
    private int findLastSelectedIndex() {
        int index = -1;
        for (int i = 0; i < channels.size(); i++) {
            BaseChannel channel = channels.get(i);
            if (channel.getChannelType() == ChannelType.TYPE_CHANEL_MY || channel.getChannelType() == ChannelType.TYPE_DEFAULT_SELECTED) {
                index = i;
            }
        }
        return index;
    }

    public void setChangeListener(ChannelChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setItemClickListener(ChannelMoveListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setChannelClickListener(View.OnClickListener channelClickListener) {
        this.channelClickListener = channelClickListener;
    }

    /**
     * Only rows up to the last my or default row change look in edit mode, so just that range is
     * rebound. Example: last such row at 5 gives notifyItemRangeChanged(0, 6).
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        int index = findLastSelectedIndex();
        if (index >= 0) {
            notifyItemRangeChanged(0, index + 1);
        }
    }

    public BaseChannelViewHolder createChannelViewHolder(ViewGroup parent, int viewType) {
        // Maps the view type number back to a ChannelType, then inflates the matching holder.
        ChannelType type = ChannelType.getCategoryTypeByValue(viewType);
        return createHolderForType(parent, type);
    }

    public void bindViewHolder(BaseChannelViewHolder holder, int position) {
        BaseChannel item = this.channels.get(position);
        holder.setItem(item);

        switch (item.getChannelType()) {
            case TYPE_DEFAULT_SELECTED: {
                SelectedChannelViewHolder selectedHolder = (SelectedChannelViewHolder) holder;
                selectedHolder.bindItem((CategoryItem) item, position);
                // Listeners are attached again on each bind, because holders are recycled between
                // rows.
                selectedHolder.initListeners();
                break;
            }
            case TYPE_CHANEL_MY: {

                MyChannelViewHolder itemHolder = (MyChannelViewHolder) holder;
                itemHolder.bindItem((CategoryItem) item, position);
                itemHolder.initListeners();
                break;
            }

            case TYPE_CHANNEL_MORE: {
                MoreChannelViewHolder itemHolder = (MoreChannelViewHolder) holder;
                itemHolder.bindItem((CategoryItem) item, position);
                itemHolder.initListeners();
                break;
            }

            case TYPE_DIVIDER: {
                DividerViewHolder dividerHolder = (DividerViewHolder) holder;
                dividerHolder.bindItem((ChannelCategory) item, position);
                break;
            }

        }
    }

    /**
     * The type is the enum ordinal of the row's channel type, which createChannelViewHolder turns
     * back into a ChannelType.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < channels.size() && position >= 0) {
            BaseChannel item = channels.get(position);
            return item.getChannelType().ordinal();
        }
        // Out-of-range positions fall back to the more type; moveChannel relies on this when a
        // drag target lies past the list.
        return ChannelType.TYPE_CHANNEL_MORE.value;
    }

    private BaseChannelViewHolder createHolderForType(ViewGroup parent, ChannelType viewType) {

        switch (viewType) {
            case TYPE_DEFAULT_SELECTED: {
                View v = inflater.inflate(com.ss.android.article.pagenewark.R.layout.category_channel_my_item, parent, false);

                return new SelectedChannelViewHolder(v);
            }
            case TYPE_CHANEL_MY: {
                ViewGroup v = (ViewGroup) inflater.inflate(com.ss.android.article.pagenewark.R.layout.category_channel_my_item, parent, false);

                return new MyChannelViewHolder(v);
            }

            case TYPE_CHANNEL_MORE: {
                ViewGroup v = (ViewGroup) inflater.inflate(com.ss.android.article.pagenewark.R.layout.category_channel_more_item, parent, false);

                return new MoreChannelViewHolder(v);
            }

            // Divider rows need no layout file; DividerViewHolder styles a bare TextView in code.
            case TYPE_DIVIDER: {
                TextView tv = new TextView(context);
                return new DividerViewHolder(tv);
            }
            // Any type not listed above yields no holder.
            default:
                return null;
        }
    }

    /**
     * Matches the header object through indexOf; gives -1 while the header is null or not in the
     * list.
     */
    private int findMoreHeaderIndex() {
        return channels.indexOf(moreChannelsHeader);
    }

    private int findMyHeaderIndex() {
        return channels.indexOf(myChannelsHeader);
    }





    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Called from onTouch right after the drag position is stored; it does nothing.
     */
    @Override
    public void onDragStarted(int position) {
        // Nothing to do
    }

    /**
     * Only my channels may move, and only onto another my-channel row, so drags cannot cross a
     * header or enter the default or more rows.
     */
    @Override
    public void moveChannel(int from, int to, String name) {
        ChannelType type = ChannelType.getCategoryTypeByValue(getItemViewType(to));
        if (type == ChannelType.TYPE_DEFAULT_SELECTED || type == ChannelType.TYPE_DIVIDER
                || type == ChannelType.TYPE_CHANNEL_MORE) {
            return;
        }

        BaseChannel item = channels.get(from);
        if (item.getChannelType() != ChannelType.TYPE_CHANEL_MY) {
            return;
        }

        // Adjacent swaps carry the item to the target and shift the rows between by one. Example:
        // from 3 to 1 swaps (3,2) then (2,1), so rows 1 and 2 move to 2 and 3.
        if (from > to) {
            int i = from;
            for (int j = from - 1; j >= to; j--) {
                Collections.swap(this.channels, i, j);
                i = j;
            }
        } else {
            int i = from;
            for (int j = from + 1; j <= to; j++) {
                Collections.swap(this.channels, i, j);
                i = j;
            }
        }

        // One move event matches the net change made by the swaps.
        notifyItemMoved(from, to);
    }



    @Override
    public void onItemSelected(int pos) {
        // Out-of-range positions are ignored before any list lookup.
        if (pos < 0 || pos >= channels.size())
            return;

        BaseChannel item = this.channels.get(pos);
        if (item instanceof CategoryItem) {
            // Only CategoryItem targets start a move; divider rows are skipped.
            itemClickListener.moveChannel(this.dragPosition, pos, ((CategoryItem) item).getCategory());
        }
    }

    /**
     * Index of the current channel, meaning the first row whose selected flag is set, not its
     * type; -1 if none.
     */
    private int findFirstSelectedIndex() {
        for (int i = 0; i < channels.size(); i++) {
            BaseChannel item = channels.get(i);
            if (item instanceof CategoryItem && ((CategoryItem) item).isSelected()) {
                return i;
            }
        }

        return -1;
    }

    public void clearSelection() {
        for (int i = 0; i < this.channels.size(); i++) {
            BaseChannel item = this.channels.get(i);
            if (item instanceof CategoryItem) {
                ((CategoryItem) item).setSelected(false);
            }
        }
    }

    /**
     * Gives true only if a CategoryItem at the index became the current channel.
     */
    public boolean selectItem(int index) {
        if (index < 0 || index >= this.channels.size())
            return false;

        // The selection is cleared before the type check, so a valid index that points at a
        // divider still leaves no current channel.
        this.clearSelection();
        BaseChannel item = this.channels.get(index);
        if (item instanceof CategoryItem) {
            ((CategoryItem) item).setSelected(true);
            return true;
        }

        return false;
    }

    /**
     * Holds the bound row item; each subclass binds its own views and wires its own listeners.
     */
    public abstract class BaseChannelViewHolder<T extends BaseChannel> extends RecyclerView.ViewHolder {
        protected BaseChannel item;

        public BaseChannelViewHolder(View itemView) {
            super(itemView);
        }

        public void setItem(BaseChannel item) {
            this.item = item;
        }

        public BaseChannel getItem() {
            return item;
        }

        protected abstract void initListeners();
    }

    /**
     * Row for a removable, draggable my channel; its drag and remove views must exist in the
     * inflated layout.
     */
    public class MyChannelViewHolder extends BaseChannelViewHolder<CategoryItem> implements View.OnTouchListener {
        protected View removeButton;
        protected ImageView dragButton;
        protected ImageView currentIndicator;
        protected TextView titleView;

        public MyChannelViewHolder(View itemView) {
            super(itemView);

            removeButton = itemView.findViewById(com.ss.android.article.pagenewark.R.id.channel_remove_bt);
            dragButton = (ImageView) itemView.findViewById(com.ss.android.article.pagenewark.R.id.drag_bt);
            currentIndicator = (ImageView) itemView.findViewById(com.ss.android.article.pagenewark.R.id.current_channel);
            titleView = (TextView) itemView.findViewById(com.ss.android.article.pagenewark.R.id.channel_tv);
        }

        /**
         * Touching the drag button starts a drag; both the remove button and the row share one
         * throttled listener.
         */
        @Override
        protected void initListeners() {
            // touch the drag button to drag the item
            dragButton.setOnTouchListener(this);
            removeButton.setOnClickListener(throttledClickListener);
            itemView.setOnClickListener(throttledClickListener);
        }

        /**
         * Edit mode shows the remove button, hides the current-channel mark and drops the title
         * padding to zero; otherwise the padding is 16dp and the mark shows for the current
         * channel.
         */
        protected void bindItem(CategoryItem item, int position) {
            if (item == null)
                return;

            if (editing) {
                removeButton.setVisibility(View.VISIBLE);
                titleView.setPadding((int) ViewUtils.dp2px(context, 0), 0, 0, 0);
                currentIndicator.setVisibility(View.GONE);
            } else {
                removeButton.setVisibility(View.GONE);
                titleView.setPadding((int) ViewUtils.dp2px(context, 16), 0, 0, 0);
                currentIndicator.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            }
            titleView.setText(item.getName());

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The drag starts on the first touch, and the position is stored before onItemSelected
            // can read it.
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                dragHelper.startDrag(MyChannelViewHolder.this);
                dragPosition = getAdapterPosition();
                onDragStarted(dragPosition);
            }
            // Returning false leaves the event unconsumed by this listener.
            return false;
        }

        // avoid multiple events
        protected ThrottledClickListener throttledClickListener = new ThrottledClickListener(400) {

            @Override
            public void onThrottledClick(View v) {
                // The remove button does nothing outside edit mode; clicking the row itself goes
                // to dispatchClick.
                if (v == removeButton) {
                    if (editing) {
                        moveToMoreChannels();
                    }
                } else if (v == itemView) {
                    dispatchClick(v);
                }
            }
        };

        // move item in front of the first item of the more channels list
        protected void moveToMoreChannels() {
            // The adapter position is read at click time, since earlier moves may have shifted
            // this row.
            int oldIndex = getAdapterPosition();
            BaseChannel item = channels.get(oldIndex);
            if (item == null || !(item instanceof CategoryItem) || !hasSelectedChannels()) {
                return;
            }

            // The current channel's index is taken before removal, so it can be compared with
            // oldIndex.
            int selectedIndex = findFirstSelectedIndex();

            CategoryItem citem = (CategoryItem) item;
            if (!channels.remove(citem))
                return;

            // Both lookups below run on the list without the moved item, so they are indices in
            // that shorter list.
            int lastSelected = findLastSelectedIndex();

            int index = findMoreIndex() >= 0 ? findMoreIndex() : channels.size();
            // If the current channel is removed, the mark moves to the row that slides into its
            // place, or back to the previous my row when it was last. Example: [myHdr, A, B, C*,
            // moreHdr] minus C gives lastSelected 2 < 3, so B is selected.
            if (oldIndex == selectedIndex) {
                citem.setSelected(false);
                if (lastSelected >= 0 && lastSelected < selectedIndex) {
                    selectedIndex = lastSelected;
                }
                selectItem(selectedIndex);
            }

            // Inserting at the first more channel puts the item just below the more header; with
            // no more channels it goes to the end.
            if (index < channels.size() && index >= 0) {
                channels.add(index, citem);
            } else {
                channels.addLast(citem);
            }

            // The type changes after insertion, so the next bind gives the row a more holder.
            citem.setChannelType(ChannelType.TYPE_CHANNEL_MORE);

            // The holder's own views are updated at once to drop the remove button and restore the
            // 16dp padding.
            removeButton.setVisibility(View.GONE);
            titleView.setPadding((int) ViewUtils.dp2px(context, 16), 0, 0, 0);

            changeListener.onChannelChanged(oldIndex, citem.getCategory(), "Remove");
            // index is measured in the list after insertion, which is where the item now sits.
            notifyItemMoved(oldIndex, index);
            notifyItemChanged(index);
            notifyItemChanged(selectedIndex);
            int moreHeaderIndex = findMoreHeaderIndex();
            // The more header hides itself when it is the last row; it is rebound here because it
            // now has a channel after it.
            if (moreHeaderIndex >= 0 && moreHeaderIndex < channels.size() - 1) {
                notifyItemChanged(moreHeaderIndex);
            }
        }

        /**
         * Clicks are passed on only for my and default rows, only outside edit mode, and only when
         * a click listener is set.
         */
        protected void dispatchClick(View listener) {
            if (item instanceof CategoryItem) {
                CategoryItem citem = (CategoryItem) item;
                // Only category type available here, (other) chanel should not be responsible
                // for this event
                if (citem.getChannelType() == ChannelType.TYPE_CHANEL_MY || citem.getChannelType() == ChannelType.TYPE_DEFAULT_SELECTED) {
                    if (channelClickListener != null && !editing) {
                        // The listener finds the clicked channel through the view tag.
                        listener.setTag(citem);
                        channelClickListener.onClick(listener);
                    }
                }
            }
        }
    }

    /**
     * Row for a default channel; it reuses the my-channel layout but cannot be dragged or removed.
     */
    public class SelectedChannelViewHolder extends MyChannelViewHolder implements View.OnClickListener {

        public SelectedChannelViewHolder(View itemView) {
            super(itemView);
            // Both buttons are hidden once, and initListeners below never wires them.
            removeButton.setVisibility(View.GONE);
            dragButton.setVisibility(View.GONE);
        }

        @Override
        protected void initListeners() {
            // Only the title takes clicks, so touching elsewhere on the row does nothing.
            titleView.setOnClickListener(this);
        }

        @Override
        protected void bindItem(CategoryItem item, int position) {
            if (item == null)
                return;
            if (editing) {
                currentIndicator.setVisibility(View.GONE);
                // INVISIBLE still takes up layout space, unlike GONE, so the row keeps the
                // button's space in edit mode.
                removeButton.setVisibility(View.INVISIBLE);
                titleView.setPadding((int) ViewUtils.dp2px(context, 0), 0, 0, 0);
            } else {
                currentIndicator.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
                removeButton.setVisibility(View.GONE);
                titleView.setPadding((int) ViewUtils.dp2px(context, 16), 0, 0, 0);
            }
            titleView.setText(item.getName());
        }

        @Override
        public void onClick(View v) {
            if (v == this.titleView) {
                dispatchClick(v);
            }
        }

    }

    /**
     * Row for a channel in the more section; tapping it adds the channel to my channels, in edit
     * mode or not.
     */
    public class MoreChannelViewHolder extends BaseChannelViewHolder<CategoryItem> {
        protected ImageView addButton;
        protected TextView titleView;

        public MoreChannelViewHolder(View itemView) {
            super(itemView);
            addButton = (ImageView) itemView.findViewById(com.ss.android.article.pagenewark.R.id.add_bt);
            titleView = (TextView) itemView.findViewById(com.ss.android.article.pagenewark.R.id.channel_tv);
        }

        @Override
        protected void initListeners() {
            itemView.setOnClickListener(clickListener);
        }

        /**
         * Unlike the other holders, this one does not check for a null item.
         */
        protected void bindItem(CategoryItem item, int position) {
            titleView.setPadding((int) ViewUtils.dp2px(context, 16), 0, 0, 0);
            titleView.setText(item.getName());
        }

        /**
         * Moves this row's channel to the end of the my section and reports an "Add" event.
         */
        private void moveToMyChannels() {

            int oldIndex = getAdapterPosition();
            BaseChannel item = channels.get(oldIndex);
            if (item == null || !(item instanceof CategoryItem)) {
                return;
            }

            CategoryItem citem = (CategoryItem) item;

            if (!channels.remove(citem))
                return;

            // The new slot is right after the last my or default row, else right after the my
            // header, else 0. Example: [myHdr, A, moreHdr, D] minus D gives lastSelected 1, so D
            // goes to index 2.
            int index = findLastSelectedIndex() >= 0 ? findLastSelectedIndex() + 1
                    : (findMyHeaderIndex() >= 0 ? findMyHeaderIndex() + 1 : 0);

            // An index past the end is appended instead, so add never receives an out-of-range
            // index.
            if (index < 0 || index >= channels.size()) {
                channels.addLast(citem);
            } else {
                channels.add(index, citem);
            }

            // Switching the type after insertion makes the next bind use a my-channel holder.
            citem.setChannelType(ChannelType.TYPE_CHANEL_MY);
            changeListener.onChannelChanged(oldIndex, citem.getCategory(), "Add");
            notifyItemMoved(oldIndex, index);
            notifyItemChanged(index);

            int moreHeaderIndex = findMoreHeaderIndex();
            // When the last more channel leaves, the more header becomes the last row and is
            // rebound so it hides.
            if (moreHeaderIndex >= 0 && moreHeaderIndex == channels.size() - 1) {
                notifyItemChanged(moreHeaderIndex);
            }
        }

        protected ThrottledClickListener clickListener = new ThrottledClickListener(400) {

            @Override
            public void onThrottledClick(View v) {
                if (v == itemView) {
                    moveToMyChannels();
                }
            }
        };
    }

    /**
     * Header row that shows a section title; it is never clickable.
     */
    public class DividerViewHolder extends BaseChannelViewHolder<ChannelCategory> {
        protected TextView titleView;

        public DividerViewHolder(TextView itemView) {
            super(itemView);
            setupView(itemView);
        }

        /**
         * Margins of 16dp on the left and 20dp above and below are set in code, since the TextView
         * comes from no layout file.
         */
        protected void setupView(View view) {
            titleView = (TextView) view;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) ViewUtils.dp2px(context, 16), (int) ViewUtils.dp2px(context, 20), 0,
                    (int) ViewUtils.dp2px(context, 20));
            titleView.setLayoutParams(params);

            // The float overload of setTextSize reads the value as scaled pixels.
            titleView.setTextSize(16);
            titleView.setTextColor(context.getResources().getColor(com.ss.android.article.pagenewark.R.color.channel_text));
            titleView.setClickable(false);
            titleView.setEnabled(false);

        }

        @Override
        protected void initListeners() {

        }

        protected void bindItem(ChannelCategory item, int index) {
            if (item == null)
                return;
            titleView.setText(item.getName());
            // A header in the last row has nothing under it and is hidden, as happens with the
            // more header once the more section is empty.
            if (index >= channels.size() - 1) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Draws a line below rows, except the my header and the more header, and leaves room for it
     * under every row.
     */
    public class DividerDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider;
        private int leftPadding;
        private int rightPadding;

        public DividerDecoration(Context context) {
            divider = context.getResources().getDrawable(com.ss.android.article.pagenewark.R.drawable.line_divider2);
            leftPadding = (int) ViewUtils.dp2px(context, 0);
            rightPadding = (int) ViewUtils.dp2px(context, 0);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Each row gets bottom space equal to the drawable's height, including header rows
            // where no line is drawn.
            outRect.bottom = divider.getIntrinsicHeight();
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // The line spans the list's inner width; both extra paddings are 0dp.
            int left = parent.getPaddingLeft() + leftPadding;
            int right = parent.getWidth() - parent.getPaddingRight() - rightPadding;
            int firstPosition = LayoutManagerUtils.findFirstVisibleItemPosition(parent.getLayoutManager());
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                int index = firstPosition + i;
                // Child i is taken as adapter position first visible + i; positions 0 and the more
                // header get no line.
                if (index == 0 || index == findMoreHeaderIndex()) {
                    continue;
                }
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
